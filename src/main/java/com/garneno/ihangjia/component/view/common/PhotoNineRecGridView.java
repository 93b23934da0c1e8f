/*
 * A grid of nine image slots inflated from a layout. A tap on a slot reports its index from 0 to 8
 * to an optional listener. setPhoto shows one slot with a bitmap, or a light gray fill when no
 * file is given, and reset hides all slots.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.common.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoNineRecGridView extends RelativeLayout implements View.OnClickListener{
	
	public PhotoNineRecGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.photo_nine_rec_grid_view, this, true);
		// The order in this list sets each slot's index: img_1 is 0 and img_9 is 8, the same
		// numbers onClick reports and setPhoto takes.
		imgs.add(ViewUtils.findView(this, R.id.img_1));
		imgs.add(ViewUtils.findView(this, R.id.img_2));
		imgs.add(ViewUtils.findView(this, R.id.img_3));
		imgs.add(ViewUtils.findView(this, R.id.img_4));
		imgs.add(ViewUtils.findView(this, R.id.img_5));
		imgs.add(ViewUtils.findView(this, R.id.img_6));
		imgs.add(ViewUtils.findView(this, R.id.img_7));
		imgs.add(ViewUtils.findView(this, R.id.img_8));
		imgs.add(ViewUtils.findView(this, R.id.img_9));
		for (int i = 0; i < imgs.size(); i++) {
			imgs.get(i).setOnClickListener(this);
		}
	}

	/**
	 * Although declared below the constructor, this initializer runs before the constructor body,
	 * so the list already exists when the slots are added.
	 */
	private List<ImageView> imgs = new ArrayList<ImageView>();
	
	@Override
	public void onClick(View v) {
		// The listener is looked up on each click, so it can be set or changed after the grid is
		// built.
		switch (v.getId()) {
		case R.id.img_1:
			if(mOnNineRecGridClickListener!=null)
				mOnNineRecGridClickListener.onNineRecGridClick(0);
			break;
		case R.id.img_2:
			if(mOnNineRecGridClickListener!=null)
				mOnNineRecGridClickListener.onNineRecGridClick(1);
			break;
		case R.id.img_3:
			if(mOnNineRecGridClickListener!=null)
				mOnNineRecGridClickListener.onNineRecGridClick(2);
			break;
		case R.id.img_4:
			if(mOnNineRecGridClickListener!=null)
				mOnNineRecGridClickListener.onNineRecGridClick(3);
			break;
		case R.id.img_5:
			if(mOnNineRecGridClickListener!=null)
				mOnNineRecGridClickListener.onNineRecGridClick(4);
			break;
		case R.id.img_6:
			if(mOnNineRecGridClickListener!=null)
				mOnNineRecGridClickListener.onNineRecGridClick(5);
			break;
		case R.id.img_7:
			if(mOnNineRecGridClickListener!=null)
				mOnNineRecGridClickListener.onNineRecGridClick(6);
			break;
		case R.id.img_8:
			if(mOnNineRecGridClickListener!=null)
				mOnNineRecGridClickListener.onNineRecGridClick(7);
			break;
		case R.id.img_9:
			if(mOnNineRecGridClickListener!=null)
				mOnNineRecGridClickListener.onNineRecGridClick(8);
			break;
		default:
			break;
		}
	}
	
	public void reset() {
		// Slots are only hidden; their images stay until setPhoto is called again.
		for (int i = 0; i < imgs.size(); i++) {
			imgs.get(i).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Holds only the file from the most recent setPhoto call, whatever slot that was, and may be
	 * null.
	 */
	private BitmapFile bitmapFile;
	public void setPhoto(int index, BitmapFile bitmapFile) {
		// The index must be from 0 to 8; any other value makes the list throw
		// IndexOutOfBoundsException.
		ImageView img = imgs.get(index);
		img.setVisibility(View.VISIBLE);
		if(bitmapFile==null) {
			// A null file fills the slot with the gray_light color resource instead of a bitmap.
			img.setImageResource(R.color.gray_light);
		} else {
			img.setImageBitmap(bitmapFile.getBitmap());
		}
		this.bitmapFile = bitmapFile;
	}
	
	public BitmapFile getBitmapFile() {
		return bitmapFile;
	}
	
    public interface OnNineRecGridClickListener {
        void onNineRecGridClick(int index);
    }
    
    OnNineRecGridClickListener mOnNineRecGridClickListener;
    
    public void setOnNineRecGridClickListener(OnNineRecGridClickListener l) {
    	mOnNineRecGridClickListener = l;
    }

}
