/*
 * Lets the user change the price of a bid. onCreate fetches the price units for the bid's item,
 * and the reply fills a pop-up list. Picking a unit stores it in selectedTimeUnitBean and shows or
 * hides the amount field. Saving checks the unit and the amount and then sends the change. A
 * successful reply builds a price text, returns it to the caller under RESULT_MODIFY_PRICE and
 * finishes. A unit whose value is "0" carries no amount.
 */
package com.garneno.ihangjia.ui.mybidding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.component.view.slidingmenu.CustomVerticalMenu;
import com.garneno.ihangjia.data.domain.BiddingListBean;
import com.garneno.ihangjia.data.domain.MyBiddingDetail;
import com.garneno.ihangjia.data.domain.TimeUnitBean;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.DemandPriceUnitResponse;
import com.garneno.ihangjia.http.response.ResponseBean;
import com.garneno.ihangjia.ui.adapter.TimeUnitAdapter;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.common.LinearVerticalView;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.AlertDialogUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;

public class ModifyPriceActivity extends BaseActivity implements View.OnClickListener {
	TimeUnitAdapter timeUnitAdapter;
	/**
	 * 竞选条目bean
	 */
	BiddingListBean mBiddingBean;
	/**
	 * 左上角返回按钮
	 */
	ColorFilterImageView btn_back_bidding_square;
	/**
	 * 　保存按钮
	 */
	TextView tv_save;
	/**
	 * 垂直控件
	 */
	LinearVerticalView linearVerticalView;
	/**
	 * 选择时间单位区域
	 */
	LinearLayout layout_time_unit;
	/**
	 * 选择 时间单位控件
	 */
	TextView tv_time_unit;
	/**
	 * 价格输入框
	 */
	EditText et_price;
	/**
	 * 纵向滚动控件
	 */
	CustomVerticalMenu vertical_menu;
	/**
	 * 当选择“面议”时就消失
	 */
	LinearLayout layout_price_input;
	/**
	 * 取消按钮
	 */
	TextView tv_time_unit_cancle;
	/**
	 * 点击需求条目时的返回
	 */
	MyBiddingDetail mMyBiddingDetail;
	/**
	 * 被选中时条目
	 */
	TimeUnitBean selectedTimeUnitBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBiddingBean = (BiddingListBean) getIntent().getSerializableExtra("bidding_bean");
		// The "bidding_detail" extra must be present, because its item id is used right away to
		// load the units, and its bid and list ids are used when saving.
		mMyBiddingDetail = (MyBiddingDetail) getIntent().getSerializableExtra("bidding_detail");
		tv_time_unit_cancle = findView(R.id.tv_time_unit_cancle);
		tv_time_unit_cancle.setOnClickListener(this);
		tv_save = findView(R.id.tv_save);
		tv_save.setOnClickListener(this);
		linearVerticalView = findView(R.id.linearVerticalView);
		layout_time_unit = findView(R.id.layout_time_unit);
		layout_time_unit.setOnClickListener(this);
		tv_time_unit = findView(R.id.tv_time_unit);
		et_price = findView(R.id.et_price);
		vertical_menu = findView(R.id.vertical_menu);
		layout_price_input = findView(R.id.layout_price_input);
		showProgressDialog("\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u5019...");
		// The unit list is requested on every creation; until it arrives the menu has no items and
		// nothing can be selected.
		HttpRequest.getInstance().getBidTimeUnit(mMyBiddingDetail.getItem_id(), getHandler());
		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case RPC.CMD_MODIFY_BID:
			hideProgressDialog();
			ResponseBean rb = JsonUtil.objectFromJson(json, ResponseBean.class);
			// On success two toasts follow each other: the server's own message and then the fixed
			// success text.
			if (rb != null) {
				showToast(rb.getMessage());
			}
			if (rb != null && rb.isResponseOK()) {
				showToast("\u4fee\u6539\u6210\u529f");
				// The returned price text is the unit text, then the typed amount, then a fixed
				// suffix, e.g. unit "U" and input "50" give "U50" followed by the suffix. The
				// negotiable unit (value "0") sends no amount, so its text is the unit alone.
				String price = "0".equals(selectedTimeUnitBean.getValue()) ? selectedTimeUnitBean.getText()
						: selectedTimeUnitBean.getText() + et_price.getText().toString() + "\u5143";
				Intent intent = new Intent();
				intent.putExtra("price", price);
				// The caller receives result code 101 with the "price" extra, the same text that
				// the chat screen broadcasts.
				setResult(RESULT_MODIFY_PRICE, intent);
				finish();
			} else {
				showToast("\u4fee\u6539\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5");
			}
			break;
		case RPC.CMD_BID_PRICE_UNIT:
			hideProgressDialog();
			DemandPriceUnitResponse dpur = JsonUtil.objectFromJson(json, DemandPriceUnitResponse.class);
			if (dpur != null && dpur.isResponseOK()) {
				// A new adapter and click listener are installed on each successful unit reply.
				timeUnitAdapter = new TimeUnitAdapter(this);
				timeUnitAdapter.setPrice_units(dpur.getPrice_units());
				linearVerticalView.setAdapter(timeUnitAdapter);
				linearVerticalView.setOnVerticalItemClickListener(new LinearVerticalView.OnClickVerticalItemListener() {

					@Override
					public void onClickVerticalItem(View view, int position) {
						// The selection holds until another item is picked; choosing a unit with
						// value "0" hides the amount field, so its old text is neither checked nor
						// sent.
						selectedTimeUnitBean = timeUnitAdapter.getItem(position);
						String text = selectedTimeUnitBean.getText();
						String value = selectedTimeUnitBean.getValue();
						if ("0".equals(value)) {
							layout_price_input.setVisibility(View.GONE);
						} else {
							layout_price_input.setVisibility(View.VISIBLE);
						}
						tv_time_unit.setText(text);
						vertical_menu.hide();
					}
				});
			} else {
				showToast("\u4ef7\u683c\u5355\u4f4d\u52a0\u8f7d\u5931\u8d25");
			}
			break;
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_modify_price;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back_bidding_square) {
			ActivityUtils.finishActivityByAlphaAnim(this);
		} else if (v == tv_save) {
			// Saving is blocked until a unit has been picked from the list.
			if (selectedTimeUnitBean == null) {
				AlertDialogUtils.showSingleButtonAlertDialog(this, "\u63d0\u793a", "\u8bf7\u9009\u62e9\u4ef7\u683c\u5355\u4f4d", "\u786e\u5b9a", null);
			} else {
				//如果选择的是面议，则不检测输入，直接提交即可
				float price = 0;
				if (!"0".equals(selectedTimeUnitBean.getValue())) {
					String price_str = et_price.getText().toString();
					if (TextUtils.isEmpty(price_str)) {
						//价格没有输入
						AlertDialogUtils.showSingleButtonAlertDialog(this, "\u63d0\u793a", "\u8bf7\u8f93\u5165\u4ef7\u683c", "\u786e\u5b9a", null);
						return;
					} else {
						try {
							// Parses the typed amount, so "12.5" sends 12.5. Text that cannot be
							// parsed, such as "12a", throws, and the dialog is shown with no
							// request sent.
							price = Float.parseFloat(price_str);
						} catch (Exception e) {
							//价格转化失败，因为里面包含除数字的其他符号
							AlertDialogUtils.showSingleButtonAlertDialog(this, "\u4ef7\u683c\u9519\u8bef", "\u4ec5\u80fd\u8f93\u51650-999999\u6570\u5b57", "\u786e\u5b9a", null);
							return;
						}
					}
				}
				hideSofyKeyboard();
				showProgressDialog("\u6b63\u5728\u63d0\u4ea4");
				// Sends the user's uid and name, the bid id, the parsed price (0 for a unit with
				// value "0"), the list id and the unit value; the reply arrives as CMD_MODIFY_BID.
				HttpRequest.getInstance().modifyBidPrice(App.getApp().getUserSession().getUserInfo().getUid(), App.getApp().getUserSession().getUserInfo().getUname(),
						mMyBiddingDetail.getBid_id(), price, mMyBiddingDetail.getList_id(), selectedTimeUnitBean.getValue(), getHandler());
			}
		} else if (v == layout_time_unit) {
			vertical_menu.show();
		} else if (v == tv_time_unit_cancle) {
			vertical_menu.hide();
		}
	}

	/**
	 * Result code given back to the caller together with the "price" extra when the change
	 * succeeds.
	 */
	public static final int RESULT_MODIFY_PRICE = 101;
}
