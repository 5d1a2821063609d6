package com.melnerix.tubemusic.statistics;

import android.util.Log;

/**
 * Analytics events. No analytics service is named in the app, so each event goes to the log.
 */
public class StatisticsHelper {
    private static StatisticsHelper sharedInstance;

    public static StatisticsHelper sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new StatisticsHelper();
        }
        return sharedInstance;
    }

    public void sendEvent(String event, String label) {
        Log.i("statistics", event + ": " + label);
    }

    public void sendEvent(String event, String label, String value) {
        Log.i("statistics", event + ": " + label + " = " + value);
    }
}
