/*
 * Holds the state of one title bar: a click listener for the left button, a title string and the
 * bar's views. One constructor takes the listener, title and right-hand view, and the other wraps
 * an already inflated bar view. setTitlebarLeftButton and setTitlebarTextView apply the listener
 * and title stored at that moment, so set those values first. Changing the listener or title later
 * does not update a button or text view that is already attached.
 */
package com.garneno.ihangjia.ui.titlebar;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleBar {

	/**
	 * 返回按钮的监听事件
	 */
	private OnClickListener leftBtnOnClickListener;
	/**
	 * 标题
	 */
	private String titleValue;
	/**
	 * TitleBar 左侧按钮
	 */
	private ImageView titlebarLeftButton;
	/**
	 * TitleBar 文本标题
	 */
	private TextView titlebarTextView;
	/**
	 * TitleBar 右侧控件
	 */
	private View titlebarRightView;
	/**
	 * 整个titlebar的视图
	 */
	private View titlebarView;

	/**
	 * Leaves the left button, text view and whole-bar view unset; they are attached later through
	 * the setters.
	 */
	public TitleBar(OnClickListener leftBtnOnClickListener, String titleValue, View titlebarRightView) {
		this.leftBtnOnClickListener = leftBtnOnClickListener;
		this.titleValue = titleValue;
		this.titlebarRightView = titlebarRightView;
	}

	/**
	 * Stores only the whole-bar view; the listener, title and child views stay null until set.
	 */
	public TitleBar(View view) {
		this.titlebarView = view;
	}

	public OnClickListener getLeftBtnOnClickListener() {
		return leftBtnOnClickListener;
	}

	public void setLeftBtnOnClickListener(OnClickListener mLeftBtnOnClickListener) {
		this.leftBtnOnClickListener = mLeftBtnOnClickListener;
	}

	public String getTitleValue() {
		return titleValue;
	}

	public void setTitleValue(String mTitleValue) {
		this.titleValue = mTitleValue;
	}

	public ImageView getTitlebarLeftButton() {
		return titlebarLeftButton;
	}

	/**
	 * The argument must be non-null, because the stored listener is attached to it straight away;
	 * a null stored listener is passed through unchanged.
	 */
	public void setTitlebarLeftButton(ImageView titlebarLeftButton) {
		this.titlebarLeftButton = titlebarLeftButton;
		this.titlebarLeftButton.setOnClickListener(leftBtnOnClickListener);
	}

	public TextView getTitlebarTextView() {
		return titlebarTextView;
	}

	/**
	 * Copies the current titleValue into the view once, so call setTitleValue before this if the
	 * text should differ.
	 */
	public void setTitlebarTextView(TextView titlebarTV) {
		this.titlebarTextView = titlebarTV;
		this.titlebarTextView.setText(titleValue);
	}
	public View getTitlebarRightView() {
		return titlebarRightView;
	}

	public void setTitlebarRightView(View titlebarRightView) {
		this.titlebarRightView = titlebarRightView;
	}

	public View getTitlebarView() {
		return titlebarView;
	}

	public void setTitlebarView(View view) {
		this.titlebarView = view;
	}

}
