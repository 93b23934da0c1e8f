/*
 * Re-encodes a bitmap as JPEG off the main thread and decodes a smaller bitmap from the result, by
 * lowering quality until a kilobyte limit is met, by subsampling with a ratio, or by subsampling
 * so the longer side nears a limit. Each entry point creates a one-shot CompressAsync:
 * onCompressing runs in the background and returns a BitmapFile carrying the decoded bitmap, and
 * onCompressEnd hands it to the callback on the main thread. The combined methods chain an unsaved
 * sampling pass into a quality pass. saveCompressedBitmap names a timestamped .jpg under the
 * compress path and writes the bytes only when asked.
 */
package com.garneno.ihangjia.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.garneno.ihangjia.utils.common.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapCompresser {
	private static final String SAVE_PATH = Utils.IMAGE_COMPRESS_PATH;
	
	public interface CompressBitmapCallback{
		void onCompressBitmapCallback(BitmapFile result);
	}

	/**
	 * 通过压缩bitData的质量来实现压缩
	 * 
	 * @param src
	 * @param maxKb
	 * @param recycleSrc
	 *            是否释放原数据
	 * @param saveCompressedBitmap
	 *            是否保存压缩后的文件
	 * @param callback
	 */

	public static void compressByQuality(Bitmap src, final int maxKb, final boolean recycleSrc,
			final boolean saveCompressedBitmap, final CompressBitmapCallback callback) {
		new CompressAsync() {
			@Override
			protected BitmapFile onCompressing(Bitmap src) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// set the quality to 0 - 100
				src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				int options = 100;
				// Sizes are whole kilobytes by integer division, so 100.9 KB passes a limit of
				// 100. Quality steps down 90, 80 and so on, and the loop stops once it would reach
				// 10 without encoding at it, so 20 is the lowest quality tried; 400 KB at quality
				// 100 with maxKb 100 is re-encoded until it fits or reaches 20.
				while (baos.toByteArray().length / 1024 > maxKb) { // 循环判断如果压缩后图片是否大于maxKb,大于继续压缩
					options -= 10;// 每次都减少10
					if (options <= 10)
						break;
					baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
					src.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				}
				Log.e("BitmapCompresser", "----" + baos.toByteArray().length / 1024);
				// The returned bitmap and any saved file both come from these same final bytes.
				Bitmap compressedBitmap = createBitmapFromBAOS(baos, null);
				BitmapFile bitmapFile = saveCompressedBitmap(baos, saveCompressedBitmap);
				bitmapFile.setBitmap(compressedBitmap);

				// Recycled only after both encodings have read src.
				if (recycleSrc) {
					src.recycle();
				}
				return bitmapFile;
			}

			@Override
			protected void onCompressEnd(BitmapFile result) {
				if(callback!=null){
					callback.onCompressBitmapCallback(result);
				}
			}
		}.compress(src);
	}

	public static void compressByRatio(Bitmap src, final float ratio, final boolean recycleSrc,
			final boolean saveCompressedBitmap, final CompressBitmapCallback callback) {
		new CompressAsync() {
			@Override
			protected BitmapFile onCompressing(Bitmap src) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// Data over 1024 KB at quality 100 is re-encoded once at 50 before decoding;
				// smaller data keeps full quality.
				if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
					baos.reset();// 重置baos即清空baos
					src.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
				}
				BitmapFactory.Options newOpts = new BitmapFactory.Options();

				// The sample step is 1/ratio truncated: 0.5 gives 2 and 0.25 gives 4.
				newOpts.inSampleSize = (int) (1 / ratio);
				Bitmap compressedBitmap = createBitmapFromBAOS(baos, newOpts);
				BitmapFile bitmapFile = saveCompressedBitmap(baos, saveCompressedBitmap);
				bitmapFile.setBitmap(compressedBitmap);

				if (recycleSrc) {
					src.recycle();
				}
				return bitmapFile;
			}

			@Override
			protected void onCompressEnd(BitmapFile result) {
				if(callback!=null){
					callback.onCompressBitmapCallback(result);
				}
			}
		}.compress(src);
	}

	/**
	 * 通过压缩图片得边来压缩
	 * 
	 * @param src
	 * @param maxSide
	 * @param recycleSrc
	 *            是否释放原数据
	 * @param saveCompressedBitmap
	 *            是否保存压缩后的文件
	 * @param callback
	 */
	public static void compressByScale(Bitmap src, final int maxSide, final boolean recycleSrc,
			final boolean saveCompressedBitmap, final CompressBitmapCallback callback) {
		new CompressAsync() {
			@Override
			protected BitmapFile onCompressing(Bitmap src) {
				ByteArrayOutputStream baos;
				baos = new ByteArrayOutputStream();
				src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
					baos.reset();// 重置baos即清空baos
					src.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
				}

				ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
				newOpts.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this decode only fills outWidth and outHeight
				// without allocating pixels; the flag is cleared before the real decode.
				BitmapFactory.decodeStream(isBm, null, newOpts);
				newOpts.inJustDecodeBounds = false;
				int inSampleSize = 1;
				// The longer side sets the step, and a square takes the height branch; 3000×2000
				// with maxSide 800 gives 3000/800 = 3, while a side shorter than maxSide keeps 1.
				if (newOpts.outWidth > newOpts.outHeight) {
					if (maxSide > newOpts.outWidth) {
						inSampleSize = 1;
					} else {
						inSampleSize = newOpts.outWidth / maxSide;
					}
				} else {
					if (maxSide > newOpts.outHeight) {
						inSampleSize = 1;
					} else {
						inSampleSize = newOpts.outHeight / maxSide;
					}
				}
				Log.e("BitmapCompresser", "inSampleSize  =  " + inSampleSize);
				newOpts.inSampleSize = inSampleSize; // 设置缩放比例

				Bitmap compressedBitmap = createBitmapFromBAOS(baos, newOpts);
				
				// Saving writes the quality-100 or quality-50 bytes, not the subsampled bitmap, so
				// a saved file keeps the full pixel size.
				BitmapFile bitmapFile = saveCompressedBitmap(baos, saveCompressedBitmap);
				bitmapFile.setBitmap(compressedBitmap);

				if (recycleSrc) {
					src.recycle();
				}
				return bitmapFile;
			}

			@Override
			protected void onCompressEnd(BitmapFile result) {
				if(callback!=null){
					callback.onCompressBitmapCallback(result);
				}
			}
		}.compress(src);
	}

	/**
	 * 通过压缩图片质量和比例来压缩
	 * 
	 * @param src
	 * @param ratio
	 *            比例
	 * @param maxKb
	 * @param recycleSrc
	 * @param saveCompressedBitmap
	 * @param callback
	 */
	public static void compressByRatioAndQuality(Bitmap src, float ratio, final int maxKb, final boolean recycleSrc,
			final boolean saveCompressedBitmap, final CompressBitmapCallback callback) {
		// The first pass is never saved; its bitmap feeds compressByQuality, and recycleSrc goes
		// to both passes, so with true the intermediate bitmap is recycled as well.
		compressByRatio(src, ratio, recycleSrc, false, new CompressBitmapCallback() {
			
			@Override
			public void onCompressBitmapCallback(BitmapFile result) {
				compressByQuality(result.getBitmap(), maxKb, recycleSrc, saveCompressedBitmap, callback);
			}
		});
	}

	/**
	 * 通过压缩图片质量和边来压缩
	 * 
	 * @param src
	 * @param maxSide
	 *            最大边
	 * @param maxKb
	 * @param recycleSrc
	 * @param saveCompressedBitmap
	 * @param callback
	 */
	public static void compressByScaleAndQuality(Bitmap src, int maxSide, final int maxKb, final boolean recycleSrc,
			final boolean saveCompressedBitmap, final CompressBitmapCallback callback) {
		compressByScale(src, maxSide, recycleSrc, false, new CompressBitmapCallback() {
			
			@Override
			public void onCompressBitmapCallback(BitmapFile result) {
				compressByQuality(result.getBitmap(), maxKb, recycleSrc, saveCompressedBitmap, callback);
			}
		});
	}
	
	
	private static BitmapFile saveCompressedBitmap(ByteArrayOutputStream baos, boolean saveCompressedBitmap){
		// The name is the current time in milliseconds plus .jpg under SAVE_PATH; a file already
		// at that path is replaced.
		String path = SAVE_PATH + File.separator + System.currentTimeMillis() + ".jpg";
		Log.e("BitmapCompresser", "path = " + path);
		BitmapFile file = new BitmapFile(path);
		// When saving is off, or a write fails and the exception is only printed, the returned
		// BitmapFile names a path that may not exist; callers still get the bitmap.
		if (saveCompressedBitmap) {
			try {
				if(file.exists()){
					file.delete();
				}
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					baos.writeTo(fos);
				} finally {
					fos.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		return file;
	}
	
	private static Bitmap createBitmapFromBAOS(ByteArrayOutputStream baos, BitmapFactory.Options potions){
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, potions);
		return bitmap;
	}

	/**
	 * AsyncTask allows one execute per instance, which is why every compress call builds a new
	 * subclass.
	 */
	private static abstract class CompressAsync extends AsyncTask<Bitmap, Void, BitmapFile> {
		@Override
		protected BitmapFile doInBackground(Bitmap... params) {
			return onCompressing(params[0]);
		}

		@Override
		protected void onPostExecute(BitmapFile result) {
			onCompressEnd(result);
		}
		
		public void compress(Bitmap src){
			execute(src);
		}

		protected abstract BitmapFile onCompressing(Bitmap src);

		protected abstract void onCompressEnd(BitmapFile result);

	}
}
