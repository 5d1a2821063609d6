/*
 * A list row that carries one AppnextAd, letting an ad share a list with other rows.
 */
package com.melnerix.tubemusic.data.entity;

import com.appnext.appnextsdk.API.AppnextAd;

public class NativeADItem extends BaseListItem {
    private AppnextAd nativeAD;

    public AppnextAd getNativeAD() {
        return nativeAD;
    }

    public void setNativeAD(AppnextAd nativeAD) {
        this.nativeAD = nativeAD;
    }
}
