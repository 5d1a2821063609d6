// Stand-in for the Appnext SDK's Interstitial ad (not the real SDK; nothing is shown): showAd logs
// the placement id and calls the OnAdOpened callback if one was set before.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.util.Log;

import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {
    private static final String TAG = "Interstitial";

    private final Context context;
    private final String placementId;
    private boolean backButtonCanClose;
    private OnAdOpened onAdOpened;

    public Interstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void showAd() {
        Log.i(TAG, "showAd " + placementId);
        if (onAdOpened != null) {
            onAdOpened.adOpened();
        }
    }

    public void setBackButtonCanClose(boolean canClose) {
        this.backButtonCanClose = canClose;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        this.onAdOpened = callback;
    }
}
