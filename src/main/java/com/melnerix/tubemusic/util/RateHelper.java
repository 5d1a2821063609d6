package com.melnerix.tubemusic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The rate row shows until the user has been sent to the store page once.
 */
public class RateHelper {
    private static RateHelper sharedInstance;
    private boolean rated;

    public static RateHelper sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new RateHelper();
        }
        return sharedInstance;
    }

    public void setContext(Context context) {
        rated = context.getSharedPreferences("rate", Context.MODE_PRIVATE).getBoolean("rated", false);
    }

    public boolean needShowRate() {
        return !rated;
    }

    public void goRate(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
        rated = true;
        activity.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();
    }
}
