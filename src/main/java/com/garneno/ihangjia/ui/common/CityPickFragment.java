/*
 * Full-screen city picker with an expandable list of all cities grouped under index letters, a
 * header holding the located city and a grid of hot cities, a side letter bar and a search box.
 * Each selection path (list child, hot-city cell or located-city button) ends in
 * callbackCitySelecy. That method hides the soft keyboard and reports the City and this fragment
 * to the callback given at construction. The letter bar and search box only scroll the list and
 * never select anything. The back button hides the keyboard and asks the main activity to hide the
 * picker.
 */
package com.garneno.ihangjia.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.component.view.common.MyLetterListView;
import com.garneno.ihangjia.data.domain.City;
import com.garneno.ihangjia.ui.adapter.CityListAdapter;
import com.garneno.ihangjia.ui.adapter.HotCityAdapter;
import com.garneno.ihangjia.ui.base.BaseFragment;
import com.garneno.ihangjia.utils.common.ToastUtils;
import com.garneno.ihangjia.utils.common.ViewUtils;

@SuppressLint({ "ViewConstructor", "ValidFragment" })
public class CityPickFragment extends BaseFragment implements View.OnClickListener,
		MyLetterListView.OnTouchingLetterChangedListener {

	ColorFilterImageView btn_back_bidding_square;
	ExpandableListView listView;
	CityListAdapter adapter;
	Button btn_current_city;
	MyLetterListView mAlphaIndexer;
	EditText et_city;
	GridView gridview;

	HotCityAdapter adapterHot;

	// May be null, in which case a selection only hides the keyboard and is reported to no one.
	CitySelectCallback mCitySelectCallback;

	public interface CitySelectCallback {
		void onCitySelect(City city,CityPickFragment mCityPickFragment);
	}
	
	// Handed to the hot-city adapter so that a tapped hot city goes through the same
	// keyboard-hiding path as list picks.
	CitySelectCallback proxy=new CitySelectCallback() {
		
		@Override
		public void onCitySelect(City city, com.garneno.ihangjia.ui.common.CityPickFragment mCityPickFragment) {
			callbackCitySelecy(city);
		}
	};

	public CityPickFragment(CitySelectCallback callback) {
		mCitySelectCallback = callback;
	}

	// The letter step depends on the bar's height, which is zero until layout, so it is set in a
	// one-shot global-layout listener that removes itself; a 540 px bar gives 540 / 27 = 20 px per
	// step.
	private void initAlphaIndexer(Context c) {
		mAlphaIndexer.setAlphaColor(Color.parseColor("#39BBFF"));
		mAlphaIndexer.setBackgroundColor(Color.parseColor("#00000000"));
		mAlphaIndexer.setOnTouchingLetterChangedListener(this);
		mAlphaIndexer.setIndexArray(c.getResources().getStringArray(
				R.array.city_indexer));
		mAlphaIndexer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mAlphaIndexer.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mAlphaIndexer
								.setAlphaDeltaY(mAlphaIndexer.getHeight() / 27);
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back_bidding_square) {
			hideSofyKeyboard();
			getMainActivity().hidePickCityFragment();
		} else if (v == btn_current_city) {
			City city = App.getApp().getCityManager()
					.getCurrentLocateCity();
			// No located city may be available, for example before location finishes; in that case
			// a toast is shown and nothing is selected.
			if (city == null) {
				ToastUtils.show(getMainActivity(), "当前定位城市不在城市列表中!");
			} else {
				callbackCitySelecy(city);
			}
		}
	}

	private void callbackCitySelecy(City city) {
		hideSofyKeyboard();
		if (mCitySelectCallback != null) {
			mCitySelectCallback.onCitySelect(city, this);
		}
	}


	@Override
	public void onTouchingLetterChanged(String s) {
		// A null index means no group starts with that letter, so the list stays where it is.
		Integer index = adapter.getIndexByPinyinHeadChar(s);
		if (index != null)
			listView.setSelectedGroup(index);
	}

	@Override
	public int layoutResID() {
		return R.layout.dialog_select_city;
	}

	@Override
	public void onViewCreated() {
		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);

		listView = findView(R.id.listView);
		View head = LayoutInflater.from(getMainActivity()).inflate(
				R.layout.city_list_head, null);
		// The header carries the located-city button and the hot-city grid, and it is added before
		// setAdapter, as older ListView versions require.
		listView.addHeaderView(head);
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming group clicks keeps every group expanded, since the loop below expands
				// them all once.
				return true;
			}
		});
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				callbackCitySelecy(adapter.getChild(groupPosition, childPosition));
				return false;
			}
		});

		adapter = new CityListAdapter(getMainActivity());
		adapter.setCityList(App.getApp().getCityManager().getCityMap());
		listView.setAdapter(adapter);

		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}

		btn_current_city = ViewUtils.findView(head,
				R.id.btn_current_city);
		City city = App.getApp().getCityManager()
				.getCurrentLocateCity();
		if (city != null) {
			btn_current_city.setText(city.getArea_name());
		} else {
			btn_current_city.setText("未知");
		}
		btn_current_city.setOnClickListener(this);

		mAlphaIndexer = findView(R.id.alpha_indexer);
		initAlphaIndexer(getMainActivity());

		et_city = findView(R.id.et_city);
		et_city.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					// The result holds a group and a child position; a group of -1 means no match,
					// and a child of -1 scrolls to the group header only.
					int[] indexs = adapter.getIndexByInputValue(s.toString());
					if (indexs != null && indexs[0] != -1) {
						if (indexs[1] == -1) {
							listView.setSelectedGroup(indexs[0]);
						} else {
							listView.setSelectedChild(indexs[0], indexs[1],true);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		
		
		gridview=ViewUtils.findView(head, R.id.gridview);
		
		adapterHot=new HotCityAdapter(getMainActivity(), proxy, this);
		adapterHot.setHotCitys(App.getApp().getCityManager().getHotCityList());
		gridview.setAdapter(adapterHot);
	}
}
