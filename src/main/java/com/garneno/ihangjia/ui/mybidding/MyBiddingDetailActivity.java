/*
 * Shows the details of one bid the user has placed, starting from a BiddingListBean passed in the
 * launching intent. About 400 ms after creation it asks the server for that bid's details, then
 * fills the views when the CMD_MY_BID_DETAIL reply reaches onHttpResponse. The loaded
 * MyBiddingDetail is kept in a field and read later by the phone-call handler and by the
 * price-editing flow. The shown price can change in two ways: through a broadcast while the
 * receiver is registered between onCreate and onDestroy, or through a result returned by
 * ModifyPriceActivity. Leaving the screen, by the back button or the hardware back key, always
 * finishes with a transition animation.
 */
package com.garneno.ihangjia.ui.mybidding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.receiver.BaseBroadcastReceiver;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.data.domain.BiddingListBean;
import com.garneno.ihangjia.data.domain.MyBiddingDetail;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.MyBiddingDetailResponse;
import com.garneno.ihangjia.ui.adapter.BiddingDetailParamsAdapter;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.common.LinearVerticalView;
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

/**
 * One click listener serves the back button, the leave-message button and the price text; onClick
 * tells them apart by comparing view references.
 */
public class MyBiddingDetailActivity extends BaseActivity implements View.OnClickListener{

    ColorFilterImageView btn_back_bidding_square;
    ColorFilterImageView img_head_icon;
    TextView tv_title;
    TextView tv_name;
    TextView tv_state;
    TextView tv_start_date;
    TextView tv_price;
    TextView tv_addr;
    TextView tv_remark;
    Button btn_leave_msg;
    TextView tv_phone;
    TextView tv_modify_price;
    LinearVerticalView linearVerticalView;

    BiddingDetailParamsAdapter paramsAdapter;

    LinearLayout layout_params;
    LinearLayout layout_start_date;
    LinearLayout layout_price;
    LinearLayout layout_addr;
    LinearLayout layout_remark;
    /**
     * Null until a successful detail response arrives; the price-editing click checks for null
     * before using it.
     */
    MyBiddingDetail mMyBiddingDetail;
    BiddingListBean mBiddingBean;
    /**
     * Request code for ModifyPriceActivity; onActivityResult accepts a price only when this code
     * comes back together with ModifyPriceActivity.RESULT_MODIFY_PRICE.
     */
    public static final int REQUEST_MODIFY_PRICE = 100;
    /**
     * Extra key used both to read the incoming bean and to pass the same bean on to ChatActivity
     * and ModifyPriceActivity.
     */
    public static final String KEY_BIDDING_BEAN = "bidding_bean";
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so price broadcasts update
     * the screen only while the activity exists.
     */
    BaseBroadcastReceiver mBaseBroadcastReceiver;
    @Override
    public int layoutResID() {
        return R.layout.activity_my_bidding_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
        btn_back_bidding_square.setOnClickListener(this);
        tv_name = findView(R.id.tv_name);
        Intent intent = getIntent();
        // The caller must put a BiddingListBean under KEY_BIDDING_BEAN, because its item name is
        // read on the next lines with no null check.
        mBiddingBean = intent.getParcelableExtra(KEY_BIDDING_BEAN);
        tv_title = findView(R.id.tv_title);
        tv_title.setText(mBiddingBean.getItem_name());
        // The detail request is posted to the handler with a 400 ms delay instead of being sent at
        // once; the same handler is also handed to the request itself.
        getHandler().postDelayed(new Runnable(){
            @Override
            public void run() {
                showProgressDialog("正在加载竞标详情，请稍候...");
                HttpRequest.getInstance().getBiddingDetail(App.getApp().getUserSession().getUserInfo().getUid(),mBiddingBean.getBid_id(),getHandler());
            }
        },400);

        img_head_icon = findView(R.id.img_head_icon);
        tv_state = findView(R.id.tv_state);
        tv_start_date = findView(R.id.tv_start_date);
        tv_price = findView(R.id.tv_price);
        tv_addr = findView(R.id.tv_addr);
        tv_remark = findView(R.id.tv_remark);
        btn_leave_msg = findView(R.id.btn_leave_msg);
        btn_leave_msg.setOnClickListener(this);
        tv_phone = findView(R.id.tv_phone);

        //竞标价格
        tv_modify_price = findView(R.id.tv_modify_price);

        //竞标参数
        linearVerticalView = findView(R.id.linearVerticalView);

        layout_params = findView(R.id.layout_params);
        layout_start_date = findView(R.id.layout_start_date);
        layout_price = findView(R.id.layout_price);
        layout_addr = findView(R.id.layout_addr);
        layout_remark = findView(R.id.layout_remark);

        mBaseBroadcastReceiver = new BaseBroadcastReceiver(this){

            @Override
            public void onValidReceive(Context context, String action, Intent intent) {
                // The action is compared without regard to case; the price extra is shown exactly
                // as received, even if it is null or empty.
                if("com.garneno.ihangjia.ACTION_MODIFY_PRICE".equalsIgnoreCase(action)){
                    String price = intent.getStringExtra("price");
                    tv_modify_price.setText(price);
                }
            }
        };

        // Only this one action is registered, which matches the single case checked in
        // onValidReceive.
        mBaseBroadcastReceiver.regist("com.garneno.ihangjia.ACTION_MODIFY_PRICE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaseBroadcastReceiver.unRegist();
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
        // Only the bid-detail command is handled here; replies for any other command are ignored.
        switch (cmd){
            //我的竞标详情
            case RPC.CMD_MY_BID_DETAIL:
                // The progress dialog is hidden before parsing, so it closes on failed replies as
                // well as on successful ones.
                hideProgressDialog();
                MyBiddingDetailResponse mbdr = JsonUtil.objectFromJson(json, MyBiddingDetailResponse.class);
                if(mbdr.isResponseOK()){
                    mMyBiddingDetail = mbdr.getBid_detail();
                    // An OK reply that carries no bid_detail is treated like a failure and shows
                    // the server message.
                    if(mMyBiddingDetail != null){
                        String state = mMyBiddingDetail.getStatus();
                        tv_state.setText(state);
                        tv_name.setText(mMyBiddingDetail.getUname());
                        int color;
                        // Only the state "招标中" (bidding open) gets green text on a rounded
                        // background; every other state gets grey text on an empty background.
                        if("招标中".equals(state)){
                            color = Color.parseColor("#4dd038");
                            tv_state.setBackgroundResource(R.drawable.green_light_rec);
                        }else{
                            color = Color.parseColor("#aab2bd");
                            tv_state.setBackgroundResource(R.drawable.empty);
                        }
                        tv_state.setTextColor(color);
                        // Messaging is offered only while bidding is open or after the bid has
                        // won, for example "已中标"; any other state hides the button.
                        if("已中标".equals(state) || "招标中".equals(state)){
                            btn_leave_msg.setVisibility(View.VISIBLE);
                        }else{
                            btn_leave_msg.setVisibility(View.GONE);
                        }
                        tv_modify_price.setText(mMyBiddingDetail.getMy_price());
                        // The price becomes clickable only after a detail has loaded, so opening
                        // the price editor from here always has data to pass.
                        tv_modify_price.setOnClickListener(this);
                        tv_phone.setText(mMyBiddingDetail.getPhone());
                        // Each optional row is hidden when its value is empty; for example, an
                        // empty service_time hides layout_start_date entirely.
                        if(!TextUtils.isEmpty(mMyBiddingDetail.getService_time())){
                            tv_start_date.setText(mMyBiddingDetail.getService_time());
                            layout_start_date.setVisibility(View.VISIBLE);
                        }else{
                            layout_start_date.setVisibility(View.GONE);
                        }
                        if(!TextUtils.isEmpty(mMyBiddingDetail.getService_price())){
                            tv_price.setText(mMyBiddingDetail.getService_price());
                            layout_price.setVisibility(View.VISIBLE);
                        }else{
                            layout_price.setVisibility(View.GONE);
                        }
                        if(!TextUtils.isEmpty(mMyBiddingDetail.getService_address())){
                            tv_addr.setText(mMyBiddingDetail.getService_address());
                            layout_addr.setVisibility(View.VISIBLE);
                        }else {
                            layout_addr.setVisibility(View.GONE);
                        }
                        // Unlike the other optional fields, the remark row stays visible and shows
                        // "无备注" (no remark) when the remark is empty.
                        if(!TextUtils.isEmpty(mMyBiddingDetail.getRemark())){
                            tv_remark.setText(mMyBiddingDetail.getRemark());
                        }else{
                            tv_remark.setText("无备注");
                        }

                        // A new adapter is built for each response; a null parameter list hides
                        // the whole parameters section.
                        if(mMyBiddingDetail.getDetail() != null){
                            paramsAdapter = new BiddingDetailParamsAdapter(this);
                            paramsAdapter.setData(mMyBiddingDetail.getDetail());
                            linearVerticalView.setAdapter(paramsAdapter);
                            layout_params.setVisibility(View.VISIBLE);
                        } else {
                            layout_params.setVisibility(View.GONE);
                        }

                        tv_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_CALL dials right away without showing the dialer first,
                                // which on Android needs the CALL_PHONE permission; the number is
                                // read from the detail at the moment of the click.
                                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mMyBiddingDetail.getPhone()));
                                startActivity(phoneIntent);
                            }
                        });

                        // The avatar is produced as a round-corner bitmap and saved under
                        // Utils.IMAGE_PATH, using a file name derived from the photo URL; when no
                        // bitmap comes back, the failure is only logged and the previous image
                        // stays.
                        BitmapXCreator mBitmapXCreator = new BitmapXCreator(false);
                        mBitmapXCreator.createBitmap(mMyBiddingDetail.getPhoto(), Utils.IMAGE_PATH, BitmapUtils.getBitmapFilenameByURL(mMyBiddingDetail.getPhoto()), BitmapType.ROUND_CORNER, new BitmapXCreatorCallback(){
                            @Override
                            public void onGetBitmap(BitmapFile bitmapFile) {
                                if(bitmapFile != null){
                                    img_head_icon.setImageBitmap(bitmapFile.getBitmap());
                                }else{
                                    ILog.i("头像下载失败");
                                }
                            }
                        }, false);

                    }else{
                        showToast(mbdr.getMessage());
                    }
                }else{
                    showToast(mbdr.getMessage());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only these exact instances trigger an action.
        if(btn_back_bidding_square == v){
            ActivityUtils.finishActivityByTransAnim(this);
        }else if(v == btn_leave_msg){
            // The chat screen gets the same bidding bean this screen was opened with.
            Intent intent = new Intent(getContext(), ChatActivity.class);
            intent.putExtra(KEY_BIDDING_BEAN,mBiddingBean);
            ActivityUtils.startActivityByTransAnim(this, intent);
        }else if(v == tv_modify_price){
            // This guard covers the case where the detail has not loaded, because
            // ModifyPriceActivity needs it as an extra.
            if(mMyBiddingDetail == null){
                showToast("加载失败，请重新进入此页面后重试");
                return;
            }
            Intent intent = new Intent(this,ModifyPriceActivity.class);
            // Both the full detail and the original bean are passed, and the result comes back
            // through REQUEST_MODIFY_PRICE.
            intent.putExtra("bidding_detail",mMyBiddingDetail);
            intent.putExtra(KEY_BIDDING_BEAN,mBiddingBean);
            ActivityUtils.startActivityForResultByTransAnim(this, intent, REQUEST_MODIFY_PRICE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ILog.i("requestCode="+requestCode+" resultCode="+resultCode+" data = "+data);
        // A missing data intent or an empty price leaves the current price text unchanged.
        if(requestCode == REQUEST_MODIFY_PRICE && resultCode == ModifyPriceActivity.RESULT_MODIFY_PRICE){
            if(data != null){
                String price = data.getStringExtra("price");
                ILog.i("price = "+price);
                if(!TextUtils.isEmpty(price)){
                    tv_modify_price.setText(price);
                }
            }
        }
    }

    @Override
    public TitleBar initTitlebar() {
        // No TitleBar is supplied; this screen uses its own back button from the layout instead.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and finishes with the same animation as the back button; all
        // other keys go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            ActivityUtils.finishActivityByTransAnim(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
