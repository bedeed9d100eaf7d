// Stand-in for the remote-camera screen com.android.mycamera.CameraActivity, which is not in the
// tree and no registry serves. The camera is a device this stand-in doesn't drive: the screen
// shows a plain preview area, and each shutter press that reaches it from the bracelet (the
// package broadcast TAG_SEND_PHOTO_ACTION that BleService sends on the band's 0x06 key) takes a
// picture: a plain frame, as there is no sensor here, saved through the media store into Pictures.
package com.android.mycamera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends Activity {

    private static final String ACTION_SHUTTER = "TAG_SEND_PHOTO_ACTION";

    private TextView previewText;
    private int shots;

    private final BroadcastReceiver shutterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (takePicture()) {
                shots++;
            }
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

    /** Saves the preview's frame as a JPEG in Pictures through the media store. */
    private boolean takePicture() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    private void showShots() {
        previewText.setText("Camera (no camera sensor here)\nPictures taken from the bracelet: " + shots);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(shutterReceiver);
        super.onDestroy();
    }
}
