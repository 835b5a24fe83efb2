/*
 * Stand-in for ShareSDK's LinkedIn platform (Mob ShareSDK vendor jar): its name only.
 */
package cn.sharesdk.linkedin;

public class LinkedIn {

	public static final String NAME = "LinkedIn";
}
