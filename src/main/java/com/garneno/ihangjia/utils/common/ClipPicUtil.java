/*
 * Launches the system crop screen on an image and reads back the cropped result. Each of the four
 * entry points picks an output size and aspect ratio and calls clip. clip asks for the result as a
 * new timestamped JPEG under the tmp folder and remembers that file in a static field. Once the
 * activity returns with REQUEST_CODE_CLIP, getBitmap, getFile and getBitmapFile read the file from
 * the latest clip call. getBitmapFromData instead reads a bitmap carried inside the result intent.
 */
package com.garneno.ihangjia.utils.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.log.ILog;

import java.io.File;

public class ClipPicUtil {
	/**
	 * Request code that callers match in onActivityResult to recognize a crop result.
	 */
	public final static int REQUEST_CODE_CLIP = 0x101;

	/**
	 * Shared by all callers; each clip call replaces it, so the readers see only the most recent
	 * crop target.
	 */
	private static File tempFile = null;

	public static void gotoClipHead(Activity context, Uri picUri) {
		clip(context, picUri, 200, 200, 1, 1);
	}

	public static void gotoClicpPhoto(Activity context, Uri picUri) {
		clip(context, picUri, 800, 800, 1, 1);
	}

	public static void gotoClipProduct(Activity context, Uri picUri) {
		// 700x420 has the same 5:3 ratio as the aspect values passed with it.
		clip(context, picUri, 700, 420, 5, 3);
	}

	public static void gotoClipShop(Activity context, Uri picUri) {
		clip(context, picUri, 700, 420, 5, 3);

	}

	/**
	 * 
	 * @param context
	 * @param picUri
	 * @param outputX
	 * @param outputY
	 * @param aspectX
	 *            比例X
	 * @param aspectY
	 *            比例Y
	 */
	private static void clip(Activity context, Uri picUri, int outputX,
			int outputY, int aspectX, int aspectY) {
		// A null Uri starts nothing and leaves tempFile unchanged.
		if (picUri == null) {
			return;
		}

		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(picUri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);

			// The folder name is built by joining IMAGE_PATH and "tmp" directly, the same as in
			// CameraController.
			File dir = new File(Utils.IMAGE_PATH + "tmp");
			if (!dir.exists()) {
				dir.mkdir();
			}

			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

			tempFile = new File(dir, String.valueOf(System.currentTimeMillis())
					+ ".jpg");

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

			context.startActivityForResult(intent, REQUEST_CODE_CLIP);

		} catch (ActivityNotFoundException anf) {
			anf.printStackTrace();
		}
	}

	public static Bitmap getBitmap() {
		// tempFile is null until a crop has been started, and the file exists only after the crop
		// app has written it.
		if (null != tempFile) {
			if (tempFile.exists()) {
				return BitmapFactory.decodeFile(tempFile.getAbsolutePath());
			}
		}

		return null;
	}

	public static File getFile() {
		return tempFile;
	}
	
	public static BitmapFile getBitmapFile() {
		ILog.i("tempFile = " + tempFile);
		ILog.i("tempFile.exists() = " + (null != tempFile && tempFile.exists()));
		if (null != tempFile) {
			if (tempFile.exists()) {
				// Wraps the same path and attaches the pixels decoded by getBitmap.
				BitmapFile bitmapfile = new BitmapFile(tempFile.getAbsolutePath());
				
				bitmapfile.setBitmap(getBitmap());
				
				return bitmapfile;
			}
		}

		return null;
	}

	public static Bitmap getBitmapFromData(Intent data) {
		if (null == data) {
			return null;
		}
		// Reads the bitmap under the "data" extra, which is present when return-data was
		// requested; clip does not request it.
		return data.getParcelableExtra("data");
	}
}
