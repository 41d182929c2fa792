package com.BraviRo.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Where a decoded image goes. The view gets it only while its tag still names the same asset, so a
 * view that was rebound to another photo keeps that one.
 */
public class ImageLoadTarget {

    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTarget(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void onImageLoaded(BitmapDrawable bitmapDrawable) {
        if (!this.assetPath.equals(this.imageView.getTag())) return;
        this.imageView.setImageDrawable(bitmapDrawable);
        this.imageView.setTag(null);
    }
}
