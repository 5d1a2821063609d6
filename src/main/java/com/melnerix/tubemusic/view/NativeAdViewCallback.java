/*
 * Notified by NativeAdView after openAd shows an interstitial ad.
 */
package com.melnerix.tubemusic.view;

public interface NativeAdViewCallback {
    public void adOpened();
}
