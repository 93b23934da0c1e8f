/*
 * Shows the user's bidding records in four tabbed pull-to-refresh lists inside a ViewPager, with a
 * row of text and image tabs kept in step with the current page. One paged request feeds every
 * list: loadBiddings marks all lists as loading and sets isLoading, and onHttpResponse or
 * onHttpNetworkError clears it. All four lists hold the same page index, and the first list's
 * index stands for all of them when deciding whether to clear, finish or advance. Pull-to-refresh
 * resets every index to 1 and reloads, while load-more asks for the list's current page.
 */
package com.garneno.ihangjia.ui.mybidding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.garneno.ihangjia.Const;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.component.view.common.FootViewListview;
import com.garneno.ihangjia.component.view.common.FootViewListview.FootViewListviewLoadMoreListener;
import com.garneno.ihangjia.component.view.common.ListViewHeadNoticeView;
import com.garneno.ihangjia.data.domain.BiddingListBean;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.BiddingListResponse;
import com.garneno.ihangjia.ui.adapter.BiddingAdapter;
import com.garneno.ihangjia.ui.adapter.ViewPagerAdapter;
import com.garneno.ihangjia.ui.base.BaseModePreFragment;
import com.garneno.ihangjia.ui.main.MainActivity;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;
import com.garneno.ihangjia.utils.common.TimeUtils;
import com.garneno.ihangjia.utils.log.ILog;

import java.util.ArrayList;
import java.util.List;

public class MyBiddingFragment extends BaseModePreFragment implements
		OnClickListener {

	ViewPager viewpager;

	/**
	 * Tab labels, tab images, lists and adapters are parallel lists: entry i of each belongs to
	 * pager page i.
	 */
	List<TextView> navs;
	List<ImageView> navImgs;
	List<FootViewListview> listViews;
	List<BiddingAdapter> adapters;

	ViewPagerAdapter viewPagerAdapter;

	ListViewHeadNoticeView mListViewHeadNoticeView;

	ColorFilterImageView btn_back_bidding_square;

	/**
	 * True from the moment a request is sent until its reply or network error is handled. While it
	 * is set, load-more and refresh requests are dropped, so at most one list request runs at a
	 * time.
	 */
	boolean isLoading;

	@Override
	public int layoutResID() {
		return R.layout.fragment_my_bidding;
	}

	/**
	 * Only page 0 lets the sliding menu's swipe work, and any other page turns it off. It casts
	 * the host activity to MainActivity, so the fragment must be attached to one.
	 */
	public void setSlidingMenuState() {
		int curViewPagePos = viewpager.getCurrentItem();
		if (curViewPagePos == 0) {
			((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(
					true);
		} else {
			((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(
					false);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void onViewCreated() {
		viewpager = findView(R.id.viewpager);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setSlidingMenuState();

				// The tab for the selected page is disabled and the others are enabled. A disabled
				// view ignores clicks, so tapping the current tab does nothing.
				for (int i = 0; i < navs.size(); i++) {
					if (i == position) {
						navs.get(i).setEnabled(false);
						navImgs.get(i).setEnabled(false);
					} else {
						navs.get(i).setEnabled(true);
						navImgs.get(i).setEnabled(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Four identical lists are inflated with no parent and become pager pages through the
		// ViewPagerAdapter, in this order.
		listViews = new ArrayList<FootViewListview>();

		FootViewListview listView1 = (FootViewListview) LayoutInflater.from(
				getCurrentActivity())
				.inflate(R.layout.custom_footview_listview, null);
		FootViewListview listView2 = (FootViewListview) LayoutInflater.from(
				getCurrentActivity())
				.inflate(R.layout.custom_footview_listview, null);
		FootViewListview listView3 = (FootViewListview) LayoutInflater.from(
				getCurrentActivity())
				.inflate(R.layout.custom_footview_listview, null);

		FootViewListview listView4 = (FootViewListview) LayoutInflater.from(
				getCurrentActivity())
				.inflate(R.layout.custom_footview_listview, null);

		listViews.add(listView1);
		listViews.add(listView2);
		listViews.add(listView3);
		listViews.add(listView4);

		final BiddingAdapter adapter1 = new BiddingAdapter(getCurrentActivity(),
				BiddingAdapter.KIND_MY_BIDDING);

		final BiddingAdapter adapter2 = new BiddingAdapter(getCurrentActivity(),
				BiddingAdapter.KIND_MY_BIDDING);

		final BiddingAdapter adapter3 = new BiddingAdapter(getCurrentActivity(),
				BiddingAdapter.KIND_MY_BIDDING);

		final BiddingAdapter adapter4 = new BiddingAdapter(getCurrentActivity(),
				BiddingAdapter.KIND_MY_BIDDING);

		// Select kinds do not follow tab order: tabs 1 to 4 get kinds 1, 4, 2 and 3.
		adapter1.setSelectKind(1);
		adapter2.setSelectKind(4);
		adapter3.setSelectKind(2);
		adapter4.setSelectKind(3);

		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		listView3.setAdapter(adapter3);
		listView4.setAdapter(adapter4);

		adapters = new ArrayList<BiddingAdapter>();
		adapters.add(adapter1);
		adapters.add(adapter2);
		adapters.add(adapter3);
		adapters.add(adapter4);

		viewPagerAdapter = new ViewPagerAdapter(listViews);
		viewpager.setAdapter(viewPagerAdapter);

		navs = new ArrayList<TextView>();

		TextView tv_nav_1 = findView(R.id.tv_nav_1);
		TextView tv_nav_2 = findView(R.id.tv_nav_2);
		TextView tv_nav_3 = findView(R.id.tv_nav_3);
		TextView tv_nav_4 = findView(R.id.tv_nav_4);

		tv_nav_1.setText("全部");
		tv_nav_2.setText("招标中");
		tv_nav_3.setText("已中标");
		tv_nav_4.setText("未中标");

		navs.add(tv_nav_1);
		navs.add(tv_nav_2);
		navs.add(tv_nav_3);
		navs.add(tv_nav_4);

		ImageView img_nav_1 = findView(R.id.img_nav_1);
		ImageView img_nav_2 = findView(R.id.img_nav_2);
		ImageView img_nav_3 = findView(R.id.img_nav_3);
		ImageView img_nav_4 = findView(R.id.img_nav_4);

		// The starting state matches page 0 being shown, which is the state onPageSelected would
		// set for position 0.
		img_nav_1.setEnabled(false);
		img_nav_2.setEnabled(true);
		img_nav_3.setEnabled(true);
		img_nav_4.setEnabled(true);

		navImgs = new ArrayList<ImageView>(4);
		navImgs.add(img_nav_1);
		navImgs.add(img_nav_2);
		navImgs.add(img_nav_3);
		navImgs.add(img_nav_4);

		for (int i = 0; i < navs.size(); i++) {
			// The index is copied into a final local so that each click listener keeps its own tab
			// number.
			final int index = i;
			navs.get(index).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewpager.setCurrentItem(index);
				}
			});

			if (i == 0) {
				navs.get(i).setEnabled(false);
			} else {
				navs.get(i).setEnabled(true);
			}
		}

		for (int i = 0; i < listViews.size(); i++) {
			final BiddingAdapter adapter = adapters.get(i);
			final FootViewListview listView = listViews.get(i);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Rows are offset by one, so the first data row arrives as position 1 and maps
					// to item 0. Positions beyond the adapter's last item are ignored.
					if ((position - 1) < adapter.getCount()) {
						BiddingListBean biddingBean = adapter
								.getItem(position - 1);
						// 跳转到招标详情Activity
						Intent intent = new Intent(getContext(),
								MyBiddingDetailActivity.class);
						// The chosen bean travels to the detail screen as the "bidding_bean"
						// extra, so its type must suit one of the Intent.putExtra overloads.
						intent.putExtra("bidding_bean", biddingBean);
						ActivityUtils.startActivityByTransAnim(
								getMainActivity(), intent);
					}
				}
			});

			listView.setShowIndicator(false);
			listView.setFootViewListviewLoadMoreListener(new FootViewListviewLoadMoreListener() {

				@Override
				public void onLoadMore() {
					if (isLoading == false) {
						// Asks for the page this list currently points to. After each successful
						// non-final page, onHttpResponse has already advanced the index, so this
						// is the next unseen page.
						loadBiddings(listView.getCurrentIndex(), false);
					}
				}
			});

			listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// The adapter is notified before reloading. Its rows are only replaced once
					// the page-1 reply clears and refills every adapter.
					adapter.notifyDataSetChanged();
					reLoadFromIndex0();
				}
			});
		}

		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);

		// The first page is requested 500 ms after setup, without a progress dialog. The lists
		// show their loading state once loadBiddings runs.
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadBiddings(1, false);
			}
		}, 500);

		mListViewHeadNoticeView = findView(R.id.mListViewHeadNoticeView);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case RPC.CMD_MY_BIDDING_LIST: // 返回招标列表
			// Every list leaves its loading and refreshing states first, whatever the outcome,
			// because one request served all four.
			hideProgressDialog();
			int i = 0;
			for (i = 0; i < listViews.size(); i++) {
				FootViewListview listView = listViews.get(i);
				listView.changeStateUnLoading();
			}
			for (i = 0; i < listViews.size(); i++) {
				FootViewListview listView = listViews.get(i);
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新于 "
								+ TimeUtils.formatTime(
										System.currentTimeMillis(),
										"yyyy-MM-dd HH:mm"));
				listView.onRefreshComplete();
			}
			BiddingListResponse blr = JsonUtil.objectFromJson(json,
					BiddingListResponse.class);
			if (blr.isResponseOK()) {
				// Page 1 means a fresh load or a refresh, so old rows are cleared before the new
				// ones are added, while later pages append. The first list's index is used because
				// all indices move together.
				if (listViews.get(0).getCurrentIndex() == 1) {
					for (i = 0; i < adapters.size(); i++) {
						BiddingAdapter adapter = adapters.get(i);
						adapter.clearBiddings();
						adapter.notifyDataSetChanged();
					}
				}
				// 把获取到的招标列表更新到adapter中去
				List<BiddingListBean> biddings = blr.getBid_list();
				if (biddings != null && biddings.size() > 0) {
					for (i = 0; i < adapters.size(); i++) {
						BiddingAdapter adapter = adapters.get(i);
						// Every adapter receives the same rows, and each one was set up with its
						// own select kind.
						adapter.addBiddings(biddings);
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast("我的竞标列表为空");
				}
				// Rounds up. For example, a page size of 10 and a count of 25 give 25 / 10 = 2,
				// plus 1 for the remainder of 5, so 3 pages. A count of 0 gives 0.
				int totalPage = blr.getCount() / Const.PAGE_SIZE
						+ ((blr.getCount() % Const.PAGE_SIZE) > 0 ? 1
								: 0);
				ILog.i("totalPage = " + totalPage);
				ILog.i("CurrentIndex = " + listViews.get(0).getCurrentIndex());
				// With 3 pages, a reply to page 3 marks all lists complete and shows the notice
				// for 2000 ms. A reply to page 1 or 2 moves every index on by one.
				if (totalPage == 0 || // 总页数为0，没有内容
						listViews.get(0).getCurrentIndex() == totalPage) {
					for (i = 0; i < listViews.size(); i++) {
						FootViewListview listView = listViews.get(i);
						listView.changeStateCompeleteLoad();
					}
					mListViewHeadNoticeView.show("加载完毕", 2000);
				} else {
					for (i = 0; i < listViews.size(); i++) {
						FootViewListview listView = listViews.get(i);
						listView.setCurrentIndex(listView.getCurrentIndex() + 1);
					}
				}
			} else {
				// On a failed response the indices stay put, so the next load-more asks for the
				// same page again.
				showToast("我的竞标加载失败，请重试");
			}
			// Cleared for every outcome of this command, including the failed response above.
			isLoading = false;
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onHttpNetworkError(int cmd) {
		// A network error ends the refresh and loading states as a reply does, but it changes no
		// adapter or index, so a retry requests the same page.
		switch (cmd) {
		case RPC.CMD_MY_BIDDING_LIST: // 返回招标列表
			for (int i = 0; i < listViews.size(); i++) {
				FootViewListview listView = listViews.get(i);
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新于 "
								+ TimeUtils.formatTime(
										System.currentTimeMillis(),
										"yyyy-MM-dd HH:mm"));
				listView.onRefreshComplete();
				listView.changeStateUnLoading();
			}
			isLoading = false;
			break;
		}
	}

	/**
	 * Does nothing while another request is in flight. Otherwise it marks all lists as loading,
	 * sets isLoading, and requests page pageIndex of Const.PAGE_SIZE rows for the signed-in user's
	 * uid, passing the fragment's handler along with the request.
	 */
	private void loadBiddings(int pageIndex, boolean showProgress) {
		if (!isLoading) {
			if (showProgress) {
				showProgressDialog("正在加载我的竞标，请稍候...");
			} // 所有列表显示加载中状态
			for (int i = 0; i < listViews.size(); i++) {
				FootViewListview listView = listViews.get(i);
				listView.changeStateLoading();
			}
			isLoading = true;
			HttpRequest
					.getInstance()
					.getMyBiddingList(
							pageIndex,
							Const.PAGE_SIZE,
							App.getApp().getUserSession().getUserInfo()
									.getUid(), getHandler());
		}
	}

	@Override
	public void onClick(View v) {

		// Only the back button is routed here, since the tabs and lists have their own listeners.
		// It opens the sliding menu.
		if (v == btn_back_bidding_square) {
			getMainActivity().getSlidingMenu().showMenu(true);
		}
	}

	/**
	 * 刷新整个列表
	 */
	private void reLoadFromIndex0() {
		// All indices are reset before the request so the response is treated as page 1. If a load
		// is already running, nothing changes: its reply ends the refresh.
		if (isLoading) {
			return;
		}
		for (int i = 0; i < listViews.size(); i++) {
			FootViewListview listView = listViews.get(i);
			listView.setCurrentIndex(1);
		}
		loadBiddings(1, false);
	}
}
