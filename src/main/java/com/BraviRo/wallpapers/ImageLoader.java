/*
 * Decodes images from the app's assets on one background thread and delivers them on the main
 * thread. getInstance keeps one loader per application context. On a miss, loadDrawable queues a
 * decode whose result is posted to the main looper, put in the cache there and then handed to the
 * caller's ImageLoadTarget.
 */
package com.BraviRo.wallpapers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes images from the app's assets on a background thread and keeps them in a memory cache.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final Context context;
    /**
     * No sizeOf override, so the 32 counts entries, not bytes: adding a 33rd image evicts the
     * least recently used one.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(32);
    /**
     * One thread, so decodes run one at a time in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A loader bound to another application context is replaced, and its cached images go with
        // it.
        if (instance == null || instance.context != appContext) {
            instance = new ImageLoader(appContext);
        }
        return instance;
    }

    /**
     * Returns the cached image at once. Otherwise returns null, and the image is decoded off the
     * main thread and handed to the target on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadTarget target) {
        BitmapDrawable cached = this.cache.get(assetPath);
        // On a hit the target is never called; the caller shows the returned image itself.
        if (cached != null) return cached;
        this.executor.execute(new Runnable() {

            @Override
            public void run() {
                final BitmapDrawable bitmapDrawable = ImageLoader.this.decode(assetPath);
                // An asset that fails to open posts nothing, so the target is never told and the
                // view keeps its tag.
                if (bitmapDrawable == null) return;
                ImageLoader.this.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Two requests for the same uncached path each decode; the later put
                        // replaces the earlier entry.
                        ImageLoader.this.cache.put(assetPath, bitmapDrawable);
                        target.onImageLoaded(bitmapDrawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        Resources resources = this.context.getResources();
        try (InputStream inputStream = resources.getAssets().open(assetPath)) {
            return new BitmapDrawable(resources, BitmapFactory.decodeStream(inputStream));
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return null;
        }
    }
}
