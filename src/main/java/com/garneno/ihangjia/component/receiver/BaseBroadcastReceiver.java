/*
 * Base receiver that registers itself for the given actions through BroadcastUtil under the app's
 * receiver permission. It hands only the intents that BroadcastUtil.broadcastInner accepts to the
 * subclass's onValidReceive. regist must come before unRegist on the same context.
 */
package com.garneno.ihangjia.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    private Context mContext;

    public BaseBroadcastReceiver(Context context) {
        mContext = context;
    }

    public void regist(String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        // With null actions the filter holds no actions, and such a filter matches no intent.
        if (actions != null) {
            for (String action : actions) {
                intentFilter.addAction(action);
            }
        }

        BroadcastUtil.registBroadcastReceiver(mContext, this, intentFilter);
    }

    public void unRegist() {
        BroadcastUtil.unRegistBroadcastReceiver(mContext, this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that lack this app's receiverUnique stamp are dropped before the subclass
        // sees them.
        if (BroadcastUtil.broadcastInner(context, intent)) {
            onValidReceive(context, intent.getAction(), intent);
        }
    }

    public abstract void onValidReceive(Context context, String action, Intent intent);

}
