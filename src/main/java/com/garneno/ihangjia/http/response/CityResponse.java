/*
 * Holds a hot-city array and a map of city lists keyed by string. CityManager.saveCityList reads
 * both and treats each map key as a pinyin head letter.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.data.domain.City;

import java.util.ArrayList;
import java.util.HashMap;

public class CityResponse extends ResponseBean {
	private City[] hot_city;
	/**
	 * CityManager upper-cases each key and stores it on every City in that list as its pinyin head
	 * character.
	 */
	private HashMap<String, ArrayList<City>> city_list;

	public City[] getHot_city() {
		return hot_city;
	}

	public void setHot_city(City[] hot_city) {
		this.hot_city = hot_city;
	}

	public HashMap<String, ArrayList<City>> getCity_list() {
		return city_list;
	}

	public void setCity_list(HashMap<String, ArrayList<City>> city_list) {
		this.city_list = city_list;
	}
}
