/*
 * Shows an array of service category children as a plain list, one row per entry with that entry's
 * item name in the add_new_service_item layout. setData only swaps the array reference and does
 * not refresh the list, so whoever calls it must refresh the list view afterwards.
 */
package com.garneno.ihangjia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.data.domain.ServiceCategoryChild;

public class AddNewServiceChildAdapter extends BaseCustomAdapter {
    ServiceCategoryChild[] data;
    
    public ServiceCategoryChild[] getData() {
        return data;
    }

    public void setData(ServiceCategoryChild[] data) {
        this.data = data;
    }

    public AddNewServiceChildAdapter(Context context){
        super(context);
    }
    
    @Override
    public int getCount() {
        // With no array yet, or a null one set, the count is zero, so the list can be attached
        // before any data arrives.
        return data == null ? 0 : data.length;
    }

    @Override
    public ServiceCategoryChild getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // A null convertView means a new row is needed. A recycled row already carries its
        // ViewHolder as its tag, so tv_content is looked up once per inflated row rather than on
        // every bind.
        if(convertView == null) {
            convertView = inflateView(R.layout.add_new_service_item);
            holder = new ViewHolder();
            holder.tv_content = findViewById(R.id.tv_content, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        ServiceCategoryChild serviceCategoryChild = data[position];
        holder.tv_content.setText(serviceCategoryChild.getItem_name());
        
        return convertView;
    }

    class ViewHolder {
        TextView tv_content;
    }
}
