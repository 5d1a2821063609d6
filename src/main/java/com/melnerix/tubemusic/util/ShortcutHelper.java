/*
 * Asks the launcher, once per install, to add a home-screen shortcut that opens SplashActivity.
 * create checks hasCreated and sends the install broadcast only when that check reports the first
 * run. hasCreated records that first run in the "shortcut" preferences.
 */
package com.melnerix.tubemusic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melnerix.tubemusic.SplashActivity;

public class ShortcutHelper {
    public static void create(Activity self, int smallIcon, int appName) {
        if (!ShortcutHelper.hasCreated(self)) {
            ShortcutHelper.createShortcut(self, smallIcon, appName);
        }
    }

    private static void createShortcut(Activity self, int smallIcon, int appName) {
        Intent shortcutIntent = new Intent(self.getApplicationContext(),SplashActivity.class);
        // The launcher starts the shortcut outside any existing task, hence NEW_TASK. CLEAR_TOP
        // removes activities above SplashActivity if it is already in the task.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent addIntent = new  Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, self.getResources().getString(appName));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(self, smallIcon));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        self.getApplicationContext().sendBroadcast(addIntent);
    }

    /**
     * Reading also writes. The first call finds the default true, stores false and returns false;
     * every later call returns true. Calling it anywhere before create therefore uses up the
     * single chance to create the shortcut.
     */
    public static boolean hasCreated(Activity self) {
        boolean result = false;
        SharedPreferences sharedPreferences = self.getSharedPreferences("shortcut", Context.MODE_PRIVATE);

        final String FIRST_RUN = "hasCreated";
        boolean isFirstRun = sharedPreferences.getBoolean(FIRST_RUN, true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isFirstRun) {
            editor.putBoolean(FIRST_RUN, false);
            editor.commit();
        } else {
            result = true;
        }
        return result;
    }
}
