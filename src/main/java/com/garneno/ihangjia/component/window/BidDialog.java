/*
 * A top-styled dialog that collects a bid price and an optional remark and passes them to an
 * OnBidListener. The modify flag, fixed at construction, hides the remark field and relabels the
 * commit button. onClick checks that the price is non-empty and parses as a float, and only then
 * dismisses the dialog and calls back.
 */
package com.garneno.ihangjia.component.window;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.utils.common.ToastUtils;
import com.garneno.ihangjia.utils.common.ViewUtils;

public class BidDialog extends Dialog implements View.OnClickListener{

	Button btn_commit;
	
	EditText et_price;
	EditText et_remark;
	OnBidListener mOnBidListener;
	
	public void setOnBidListener(OnBidListener l){
		mOnBidListener = l;
	}
	boolean modify;
	public BidDialog(Context context,boolean modify) {
		super(context, R.style.MyDialogStyleTop);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_bid, null);
		setContentView(v);
		
		et_price = ViewUtils.findView(v, R.id.et_price);
		et_remark = ViewUtils.findView(v, R.id.et_remark);
		this.modify = modify;
		// In modify mode the remark field is only hidden, and its current text is still sent to
		// onBid.
		if(modify){
			et_remark.setVisibility(View.GONE);
		}
		
		btn_commit = ViewUtils.findView(v, R.id.btn_commit);
		if(modify){
			btn_commit.setText("修改");
		}else{
			btn_commit.setText("竞标");
		}
		
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==btn_commit){
			boolean commit = true;
			String priceStr = et_price.getText().toString();
			// An empty price shows a toast and the dialog stays open for another try.
			if(TextUtils.isEmpty(priceStr)){
				ToastUtils.show(getContext(), "请输入金额");
				commit = false;
			}
			if(commit){
				try {
					// Text such as "12abc" makes Float.parseFloat throw, and the catch then shows
					// the format toast.
					float price = Float.parseFloat(priceStr);
					String remark = et_remark.getText().toString();
					
					// With no listener set, a valid price does nothing and the dialog stays open.
					if(mOnBidListener!=null){
						dismiss();
						mOnBidListener.onBid(price,remark);
					}
					
				} catch (Exception e) {
					ToastUtils.show(getContext(), "金额格式错误");
				}
				
			}
		}
	}
	
	public interface OnBidListener{
		public void onBid(float price,String remark);
	}
}
