/*
 * A Handler that sends user-info and version-check requests through HttpRequest, passing itself as
 * the listener, and reports begin and end events to registered callbacks. updateUserInfo saves its
 * show-progress flag as an extra under RPC.CMD_USER_INFO so the response and error paths can read
 * it back. A successful user-info response is written into the UserSession before any callback
 * runs. Callback lists are copied before each notification loop, so a callback can unregister
 * itself while being notified.
 */
package com.garneno.ihangjia.app;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.garneno.ihangjia.Const;
import com.garneno.ihangjia.Const.Keys;
import com.garneno.ihangjia.Version;
import com.garneno.ihangjia.app.actioncallback.CheckNewVersionCallback;
import com.garneno.ihangjia.app.actioncallback.UpdateUserInfoCallback;
import com.garneno.ihangjia.component.handler.HttpHandler;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.CheckNewVersionResponse;
import com.garneno.ihangjia.http.response.UserInfoResponse;
import com.garneno.ihangjia.utils.common.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AppHttpAction extends HttpHandler {

    /**
     * The user-info list is created here, up front. The version list is created only when the
     * first callback registers.
     */
    private List<UpdateUserInfoCallback> mUpdateUserInfoCallbacks = new ArrayList<UpdateUserInfoCallback>();
    
    private List<CheckNewVersionCallback> mCheckNewVersionCallbacks;
    
    /**
     * This holds the thread that constructed the handler, which runOnUIThread compares against.
     */
    private Thread mUiThread;
    
    public AppHttpAction(Looper looper) {
        super(looper);
        mUiThread = Thread.currentThread();
    }
    
    /**
     * Registration uses contains, so a callback already in the list (by equals) is not added a
     * second time.
     */
    public void regUpdateUserInfoCallback(UpdateUserInfoCallback callback) {
        if (mUpdateUserInfoCallbacks == null) {
            mUpdateUserInfoCallbacks = new ArrayList<UpdateUserInfoCallback>();
        }
        if (!mUpdateUserInfoCallbacks.contains(callback)) {
            mUpdateUserInfoCallbacks.add(callback);
        }
    }

    public void regCheckNewVersionCallback(CheckNewVersionCallback callback) {
        if (mCheckNewVersionCallbacks == null) {
            mCheckNewVersionCallbacks = new ArrayList<CheckNewVersionCallback>();
        }
        if (!mCheckNewVersionCallbacks.contains(callback)) {
            mCheckNewVersionCallbacks.add(callback);
        }
    }
    
    public void unRegUpdateUserInfoCallback(UpdateUserInfoCallback callback) {
        if (mUpdateUserInfoCallbacks == null) {
            return;
        }
        
        if (mUpdateUserInfoCallbacks.contains(callback)) {
            mUpdateUserInfoCallbacks.remove(callback);
        }
    }

    public void unRegCheckNewVersionCallback(CheckNewVersionCallback callback) {
        if (mCheckNewVersionCallbacks == null) {
            return;
        }
        
        if (mCheckNewVersionCallbacks.contains(callback)) {
            mCheckNewVersionCallbacks.remove(callback);
        }
    }
    
    /**
     * Begin events fire synchronously before the request is sent. The flag is stored first so that
     * onHttpResponse and onHttpNetworkError can read it back when the reply comes.
     */
    public void updateUserInfo(String uid,boolean showprogress) {
        if (mUpdateUserInfoCallbacks != null) {
            for (UpdateUserInfoCallback cb : mUpdateUserInfoCallbacks) {
                cb.onUpdateUserInfoTransBegin(showprogress);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(Keys.KEY_SHOW_PROGRESS, showprogress);
        putExtra(RPC.CMD_USER_INFO, bundle);
        HttpRequest.getInstance().getUserInfo(uid, this);
    }

    public void checkNewVersion() {
        if (mCheckNewVersionCallbacks != null) {
            for (CheckNewVersionCallback cb : mCheckNewVersionCallbacks) {
                cb.onCheckNewVersionTransBegin();
            }
        }
        
        HttpRequest.getInstance().checkVersion(Version.getVersionName(), this);
    }

    /**
     * requestCode is the RPC command of the request being answered.
     */
    @Override
    public void onHttpResponse(int requestCode, String json_info) {
        switch (requestCode) {
            case RPC.CMD_USER_INFO:
                UserInfoResponse info = JsonUtil.objectFromJson(json_info, UserInfoResponse.class);
                // The list exists from the start, so the session is updated even with no callback
                // registered.
                if (mUpdateUserInfoCallbacks != null) {
                    if (info.getResultCode()==Const.RESPONSE_OK) {
                        App.getApp().getUserSession().setUserInfo(info.getUser_info());
                        App.getApp().getUserSession().setUserService(info.getUser_service());
                        // The session is updated before the callbacks run, so each callback
                        // already sees the new user info and service.
                        for (UpdateUserInfoCallback cb : new ArrayList<UpdateUserInfoCallback>(mUpdateUserInfoCallbacks)) {
                            cb.onUpdateUserInfoTransEnd(true, null, 
                                    getExtra(RPC.CMD_USER_INFO).getBoolean(Keys.KEY_SHOW_PROGRESS));
                        }
                    } else {
                        for (UpdateUserInfoCallback cb : new ArrayList<UpdateUserInfoCallback>(mUpdateUserInfoCallbacks)) {
                            // When the server sends an empty message, callbacks get a default
                            // login-failed text instead.
                            cb.onUpdateUserInfoTransEnd(false, 
                                    !TextUtils.isEmpty(info.getMessage())? info.getMessage() : "登陆失败，请重试",
                                            getExtra(RPC.CMD_USER_INFO).getBoolean(Keys.KEY_SHOW_PROGRESS));
                        }
                    }
                }
                break;
                
            case RPC.CMD_CHECK_VERSION:
                if (mCheckNewVersionCallbacks != null) {
                    for (CheckNewVersionCallback cb : new ArrayList<CheckNewVersionCallback>(mCheckNewVersionCallbacks)) {
                        // The JSON is parsed inside the loop, so each callback receives its own
                        // parsed response object.
                        CheckNewVersionResponse response = JsonUtil.objectFromJson(json_info, CheckNewVersionResponse.class);
                        cb.onCheckNewVersionTransEnd(response);
                    }
                }
                break;
        }
    }
    
    /**
     * On a network failure, user-info callbacks get false with a fixed network-error message,
     * while version callbacks get null and must handle a null response.
     */
    @Override
    public void onHttpNetworkError(int requestCode) {
        switch (requestCode) {
        case RPC.CMD_USER_INFO:
            if (mUpdateUserInfoCallbacks != null) {
                for (UpdateUserInfoCallback cb : new ArrayList<UpdateUserInfoCallback>(mUpdateUserInfoCallbacks)) {
                    cb.onUpdateUserInfoTransEnd(false, "网络异常，请重试", 
                            getExtra(RPC.CMD_USER_INFO).getBoolean(Keys.KEY_SHOW_PROGRESS));
                }
            }
            break;
        case RPC.CMD_CHECK_VERSION:
            if (mCheckNewVersionCallbacks != null) {
                for (CheckNewVersionCallback cb : new ArrayList<CheckNewVersionCallback>(mCheckNewVersionCallbacks)) {
                    cb.onCheckNewVersionTransEnd(null);
                }
            }
            break;
        }
    }
    
    /**
     * From the UI thread the action runs inline and immediately. From any other thread it is
     * posted to this handler's looper and runs later on the main thread.
     */
    public void runOnUIThread(Runnable action) {
        if (Thread.currentThread() != mUiThread) {
            post(action);
        } else {
            action.run();
        }
    }
    
   
}
