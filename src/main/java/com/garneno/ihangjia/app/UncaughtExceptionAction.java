/*
 * Handles exceptions that no other code caught. It builds a text report of the stack trace on a
 * background thread and writes it to the crash file log, then starts CrashActivity from the
 * application context.
 */
package com.garneno.ihangjia.app;

import android.content.Intent;

import com.garneno.ihangjia.ui.common.CrashActivity;
import com.garneno.ihangjia.utils.log.FileLogger;

/**
  * @Description 未捕获异常处理实现
 */
public class UncaughtExceptionAction implements Thread.UncaughtExceptionHandler {

    /**
     * The report is built and logged on a new thread, while CrashActivity is started right away
     * without waiting for the log to finish.
     */
    public void uncaughtException(Thread thread, final Throwable ex) {
            new Thread() {
                public void run() {
                    StringBuilder sb=new StringBuilder("");
                    // Each non-null stack frame becomes one "[frame]" line. With an empty stack,
                    // the report holds the exception text and the thread instead, and with a null
                    // throwable it holds only the thread, shown as unknown when that is null.
                    if(ex!=null){
                     ex.printStackTrace();
                     final StackTraceElement[] arrSTE = ex.getStackTrace();
                     if(null!=arrSTE && arrSTE.length>0){
                         int nLen=arrSTE.length;
                         for(int i=0;i<nLen;i++){
                             final StackTraceElement ste = arrSTE[i];
                             if(null!=ste){
                                 sb.append("[").append(ste.toString()).append("]\n");
                             }
                         }
                     }else{
                         sb.append("[").append("Throwable无错误栈日志").append(",错误信息:"+ex.toString()).
                         append(",").append("当前的线程为"+(thread==null?"未知":String.valueOf(thread))).append("]");
                     }
                    }else{
                        sb.append("[").append("Throwable无具体信息,当前的线程为"+(thread==null?"未知":String.valueOf(thread))).append("]");
                    }
                    String info = sb.toString();
                    FileLogger.getFileLoggerCrash().e("UncaughtExceptionAction[" + info + "]");
                }
            }.start();
            Intent intent = new Intent(App.getApp(), CrashActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // Application context rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getApp().startActivity(intent);
    }
}
