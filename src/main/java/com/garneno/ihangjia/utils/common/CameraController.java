/*
 * Opens the camera, gallery or system crop screen for a result and turns the returned photo into
 * an upright bitmap. gotoTakePhotoPage stores the capture file's Uri in this instance, and
 * onActivityResult later reads it for Const.REQUEST_CAMERA. The same controller object must
 * therefore handle the result of the capture it started. Gallery results are read from the data
 * Uri of the returned intent. In both cases the rotation is read from the media store or from EXIF
 * and applied before the bitmap reaches the handler.
 */
package com.garneno.ihangjia.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.garneno.ihangjia.Const;
import java.io.File;
import java.io.IOException;

public class CameraController {
	public interface CaptureSuccessHandler {
		public void successfullyTookPhoto(Bitmap photo);
	}

	private Context context;
	private File mFile;
	/**
	 * Set only by startCameraForPhotoResult, so it stays null until a capture has been started.
	 */
	private Uri mImageCaptureUri;

	public CameraController(Context context) {
		this.context = context;
	}

	// 注意：在调用startActivityForResult之前，
	// 你是应该为传递进startActivityForResult方法调用中的requestCode
	// 定义一个常量以便在onActivityResult中处理结果。
	// 当拍照由Activity执行后，onActivityResult方法就会被调用，
	// 这个方法需要被重载覆盖，以便在有了一个拍照结果后处理取得的照片。

	// 开启本地
	private void startGallery(Activity activity, int requestCode) {
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/*");
		activity.startActivityForResult(getImage, requestCode);
	}

	private void startCameraForPhotoResult(Activity activity, int requestCode) {
		Intent getImageByCamera = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// Utils.IMAGE_PATH and "tmp" are joined with no separator. mkdir creates only this last
		// level, so its parent must already exist.
		File file = new File(Utils.IMAGE_PATH + "tmp");

		if (!file.exists()) {
			file.mkdir();
		}

		// The timestamped name gives each capture its own file.
		mFile = new File(file, String.valueOf(System.currentTimeMillis())
				+ ".jpg");

		mImageCaptureUri = Uri.fromFile(mFile);
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		getImageByCamera.putExtra("return-data", true);
		activity.startActivityForResult(getImageByCamera, requestCode);
	}

	// 使用指定页面方法进入相机界面并定义标识码
	public void gotoTakePhotoPage(Activity activity) {
		// Must match the codes checked in onActivityResult.
		int REQUEST_CODE_TAKE_PHOTO = Const.REQUEST_CAMERA;
		startCameraForPhotoResult(activity, REQUEST_CODE_TAKE_PHOTO);
	}

	// 使用指定页面方法进入相册界面并定义标识码
	public void gotoChoosePhotoPage(Activity activity) {
		int REQUEST_CODE_CHOOSE_PHOTO = Const.REQUEST_ALBUM;
		startGallery(activity, REQUEST_CODE_CHOOSE_PHOTO);
	}

	public int rotationForImage(Context context, Uri uri) {
		// content Uris read the media store orientation column and file Uris read EXIF; any other
		// scheme gives 0.
		if (uri.getScheme().equals("content")) {
			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor c = context.getContentResolver().query(uri, projection,
					null, null, null);
			int rotation = 0;
			// An empty cursor leaves the rotation at 0.
			if (c.moveToFirst()) {
				rotation = c.getInt(0);
			}
			c.close();
			return rotation;
		} else if (uri.getScheme().equals("file")) {
			try {
				// A file that cannot be read gives 0 instead of an error.
				ExifInterface exif = new ExifInterface(uri.getPath());
				int rotation = (int) exifOrientationToDegrees(exif
						.getAttributeInt(ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL));
				return rotation;
			} catch (IOException e) {
				return 0;
			}
		}
		return 0;
	}

	// 在onActivityResult方法中处理结果
	public void onActivityResult(int requestCode, Intent data,
			CaptureSuccessHandler handler) {
		Bitmap bitmap = null;

		int orientation = 0;

		// Any exception is swallowed, leaving the handler uncalled and reporting no error to the
		// caller.
		try {
			if (requestCode == Const.REQUEST_ALBUM) {
				// 从本地返回结果
				bitmap = MediaStore.Images.Media.getBitmap(
						context.getContentResolver(), data.getData());
				orientation = rotationForImage(context, data.getData());
			} else if (requestCode == Const.REQUEST_CAMERA) {
				// 拍照返回结果

				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so the sample size can be chosen
				// before any pixels are allocated.
				opts.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(mImageCaptureUri.getPath(), opts);
				
				// computeSampleSize gets the measured bounds with -1 and 500 * 1024 as its limits,
				// and its result shrinks the real decode.
				opts.inSampleSize = BitmapUtils.computeSampleSize(opts, -1,
						500 * 1024);
				opts.inJustDecodeBounds = false;
				try {
					bitmap = BitmapFactory.decodeFile(
							mImageCaptureUri.getPath(), opts);

					orientation = rotationForImage(context, mImageCaptureUri);
				} catch (OutOfMemoryError err) {
					err.printStackTrace();
				}
			}

			if (bitmap != null) {
				// Example: EXIF ROTATE_90 maps to 90, so the bitmap is redrawn turned 90 degrees
				// before it is handed on.
				if (orientation != 0) {
					Matrix matrix = new Matrix();
					matrix.preRotate(orientation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
				handler.successfullyTookPhoto(bitmap);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Maps the three EXIF rotation codes to degrees; every other code gives 0.
	 */
	private float exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * 启动系统裁剪，固定为 1:1 比例、95x95 输出，比例与宽高参数不起作用
	 */
	public void doCropPhotoAction(Activity activity, Uri mPicSrc, int aspectX,
			int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mPicSrc, "image/*");
		/* 开启剪辑 */
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可剪裁
		intent.putExtra("crop", "true");
		// aspectX , aspectY 是裁剪框的宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 95);
		intent.putExtra("outputY", 95);
		intent.putExtra("return-data", true);
		// The crop result arrives in onActivityResult with request code Const.REQUEST_CROP.
		activity.startActivityForResult(intent, Const.REQUEST_CROP);
	}

	/**
	 * Uri of the most recent capture file, null before any capture has been started.
	 */
	public Uri getUri() {
		return mImageCaptureUri;
	}

}
