/*
 * Small view helpers for dip-to-pixel conversion, screen size in pixels, typed view lookup and a
 * guard against repeated clicks.
 */
package com.garneno.ihangjia.utils.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.garneno.ihangjia.R;

/**
 * view 帮助类 
 *
 */
public class ViewUtils {
    
    /** 
     * dip转化为px 
     */  
    public static int dipToPx(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 10 dip at density 1.5 gives 15.0, which becomes 15 px; 3 dip gives 4.5, which
        // rounds to 5 px.
        return roundUp(dipValue * metrics.density);
    }
    
    /**
     * 获取手机屏幕的实际高度
     * @param context
     */
    public static int getDisplayHeight(Context context) {
    	return context.getResources().getDisplayMetrics().heightPixels;
    }
    
    /**
     * 获取手机屏幕的实际宽度
     * @param context
     */
    public static int getDisplayWidth(Context context) {
    	return context.getResources().getDisplayMetrics().widthPixels;
    }
    
    public static int roundUp(float f) {
        // Adds 0.5 and then truncates toward zero, which rounds half up for non-negative values;
        // -2.7 becomes -2.
        return (int) (f + 0.5f);
    }
    
    
    @SuppressWarnings("unchecked")
	public static <V extends View> V findView(View view, int id) {
    	// The cast is unchecked, so a wrong expected type fails with ClassCastException where the
    	// result is used.
    	return (V) view.findViewById(id);
    }
    
    @SuppressWarnings("unchecked")
	public static <V extends View> V findView(Activity activity, int id) {
    	return (V) activity.findViewById(id);
    }

    
    // 防止重复点击 
    public static boolean isClickEffective(View v, long offsetMillis) {
    	long currentMillis = System.currentTimeMillis();
    	// The time of the last accepted click is stored in the view's tag, using the app_name
    	// resource id as key; a view with no tag is always accepted.
    	Object obj = v.getTag(R.string.app_name);
    	boolean ret = true;
    	if (obj != null) {
    		long lastMillis = (Long) obj;
    		// 间隔不大于 offsetMillis 则算是重复
    		long intervalMillis = currentMillis - lastMillis;
    		// Example with offsetMillis 500: with the last accepted click at 1000, a click at 1400
    		// gives 400 and is rejected, while a click at 1600 gives 600 and is accepted.
    		if (intervalMillis > offsetMillis) {
    			ret = true;
    		} else {
    			ret = false;
    		}
    	}
    	
    	// Only accepted clicks update the stored time, so rejected clicks do not extend the
    	// waiting window.
    	if (ret) {
    		v.setTag(R.string.app_name, currentMillis);
    	}

    	return ret;
    }
}
