/*
 * Sends handler messages that carry HTTP results to the two callback methods, keyed by a command
 * id in what. It also keeps an optional Bundle per command, which is cleared and dropped once that
 * command's result arrives. arg1 picks the outcome: the network-error constant or 1 for a
 * response, and any other value is ignored. Subclasses override the empty callbacks to act on
 * results.
 */
package com.garneno.ihangjia.component.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.garneno.ihangjia.Const;

public class HttpHandler extends Handler implements HttpHandlerTransactionCallback {
    /**
     * Per-command extras. An entry lives from putExtra until handleMessage delivers that command's
     * error or response. Each callback runs before its entry is removed, so it can still read
     * getExtra(cmd).
     */
    private SparseArray<Bundle> extras = new SparseArray<Bundle>();

    public HttpHandler() {
        super();
    }

    public HttpHandler(Callback callback) {
        super(callback);
    }

    public HttpHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    public HttpHandler(Looper looper) {
        super(looper);
    }

    public Bundle getExtra(int cmd) {
        return extras.get(cmd);
    }

    public void putExtra(int cmd, Bundle extra) {
        this.extras.put(cmd, extra);
    }

    @Override
    public void handleMessage(Message msg) {
        int cmd = msg.what;
        switch (msg.arg1) {
            case Const.RESPONSE_NETWORK_ERROR:
                onHttpNetworkError(cmd);
                Bundle errorExtra = extras.get(cmd);
                if (errorExtra != null) {
                    errorExtra.clear();
                    extras.remove(cmd);
                }
                break;
            // A response arrives with arg1 equal to 1; a null obj is passed on as an empty string
            // rather than null.
            case 1:
                onHttpResponse(cmd, msg.obj == null ? "" : msg.obj.toString());
                Bundle responseExtra = extras.get(cmd);
                if (responseExtra != null) {
                    responseExtra.clear();
                    extras.remove(cmd);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
    }

    @Override
    public void onHttpNetworkError(int cmd) {
    }

}
