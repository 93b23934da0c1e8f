package com.garneno.ihangjia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.data.domain.KeyValueBean;
import com.garneno.ihangjia.ui.common.LinearVerticalAdapter;
import com.garneno.ihangjia.utils.common.ViewUtils;

/**
 * Renders each KeyValueBean as a row showing the key followed by a colon, then the value.
 */
public class BiddingDetailParamsAdapter extends LinearVerticalAdapter {
    KeyValueBean[] data;
    Context context;
    
    public void setData(KeyValueBean[] data) {
        this.data = data;
    }

    public BiddingDetailParamsAdapter(Context context) {
        this.context = context;
    }
    
    @Override
    public int getCount() {
        // A null array yields no rows.
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(boolean notify, View child, int position) {
        // A fresh row is inflated on every call; the child argument is not reused.
        View convertView = LayoutInflater.from(context).inflate(R.layout.bidding_param_item, null);
        TextView tv_key = ViewUtils.findView(convertView, R.id.tv_key);
        TextView tv_value = ViewUtils.findView(convertView, R.id.tv_value);

        KeyValueBean keyvalue = data[position];
        tv_key.setText(keyvalue.getKey() + ":");
        tv_value.setText(keyvalue.getValue());
        return convertView;
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams(int position) {
        return null;
    }

    class ViewHolder {
        TextView tv_key;
        TextView tv_value;
    }
}
