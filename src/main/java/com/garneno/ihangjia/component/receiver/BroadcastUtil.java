/*
 * Helpers that register, unregister and send app broadcasts under one permission string. Each sent
 * intent is stamped with the app object's hash code under receiverUnique, so broadcastInner can
 * tell broadcasts sent through sendBroadcast from other ones. A null receiver is skipped on both
 * register and unregister.
 */
package com.garneno.ihangjia.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garneno.ihangjia.app.App;

public class BroadcastUtil {
    // 注册广播接收器
    public static void registBroadcastReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (receiver != null) {
            // Only senders holding the com.garneno.ihangjia.RECEIVER permission can reach this
            // receiver.
            context.registerReceiver(receiver, intentFilter, "com.garneno.ihangjia.RECEIVER", null);
        }
    }

    // 解除广播接收器
    public static void unRegistBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    // 发送广播
    public static void sendBroadcast(Context context, Intent intent) {
        // Overwrites any receiverUnique value the caller already put in the intent.
        intent.putExtra("receiverUnique", App.getApp().hashCode());
        context.sendBroadcast(intent, "com.garneno.ihangjia.RECEIVER");
    }

    // 发送广播
    public static void sendBroadcast(Intent intent) {
        // Uses the application object as the sending context.
        sendBroadcast(App.getApp(), intent);
    }

    // broadcast inner: only broadcasts sent by this app instance are accepted
    public static boolean broadcastInner(Context context, Intent intent) {
        // A null intent is rejected; an intent without the stamp is compared using the default
        // value 0.
        return intent != null && App.getApp().hashCode() == intent.getIntExtra("receiverUnique", 0);
    }
}
