/*
 * Shows a swipeable full-screen gallery of images whose URLs arrive as one "|"-separated intent
 * extra, starting at a given index. onCreate builds one page view per URL and hands the views to a
 * ViewPager adapter. loadImgs then fills each page asynchronously through mBitmapXCreator,
 * starting with the start page. A "current/total" label follows the selected page, and tapping any
 * page or pressing back closes the screen with an alpha animation; onDestroy clears the creator's
 * bitmap cache.
 */
package com.garneno.ihangjia.ui.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.ui.adapter.ViewPagerAdapter;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.bitmap.BitmapType;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreator;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreatorCallback;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class BigImageActivity extends BaseActivity {

	ViewPagerAdapter adapter;
	ViewPager viewpager;
	List<View> views;
	TextView tv_page;
	/**
	 * One URL per page, in display order; it is null when the extra is missing or empty, which
	 * leaves the pager with no pages.
	 */
	String[] bigphotos;
	int defaultIndex;

	BitmapXCreator mBitmapXCreator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBitmapXCreator = new BitmapXCreator(true);
		tv_page = findView(R.id.tv_page);
		String image_arr = getIntent().getStringExtra("image_arr");
		// The split argument is a regex, so the pipe is escaped; "a.jpg|b.jpg" yields two pages.
		bigphotos = !TextUtils.isEmpty(image_arr) ? image_arr.split("\\|")
				: null;
		defaultIndex = getIntent().getIntExtra("defaultIndex", 0);

		views = new ArrayList<View>();
		if (bigphotos != null) {

			for (int i = 0; i < bigphotos.length; i++) {
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.big_img_item, null);
				views.add(view);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityUtils.finishActivityByAlphaAnim(BigImageActivity.this);
					}
				});
			}
		}

		viewpager = findView(R.id.viewpager);
		adapter = new ViewPagerAdapter(views);
		viewpager.setAdapter(adapter);

		loadImgs();

		// Page numbers are one-based: defaultIndex 0 with three images shows "1/3", and no images
		// shows "0/0".
		setPage(defaultIndex + 1, bigphotos != null ? bigphotos.length : 0);
		viewpager.setCurrentItem(defaultIndex);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// This fires only when pages exist, so bigphotos is non-null here.
				setPage(arg0 + 1, bigphotos.length);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Loads the start page before the rest so it appears first; defaultIndex must be below the
	 * page count whenever images exist, or views.get throws.
	 */
	private void loadImgs() {
		if (views.size() > 0) {
			loadImgByIndex(defaultIndex);

			for (int i = 0; i < views.size(); i++) {
				if (i != defaultIndex) {
					loadImgByIndex(i);
				}
			}

		}
	}

	private void setPage(int currentPage, int totalPage) {
		tv_page.setText(currentPage + "/" + totalPage);
	}

	private void loadImgByIndex(int index) {
		final ImageView img = (ImageView) views.get(index).findViewById(
				R.id.img);
		mBitmapXCreator.createBitmap(bigphotos[index], null,
				BitmapUtils.getBitmapFilenameByURL(bigphotos[index]),
				BitmapType.NORMAL_REC, new BitmapXCreatorCallback() {
					@Override
					public void onGetBitmap(BitmapFile bitmapFile) {
						// A null result leaves that page's ImageView blank.
						if (bitmapFile != null) {
							img.setImageBitmap(bitmapFile.getBitmap());
						}
					}
				}, false);
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_big_img;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBitmapXCreator.getBitmapCache().clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtils.finishActivityByAlphaAnim(this);
			handle = true;
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}
}
