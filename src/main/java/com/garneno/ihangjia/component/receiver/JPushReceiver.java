/*
 * Receives JPush SDK broadcasts and logs the action and every extra. When a notification is
 * tapped, it parses the JSON in the cn.jpush.android.EXTRA extra into a JPushBean and opens a
 * screen chosen by its type: demand detail, chat or my-bidding detail. Each target screen gets a
 * BiddingListBean that holds only the bid id, under the key bidding_bean. Registration,
 * unregistration, custom-message, notification-received and rich-push actions are only logged or
 * read into locals.
 */
package com.garneno.ihangjia.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.garneno.ihangjia.data.domain.BiddingListBean;
import com.garneno.ihangjia.data.domain.JPushBean;
import com.garneno.ihangjia.ui.demandsquare.DemandDetailActivity;
import com.garneno.ihangjia.ui.mybidding.ChatActivity;
import com.garneno.ihangjia.ui.mybidding.MyBiddingDetailActivity;
import com.garneno.ihangjia.utils.common.JsonUtil;

/**
 * 极光推送接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Values of the type field in the notification's JSON extra; each one selects one target
     * activity.
     */
    private static final String TYPE_REQUIRE = "require";
    private static final String TYPE_MESSAGE = "message";
    private static final String TYPE_MY_BIDDING = "winningBidder";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "action = " + intent.getAction());
        Log.d(TAG, printBundle(bundle));

        // Branches compare the action with the SDK constants in order; the first match wins, and
        // unknown actions reach the final log.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");

            // The push's custom fields arrive as a JSON string under this key; JsonUtil maps them
            // onto JPushBean, whose type and bid_id drive the jump.
            String jsonData = bundle.getString("cn.jpush.android.EXTRA");
            JPushBean jb = JsonUtil.objectFromJson(jsonData, JPushBean.class);
            // A type that matches none of the three constants opens nothing.
            String type = jb.getType();

            if(TYPE_REQUIRE.equals(type)) { // 需求
                // Only the bid id is carried; the target screen receives an otherwise empty
                // BiddingListBean under bidding_bean.
                BiddingListBean blb = new BiddingListBean();
                blb.setBid_id(jb.getBid_id());

                Intent jumpIntent = new Intent(context, DemandDetailActivity.class); // 自定义打开的界面
                // A receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                jumpIntent.putExtra("bidding_bean", blb);
                context.startActivity(jumpIntent);

            } else if(TYPE_MESSAGE.equals(type)) { // 聊天
                // Same shape as the demand case, but routed to the chat screen.
                BiddingListBean blb = new BiddingListBean();
                blb.setBid_id(jb.getBid_id());

                Intent jumpIntent = new Intent(context, ChatActivity.class); // 自定义打开的界面
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                jumpIntent.putExtra("bidding_bean", blb);
                context.startActivity(jumpIntent);

            } else if (TYPE_MY_BIDDING.equals(type)) { // 用户我的投标 竞标成功
                // Same shape again, routed to the my-bidding detail screen for a won bid.
                BiddingListBean blb = new BiddingListBean();
                blb.setBid_id(jb.getBid_id());

                Intent jumpIntent = new Intent(context, MyBiddingDetailActivity.class); // 自定义打开的界面
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                jumpIntent.putExtra("bidding_bean", blb);
                context.startActivity(jumpIntent);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The notification id is stored as an int, so it is read with getInt. Every other key is
        // read with getString, which yields null for values that are not strings.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return "bundle = " + sb.toString();
    }
}
