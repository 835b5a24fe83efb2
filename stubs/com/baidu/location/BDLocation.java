/*
 * Stand-in for Baidu LocSDK's BDLocation (vendor SDK jar): one location fix, as LocationClient
 * reports it.
 */
package com.baidu.location;

public class BDLocation {

	private String addrStr;

	BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
