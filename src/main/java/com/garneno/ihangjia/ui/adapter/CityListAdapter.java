/*
 * Backs a two-level city picker: each group is an uppercase pinyin initial and its children are
 * the cities filed under it. setCityList copies the map's keys into headChars, sorts them and
 * records each key's position in indexs, so group positions follow alphabetical order while
 * city_list stays the source of children. getIndexByInputValue uses both structures to turn typed
 * text into a {group, child} position. Group and child views are recycled through holders kept in
 * the view tags. setCityList has to be called before children are read or a search runs, since
 * city_list starts null.
 */
package com.garneno.ihangjia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.data.domain.City;
import com.garneno.ihangjia.utils.common.ViewUtils;
import com.garneno.ihangjia.utils.log.ILog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListAdapter extends BaseExpandableListAdapter {
	Context context;
	private HashMap<String, ArrayList<City>> city_list;
	/**
	 * Sorted keys of city_list; a key's position in this list is its group position.
	 */
	private List<String> headChars = new ArrayList<String>();
	/**
	 * Reverse lookup from initial to group position, rebuilt together with headChars.
	 */
	private Map<String, Integer> indexs = new HashMap<String, Integer>();

	public void setCityList(HashMap<String, ArrayList<City>> city_list) {
		this.city_list = city_list;
		// Both indexes are cleared first so initials from a previous map don't linger; e.g. keys
		// C, A, B become headChars [A, B, C] and indexs {A=0, B=1, C=2}.
		headChars.clear();
		indexs.clear();
		headChars.addAll(city_list.keySet());
		Collections.sort(headChars);
		for (int i = 0; i < headChars.size(); i++) {
			indexs.put(headChars.get(i), i);
		}
	}

	/**
	 * 根据拼音首字母 查找拼音开头为该字母的城市分组位置
	 */
	public Integer getIndexByPinyinHeadChar(String headChar) {
		// The argument is uppercased, so "b" finds group B; the result is null when no group has
		// that initial, and headChar must not be null.
		return indexs.get(headChar.toUpperCase());
	}

	/**
	 * Returns {group, -1} when a single letter names a group, {group, child} for the first city
	 * match, or null for empty input or no match.
	 */
	public int[] getIndexByInputValue(String inputValue) {
		int[] group_child_index = new int[2];
		if (!TextUtils.isEmpty(inputValue)) {
			inputValue = inputValue.toUpperCase();
			// A single letter is tried as a group initial first; if no group has it, it falls
			// through to the full search below.
			if (inputValue.length() == 1) {
				Integer index = getIndexByPinyinHeadChar(inputValue);
				if (index != null) {
					group_child_index[0] = index;
					group_child_index[1] = -1;
					return group_child_index;
				}
				// 不能按首字母找到，下面从全拼去寻找
			}
			// 构造group_child_index
			for (String fist_char : city_list.keySet()) {
				ArrayList<City> perCharList = city_list.get(fist_char);
				for (City city : perCharList) {
					String cityName = city.getArea_name();
					String pinyinHeadChar = city.getPinyinHeadChar();
					String pinyinHeadChars = city.getPinyinHeadChars();
					String pinyin = city.getPinyin();
					ILog.i("cityName = " + cityName + "  pinyinHeadChar = " + pinyinHeadChar
							+ " pinyinHeadChars = " + pinyinHeadChars);
					// Letters in the input were uppercased and these comparisons are
					// case-sensitive, so a letter must appear in uppercase in the stored name,
					// initials or pinyin; Chinese characters are unaffected.
					if ((!TextUtils.isEmpty(cityName) && cityName.contains(inputValue))
							|| (!TextUtils.isEmpty(pinyinHeadChars) && pinyinHeadChars
									.contains(inputValue))
							|| (!TextUtils.isEmpty(pinyin) && pinyin.startsWith(inputValue))) {
						// The group comes from the city's own initial rather than fist_char; child
						// is the city's index in its list.
						int group = indexs.get(city.getPinyinHeadChar());
						int child = perCharList.indexOf(city);
						group_child_index[0] = group;
						group_child_index[1] = child;
						return group_child_index;
					}
				}
			}
		}
		return null;
	}

	public CityListAdapter(Context context) {
		this.context = context;
		filterCities = new ArrayList<City>();
	}

	@Override
	public int getGroupCount() {
		return headChars.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return city_list.get(headChars.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return headChars.get(groupPosition);
	}

	@Override
	public City getChild(int groupPosition, int childPosition) {
		return city_list.get(headChars.get(groupPosition)).get(childPosition);
	}

	/**
	 * Every id is 0 and ids are reported as unstable, so the list cannot track rows by id across
	 * data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup holder = null;
		// Inflates only for a new view and stores the TextView in the tag so later binds skip the
		// lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_item_group, null);
			holder = new ViewHolderGroup();
			holder.tv_group = ViewUtils.findView(convertView, R.id.tv_group);
			convertView.setTag(holder);
		} else
			holder = (ViewHolderGroup) convertView.getTag();
		String headChar = headChars.get(groupPosition);
		holder.tv_group.setText(headChar);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolderChild holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_item_child, null);
			holder = new ViewHolderChild();
			holder.tv_child = ViewUtils.findView(convertView, R.id.tv_child);
			convertView.setTag(holder);
		} else
			holder = (ViewHolderChild) convertView.getTag();
		City city = getChild(groupPosition, childPosition);
		holder.tv_child.setText(city.getArea_name());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolderGroup {
		TextView tv_group;
	}

	class ViewHolderChild {
		TextView tv_child;
	}

	List<City> filterCities;
}
