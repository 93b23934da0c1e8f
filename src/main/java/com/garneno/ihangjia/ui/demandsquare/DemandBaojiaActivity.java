/*
 * Lets the user submit a price quote for the demand passed in the intent. onCreate reads the
 * BiddingDetail stored under "bidding_detail", shows the requester's name and avatar, and requests
 * the item's price units. The CMD_BID_PRICE_UNIT response fills the vertical menu with those
 * units. Picking a unit stores selectedTimeUnitBean and hides the price input when the unit's
 * value is "0". The commit button checks the unit and the price, then sends the bid, and a
 * successful CMD_BID response fires the refresh action and finishes. A unit must be loaded and
 * picked before a bid can go out.
 */
package com.garneno.ihangjia.ui.demandsquare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.component.view.slidingmenu.CustomVerticalMenu;
import com.garneno.ihangjia.data.domain.BiddingDetail;
import com.garneno.ihangjia.data.domain.BiddingListBean;
import com.garneno.ihangjia.data.domain.TimeUnitBean;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.DemandPriceUnitResponse;
import com.garneno.ihangjia.http.response.ResponseBean;
import com.garneno.ihangjia.ui.adapter.TimeUnitAdapter;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.common.LinearVerticalView;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.bitmap.BitmapType;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreator;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreatorCallback;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.AlertDialogUtils;
import com.garneno.ihangjia.utils.common.BitmapUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;
import com.garneno.ihangjia.utils.common.Utils;

public class DemandBaojiaActivity extends BaseActivity implements
		View.OnClickListener {

	ColorFilterImageView btn_back_bidding_square;
	/**价格输入*/
	LinearLayout layout_price_input;
	/**头像*/
	ColorFilterImageView img_head_icon;
	/**姓名*/
	TextView tv_name;
	/**价格单位*/
	LinearLayout layout_time_unit;
	TextView tv_time_unit;
	/**留言给xxx*/
	TextView tv_remark_to;
	EditText et_remark;
	/**竖直菜单*/
	CustomVerticalMenu vertical_menu;
	/**提交按钮*/
	Button btn_commit;
	/**价格单位选择*/
	LinearVerticalView linearVerticalView;
	TimeUnitAdapter timeUnitAdapter;
	/**选定的价格单位*/
	TimeUnitBean selectedTimeUnitBean;
	/**竖直菜单取消按钮*/
	TextView tv_time_unit_cancle;
	/**报价输入*/
	EditText et_price;
	
	
	BiddingDetail mBiddingDetail;
	BiddingListBean mBiddingBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);
		
		layout_price_input = findView(R.id.layout_price_input);
		
		img_head_icon = findView(R.id.img_head_icon);
		tv_name = findView(R.id.tv_name);
		
		/**竖直价格单位选择*/
		linearVerticalView = findView(R.id.linearVerticalView);
		
		tv_time_unit_cancle = findView(R.id.tv_time_unit_cancle);
		tv_time_unit_cancle.setOnClickListener(this);
		
		// onCreate uses mBiddingDetail straight away, with no null check, so the caller must put a
		// BiddingDetail under "bidding_detail". DemandDetailActivity does this only after its own
		// detail request has returned one.
		mBiddingDetail = (BiddingDetail) getIntent().getSerializableExtra("bidding_detail");
		
		mBiddingBean = getIntent().getParcelableExtra("bidding_bean");
		
		layout_time_unit = findView(R.id.layout_time_unit);
		layout_time_unit.setOnClickListener(this);
		tv_time_unit = findView(R.id.tv_time_unit);
		
		tv_remark_to = findView(R.id.tv_remark_to);
		
		et_remark = findView(R.id.et_remark);
		
		vertical_menu = findView(R.id.vertical_menu);
		
		
		btn_commit = findView(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		
		et_price = findView(R.id.et_price);
		
		
		
		tv_remark_to.setText("留言给"+mBiddingDetail.getUname());
		//请求价格单位
		showProgressDialog("正在加载，请稍候...");
		// The reply comes back through getHandler() into onHttpResponse as CMD_BID_PRICE_UNIT, and
		// that case hides the progress dialog shown just above.
		HttpRequest.getInstance().getBidTimeUnit(mBiddingDetail.getItem_id(), getHandler());
		
		//服务者头像
		BitmapXCreator mBitmapXCreator = new BitmapXCreator(false);
		// The avatar is cached under Utils.IMAGE_PATH with a file name taken from the photo URL. A
		// null BitmapFile in the callback means the download failed, and a toast says so.
		mBitmapXCreator.createBitmap(mBiddingDetail.getPhoto(), Utils.IMAGE_PATH,
				BitmapUtils.getBitmapFilenameByURL(mBiddingDetail.getPhoto()), BitmapType.ROUND_CORNER,
				new BitmapXCreatorCallback() {
					@Override
					public void onGetBitmap(BitmapFile bitmapFile) {
						if (bitmapFile != null) {
							img_head_icon.setImageBitmap(bitmapFile.getBitmap());
						} else {
							showToast("头像下载失败");
						}
					}
				},false);
		
		tv_name.setText(mBiddingDetail.getUname());
		
		
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == btn_back_bidding_square){
			ActivityUtils.finishActivityByAlphaAnim(this);
		}else if(v == layout_time_unit){
			vertical_menu.show();
		}else if(v == btn_commit){
			// No bid can be sent until a unit is picked from the menu, and the menu has entries
			// only after the unit request succeeded.
			if(selectedTimeUnitBean == null){
				AlertDialogUtils.showSingleButtonAlertDialog(this, 
						"提示", "请选择价格单位", "确定", null);
			}else{
				// The price stays 0 when the unit's value is "0". That unit hides the price field,
				// so any text left in it is ignored and 0 is sent.
				float price = 0;
				if(!"0".equals(selectedTimeUnitBean.getValue())){

					String price_str = et_price.getText().toString();
					if(TextUtils.isEmpty(price_str)){
						AlertDialogUtils.showSingleButtonAlertDialog(this, 
								"提示", "请输入价格", "确定", null);
						return;
					}
					// Text that is not a number, such as "12a", makes parseFloat throw. The error
					// dialog is shown and nothing is sent.
					try {
						price = Float.parseFloat(price_str);
					} catch (Exception e) {
						AlertDialogUtils.showSingleButtonAlertDialog(this, 
								"价格错误", "仅能输入0-999999数字", "确定", null);
						return;
					}
				}

				// The remark may be empty and is sent as typed.
				String remark_str = et_remark.getText().toString();
				
				//请求提交报价
				hideSofyKeyboard();
				showProgressDialog("正在提交");
				// Sends the session user's uid and name, the bid id from the detail, the parsed
				// price, the remark and the unit's value string. The reply returns as CMD_BID.
				HttpRequest.getInstance().bid(App.getApp().getUserSession()
						.getUserInfo().getUid(), App.getApp().getUserSession()
						.getUserInfo().getUname(), mBiddingDetail.getBid_id(),
						price, remark_str,
						selectedTimeUnitBean.getValue(),
						getHandler());
				
			}
		}else if(v == tv_time_unit_cancle){
			vertical_menu.hide();
		}
	}
	
	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case RPC.CMD_BID:
			hideProgressDialog();
			ResponseBean rb = JsonUtil.objectFromJson(json, ResponseBean.class);
			// The server message is toasted whenever the JSON parses, before the success or
			// failure toast, so the user can see two toasts in a row.
			if(rb != null){
				showToast(rb.getMessage());
			}
			if(rb != null && rb.isResponseOK()){
				showToast("报价成功");
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing activity that handles this action
				// back to the top and closes those above it. This screen then finishes itself as
				// well.
				Intent intent = new Intent("com.garneno.ihangjia.ACTION_REFRESH_DEMAND_SQUARE");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityUtils.startActivityByTransAnim(this, intent);
				finish();
			}else{
				showToast("报价错误，请重试");
			}
			break;
		case RPC.CMD_BID_PRICE_UNIT:{
			hideProgressDialog();
			DemandPriceUnitResponse dpur = JsonUtil.objectFromJson(json, DemandPriceUnitResponse.class);
			if(dpur != null && dpur.isResponseOK()){
				// A new adapter is built for each successful response. The click listener looks
				// the unit up by position in this same adapter.
				timeUnitAdapter = new TimeUnitAdapter(this);
				timeUnitAdapter.setPrice_units(dpur.getPrice_units());
				linearVerticalView
						.setAdapter(timeUnitAdapter);
				linearVerticalView.setOnVerticalItemClickListener(new LinearVerticalView.OnClickVerticalItemListener() {
					@Override
					public void onClickVerticalItem(View view, int position) {
						selectedTimeUnitBean = timeUnitAdapter.getItem(position);
						String text = selectedTimeUnitBean.getText();
						String value = selectedTimeUnitBean.getValue();
						// A unit whose value is "0" has no price: it hides layout_price_input, and
						// any other value shows it again.
						if("0".equals(value)){
							layout_price_input.setVisibility(View.GONE);
						}else{
							layout_price_input.setVisibility(View.VISIBLE);
						}
						tv_time_unit.setText(text);
						vertical_menu.hide();
					}
				});
			}else{
				showToast("价格单位加载失败");
			}
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public int layoutResID() {
		return R.layout.activyti_demand_baojia;
	}

	@Override
	public TitleBar initTitlebar() {
		// Returning null means no title bar. The layout's own back button closes the screen.
		return null;
	}

}
