/*
 * main runs the single test through JUnitCore, prints each failure's stack trace and exits with 0
 * on success or 1 otherwise. The test finds the launcher activity from the package manager's
 * launch intent, builds it through resume and waits for the thumbnail decodes. It then prints the
 * title, the column count, each thumbnail's view size, image size and centre colour, and the ad
 * area's text.
 */
package com.BraviRo.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric: sets up the launcher activity named by the
 * manifest and prints what its screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, and the next line would then
        // throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Unchecked: the class named by the manifest is taken to be an Activity.
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Borrowed from GalleryTest so that the drawables below are loaded before they are read.
        GalleryTest.finishLoads();
        System.out.println("Started " + launcher.getName() + ", title: " + activity.getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        System.out.println("Grid of " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount()
                + " columns, " + grid.getAdapter().getItemCount() + " thumbnails:");
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Only positions laid out on the test screen have a view holder.
            ImageView thumbnail = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // Masking with 0xFFFFFF drops alpha, so %06X prints six hex digits of red, green and
            // blue.
            System.out.printf("  %d: %dx%d px view, %dx%d px image, colour #%06X%n", i, thumbnail.getWidth(),
                    thumbnail.getHeight(), bitmap.getWidth(), bitmap.getHeight(),
                    bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF);
        }
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        // The ad area's first child is read as a TextView.
        System.out.println("Ad area: " + ((TextView) ads.getChildAt(0)).getText());
    }
}
