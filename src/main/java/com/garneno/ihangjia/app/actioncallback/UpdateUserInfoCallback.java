/*
 * Callback pair around a user-info update; the end call reports success and a hint message.
 */
package com.garneno.ihangjia.app.actioncallback;

/**
 * Update user info callback.
 */
public interface UpdateUserInfoCallback {
    public void onUpdateUserInfoTransBegin(boolean showTxt);

    public void onUpdateUserInfoTransEnd(boolean success, String hintMsg, boolean showTxt);
}
