/*
 * Receives HTTP outcomes per command id: either a JSON body or a network error.
 */
package com.garneno.ihangjia.component.handler;

public interface HttpHandlerTransactionCallback {
    public void onHttpResponse(int cmd, String json);

    public void onHttpNetworkError(int cmd);
}
