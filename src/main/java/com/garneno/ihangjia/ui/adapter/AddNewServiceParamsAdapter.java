/*
 * Lists a service's parameter options with a check mark per row, in multi-select or single-select
 * mode chosen at construction. toogalCheck rewrites the checked flags inside the params array
 * itself, and getView reads those same flags back. After a toggle, the caller must refresh the
 * list before the change shows.
 */
package com.garneno.ihangjia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.data.domain.ServiceDetailParamKeyValue;

public class AddNewServiceParamsAdapter extends BaseCustomAdapter {
    ServiceDetailParamKeyValue[] params;
    boolean multiCheck;
    
    public boolean isMultiCheck() {
        return multiCheck;
    }

    public void setMultiCheck(boolean multiCheck) {
        this.multiCheck = multiCheck;
    }
    
    /**
     * Flags are stored as ints, 1 for checked and 0 for unchecked. In single mode with flags
     * 1,0,0, toggling position 2 gives 0,0,1, and toggling 2 again gives 0,0,0, so a single-mode
     * toggle leaves at most one option checked.
     */
    public void toogalCheck(int position) {
        if(multiCheck) {
            params[position].setChecked(params[position].isChecked() ? 0 : 1);
        } else {
            for(int i=0;i<params.length;i++) {
                if(i == position) {
                    params[i].setChecked(params[i].isChecked() ? 0 : 1);
                } else {
                    params[i].setChecked(0);
                }
            }
        }
    }

    public void setParams(ServiceDetailParamKeyValue[] params) {
        this.params = params;
    }

    public ServiceDetailParamKeyValue[] getParams() {
        return params;
    }

    public AddNewServiceParamsAdapter(Context context, boolean multiCheck){
        super(context);
        this.multiCheck = multiCheck;
    }
    
    @Override
    public int getCount() {
        // Null params counts as zero rows, so the list stays empty until setParams is called.
        return params == null ? 0 : params.length;
    }

    @Override
    public ServiceDetailParamKeyValue getItem(int position) {
        return params[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        if(convertView == null) {
            convertView = inflateView(R.layout.add_new_service_params_item);
            holder = new ViewHolder();
            holder.img_check = findViewById(R.id.img_check, convertView);
            holder.tv_content = findViewById(R.id.tv_content, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        ServiceDetailParamKeyValue param = params[position];
        holder.tv_content.setText(param.getItem_name());
        if(param.isChecked()) {
            holder.img_check.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the check mark's space reserved in unchecked rows.
            holder.img_check.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }

    class ViewHolder {
        ImageView img_check;
        TextView tv_content;
    }
}
