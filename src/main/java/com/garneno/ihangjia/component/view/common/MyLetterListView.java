/*
 * A vertical index bar that draws each string of indexArray in an equal-height row, centred
 * horizontally. On a press or drag it maps the finger's y to a row and reports that row's string
 * to the listener. The row height comes from getDeltaY, which both onDraw and onTouchEvent use, so
 * what is drawn and what is hit always line up. lastIndex stops repeat callbacks while the finger
 * stays in one row.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：从上到下画出索引项，按下或滑动时回调所在的项
 */
public class MyLetterListView extends View {

	private String[] indexArray = new String[0];
	private int alphaColor = Color.BLACK;
	/** 每项的高度，未设置时按控件高度平分 */
	private int alphaDeltaY;
	/**
	 * -1 means no gesture is in progress. It is reset on any action other than down or move, so
	 * the next press always reports.
	 */
	private int lastIndex = -1;
	private Paint paint = new Paint();
	private OnTouchingLetterChangedListener listener;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAlphaColor(int color) {
		alphaColor = color;
		invalidate();
	}

	public void setIndexArray(String[] array) {
		indexArray = array == null ? new String[0] : array;
		invalidate();
	}

	public void setAlphaDeltaY(int deltaY) {
		alphaDeltaY = deltaY;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * An explicit row height takes priority. Otherwise the view height is split evenly: 260 px
	 * with 26 entries gives 10 px per row. With no entries it returns 0, and that disables both
	 * drawing and touch.
	 */
	private int getDeltaY() {
		if (alphaDeltaY > 0) {
			return alphaDeltaY;
		}
		return indexArray.length == 0 ? 0 : getHeight() / indexArray.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int deltaY = getDeltaY();
		if (deltaY <= 0) {
			return;
		}
		paint.setColor(alphaColor);
		// The text size is 80% of the smaller of row height and view width, so glyphs fit in both
		// directions; a 10 px row in a 40 px wide bar gives 8 px text.
		paint.setTextSize(Math.min(deltaY * 0.8f, getWidth() * 0.8f));
		float x = getWidth() / 2f;
		// 文字在每一项中垂直居中
		float offset = (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < indexArray.length; i++) {
			canvas.drawText(indexArray[i], x, deltaY * i + deltaY / 2f - offset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int deltaY = getDeltaY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (deltaY <= 0) {
				break;
			}
			// This is the row under the finger, clamped so that dragging above or below the bar
			// selects the first or last entry.
			int index = (int) (event.getY() / deltaY);
			index = Math.max(0, Math.min(index, indexArray.length - 1));
			// Moving within the same row is not reported again, but a fresh press always reports,
			// even on the previous row.
			if (index != lastIndex || event.getAction() == MotionEvent.ACTION_DOWN) {
				lastIndex = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(indexArray[index]);
				}
			}
			break;
		default:
			lastIndex = -1;
			break;
		}
		// Every event is consumed, so the moves and the up that follow a press keep arriving here.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
