package com.garneno.ihangjia.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.garneno.ihangjia.app.App;

public class CrashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This activity sets no layout; the dialog is all it shows. Its button restarts the app
		// and ends this process.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage("爱行家可能已经崩溃，点\"重启\"重新打开应用")
				.setPositiveButton("重启", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(App.getApp(),
								LoadingActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(10);
					}
				}).create();
		dialog.show();

	}
}
