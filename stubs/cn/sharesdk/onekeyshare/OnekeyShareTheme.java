/*
 * Stand-in for OnekeyShare's OnekeyShareTheme (ShareSDK OnekeyShare module).
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
