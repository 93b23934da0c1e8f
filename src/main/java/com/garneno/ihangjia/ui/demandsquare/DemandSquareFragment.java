/*
 * Shows a paged list of demands for one city and lets the user open, refresh, page through and
 * switch city. On start it makes sure the city list is cached, then waits for a located city name,
 * maps it to a City and loads page 1. Every page request goes out through loadBiddings and every
 * reply comes back in onHttpResponse; both share the list view's loading flag and its current page
 * index, which names the next page to fetch. A reply for page 1 replaces the rows instead of
 * appending, and a broadcast receiver drops demands quoted on elsewhere.
 */
package com.garneno.ihangjia.ui.demandsquare;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garneno.ihangjia.Const;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.receiver.BaseBroadcastReceiver;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.component.view.common.FootViewListview;
import com.garneno.ihangjia.component.view.common.ListViewHeadNoticeView;
import com.garneno.ihangjia.data.domain.BiddingListBean;
import com.garneno.ihangjia.data.domain.City;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.BiddingListResponse;
import com.garneno.ihangjia.http.response.CityResponse;
import com.garneno.ihangjia.manager.city.CityManager;
import com.garneno.ihangjia.manager.locate.BDLocationCallback;
import com.garneno.ihangjia.ui.adapter.BiddingAdapter;
import com.garneno.ihangjia.ui.base.BaseModePreFragment;
import com.garneno.ihangjia.ui.common.CityPickFragment;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.AlertDialogUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;
import com.garneno.ihangjia.utils.common.TimeUtils;
import com.garneno.ihangjia.utils.log.ILog;

import java.util.List;

/**
 * @Description:需求广场
 */
public class DemandSquareFragment extends BaseModePreFragment implements View.OnClickListener,
		BDLocationCallback, AdapterView.OnItemClickListener, CityPickFragment.CitySelectCallback {

	TextView tv_title;
	ColorFilterImageView btn_back_bidding_square;
	FootViewListview listView;
	BiddingAdapter adapter;
	ListViewHeadNoticeView mListViewHeadNoticeView;
	/**
	 * City whose area id every page request uses; it is null until a located or picked city is
	 * known, and the refresh and load-more listeners do nothing while it is null.
	 */
	City currentSelectCity;
	boolean hasReceiveCity;
	BaseBroadcastReceiver receiver;

	@Override
	public int layoutResID() {
		return R.layout.fragment_demand_square;
	}

	@Override
	public void onViewCreated() {
		listView = findView(R.id.listView);
		listView.setShowIndicator(false);
		listView.setOnItemClickListener(this);
		// Load-more only sends a request while the list is not marked complete, so nothing more is
		// fetched after the last page.
		listView.setFootViewListviewLoadMoreListener(new FootViewListview.FootViewListviewLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// 加载更多
				if (!listView.isCompeleted() && currentSelectCity != null) {
					loadBiddings(currentSelectCity.getArea_id(),
							listView.getCurrentIndex(), false);
				}
			}

		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新, 从第一页开始刷新
				if (currentSelectCity != null) {
					reLoadFromIndex0(false);
				} else {
					// 城市尚未确定，结束刷新状态
					listView.onRefreshComplete();
				}
			}

		});

		adapter = new BiddingAdapter(getContext(), BiddingAdapter.KIND_BIDDING_SQUARE);
		listView.setAdapter(adapter);

		tv_title = findView(R.id.tv_title);
		tv_title.setOnClickListener(this);
		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);

		// Runs 500 ms after view creation. When no hot city list is cached, the reply arrives as
		// CMD_CITY_LIST and continues through saveCityList into doIfCityListExist.
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 延迟加载
				if (!App.getApp().getCityManager().existHotCityList()) {
					showProgressDialog("正在加载城市列表，请稍候...");
					HttpRequest.getInstance().getCityList(getHandler());
				} else {
					// 数据缓存存在
					doIfCityListExist();
				}
			}

		}, 500);

		mListViewHeadNoticeView = findView(R.id.mListViewHeadNoticeView);

		// 注册广播
		receiver = new BaseBroadcastReceiver(getMainActivity()) {

			@Override
			public void onValidReceive(Context context,
					String action, Intent intent) {
				// A demand quoted on elsewhere is removed from this list.
				if (Const.Actions.ACTION_BID_SUCCESS
						.equals(action)) {
					// 去除该项
					String bid = intent.getStringExtra("bid");
					adapter.removeByBid(bid);
					adapter.notifyDataSetChanged();
				}
			}
		};

		receiver.regist(Const.Actions.ACTION_BID_SUCCESS);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ILog.i("position = " + position + " adapter.getCount() = "
				+ adapter.getCount());
		// List positions are one ahead of adapter indexes, so position 1 opens adapter item 0.
		if (position - 1 < adapter.getCount()) {
			BiddingListBean biddingBean = adapter.getItem(position - 1);
			// 如果当前状态不是"已满标"、"已过期"、"已关闭"、"未中标"
			String state = biddingBean.getStatus();
			ILog.i("state = " + state);
			// A tap on an item in any of these four statuses does nothing; any other item is
			// marked seen, redrawn and opened in DemandDetailActivity.
			if (!"已满标".equals(state) && !"已过期".equals(state)
					&& !"已关闭".equals(state) && !"未中标".equals(state)) {
				// 设置为查看过
				adapter.addSeenItem(position - 1);
				adapter.notifyDataSetChanged();

				Intent intent = new Intent(getContext(),
						DemandDetailActivity.class);
				intent.putExtra("bidding_bean", biddingBean);
				ActivityUtils.startActivityByTransAnim(getMainActivity(),
						intent);
			}
		}
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case RPC.CMD_CITY_LIST:
			hideProgressDialog();
			CityResponse cr = JsonUtil.objectFromJson(json,
					CityResponse.class);
			if (cr.isResponseOK()) {
				// 保存城市列表
				App.getApp().getCityManager()
						.saveCityList(cr, new CityManager.OnCityInitCallback() {

							@Override
							public void onCityInitOK() {
								doIfCityListExist();
							}
						});
			} else {
				showToast("城市列表获取失败，请重试");
			}
			break;
		case RPC.CMD_DEMAND_LIST:
			// Loading state is cleared before the reply is parsed, so a failed or empty reply
			// still lets the next refresh or load-more go out.
			hideProgressDialog();
			listView.setLoading(false);
			listView.changeStateUnLoading();
			listView.getLoadingLayoutProxy().setLastUpdatedLabel(
					"最后更新于 "
							+ TimeUtils.formatTime(System.currentTimeMillis(),
									"yyyy-MM-dd HH:mm"));
			listView.onRefreshComplete();

			BiddingListResponse blr = JsonUtil.objectFromJson(json,
					BiddingListResponse.class);
			if (blr.isResponseOK()) {
				// The index still names the page just requested here, so a value of 1 means a
				// fresh load and the old rows are dropped before the new ones are added.
				if (listView.getCurrentIndex() == 1) {
					// 清除原始数据
					adapter.clearBiddings();
					adapter.notifyDataSetChanged();
				}
				List<BiddingListBean> biddings = blr.getBid_list();
				if (biddings != null && biddings.size() > 0) {
					adapter.addBiddings(biddings);
					adapter.notifyDataSetChanged();
				} else {
					showToast("需求列表为空");
				}

				// Total pages is the count divided by the page size, rounded up: with a page size
				// of 10, a count of 45 gives 4 + 1 = 5 and a count of 40 gives exactly 4.
				int totalPage = (blr.getCount() / Const.PAGE_SIZE)
						+ (blr.getCount() % Const.PAGE_SIZE > 0 ? 1 : 0);
				// A count of zero ends paging at once and leaves the index unchanged.
				if (totalPage == 0) {
					// 无数据
					// 直接停止加载
					listView.changeStateCompeleteLoad();
					mListViewHeadNoticeView.show("加载完毕", 2000);
					return;
				}

				// On the last page the list is marked complete; otherwise the index moves on to
				// the next page, which the load-more listener will request.
				if (listView.getCurrentIndex() == totalPage) {
					// 已到达末页
					listView.changeStateCompeleteLoad();
					mListViewHeadNoticeView.show("加载完毕", 2000);
				} else {
					listView.setCurrentIndex(listView.getCurrentIndex() + 1);
				}
			} else {
				showToast("需求广场加载失败，请重试");
			}
			break;
		}
	}

	@Override
	public void onHttpNetworkError(int cmd) {
		// Only demand-list failures are handled here. The list leaves its loading and refreshing
		// states and the page index stays put, so the next load asks for the same page again.
		switch (cmd) {
		case RPC.CMD_DEMAND_LIST:
			listView.setLoading(false);
			listView.changeStateUnLoading();
			listView.getLoadingLayoutProxy().setLastUpdatedLabel(
					"最后更新于 "
							+ TimeUtils.formatTime(System.currentTimeMillis(),
									"yyyy-MM-dd HH:mm"));
			listView.onRefreshComplete();
			break;
		}
	}

	/**
	 * Continues once cities are cached. It uses the located city name if there is one; otherwise
	 * it shows a wait dialog and registers for location callbacks, which lead to onReceiveCity.
	 */
	private void doIfCityListExist() {
		// 判断是否已定位
		String currentCity = App.getApp().getLocateManager()
				.getCurrentCityName();
		if (!TextUtils.isEmpty(currentCity)) {
			// 已定位
			getBiddingListByCity(currentCity);
		} else {
			// 未定位
			showProgressDialog("正在等待定位，请稍候...");
			App.getApp().getLocateManager().registBDLocationCallback(this);
		}
	}

	/**
	 * Resolves the name against the cached city list. A match becomes the current city and loads
	 * the page at the current index; an unknown name only shows an alert and leaves no city set.
	 */
	private void getBiddingListByCity(String cityName) {
		City city = App.getApp().getCityManager()
				.getLocateCityByCityName(cityName);
		if (city != null) {
			currentSelectCity = city;
			loadBiddings(city.getArea_id(), listView.getCurrentIndex(), false);
		} else {
			// 当前定位的城市不在城市列表里面
			AlertDialogUtils.showSingleButtonAlertDialog(getContext(), "提示",
					"当前定位的城市不在城市列表中!", "确定", null);
		}
	}

	/**
	 * 
	 * @param cityId
	 *            地区id
	 * @param pageIndex
	 *            页码
	 * @param showProgress
	 *            是否显示加载对话框
	 */
	private void loadBiddings(String cityId, int pageIndex,
			boolean showProgress) {
		// A call made while a request is in flight is dropped. The loading flag set below is
		// cleared only by onHttpResponse or onHttpNetworkError.
		if (!listView.isLoading()) {
			if (showProgress) {
				showProgressDialog("正在加载需求广场，请稍候...");
			}

			listView.changeStateLoading();
			listView.setLoading(true);

			// 加载数据
			HttpRequest.getInstance().getDemandList(
					App.getApp().getUserSession().getUserInfo().getUid(),
					cityId, pageIndex, Const.PAGE_SIZE, getHandler());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back_bidding_square) {
			getMainActivity().getSlidingMenu().showMenu(true);
		} else if (v == tv_title) {
			getMainActivity().showPickCityFragment(this);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}

	@Override
	public void onReceiveCity(String cityName) {
		hideProgressDialog();
		getBiddingListByCity(cityName);
		// Unregisters after the first city name, so later location updates do not start more
		// loads.
		App.getApp().getLocateManager().unRegistBDLocationCallback(this);
	}

	@Override
	public void onCitySelect(City city, CityPickFragment dialog) {
		// Switching city mid-load is refused, since loadBiddings would skip the new request and
		// the pending reply belongs to the old city.
		if (listView.isLoading()) {
			showToast("请在当前加载结束后更换城市");
		} else {
			// 隐藏城市列表
			getMainActivity().hidePickCityFragment();
			currentSelectCity = city;

			reLoadFromIndex0(true);
		}
	}

	/**
	 * 
	 * @Description: reLoadFromIndex0
	 * @param clearData 是否清除原始数据
	 */
	public void reLoadFromIndex0(boolean clearData) {
		// A load already running is left alone; its reply ends the refresh.
		if (listView.isLoading()) {
			return;
		}
		if (clearData) {
			// 清除原始数据
			adapter.clearBiddings();
			adapter.notifyDataSetChanged();
		}

		// Resets paging to page 1. Callers must have set currentSelectCity first, because its area
		// id is read on the next line.
		listView.setCurrentIndex(1);
		loadBiddings(currentSelectCity.getArea_id(),
				listView.getCurrentIndex(), false);
	}
}
