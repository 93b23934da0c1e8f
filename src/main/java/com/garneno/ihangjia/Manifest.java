/*
 * String constants for permission names, grouped in a nested permission class so code such as
 * Const.RECEIVER_PERMISSION can refer to them by field.
 */
package com.garneno.ihangjia;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVER = "com.garneno.ihangjia.RECEIVER";
        public static final String JPUSH_MESSAGE = "com.garneno.ihangjia.permission.JPUSH_MESSAGE";
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
