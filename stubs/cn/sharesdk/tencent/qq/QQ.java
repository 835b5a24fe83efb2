/*
 * Stand-in for ShareSDK's QQ platform (Mob ShareSDK vendor jar): its name only.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
