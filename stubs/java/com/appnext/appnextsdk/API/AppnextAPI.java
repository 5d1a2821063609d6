// Stand-in for the Appnext SDK's native-ads API (not the real SDK; no network): loadAds hands the
// listener three placeholder ads on the main looper, and adClicked only logs the click.
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class AppnextAPI {
    private static final String TAG = "AppnextAPI";

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }

    public interface OnAdOpened {
        void adOpened();
    }

    private final Context context;
    private final String placementId;
    private AppnextAdListener adListener;
    private OnAdOpened onAdOpened;

    public AppnextAPI(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AppnextAdListener listener) {
        this.adListener = listener;
    }

    public void setOnAdOpenedListener(OnAdOpened listener) {
        this.onAdOpened = listener;
    }

    /**
     * The request argument is ignored and onError is never called here, while the real SDK reports
     * failed loads through onError.
     */
    public void loadAds(AppnextAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppnextAd> ads = new ArrayList<>();
                for (int i = 1; i <= 3; i++) {
                    ads.add(new AppnextAd("Sample app " + i, "A placeholder ad for sample app " + i,
                            "http://videohub.example/img/ad" + i + ".png"));
                }
                if (adListener != null) {
                    adListener.onAdsLoaded(ads);
                }
            }
        });
    }

    public void adClicked(AppnextAd ad) {
        Log.i(TAG, "adClicked: " + (ad == null ? "null" : ad.getAdTitle()) + " (" + placementId + ")");
        if (onAdOpened != null) {
            onAdOpened.adOpened();
        }
    }
}
