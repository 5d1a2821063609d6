/*
 * Runs once at launch: gives the application context to the app's singletons and to Realm, fills
 * DeviceInfo with the locale's country and an id derived from the device, starts loading ad
 * locations, adds a launcher shortcut, then replaces itself with HomeActivity.
 */
package com.melnerix.tubemusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.melnerix.tubemusic.data.cache.CacheManager;
import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.util.DataCollectionHelper;
import com.melnerix.tubemusic.util.DeviceInfo;
import com.melnerix.tubemusic.util.ShortcutHelper;
import com.melnerix.tubemusic.util.UIHelper;
import com.melnerix.tubemusic.util.ad.AdManager;
import com.melnerix.tubemusic.util.prefs.PreferenceManager;
import com.melnerix.tubemusic.youtube.account.AccountManager;

import io.realm.Realm;

import java.util.Locale;

/**
 * The launcher: sets up the shared helpers, then opens HomeActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The application context outlives this activity, which finishes at the end of onCreate,
        // so it is the one handed to the long-lived helpers.
        Context context = getApplicationContext();
        CommonNAO.getSharedInstance().setContext(context);
        CacheManager.sharedInstance().setContext(context);
        UIHelper.setContext(context);
        Realm.init(context);
        // setup must run before any setting is read, for example RateHelper.needShowRate, which
        // uses the preferences bound here.
        PreferenceManager.getInstance().setup(context);
        AccountManager.getSharedInstance().setContext(context);

        DeviceInfo.countryCode = Locale.getDefault().getCountry();
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // rid comes from DataCollectionHelper.md5StringFromString of the Android ID with the
        // package name appended.
        DeviceInfo.rid = DataCollectionHelper.md5StringFromString(androidID + getPackageName());

        AdManager.sharedInstance().loadAdLocations();
        ShortcutHelper.create(this, R.drawable.ic_launcher, R.string.app_name);

        startActivity(new Intent(this, HomeActivity.class));
        // Finishing takes the splash off the back stack, so Back from the home screen does not
        // return here.
        finish();
    }
}
