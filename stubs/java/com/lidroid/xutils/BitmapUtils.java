// Stand-in for xUtils 2 BitmapUtils (com.lidroid.xutils), which no registry serves: loads an image
// URL into a view, handed on to Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {

    private final Context mContext;

    public BitmapUtils(Context context) {
        mContext = context;
    }

    public void display(ImageView container, String uri) {
        Glide.with(mContext).load(uri).into(container);
    }
}
