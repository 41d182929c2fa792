/*
 * Starts the given intent from the given activity, with no chooser and no error handling.
 */
package com.BraviRo.wallpapers;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
