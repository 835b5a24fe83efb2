/*
 * Stand-in for Baidu LocSDK's BDLocationListener (vendor SDK jar).
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
