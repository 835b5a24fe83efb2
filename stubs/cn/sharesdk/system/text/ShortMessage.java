/*
 * Stand-in for ShareSDK's ShortMessage platform (Mob ShareSDK vendor jar): its name only.
 */
package cn.sharesdk.system.text;

public class ShortMessage {

	public static final String NAME = "ShortMessage";
}
