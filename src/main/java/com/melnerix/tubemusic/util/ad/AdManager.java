package com.melnerix.tubemusic.util.ad;

import android.app.Activity;
import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.melnerix.tubemusic.data.dao.ConfigDAO;
import com.melnerix.tubemusic.data.dao.ConfigDAOCallback;
import com.melnerix.tubemusic.data.entity.NativeADItem;
import com.melnerix.tubemusic.statistics.StatisticsHelper;
import com.melnerix.tubemusic.util.prefs.PreferenceManager;

import java.util.ArrayList;

/**
 * This class is used to manage all of Ads, including retrieve Ads and
 * provide Ad items to UI.
 */
public class AdManager {
    /**
     * A mode stays unknown until loadAdLocations runs. Normal mode reports clicks through the API,
     * preview mode shows an interstitial, and unknown mode ignores clicks.
     */
    public static final int ADMODE_UNKNOWN = 0;
    public static final int ADMODE_NORMAL = 1;
    public static final int ADMODE_PREVIEW = 2;

    /** Property:instance **/
    private static AdManager instance;
    /** Property:adList **/
    private ArrayList<AppnextAd> adList;
    /** Property:appnextAPI **/
    private AppnextAPI appNext;
    /** Property:adLocationList **/
    private int[] mainAdLocationList;
    private int[] searchAdLocationList;
    private int adMode = ADMODE_UNKNOWN;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static AdManager sharedInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    public int[] getMainAdLocationList() {
        return mainAdLocationList;
    }

    public int[] getSearchAdLocationList() {
        return searchAdLocationList;
    }

    public int currentAdMode() {
        return adMode;
    }

    /**
     * <p>This method is used to load Ads from network.</>
     * @param activity the entrusted activity.
     * @param callback the channel transferring data to business logic thread.
     */
    public void loadAds(Activity activity, final AdLoadCallback callback) {
        // Each call replaces the previous API object, so clickAd always reports through the one
        // created most recently.
        appNext = new AppnextAPI(activity, "YOUR_APPNEXT_PLACEMENT_ID");
        appNext.setAdListener(new AppnextAPI.AppnextAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> arrayList) {
                StatisticsHelper.sharedInstance().sendEvent("2.6 原生广告加载", "加载成功");
                // The whole list is replaced, and retrieveAD picks only from the latest successful
                // load.
                adList = arrayList;
                if (callback != null) {
                    callback.adLoaded(true);
                }
            }

            @Override
            public void onError(String error) {
                // A failed load keeps the previous adList, so ads loaded earlier can still be
                // retrieved.
                StatisticsHelper.sharedInstance().sendEvent("2.6 原生广告加载", "加载失败");
                if (callback != null) {
                    callback.adLoaded(false);
                }
            }
        });

        // The callback runs exactly once per load, whether the load succeeds or fails.
        StatisticsHelper.sharedInstance().sendEvent("2.6 原生广告加载", "开始加载");
        appNext.loadAds(new AppnextAdRequest());
    }

    /**
     * <p>This method is used to load Ad locations from network to cache and 
     * from cache while network is not available.</p>
     */
    public void loadAdLocations() {
        // Cached values are applied first so the lists and mode are usable before the network
        // replies. The mode falls back to ADMODE_NORMAL when nothing is cached.
        mainAdLocationList = PreferenceManager.getInstance().getIntArray("mainList");
        searchAdLocationList = PreferenceManager.getInstance().getIntArray("searchList");
        adMode = PreferenceManager.getInstance().getInteger("adMode", ADMODE_NORMAL);
        ConfigDAO.getSharedInstance().getAdList(new ConfigDAOCallback() {
            @Override
            public void adListLoaded(int[] mainAdList, int[] searchResultAdList, int mode) {
                // The reply overwrites the in-memory values and is persisted, so the next start
                // begins from these values.
                mainAdLocationList = mainAdList;
                searchAdLocationList = searchResultAdList;
                adMode = mode;
                PreferenceManager.getInstance().set("mainList", mainAdLocationList);
                PreferenceManager.getInstance().set("searchList", searchAdLocationList);
                PreferenceManager.getInstance().set("adMode", adMode);
            }
        });
    }

    /**
     *  Retrieve a Ad from cache arbitrarily.
     * @return a Ad item.
     */
    public NativeADItem retrieveAD() {
        NativeADItem item = null;
        if (adList != null && !adList.isEmpty()) {
            // Math.random() is in [0, 1), so the index falls in 0..size-1. For example, size 5 and
            // 0.73 give index 3. An empty list has no valid index, so it gives no item.
            int index = (int)(Math.random() * adList.size());
            item = new NativeADItem();
            item.setNativeAD(adList.get(index));
        }
        return item;
    }

    /**
     * Reports a click on the given ad via the Ad API, or shows an
     * interstitial in preview mode.
     * @param adEntity the clicked adEntity.
     */
    public void clickAd(AppnextAd adEntity, Context activity, AppnextAPI.OnAdOpened listener) {
        // Nothing happens until loadAds has created the API object.
        if (appNext == null || activity == null) {
            return;
        }
        
        // Normal mode needs an ad entity. Preview mode shows an interstitial even when adEntity is
        // null.
        if (sharedInstance().currentAdMode() == ADMODE_NORMAL && adEntity != null) {
            appNext.adClicked(adEntity);
            if (listener != null) {
                appNext.setOnAdOpenedListener(listener);
            }
        } else if (sharedInstance().currentAdMode() == ADMODE_PREVIEW) {
            Interstitial interstitial_Ad = new Interstitial(activity, "YOUR_APPNEXT_PLACEMENT_ID");
            interstitial_Ad.showAd();
            interstitial_Ad.setBackButtonCanClose(true);
        }
    }
}
