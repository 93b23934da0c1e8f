/*
 * The contract LocateManager uses to pass Baidu location results, POI results and the resolved
 * city name to registered clients.
 */
package com.garneno.ihangjia.manager.locate;

import com.baidu.location.BDLocation;

public interface BDLocationCallback {

	void onReceivePoi(BDLocation location);

	void onReceiveLocation(BDLocation location);

	/**
	 * 定位到城市名时回调
	 * 
	 * @param cityName
	 */
	void onReceiveCity(String cityName);
}
