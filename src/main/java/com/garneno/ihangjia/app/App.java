/*
 * This Application subclass sets up the process when it is created. It makes sure the image, voice
 * and compressed-image directories exist, installs the crash handler, sets up toasts and JPush,
 * and stores itself in a static field so getApp works from anywhere. The getters create the user
 * session, HTTP action, city manager and locate manager on first call and return that same object
 * on every later call.
 */
package com.garneno.ihangjia.app;

import android.app.Application;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.garneno.ihangjia.data.domain.UserSession;
import com.garneno.ihangjia.manager.city.CityManager;
import com.garneno.ihangjia.manager.locate.LocateManager;
import com.garneno.ihangjia.utils.common.ToastUtils;
import com.garneno.ihangjia.utils.common.Utils;

import java.io.File;

public class App extends Application {
    private static App sApp = null;
    
    private UserSession mUserSession;
    
    private AppHttpAction appHttpAction;
    
    private CityManager cityManager;
    
    private LocateManager locateManager;
    
    /**
     * Once onCreate has run, this returns the instance stored there.
     */
    public static App getApp() {
        if (sApp == null) {
            sApp = new App();
            sApp.onCreate();
        }
        return sApp;
    }
    
    public CityManager getCityManager() {
        if (null == cityManager) {
            cityManager = new CityManager();
        }
        return cityManager;
    }
    
    public AppHttpAction getAppHttpAction() {
        if (appHttpAction == null) {
            // The handler is bound to the main looper, so responses are handled on the main
            // thread. Its constructor records the calling thread as the UI thread, so the first
            // call here should come from the main thread for runOnUIThread to compare correctly.
            appHttpAction = new AppHttpAction(Looper.getMainLooper());
        }
        return appHttpAction;
    }

   
    public UserSession getUserSession() {
        if (mUserSession == null) {
            mUserSession = new UserSession();
        }
        return mUserSession;
    }
    
    public LocateManager getLocateManager() {
        if (locateManager == null) {
            locateManager = new LocateManager(this);
        }
        return locateManager;
    }
    
    @Override
    public void onCreate() {
        // The directories are created before super.onCreate. mkdirs also creates any missing
        // parent directories, and a directory that already exists is left untouched.
        checkDirExist();
        super.onCreate();
        // Storing this here means getApp returns the instance the system created.
        sApp = this;
        // This handler now receives uncaught exceptions from every thread that has no handler of
        // its own.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionAction());
        ToastUtils.init();
        initJPush();
    }
    
    private void initJPush() {
        JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this); 
 
    }
    
    private void checkDirExist() {
        File dfImgPath = new File(Utils.IMAGE_PATH);
        if (!dfImgPath.exists()) {
            dfImgPath.mkdirs();
        }
        
        File dfVoicePath = new File(Utils.VOICE_PATH);
        if (!dfVoicePath.exists()) {
            dfVoicePath.mkdirs();
        }
        
        File imgCpsPath = new File(Utils.IMAGE_COMPRESS_PATH);
        if (!imgCpsPath.exists()) {
            imgCpsPath.mkdirs();
        }
    }
}
