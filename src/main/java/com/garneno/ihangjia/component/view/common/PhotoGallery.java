/*
 * A row of picked photos with an add button and a count label, limited by the kind of pick: up to
 * 9 photos from the gallery or 1 taken photo. Each added BitmapFile gets its own PhotoGalleryItem,
 * which this view keeps in a list and recycles when it is closed or cleared. The listener is told
 * when the add button is tapped and after every change to the count or the kind. Call setPhotoKind
 * before adding photos: while the kind is null, no limit applies and the label is not updated.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGallery extends LinearLayout implements View.OnClickListener,
		PhotoGalleryItem.OnCloseClickListener {

	private static final int MAX_COUNT_GALLERY = 9;
	private static final int MAX_COUNT_TAKE = 1;
	public enum PhotoKind {
		TAKE, GALLERY
	}
	
	PhotoKind mPhotoKind;
	/**
	 * The list is kept in the same order as the children of layout_photos; every add and remove
	 * changes both.
	 */
	List<PhotoGalleryItem> items = new ArrayList<PhotoGalleryItem>();

	LinearLayout layout_photos;
	ImageView btn_add_photo;
	TextView tv_count;

	public interface OnClickAddPhotoListener {
		void onClickAddPhoto(PhotoKind photoKind);
		void onPhotoCountChanged(int count, PhotoKind photoKind);
	}

	OnClickAddPhotoListener mOnClickAddPhotoListener;

	public void setOnClickAddPhotoListener(OnClickAddPhotoListener l) {
		mOnClickAddPhotoListener = l;
	}

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.photo_gallery, this, true);
		layout_photos = (LinearLayout) findViewById(R.id.layout_photos);
		btn_add_photo = (ImageView) findViewById(R.id.btn_add_photo);
		btn_add_photo.setOnClickListener(this);
		tv_count = (TextView) findViewById(R.id.tv_count);
		// At this point the kind and the listener are both null, so the label keeps the layout's
		// own text and nobody is notified.
		setSelectCount();
	}
	
	public PhotoKind getPhotoKind() {
		return mPhotoKind;
	}

	/**
	 * Changing the kind refreshes only the label and the listener; the add button's visibility
	 * stays as it was.
	 */
	public void setPhotoKind(PhotoKind photoKind) {
		mPhotoKind = photoKind;
		setSelectCount();
	}

	public void clearAllPhotos() {
		// The views are removed before their bitmaps are recycled, and the add button comes back
		// because the count is now zero.
		layout_photos.removeAllViews();
		for (PhotoGalleryItem item : items) {
			item.recycle();
		}
		items.clear();
		btn_add_photo.setVisibility(View.VISIBLE);
		setSelectCount();
	}

	public void addPhoto(BitmapFile bitmapFile) {
		PhotoGalleryItem item = new PhotoGalleryItem(getContext(), this);
		item.setPhoto(bitmapFile);
		items.add(item);
		layout_photos.addView(item);
		if (mPhotoKind == PhotoKind.GALLERY) {
			// The button hides when the count reaches the limit exactly. For example, with TAKE
			// the first photo makes the count 1, which equals MAX_COUNT_TAKE, so the button is
			// hidden.
			if (getLength() == MAX_COUNT_GALLERY)
				btn_add_photo.setVisibility(View.GONE);
		} else if (mPhotoKind == PhotoKind.TAKE) {
			if (getLength() == MAX_COUNT_TAKE)
				btn_add_photo.setVisibility(View.GONE);
		}
		setSelectCount();
	}
	
	private void setSelectCount() {
		if (mPhotoKind == PhotoKind.GALLERY) {
			// For example, with 3 gallery photos the label shows 3 selected and 9 − 3 = 6 still
			// allowed.
			tv_count.setText("已选" + items.size() + "张，还可以添加"
					+ (MAX_COUNT_GALLERY - items.size()) + "张");
		} else if (mPhotoKind == PhotoKind.TAKE) {
			tv_count.setText("拍照只允许上传一张张片");
		}
		if (mOnClickAddPhotoListener != null) {
			mOnClickAddPhotoListener.onPhotoCountChanged(items.size(),mPhotoKind);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == btn_add_photo) {
			if (mOnClickAddPhotoListener != null) {
				mOnClickAddPhotoListener.onClickAddPhoto(mPhotoKind);
			}
		}
	}

	@Override
	public void onCloseClick(PhotoGalleryItem item) {
		layout_photos.removeView(item);
		items.remove(item);
		item.recycle();
		btn_add_photo.setVisibility(View.VISIBLE);
		setSelectCount();
	}

	public int getLength() {
		return items.size();
	}

	public List<File> getBitmapFiles() {
		List<File> files = new ArrayList<File>();
		for (PhotoGalleryItem item : items) {
			// Files are returned in the order they were added; an item whose BitmapFile was null,
			// or has been recycled, adds a null entry.
			files.add(item.getBitmapFile());
		}
		return files;
	}
}
