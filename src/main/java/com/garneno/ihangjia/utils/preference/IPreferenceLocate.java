/*
 * Stores the hot-city array and a city map keyed by string as JSON strings in the locate
 * preference file. Writes go through the background save with no callback, so they return before
 * the data is committed. Reads are synchronous.
 */
package com.garneno.ihangjia.utils.preference;

import com.google.gson.reflect.TypeToken;
import com.garneno.ihangjia.data.domain.City;
import com.garneno.ihangjia.utils.common.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class IPreferenceLocate extends IBasePreference {

	private static final String KEY_HOT_CITY_LIST = "hot_city_list";

	private static final String KEY_CITY_LIST = "city_list";
	

	IPreferenceLocate(String fileName) {
		super(fileName);
	}
	
	public void saveHotCityList(City[] citys){
		String citysStr = JsonUtil.jsonFromObject(citys);
		save(KEY_HOT_CITY_LIST, citysStr , null);
	}
	public City[] getHotCityList(){
		String citysStr = get(KEY_HOT_CITY_LIST, "");
		return JsonUtil.objectFromJson(citysStr, City[].class);
	}
	
	public void saveCityList(HashMap<String, ArrayList<City>> citys){
		String citysStr = JsonUtil.jsonFromObject(citys);
		save(KEY_CITY_LIST, citysStr , null);
	}
	public HashMap<String, ArrayList<City>> getCityList(){
		String citysStr = get(KEY_CITY_LIST, "");
		// A TypeToken keeps the map's generic arguments, which a class literal can't carry, so
		// parsing gets the full element type.
		Type type = new TypeToken<HashMap<String, ArrayList<City>>>() {}.getType();
		return JsonUtil.objectFromJson(citysStr, type);
	}
	
	
}
