/*
 * Caches the hot-city array and the grouped city map kept in the locate preferences, refreshes
 * them from a CityResponse, and looks up a city by name. The constructor and the lazy getters read
 * from IPreferenceManager.getIPreferenceLocate(). saveCityList adds pinyin fields and saves on a
 * background thread, then swaps the in-memory copies on the main thread and fires the callback.
 * getLocateCityByCityName remembers its match so that getCurrentLocateCity can return it later.
 */
package com.garneno.ihangjia.manager.city;

import android.os.AsyncTask;

import com.garneno.ihangjia.data.domain.City;
import com.garneno.ihangjia.http.response.CityResponse;
import com.garneno.ihangjia.utils.common.PinyinUtils;
import com.garneno.ihangjia.utils.preference.IPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CityManager {

	private City[] hotCityList; // 所有热门城市

	private HashMap<String, ArrayList<City>> cityMap; // 所有城市

	private City currentCityBean;

	public CityManager() {
		hotCityList = IPreferenceManager.getIPreferenceLocate()
				.getHotCityList();
		cityMap = IPreferenceManager.getIPreferenceLocate().getCityList();
	}

	/**
	 * @return the hotCityList
	 */
	public City[] getHotCityList() {
		// A null cache is read again from preferences on each call, so data saved later is picked
		// up without a new manager.
		if (hotCityList == null) {
			hotCityList = IPreferenceManager.getIPreferenceLocate()
					.getHotCityList();
			return hotCityList;
		}
		return hotCityList;
	}

	/**
	 * @return the cityMap
	 */
	public HashMap<String, ArrayList<City>> getCityMap() {
		if (cityMap == null) {
			cityMap = IPreferenceManager.getIPreferenceLocate().getCityList();
			return cityMap;
		}
		return cityMap;
	}

	public void saveCityList(final CityResponse cityResponse,
			final OnCityInitCallback callback) {
		// Saving runs off the main thread. The fields are replaced only in onPostExecute, so
		// readers see the old data until both saves finish.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// 保存热门城市
				IPreferenceManager.getIPreferenceLocate().saveHotCityList(
						cityResponse.getHot_city());

				// 准备保存全部城市
				HashMap<String, ArrayList<City>> city_list = cityResponse
						.getCity_list();

				Iterator<String> ite = city_list.keySet().iterator();

				while (ite.hasNext()) {
					String key = ite.next();

					ArrayList<City> perCharList = city_list.get(key);
					for (City city : perCharList) {
						// Each city gets its group key as head letter, plus the full and
						// initial-letter pinyin of its area name, all upper-cased; a key "b" gives
						// head char "B".
						city.setPinyinHeadChar(key.toUpperCase());
						city.setPinyinHeadChars(PinyinUtils.getPinYinHeadChars(
								city.getArea_name()).toUpperCase());
						city.setPinyin(PinyinUtils.getPinYin(
								city.getArea_name()).toUpperCase());
					}

				}
				IPreferenceManager.getIPreferenceLocate().saveCityList(city_list);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				hotCityList = cityResponse.getHot_city();
				// The map whose cities were filled in doInBackground becomes the cache, so the
				// in-memory and saved copies carry the same pinyin fields.
				cityMap = cityResponse.getCity_list();
				if (callback != null) {
					callback.onCityInitOK();
				}
			}
		}.execute();
	}

	public boolean existHotCityList() {
		City[] hotCities = getHotCityList();
		// False when preferences hold nothing or an empty array.
		return hotCities != null && hotCities.length > 0 ? true : false;
	}

	/**
	 * Reads only the cityMap field, not the lazy getter, so it returns null if the map was never
	 * loaded. The first city whose area_name occurs inside cityName wins, in HashMap order, so a
	 * longer string such as a full address still matches.
	 */
	public City getLocateCityByCityName(String cityName) {
		if (cityMap != null && cityMap.size() != 0) {
			Iterator<String> ite = cityMap.keySet().iterator();
			// 遍历所有城市
			while (ite.hasNext()) {
				String key = ite.next();

				ArrayList<City> perCharList = cityMap.get(key);

				// 遍历每一个城市组
				for (City city : perCharList) {
					// cityName must be non-null here. A match is also saved as the current city.
					if (cityName.contains(city.getArea_name())) {
						// 如果找到一个 则跳出所有循环
						currentCityBean = city;
						return city;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 获取当前定位到的城市 有可能为null
	 * 
	 * @return
	 */
	public City getCurrentLocateCity() {
		// Null until getLocateCityByCityName finds a match. A later miss does not clear it.
		return currentCityBean;
	}

	/**
	 * Called on the main thread after saveCityList has saved and cached the new data.
	 */
	public static interface OnCityInitCallback {
		void onCityInitOK();
	}

}
