package com.melnerix.tubemusic.util.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoHelper {
    /**
     * A null or empty url leaves the image as it is.
     */
    public static void loadImage(String url, ImageView imageView, Context context) {
        if (url == null || url.length() == 0 || imageView == null) {
            return;
        }
        Picasso.with(context).load(url).into(imageView);
    }
}
