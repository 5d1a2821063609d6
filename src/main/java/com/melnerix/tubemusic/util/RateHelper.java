/*
 * Opens the app's store page and records that in the "rated" setting, which decides whether the
 * rate prompt still shows.
 */
package com.melnerix.tubemusic.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melnerix.tubemusic.util.prefs.PreferenceManager;

/**
 * The rate row shows until the user has been sent to the store page once.
 */
public class RateHelper {
    private static RateHelper sharedInstance;

    public static RateHelper sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new RateHelper();
        }
        return sharedInstance;
    }

    public boolean needShowRate() {
        // An unset key reads as 0, so the prompt shows; any other stored value hides it.
        return PreferenceManager.getInstance().getInteger("rated", 0) == 0;
    }

    public void goRate(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
        // The flag is set only after startActivity returns, so if no app handles market links,
        // startActivity throws and the flag stays unset.
        PreferenceManager.getInstance().set("rated", 1);
    }
}
