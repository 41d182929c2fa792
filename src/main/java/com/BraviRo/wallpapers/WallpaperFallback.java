package com.BraviRo.wallpapers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.widget.Toast;

/**
 * What setting a wallpaper falls back on when no app takes the "Set as" chooser.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    /**
     * The chooser is handed a copy of the photo in public storage, so it needs that storage
     * mounted.
     */
    public static boolean canUseChooser() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The system's wallpaper picker comes with the launcher of phones and tablets, not with
     * televisions, watches or cars.
     */
    public static boolean isAvailable() {
        int uiModeType = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return uiModeType == Configuration.UI_MODE_TYPE_NORMAL;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void show(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }
}
