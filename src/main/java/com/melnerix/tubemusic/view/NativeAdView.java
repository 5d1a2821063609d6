/*
 * Displays one native ad picked at random from the ads AdManager has cached, and reports clicks on
 * it back through AdManager. reloadAd fills the icon, the title and the optional description and
 * view button. It shows the view when an ad is found and hides it when none is cached. It runs
 * once when the view is built and can be called again to show another ad. openAd instead shows a
 * full-screen interstitial and then notifies the registered NativeAdViewCallback.
 */
package com.melnerix.tubemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.core.callbacks.OnAdOpened;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.NativeADItem;
import com.melnerix.tubemusic.util.ad.AdManager;
import com.melnerix.tubemusic.util.picasso.PicassoHelper;

/**
 * <p>This is a view as an application recommendation view. It can be adopted in another workflow.</p>
 */
public class NativeAdView extends RelativeLayout {
    /** Property:adEntity **/
    private AppnextAd adEntity;
    private NativeAdViewCallback callback;

    public void setCallback(NativeAdViewCallback callback) {
        this.callback = callback;
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public NativeAdView(Context context) {
        super(context);
        setupView();
    }

    /**
     * <p>This method is used to initialize view and data.</p>
     */
    private void setupView() {
        RelativeLayout root = (RelativeLayout)View.inflate(getContext(), R.layout.native_ad_item_in_detail, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Ads must already be loaded in AdManager at this point, or the view starts hidden.
        reloadAd();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the view reports the current ad; clickAd itself chooses
                // between a click report and an interstitial based on the ad mode.
                AdManager.sharedInstance().clickAd(adEntity, getContext(), null);
            }
        });
    }

    public void openAd() {
        if (adEntity != null) {
            // adEntity only gates this call; the interstitial itself is created independently of
            // the ad shown in this view.
            Interstitial interstitial_Ad = new Interstitial(getContext(), "YOUR_APPNEXT_PLACEMENT_ID");
            interstitial_Ad.showAd();
            interstitial_Ad.setBackButtonCanClose(true);
            interstitial_Ad.setOnAdOpenedCallback(new OnAdOpened() {
                @Override
                public void adOpened() {
                }
            });
            // The callback fires right after showAd is requested, not when the interstitial
            // reports that it opened.
            if (callback != null) {
                callback.adOpened();
            }
        }
    }

    /**
     * <p>This method is used to reload information of a application, including icon,
     * detail information of application recommendation view.</p>
     */
    public void reloadAd() {
        NativeADItem adItem = AdManager.sharedInstance().retrieveAD();
        if (adItem != null) {
            adEntity = adItem.getNativeAD();
            if (adEntity != null) {
                ImageView iconView = (ImageView)findViewById(R.id.iconView);
                PicassoHelper.loadImage(adEntity.getImageURL(), iconView, getContext());

                TextView textTitle = (TextView)findViewById(R.id.textTitle);
                textTitle.setText(adEntity.getAdTitle());

                // The description and view button are optional in the layout, so each is looked up
                // and type-checked before use.
                View viewDesc = findViewById(R.id.textDescription);
                if (viewDesc != null && viewDesc instanceof TextView) {
                    TextView textDesc = (TextView) viewDesc;
                    textDesc.setText(adEntity.getAdDescription());
                }

                View viewBtnView = findViewById(R.id.btnView);
                if (viewBtnView != null && viewBtnView instanceof ImageButton) {
                    ImageButton btnView = (ImageButton) viewBtnView;
                    btnView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AdManager.sharedInstance().clickAd(adEntity, getContext(), null);
                        }
                    });
                }
                setVisibility(View.VISIBLE);
            }
        } else {
            // Nothing is cached, so the view is hidden; an item whose entity is null leaves
            // visibility as it was.
            setVisibility(View.GONE);
        }
    }
}
