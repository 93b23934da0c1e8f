/*
 * A drop-down PopupWindow offering four bidding-status filters. The constructor inflates the
 * layout and routes every button to onClick. show() sizes the window to its content and anchors it
 * below the given view. A click dismisses the window first and then reports the matching TYPE_
 * constant to the optional callback.
 */
package com.garneno.ihangjia.component.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.utils.common.ViewUtils;

public class CheckBiddingTypeWindow extends PopupWindow implements android.view.View.OnClickListener{
	
	/**
	 * The codes passed to onCheckBiddingType, one for each button: all, already bid, not bid and
	 * bidding in progress.
	 */
	public static final int TYPE_ALL = 1;
	public static final int TYPE_ALREADY_BID = 2;
	public static final int TYPE_NOT_BID = 3;
	public static final int TYPE_BID_ING = 4;
	
	Button btn_all;
	Button btn_already_bid;
	Button btn_not_bid;
	Button btn_bid_ing;
	
	CheckBiddingTypeCallback mCheckBiddingTypeCallback;
	
	public void setCheckBiddingTypeCallback(CheckBiddingTypeCallback callback){
		mCheckBiddingTypeCallback = callback;
	}
	
	
	
	public CheckBiddingTypeWindow(Context context) {
		super(context);
		// Sets a background drawable and makes the window focusable, so it takes key input such as
		// back while open.
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.empty));
		setAnimationStyle(R.style.type_check_bid_state);
		setFocusable(true);
		View v = LayoutInflater.from(context).inflate(R.layout.window_check_bidding_type, null);
		
		setContentView(v);
		
		btn_all = ViewUtils.findView(v, R.id.btn_all);
		btn_already_bid = ViewUtils.findView(v, R.id.btn_already_bid);
		btn_not_bid = ViewUtils.findView(v, R.id.btn_not_bid);
		btn_bid_ing = ViewUtils.findView(v, R.id.btn_bid_ing);
		
		btn_all.setOnClickListener(this);
		btn_already_bid.setOnClickListener(this);
		btn_not_bid.setOnClickListener(this);
		btn_bid_ing.setOnClickListener(this);
	}
	
	public void show(View paraView){
		// Size is reset to wrap content on every show, so the window fits its inflated buttons.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Shown directly under the anchor's bottom-left corner with no offset.
		showAsDropDown(paraView,0,0);
	}

	@Override
	public void onClick(View v) {
		// Dismisses on any click, even one from a view that matches no button and with no callback
		// set.
		dismiss();
		if(v==btn_all){
			if(mCheckBiddingTypeCallback!=null){
				mCheckBiddingTypeCallback.onCheckBiddingType(TYPE_ALL);
			}
		}else if(v==btn_already_bid){
			if(mCheckBiddingTypeCallback!=null){
				mCheckBiddingTypeCallback.onCheckBiddingType(TYPE_ALREADY_BID);
			}
		}else if(v==btn_not_bid){
			if(mCheckBiddingTypeCallback!=null){
				mCheckBiddingTypeCallback.onCheckBiddingType(TYPE_NOT_BID);
			}
		}else if(v==btn_bid_ing){
			if(mCheckBiddingTypeCallback!=null){
				mCheckBiddingTypeCallback.onCheckBiddingType(TYPE_BID_ING);
			}
		}
		
		
	}
	
	public interface CheckBiddingTypeCallback{
		public void onCheckBiddingType(int type);
	}
}
