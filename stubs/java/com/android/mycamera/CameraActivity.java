// Stand-in for the remote-camera screen com.android.mycamera.CameraActivity, which is not in the
// tree and no registry serves. The camera is a device this stand-in doesn't drive: the screen
// shows a plain preview area and counts the shutter presses that reach it from the bracelet (the
// package broadcast TAG_SEND_PHOTO_ACTION that BleService sends on the band's 0x06 key).
package com.android.mycamera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CameraActivity extends Activity {

    private static final String ACTION_SHUTTER = "TAG_SEND_PHOTO_ACTION";

    private TextView previewText;
    private int shots;

    private final BroadcastReceiver shutterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            shots++;
            showShots();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewText = new TextView(this);
        previewText.setGravity(Gravity.CENTER);
        previewText.setBackgroundColor(Color.BLACK);
        previewText.setTextColor(Color.WHITE);
        setContentView(previewText);
        showShots();
        IntentFilter filter = new IntentFilter(ACTION_SHUTTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(shutterReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shutterReceiver, filter);
        }
    }

    private void showShots() {
        previewText.setText("Camera (no camera device here)\nShutter presses from the bracelet: " + shots);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(shutterReceiver);
        super.onDestroy();
    }
}
