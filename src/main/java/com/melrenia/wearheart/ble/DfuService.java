/*
 * Runs the Nordic DFU base service and records itself in DfuManager for exactly its lifetime,
 * which is what lets DfuManager.stop() reach it.
 */
package com.melrenia.wearheart.ble;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * 固件升级服务（Nordic DFU），点击升级通知时打开 NotificationActivity
 */
public class DfuService extends DfuBaseService {

    @Override
    public void onCreate() {
        super.onCreate();
        DfuManager.getInstance().runningService = this;
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy(), so a stop() after this point does nothing instead of
        // broadcasting through a service that is shutting down.
        DfuManager.getInstance().runningService = null;
        super.onDestroy();
    }

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
