/*
 * Shared constants for the app: broadcast action names, bundle keys, activity request codes, user
 * screening results, door-to-door service states, message types, the list page size and response
 * codes. Other classes read them directly, and none of them change at run time.
 */
package com.garneno.ihangjia;

public class Const {

    /**
     * Each action is the package name plus a suffix, so ACTION_BID_SUCCESS becomes
     * "com.garneno.ihangjia.ACTION_BID_SUCCESS".
     */
    public static final class Actions {
        private static final String PCK = "com.garneno.ihangjia.";
        
        /** 竞价成功 */
        public static final String ACTION_BID_SUCCESS = PCK + "ACTION_BID_SUCCESS";
        
        /** 修改报价 */
        public static final String ACTION_MODIFY_PRICE = PCK + "ACTION_MODIFY_PRICE";
    }

    /**
     * These are bundle keys. AppHttpAction stores its showprogress flag under KEY_SHOW_PROGRESS
     * when it sends a request and reads it back when the response arrives.
     */
    public static final class Keys {
        public static final String KEY_BID="bid";
        
        public static final String KEY_MODIFY_PRICE = "price";
        
        public static final String KEY_SHOW_PROGRESS = "show_progress";
    }
    
    /**
     * This resolves to the Manifest class in this package, not android.Manifest, so the value is
     * "com.garneno.ihangjia.RECEIVER".
     */
    public static final String RECEIVER_PERMISSION = Manifest.permission.RECEIVER;
    
    public static final String RECEIVER_UNIQUE = "receiverUnique";
    
    /**
     * Request codes for camera, album and crop. Each value is distinct so that a returned result
     * can be matched to its request.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_CROP = 4;
    
    
    /**
     * 信用筛查通过
     */
    public static final int USER_VALID_PASS = 1;

    /**
     * 信用筛查不通过
     */
    public static final int USER_VALID_UNPASS = 0;
    
    /**
     * 上门服务类型
     */
    public static final int SERVICE_STATE_PASSED = 1;//审核通过
    public static final int SERVICE_STATE_DELETED = 2;//已删除
    public static final int SERVICE_STATE_VERIFY = 3;//审核中
    public static final int SERVICE_STATE_UN_PASS = 4;//未通过
    
    /** 系统消息 */
    public static final int MESSAGE_SYSTEM = 1;
    
    /** 普通消息 */
    public static final int MESSAGE_NORMAL = 0;
    
    /** 
     * 一页多少条
     */
    public static final int PAGE_SIZE = 10;
    
    /**
     * 网络状态错误
     */
    public static final int RESPONSE_NETWORK_ERROR = -200;
    
    /**
     * AppHttpAction compares the server's resultCode against this value, and it treats every other
     * value as a failure.
     */
    public static final int RESPONSE_OK = 1;
}
