/*
 * Shows one full photo on its own screen. The index_position extra, 0 when absent, picks a file
 * name from the photo list, and the shared ImageLoader supplies the image, either at once from its
 * cache or later through an ImageLoadTarget.
 */
package com.BraviRo.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the full photo at the index_position extra, from Gallery164228_photo_files.
 */
public class Gallery164228_Content extends AppCompatActivity {

    ImageView photoView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setTitle(R.string.Gallery164228_activity_title);
        this.photoView = new ImageView(this);
        this.setContentView(this.photoView);
        int position = this.getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery164228_photo_files);
        String assetPath = "Gallery164228/gallery_839374_584538_164228/" + photoFiles[position];
        // Decoded off the main thread by the gallery's ImageLoader, as the thumbnails are.
        this.photoView.setTag(assetPath);
        // The tag must be set first: on a cache miss the target fills the view only while the tag
        // still equals assetPath.
        BitmapDrawable bitmapDrawable = ImageLoader.getInstance(this).loadDrawable(assetPath, new ImageLoadTarget(this.photoView, assetPath));
        if (bitmapDrawable == null) return;
        this.photoView.setImageDrawable(bitmapDrawable);
        // Cleared on a cache hit too, as the target does after a late load.
        this.photoView.setTag(null);
    }
}
