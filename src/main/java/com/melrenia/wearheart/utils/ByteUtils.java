/*
 * Shrinks avatar images before upload. The bytes are decoded, and only an image whose longer side
 * exceeds MAX_SIDE is rescaled and re-encoded.
 */
package com.melrenia.wearheart.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 上传前的字节处理
 */
public class ByteUtils {

    /** 头像的最大边长 (像素) */
    private static final int MAX_SIDE = 300;

    /**
     * Prepares avatar image bytes for upload: an image larger than MAX_SIDE is scaled down to fit
     * and sent as PNG. Bytes that are no image go unchanged; no bytes give an empty array.
     */
    public static byte[] prepareForUpload(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return data;
        }
        // Both sides use the same ratio to keep the aspect: a 1200x900 image gets 0.25 and becomes
        // 300x225.
        float ratio = (float) MAX_SIDE / side;
        // Math.max(1, …) keeps a very thin image valid: a 3000x4 image has ratio 0.1, so its
        // height would round from 0.4 to 0.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored. A JPEG that needed scaling is therefore
        // sent as PNG, while a small one keeps its own format.
        scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
