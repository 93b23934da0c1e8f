/*
 * Compile-time feature switches. DEV_ENABLED inverts BuildConfig.DEBUG, so it is false while DEBUG
 * is true.
 */
package com.garneno.ihangjia;

public class Switcher {

    public static final boolean LOG_ENABLED = false;
    
    public static final boolean DEV_ENABLED = !BuildConfig.DEBUG;
    
    public static final boolean ENABLE_FILE_LOG = false;
}
