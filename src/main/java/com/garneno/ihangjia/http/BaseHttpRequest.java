/*
 * Runs network calls on a small shared thread pool and reports each result to an Android Handler.
 * Each result arrives as a Message whose what is the command id, arg1 the state from
 * getResponseState, arg2 -1 and obj the raw response string. Subclasses build the parameters and
 * call request for plain calls or uploadFile for multipart uploads.
 */
package com.garneno.ihangjia.http;

import android.os.Handler;

import com.garneno.ihangjia.Const;
import com.garneno.ihangjia.http.request.RequestBean;
import com.garneno.ihangjia.utils.log.ILog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 业务请求
 *
 */
public class BaseHttpRequest {
	/**
	 * Fixed pool of three threads: at most three calls run at once and later ones wait in the
	 * queue.
	 */
	protected Executor pool = Executors.newFixedThreadPool(3);

	/**
	 * 通用方法
	 * 
	 * @param request
	 * @param handler
	 */
	protected void request(final RequestBean request, final Handler handler) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				String response = HttpUtils.openUrl(request);
				int responseState = getResponseState(response);
				// A null handler means fire-and-forget: the call still runs but its response is
				// dropped.
				if (handler != null) {
					handler.obtainMessage(request.getCmd(), responseState, -1,
							response).sendToTarget();
				}
			}
		});
	}

	/**
	 * 异步文件上传
	 * 
	 * @param cmd
	 * @param url
	 * @param params
	 * @param files
	 * @param handler
	 */
	protected void uploadFile(final int cmd, final String url,
			final Map<String, Object> params,
			final Map<String, File> files, final Handler handler) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				String response = HttpUtils.uploadFile(cmd, url, params, files);

				int responseState = getResponseState(response);
				handler.obtainMessage(cmd, responseState, -1, response)
						.sendToTarget();
			}
			
		});
	}

	/**
	 * Returns 1 unless the response's resultCode equals Const.RESPONSE_NETWORK_ERROR; a null or
	 * non-JSON response, or one with no integer resultCode, also yields that error state.
	 */
	private int getResponseState(String response) {
		int responseState = 1;
		try {
			JSONObject json = new JSONObject(response);
			int rc = json.getInt("resultCode");
			if (rc == Const.RESPONSE_NETWORK_ERROR) {
				responseState = Const.RESPONSE_NETWORK_ERROR;
			}
		} catch (Exception e) {
			ILog.e(e);
			responseState = Const.RESPONSE_NETWORK_ERROR;
		}
		return responseState;
	}

	public static final String TAG = BaseHttpRequest.class.getCanonicalName();

}
