/*
 * Callback pair around a new-version check: one call when it starts, and one with the response
 * when it ends.
 */
package com.garneno.ihangjia.app.actioncallback;

import com.garneno.ihangjia.http.response.CheckNewVersionResponse;

/**
 * Check new version callback interface.
 */
public interface CheckNewVersionCallback {
    public void onCheckNewVersionTransBegin();

    public void onCheckNewVersionTransEnd(CheckNewVersionResponse response);
}
