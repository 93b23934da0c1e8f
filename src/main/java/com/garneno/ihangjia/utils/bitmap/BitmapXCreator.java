/*
 * Loads images from URLs, trying an in-memory cache first, then a file already on storage, then a
 * network download, and hands the result to a callback. createBitmap checks the cache and starts
 * one DownloadBitmaptask per URL. The task does the storage and network work in the background. In
 * onPostExecute it caches the result, calls the callback and removes itself from the table of
 * pending downloads. The cache exists only when the creator was built with caching enabled;
 * without it, every request goes to storage or the network.
 */
package com.garneno.ihangjia.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garneno.ihangjia.utils.common.BitmapUtils;
import com.garneno.ihangjia.utils.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class BitmapXCreator {

	private BitmapCache mBitmapCache;
	/**
	 * Pending downloads keyed by the URL exactly as passed in, query string included, so repeat
	 * requests can be dropped while a download runs.
	 */
	private Map<String, DownloadBitmaptask> downloadtasks;

	public static BitmapXCreator newInstance(boolean cacheEnabled) {
		return new BitmapXCreator(cacheEnabled);
	}

	public BitmapXCreator(boolean cacheEnabled) {

		if (cacheEnabled) {
			mBitmapCache = BitmapCacheFactory.createNormalSizeCache();
		}
		downloadtasks = new HashMap<String, DownloadBitmaptask>();

	}

	public BitmapCache getBitmapCache() {
		return mBitmapCache;
	}

	/**
	 * @param sdPath
	 *            不为空为路径，为空则取默认路径
	 * @param fileName
	 *            图片名称 为空为网路图片名称
	 * @param coverIfExist
	 *            存在即覆盖
	 */
	public void createBitmap(String strUrl, String sdPath, String fileName,
			BitmapType type, BitmapXCreatorCallback callback,
			boolean coverIfExist) {
		if (TextUtils.isEmpty(strUrl)) {
			if (null != callback) {
				callback.onGetBitmap(null);
			}
		} else {
			// A second request for a URL that is still downloading returns here without calling
			// its own callback; only the first caller hears back.
			if (downloadtasks.containsKey(strUrl)) {
				return;
			}
			// 检查图片是否在内存
			BitmapFile bitmapFile = getBitmapFromCache(strUrl);
			// 存在内存
			if (bitmapFile != null) {
				if (null != callback) {
					callback.onGetBitmap(bitmapFile);
				}

				return;
			}

			DownloadBitmaptask task = new DownloadBitmaptask(strUrl, sdPath,
					fileName, type, callback, coverIfExist);
			task.startDownload();
			// When called on the main thread, the put still happens before onPostExecute, which is
			// posted to that thread, so the later removal finds the entry.
			downloadtasks.put(strUrl, task);
		}

	}

	public BitmapFile getBitmapFromCache(String strUrl) {
		BitmapFile bitmapFile = null;
		if (mBitmapCache != null) {
			bitmapFile = mBitmapCache.getBitmap(strUrl);
		}
		return bitmapFile;
	}

	/**
	 * Keyed by the bitmap's net URL, which the task has already stripped of its query string.
	 */
	private void addBitmapToCache(BitmapFile bitmapFile) {

		if (mBitmapCache != null) {
			mBitmapCache.addBitmap(bitmapFile.getBitmapNetUrl(), bitmapFile);
		}
	}

	public class DownloadBitmaptask extends
			AsyncTask<String, Integer, BitmapFile> {
		private String url;
		private String sdpath;
		private String picFilename;
		private BitmapXCreatorCallback callback;
		private BitmapType type;
		private boolean coverIfExist;

		public DownloadBitmaptask(String strUrl, String sdPath,
				String fileName, BitmapType type,
				BitmapXCreatorCallback callback, boolean coverIfExist) {
			this.url = strUrl;
			this.sdpath = sdPath;
			this.picFilename = fileName;
			this.type = type;
			this.callback = callback;
			this.coverIfExist = coverIfExist;

		}

		public void startDownload() {
			// The empty argument array is ignored; doInBackground reads everything from the task's
			// fields.
			this.execute(new String[] {});
		}

		@Override
		protected BitmapFile doInBackground(String... params) {

			int parameterOffset = url.indexOf("?");
			if (-1 == parameterOffset) {
				parameterOffset = url.length();
			}

			url = url.substring(0, parameterOffset);

			int offset = url.lastIndexOf("/");
			if (-1 == offset) {
				offset = -1;
			}

			String strNewPic = picFilename;
			// strNewPic 为空则 取服务器名称
			if (TextUtils.isEmpty(strNewPic)) {
				// With no slash, offset stays -1 and the whole URL becomes the name.
				strNewPic = url.substring(offset + 1);
			}

			// A URL ending in "/" with no file name given yields an empty name, and the task
			// returns null.
			if (TextUtils.isEmpty(strNewPic)) {
				return null;
			}

			String pathSD;
			if (TextUtils.isEmpty(sdpath)) {
				// 空 取默认
				pathSD = Utils.IMAGE_PATH + File.separator + strNewPic;
			} else {
				pathSD = sdpath + File.separator + strNewPic;
			}

			BitmapFile bitmapfile = new BitmapFile(pathSD);
			bitmapfile.setBitmapNetUrl(url);
			BitmapFile result = bitmapfile;

			if (bitmapfile.exists()) {
				// 如果存在 如果允许覆盖则删除 反之则放到内存中
				if (coverIfExist) {
					bitmapfile.delete();
				} else {
					// A file already on disk is decoded and returned without any network access.
					Bitmap bitmap = drawByType(type,
							BitmapFactory.decodeFile(pathSD));
					bitmapfile.setBitmap(bitmap);
					return result;
				}
			}

			// The parent directory must exist before createTempFile can place the temporary file
			// in it.
			File directory = new File(bitmapfile.getParent());
			directory.mkdirs();

			try {
				// The download goes to a temporary file in the same directory and is renamed to
				// the final name only after the whole stream is written, so a failed download
				// leaves nothing under the final name.
				File temp = File.createTempFile("image", ".kds", directory);
				URL httpUrl = new URL(url);
				URLConnection conn = httpUrl.openConnection();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(temp);

				byte[] buff = new byte[10240];
				int read = 0;
				// Copies in 10 KB chunks until read returns -1 at end of stream.
				while ((read = is.read(buff)) > 0) {
					fos.write(buff, 0, read);
				}
				is.close();
				fos.flush();
				fos.close();
				temp.renameTo(bitmapfile);

				Bitmap bitmap = drawByType(type,
						BitmapFactory.decodeFile(pathSD));
				bitmapfile.setBitmap(bitmap);

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while connecting, copying or decoding makes the result null, so
				// nothing is cached and the callback receives null.
				result = null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(BitmapFile result) {

			if (result != null) {
				addBitmapToCache(result);
			}

			if (null != callback) {
				callback.onGetBitmap(result);
			}

			// Removed by task, since url has lost its query string and no longer matches the key.
			downloadtasks.values().remove(this);
		}

		/**
		 * ROUND_CORNER rounds the corners with radius 6 and CIRCLE crops to an oval; any other
		 * type returns the source unchanged.
		 */
		private Bitmap drawByType(BitmapType type, Bitmap src) {
			if (type == BitmapType.ROUND_CORNER) {
				// 圆角
				src = BitmapUtils.GetRoundedCornerBitmap(src, 6);
			} else if (type == BitmapType.CIRCLE) {
				// 圆形
				src = BitmapUtils.toOvalBitmap(src);
			}

			return src;
		}
	}

}
