/*
 * Stand-in for ShareSDK's WechatMoments platform (Mob ShareSDK vendor jar): its name only.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
