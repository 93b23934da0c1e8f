/*
 * Shows the details of one demand and leads on to the quote screen. onCreate reads the
 * BiddingListBean parcelable, shows its item name, and 400 ms later requests the detail for that
 * bid id and the session uid. The CMD_DEMAND_DETAIL response fills the views, hides each optional
 * row whose value is empty, and stores mBiddingDetail. The commit button does nothing until that
 * field is set, then opens DemandBaojiaActivity with both the detail and the bean. The back button
 * and the hardware back key both close the screen with the translate animation.
 */
package com.garneno.ihangjia.ui.demandsquare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.Const;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.receiver.BroadcastUtil;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.data.domain.BiddingDetail;
import com.garneno.ihangjia.data.domain.BiddingListBean;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.BiddingDetailResponse;
import com.garneno.ihangjia.http.response.ResponseBean;
import com.garneno.ihangjia.ui.adapter.BiddingDetailParamsAdapter;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.common.LinearVerticalView;
import com.garneno.ihangjia.ui.mybidding.MyBiddingDetailActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.bitmap.BitmapType;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreator;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreatorCallback;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.BitmapUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;
import com.garneno.ihangjia.utils.common.Utils;
import com.garneno.ihangjia.utils.log.ILog;

public class DemandDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * DemandBaojiaActivity reads this extra by the literal "bidding_detail", so changing the value
	 * here alone would break that read.
	 */
	public static final String KEY_BIDDING_DETAIL = "bidding_detail";

	/**
	 * Used both to read the incoming bean and to forward it to DemandBaojiaActivity and
	 * MyBiddingDetailActivity.
	 */
	public static final String KEY_BIDDING_BEAN = "bidding_bean";

	ColorFilterImageView btn_back_bidding_square;
	/** 标题 */
	TextView tv_title;
	/** 头像 */
	ColorFilterImageView img_head_icon;
	/** 姓名 */
	TextView tv_name;
	/** 行家币 */
	TextView tv_coin;

	/** 服务时间 */
	LinearLayout layout_start_date;
	TextView tv_start_date;

	/** 预算 */
	LinearLayout layout_price;
	TextView tv_price;

	/** 地址 */
	LinearLayout layout_addr;
	TextView tv_addr;

	/** 备注 */
	LinearLayout layout_remark;
	TextView tv_remark;

	/** 提交按钮 */
	Button btn_commit;
	/** 报价 */
	TextView tv_detail;

	/** 参数容器 */
	LinearLayout layout_params;
	/** 参数布局 */
	LinearVerticalView linearVerticalView;
	BiddingDetailParamsAdapter paramsAdapter;

	BiddingDetail mBiddingDetail;
	BiddingListBean mBiddingBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);

		// The bean is required: the next lines call getItem_name() on it with no null check.
		mBiddingBean = getIntent().getParcelableExtra(KEY_BIDDING_BEAN);

		tv_name = findView(R.id.tv_name);
		tv_title = findView(R.id.tv_title);
		tv_title.setText(mBiddingBean.getItem_name());
		
		// The runnable runs only after onCreate returns, so every view assigned below is set
		// before the request goes out and before any response is handled.
		getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//加载需求详情数据
				showProgressDialog("正在加载需求详情，请稍候...");
				HttpRequest
						.getInstance()
						.getDemandDetail(
								mBiddingBean.getBid_id(),
								App.getApp().getUserSession().getUserInfo()
										.getUid(), getHandler());
			}
		}, 400);

		img_head_icon = findView(R.id.img_head_icon);
		tv_coin = findView(R.id.tv_coin);
		
		tv_start_date = findView(R.id.tv_start_date);
		
		tv_price = findView(R.id.tv_price);
		
		tv_addr = findView(R.id.tv_addr);

		tv_remark = findView(R.id.tv_remark);

		btn_commit = findView(R.id.btn_commit);
		btn_commit.setOnClickListener(this);

		tv_detail = findView(R.id.tv_detail);

		linearVerticalView = findView(R.id.linearVerticalView);
		
		layout_params = findView(R.id.layout_params);
		layout_start_date = findView(R.id.layout_start_date);
		layout_price = findView(R.id.layout_price);
		layout_addr = findView(R.id.layout_addr);
		layout_remark = findView(R.id.layout_remark);
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case RPC.CMD_DEMAND_DETAIL: {
			hideProgressDialog();
			BiddingDetailResponse bdr = JsonUtil.objectFromJson(json,
					BiddingDetailResponse.class);
			if (bdr.isResponseOK()) {

				BiddingDetail detail = bdr.getBid_detail();
				// mBiddingDetail is stored even when it is null, and a null detail keeps the
				// commit button inactive, because onClick checks it.
				mBiddingDetail = detail;
				
				if (detail != null) {
					// The coin count gets a suffix appended, so a value of 20 shows as "20行家币".
					tv_coin.setText(detail.getHj_coin() + "行家币");

					tv_name.setText(detail.getUname());

					// 设置服务开始时间
					if (!TextUtils.isEmpty(detail.getService_time())) {
						tv_start_date.setText(detail.getService_time());
						layout_start_date.setVisibility(View.VISIBLE);
					}else{
						layout_start_date.setVisibility(View.GONE);
					}

					// 设置价格
					if (!TextUtils.isEmpty(detail.getService_price())) {
						tv_price.setText(detail.getService_price());
						layout_price.setVisibility(View.VISIBLE);
					}else{
						layout_price.setVisibility(View.GONE);
					}

					// 设置地址
					if (!TextUtils.isEmpty(detail.getService_address())) {
						tv_addr.setText(detail.getService_address());
						layout_addr.setVisibility(View.VISIBLE);
					}else{
						layout_addr.setVisibility(View.GONE);
					}

					// 设置备注
					layout_remark.setVisibility(View.VISIBLE);
					tv_remark
							.setText(!TextUtils.isEmpty(detail.getRemark()) ? detail
									.getRemark() : "无备注");
					// 扩展参数列表
					if (detail.getDetail() != null) {
						paramsAdapter = new BiddingDetailParamsAdapter(this);
						paramsAdapter.setData(detail.getDetail());
						linearVerticalView
								.setAdapter(paramsAdapter);
						layout_params.setVisibility(View.VISIBLE);
					}else{
						layout_params.setVisibility(View.GONE);
					}

					
					// 服务者头像
					BitmapXCreator mBitmapXCreator = new BitmapXCreator(false);
					// If the avatar fails to load, the failure is only logged here, whereas
					// DemandBaojiaActivity shows a toast.
					mBitmapXCreator.createBitmap(detail.getPhoto(),
							Utils.IMAGE_PATH,
							BitmapUtils.getBitmapFilenameByURL(detail.getPhoto()),
							BitmapType.ROUND_CORNER,
							new BitmapXCreatorCallback() {
								@Override
								public void onGetBitmap(BitmapFile bitmapFile) {
									if (bitmapFile != null) {
										img_head_icon.setImageBitmap(bitmapFile
												.getBitmap());
									} else {
										ILog.i("头像下载失败");
									}
								}
							}, false);
				} else {
					// The response was OK but held no detail, so only the server message is shown
					// and the screen stays as it was.
					showToast(bdr.getMessage());
				}
			} else {
				showToast(bdr.getMessage());
			}
			break;
		}
		// On success, this opens MyBiddingDetailActivity with the same bean and finishes. It then
		// broadcasts ACTION_BID_SUCCESS with the bid id. finish() does not clear fields, so
		// mBiddingBean is still readable for the broadcast.
		case RPC.CMD_BID:
			hideProgressDialog();
			ResponseBean rb = JsonUtil.objectFromJson(json, ResponseBean.class);
			showToast(rb.getMessage());
			// On failure only the message toast appears, and this activity stays open.
			if(rb.isResponseOK()){
				//刷新我的报价列表
				Intent intent = new Intent(getContext(), MyBiddingDetailActivity.class);
				intent.putExtra(KEY_BIDDING_BEAN, mBiddingBean);
				ActivityUtils.startActivityByTransAnim(this, intent);
				finish();
				Intent data = new Intent(Const.Actions.ACTION_BID_SUCCESS);
				data.putExtra("bid", mBiddingBean.getBid_id());
				BroadcastUtil.sendBroadcast(data);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (btn_back_bidding_square == v) {
			ActivityUtils.finishActivityByTransAnim(this);
		} else if(v == btn_commit){
			// Ignores taps until the detail response has set mBiddingDetail, which
			// DemandBaojiaActivity needs as soon as it starts.
			if(mBiddingDetail != null){
				Intent intent = new Intent(this,DemandBaojiaActivity.class);
				intent.putExtra(KEY_BIDDING_DETAIL, mBiddingDetail);
				intent.putExtra(KEY_BIDDING_BEAN, mBiddingBean);
				ActivityUtils.startActivityByTransAnim(this, intent);
			}
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_demand_detail;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	/**
	 * The back key is handled here so that it uses the same translate animation as the back
	 * button. Returning true stops the default back handling from running too, and other keys go
	 * to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ActivityUtils.finishActivityByTransAnim(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
