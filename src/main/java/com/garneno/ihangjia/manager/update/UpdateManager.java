/*
 * Downloads a new APK from a URL and hands it to the system installer, but only after the user
 * confirms in a dialog. Confirming opens a progress dialog that cannot be cancelled and starts a
 * background thread. That thread streams the file to a fixed temp path under Utils.BASE_PATH. The
 * thread reports progress, success or failure only as messages to a main-looper Handler. The
 * Handler updates the progress views, closes the dialog, and then either starts the installer or
 * shows a toast. The downloaded file goes to the installer only if its package name and signatures
 * match the installed app.
 */
package com.garneno.ihangjia.manager.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.utils.common.ToastUtils;
import com.garneno.ihangjia.utils.common.Utils;
import com.garneno.ihangjia.utils.log.ILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {

	/**
	 * Message codes carried in msg.what from the download thread; only PROGRESS uses arg1, which
	 * holds the percent.
	 */
	static final int SUCCESS = 1;
	static final int FAILURE = 2;
	static final int PROGRESS = 3;

	/**
	 * Views inside the progress dialog, set by showUpdateDialog before the download starts, so
	 * PROGRESS messages always have views to update.
	 */
	ProgressBar preogreeBar;
	TextView tv_percent;

	/**
	 * The dialog now on screen, or null once dismissed, so dismissDialog can be called repeatedly
	 * without dismissing twice.
	 */
	AlertDialog dialog;

	// 下载后的完整文件
	File apk;

	/**
	 * Bound to the main looper so view updates and the installer launch run on the UI thread, even
	 * though every message is sent from the download thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			if (type == PROGRESS) {
				preogreeBar.setProgress(msg.arg1);
				tv_percent.setText(msg.arg1 + "%");
			} else if (type == SUCCESS) {
				dismissDialog();
				install();
			} else if (type == FAILURE) {
				dismissDialog();
				ToastUtils.show(App.getApp(), "下载出错，请重试!");
			}
		}
	};

	/**
	 * Opens the file with the package-archive MIME type; NEW_TASK is required because the activity
	 * is started from the application context, not from an activity.
	 */
	private void install() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		App.getApp().startActivity(intent);
	}

	public void showChooseUpdateDialog(final Context context,
			final String newVersion, final String url) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("检测到最新版本" + newVersion + ",是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startUpdate(context, url);
					}
				}).setNegativeButton("取消", null).create().show();
	}

	private void startUpdate(Context context, String url) {
		// 弹出更新对话框
		showUpdateDialog(context, url);
		// 启用另外一个线程执行下载
		startDownload(url);
	}

	/**
	 * Any earlier dialog is closed first so a repeated update leaves only one on screen;
	 * setCancelable(false) keeps it up until the Handler dismisses it.
	 */
	private void showUpdateDialog(Context context, String url) {

		dismissDialog();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在升级");

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.update_progress, null);
		preogreeBar = (ProgressBar) convertView
				.findViewById(R.id.progressBar);
		tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
		builder.setView(convertView);
		builder.setCancelable(false);

		dialog = builder.create();
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void startDownload(final String downloadURL) {
		new Thread() {
			@Override
			public void run() {
				try {
					ILog.i("新版本下载链接 = " + downloadURL);
					URL url = new URL(downloadURL);
					
					URLConnection urlConnection = url.openConnection();
					// getContentLength returns -1 when the server sends no length; the percent
					// step below handles that case.
					long totalSize = urlConnection.getContentLength();
					InputStream is = urlConnection.getInputStream();
					if(is == null || !Utils.isSdExist()){
						handler.obtainMessage(FAILURE).sendToTarget();
						return;
					}
					// An earlier temp file is deleted and recreated, so each download starts from
					// an empty file.
					apk=new File(Utils.BASE_PATH+"/temp.apk");
					if(apk.exists()){
						apk.delete();
					}
					apk.createNewFile();
					FileOutputStream fos=new FileOutputStream(apk);
					byte[] buffer=new byte[1024*10];
					int len=0;
					int percent=0;
					//已经读取的文件大小
					long completeSize=0;
					while((len=is.read(buffer))>0){
						completeSize+=len;
						// Multiplying before dividing keeps integer division from rounding each
						// step to 0. For example, 5120 of 20480 bytes gives 25. An unknown or zero
						// length shows 0.
						percent=totalSize>0?(int)(completeSize*100/totalSize):0;
						fos.write(buffer, 0, len);
						// A PROGRESS message is sent for every 10 KB chunk, even when the percent
						// has not changed.
						handler.obtainMessage(PROGRESS, percent,0).sendToTarget();
					}
					
					is.close();
					fos.close();
					
					// Checked after both streams are closed so the package manager reads the
					// complete file; a mismatch deletes it and ends as a failure.
					if (!isSignedLikeInstalledApp(apk)) {
						apk.delete();
						handler.obtainMessage(FAILURE).sendToTarget();
						return;
					}
					
					handler.obtainMessage(SUCCESS).sendToTarget();
				} catch (Exception e) {
					// Any URL, network or file error also ends as FAILURE, which closes the dialog
					// and shows the retry toast.
					e.printStackTrace();
					handler.obtainMessage(FAILURE).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * True only when the archive parses, has at least one signature, and has the running app's
	 * package name, and its signatures equal the installed ones as sets, so order and duplicates
	 * are ignored. Any exception gives false.
	 */
	private boolean isSignedLikeInstalledApp(File file) {
		try {
			PackageManager pm = App.getApp().getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(App.getApp()
					.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !installed.packageName.equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
