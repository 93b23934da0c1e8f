package com.garneno.ihangjia.utils.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.security.MessageDigest;

public class BitmapUtils {

	/**
	 * 由图片地址得到缓存文件名（地址的MD5），地址为空时返回null
	 */
	public static String getBitmapFilenameByURL(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		return clip(bitmap, false, roundPx);
	}

	/**
	 * 椭圆（正方形图片即为圆形）图片
	 */
	public static Bitmap toOvalBitmap(Bitmap bitmap) {
		return clip(bitmap, true, 0);
	}

	/**
	 * 按椭圆或圆角矩形裁剪
	 */
	private static Bitmap clip(Bitmap bitmap, boolean oval, int roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		if (oval) {
			canvas.drawOval(new RectF(rect), paint);
		} else {
			canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 计算采样率：2的幂，使像素数不超过 maxNumOfPixels，且短边不小于 minSideLength（-1 表示不限）
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		if (options == null || options.outWidth <= 0 || options.outHeight <= 0) {
			return 1;
		}
		long w = options.outWidth;
		long h = options.outHeight;
		long minSide = Math.min(w, h);
		int size = 1;
		while ((maxNumOfPixels != -1 && w * h / ((long) size * size) > maxNumOfPixels)
				|| (minSideLength != -1 && minSide / (size * 2) >= minSideLength)) {
			size *= 2;
		}
		return size;
	}
}
