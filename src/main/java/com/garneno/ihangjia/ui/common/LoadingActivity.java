/*
 * Splash screen that starts location and, after two seconds, opens the main screen with a
 * refresh_userinfo flag if the user session holds user info, or the login screen otherwise. It
 * then finishes itself so that back does not return here.
 */
package com.garneno.ihangjia.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.login.LoginActivity;
import com.garneno.ihangjia.ui.main.MainActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.common.ActivityUtils;

public class LoadingActivity extends BaseActivity implements Runnable{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		App.getApp().getLocateManager().initLocationClient();
		App.getApp().getLocateManager().startLocate();
		
		// The activity is its own Runnable, so run fires once after 2000 ms.
		getHandler().postDelayed(this, 2000);
	}
	
	@Override
	public void run() {
		Intent intent=null;
		if ( App.getApp().getUserSession().getUserInfo() != null) {
			intent=new Intent(getContext(), MainActivity.class);
			intent.putExtra("refresh_userinfo", true);
		} else {
			intent=new Intent(getContext(), LoginActivity.class);
		}
		ActivityUtils.startActivityByAlphaAnim(this, intent);
		finish();
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_load_ihangjia;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle=false;
		// Back is consumed and ignored, so the wait cannot be cut short.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			handle=true;
		}else{
			handle=super.onKeyDown(keyCode, event);
		}
		return handle;
	}
}
