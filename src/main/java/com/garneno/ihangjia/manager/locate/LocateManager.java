/*
 * Wraps a Baidu LocationClient. initLocationClient builds and configures it once, startLocate and
 * stopLocate toggle it, and shutDown stops and drops it and clears every registered callback.
 * Fixes arrive in the inner MyLocationListener, which keeps the latest location and city name and
 * passes them to each registered BDLocationCallback. Once a fix carries a non-empty city name, the
 * listener stops the client, so locating runs only until a city is known.
 */
package com.garneno.ihangjia.manager.locate;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garneno.ihangjia.utils.log.ILog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 百度定位SDK管理类
 */
public class LocateManager {

	/**
	 * Keeps the last non-empty city name; a later fix without a city does not clear it.
	 */
	private String currentCityName;
	private Application app;
	private LocationClient locationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * registBDLocationCallback rejects duplicates, so each callback is told once per fix.
	 */
	private List<BDLocationCallback> mBDLocationCallbacks;
	private BDLocation currentBDLocation;

	public LocateManager(Application app) {
		this.app = app;
		mBDLocationCallbacks = new ArrayList<BDLocationCallback>();
	}

	public void registBDLocationCallback(BDLocationCallback callback) {
		if (!mBDLocationCallbacks.contains(callback)) {
			mBDLocationCallbacks.add(callback);
		}
	}

	public void unRegistBDLocationCallback(BDLocationCallback callback) {
		if (mBDLocationCallbacks.contains(callback)) {
			mBDLocationCallbacks.remove(callback);
		}
	}

	/**
	 * @return the currentBDLocation
	 */
	public BDLocation getCurrentBDLocation() {
		return currentBDLocation;
	}

	/**
	 * @return the locationClient
	 */
	public LocationClient getLocationClient() {
		return locationClient;
	}

	/**
	 * @return the currentCityName
	 */
	public String getCurrentCityName() {
		return currentCityName;
	}

	/**
	 * 初始化定位Client
	 */
	public void initLocationClient() {
		// A second call keeps the existing client and listener.
		if (locationClient == null) {
			locationClient = new LocationClient(app);
			mMyLocationListener = new MyLocationListener();
			locationClient.registerLocationListener(mMyLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 是否打开gps进行定位
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("gcj02");// 返回的定位结果坐标类型为gcj02
			// Because the listener stops after the first city, this one-second scan repeats only
			// until a city name is found.
			option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
			option.disableCache(true);// 禁止启用缓存定位
			option.setPoiNumber(0); // 最多返回POI个数 如果为0说明不掉用poi信息
			option.setPoiDistance(500.0F); // poi查询距离
			option.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息
			locationClient.setLocOption(option);
		}
	}

	/**
	 * 开启定位
	 */
	public void startLocate() {
		// When the client is null, it is created first, then started.
		if (locationClient == null) {
			initLocationClient();
		}
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	}

	/**
	 * 关闭定位
	 */
	public void stopLocate() {
		// With no client yet, this only builds one and leaves it unstarted, so getLocationClient
		// is non-null afterwards.
		if (locationClient == null) {
			initLocationClient();
		} else {
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
		}
	}

	/**
	 * 退出所有定位服务
	 */
	public void shutDown() {
		if (locationClient != null) {
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
			// With the client dropped, the next startLocate builds a fresh one.
			locationClient = null;
		}
		Iterator<BDLocationCallback> ite = mBDLocationCallbacks.iterator();
		while (ite.hasNext()) {
			// Every callback is cleared, so callers must register again after a restart.
			ite.remove();
		}
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or one with both coordinates below 1, is treated as invalid and
			// requested again without notifying callbacks; latitude 0.0 and longitude 0.0 is
			// retried.
			if (location == null
					|| (location.getLatitude() < 1 && location.getLongitude() < 1)) {
				locationClient.requestLocation();
			} else {
				currentBDLocation = location;
				currentCityName = !TextUtils.isEmpty(currentBDLocation
						.getCity()) ? currentBDLocation.getCity()
						: currentCityName;

				// The loop runs over a copy, so callbacks may unregister themselves in it.
				for (BDLocationCallback callback : new ArrayList<BDLocationCallback>(mBDLocationCallbacks)) {
					callback.onReceiveLocation(location);
					// onReceiveCity fires on every valid fix while a city name is known, including
					// a name kept from an earlier fix.
					if (!TextUtils.isEmpty(currentCityName)) {
						ILog.i("定位的城市  " + currentCityName);
						callback.onReceiveCity(currentCityName);
					}
				}

				// 没有定位成功之前 定位服务一直开启
				if (!TextUtils.isEmpty(currentCityName)) {
					// Stopping here ends the periodic scan; until a city name exists, the client
					// keeps running.
					stopLocate();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// This loop walks the live list, unlike onReceiveLocation, so callbacks must not
			// unregister during onReceivePoi.
			for (BDLocationCallback callback : mBDLocationCallbacks) {
				callback.onReceivePoi(poiLocation);
			}
		}
	}
}
