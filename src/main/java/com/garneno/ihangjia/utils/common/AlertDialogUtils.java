/*
 * Builds and shows simple AlertDialogs with one confirm button, a positive and a negative choice,
 * or a list of items.
 */
package com.garneno.ihangjia.utils.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtils {
	
	/**
	 * 显示一个确认的对话框
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void showSingleButtonAlertDialog(Context context,String title,String message,String positiveValue,DialogInterface.OnClickListener linstener){
		// Builder.show() creates and shows the dialog in a single call, the same as
		// create().show() used below.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context).setMessage(message);
		dialog.setTitle(title);
		dialog.setPositiveButton(positiveValue, linstener);
		dialog.show();
	}
	
	/**
	 * 显示一个选择的对话框
	 * @param context
	 * @param title
	 * @param content
	 * @param positiveValue
	 * @param positiveListener
	 * @param nagetiveValue
	 * @param nagetiveListener
	 */
	public static void showChoiceDialog(Context context,String title, String content,String positiveValue, DialogInterface.OnClickListener positiveListener ,String nagetiveValue, DialogInterface.OnClickListener nagetiveListener) {
		AlertDialog.Builder budiler = new AlertDialog.Builder(context);
		budiler.setTitle(title);
		budiler.setMessage(content);
		budiler.setPositiveButton(positiveValue, positiveListener);
		budiler.setNegativeButton(nagetiveValue, nagetiveListener);
		budiler.create().show();
	}
	
	/**
	 * 显示一个列表选择的对话框
	 */
	public static void showItemsDialog(Context context,String title,String btnValue,String[] items,DialogInterface.OnClickListener listener) {
		AlertDialog.Builder budiler = new AlertDialog.Builder(context);
		budiler.setTitle(title);
		// The listener receives the index of the tapped item as its which argument.
		budiler.setItems(items, listener);
		// With a null listener, this button only dismisses the dialog.
		budiler.setNegativeButton(btnValue, null);
		budiler.create().show();
	}
	
	
}
