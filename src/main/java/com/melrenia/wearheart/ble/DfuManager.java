/*
 * Keeps one shared DfuManager that points at whichever DfuService instance is alive, so code that
 * never holds the service can still abort a running update.
 */
package com.melrenia.wearheart.ble;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * 正在运行的固件升级（DfuService 启动时登记自己），stop() 中止它
 */
public class DfuManager {

    public interface DfuStateListener {
        void showIndeterminateProgress();
    }

    private static DfuManager instance;

    DfuService runningService;

    public static synchronized DfuManager getInstance() {
        if (instance == null) {
            instance = new DfuManager();
        }
        return instance;
    }

    // 中止升级：DfuBaseService 收到 ACTION_ABORT 后断开并结束
    public void stop() {
        if (runningService != null) {
            Intent abort = new Intent(DfuBaseService.BROADCAST_ACTION);
            abort.putExtra(DfuBaseService.EXTRA_ACTION, DfuBaseService.ACTION_ABORT);
            // The service serves as the Context, and LocalBroadcastManager delivers only to
            // receivers registered in this process.
            LocalBroadcastManager.getInstance(runningService).sendBroadcast(abort);
        }
    }
}
