/*
 * Declares what an activity hosting a SlidingMenu provides: setting the behind view, getting the
 * menu, toggling, and showing the content or either menu.
 */
package com.garneno.ihangjia.component.view.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	void setBehindContentView(int id);
	
	void setBehindContentView(View v);
	
	void setBehindContentView(View v, ViewGroup.LayoutParams params);
	
	SlidingMenu getSlidingMenu();
	
	void toggle();
	
	void showContent();
	
	void showMenu();
	
	void showSecondaryMenu();
	
	void setSlidingActionBarEnabled(boolean b);

	
}
