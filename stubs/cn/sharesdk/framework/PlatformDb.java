/*
 * Stand-in for ShareSDK's PlatformDb (Mob ShareSDK vendor jar): what a platform keeps after
 * sign-in. Platform.authorize() stores the token here.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String token;

	void putToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
