/*
 * Base list adapter that holds a list of BaseListItem rows and can place ad rows and a rate row
 * among them. Subclasses ask for these by overriding adPositions and displayRate. updateData
 * replaces the list and inserts the extra rows, while appendData adds later rows without any.
 * Subclass views can use buildRateItem and buildNativeAdView to build those special rows.
 */
package com.melnerix.tubemusic.view.list;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAd;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.BaseListItem;
import com.melnerix.tubemusic.data.entity.NativeADItem;
import com.melnerix.tubemusic.data.entity.RateItem;
import com.melnerix.tubemusic.util.ad.AdManager;
import com.melnerix.tubemusic.util.picasso.PicassoHelper;

import java.util.Arrays;
import java.util.List;

public abstract class AppendableListViewAdapter extends BaseAdapter {
    /**
     * Null until the first updateData. It is the caller's list object and is changed in place, so
     * it must support add, as an ArrayList does.
     */
    protected List<BaseListItem> dataList;

    public int adPosition() {
        return -1;
    }

    public boolean displayRate() {
        return false;
    }

    /**
     * Null or empty means no ads. The positions are indexes into the list before the rate row is
     * added.
     */
    public int[] adPositions() {
        return null;
    }

    /**
     * Ads go in before the rate row, so the rate row at index 0 moves every ad down by one.
     */
    public void updateData(List<BaseListItem> d) {
        dataList = d;
        addAdIfNeeded();
        addRateIfNeeded();
        notifyDataSetChanged();
    }

    /**
     * Does nothing before the first updateData, and adds no ad or rate rows.
     */
    public void appendData(List<BaseListItem> dd) {
        if (dataList != null) {
            dataList.addAll(dd);
            notifyDataSetChanged();
        }
    }

    private void addRateIfNeeded() {
        if (this.displayRate() && dataList != null) {
            RateItem rateItem = new RateItem();
            dataList.add(0, rateItem);
        }
    }

    private void addAdIfNeeded() {
        if (dataList != null) {
            int[] ads = adPositions();
            if (ads != null && ads.length > 0) {
                // This sorts the array returned by the subclass in place.
                Arrays.sort(ads);
                // insert from the highest position down so earlier inserts don't shift later ones
                for (int i = ads.length - 1; i >= 0; i--) {
                    int pos = ads[i];
                    // For 10 items and positions {3, 7}, an ad goes in at 7 and then at 3, so each
                    // lands before the item it was meant for. A position of 10 or more is skipped,
                    // and so is a slot for which no ad is available.
                    if (dataList.size() > pos && pos != -1) {
                        NativeADItem item = AdManager.sharedInstance().retrieveAD();
                        if (item != null) {
                            dataList.add(pos, item);
                        }
                    }
                }
            }
        }
    }

    public void cleanContents() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (dataList != null && dataList.size() != 0) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Indexes outside the list give null.
        if (dataList.size() != 0 && i >= 0 && i < dataList.size()) {
            return dataList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so ids change whenever rows are inserted or removed.
        return i;
    }

    /**
     * The rate row has fixed content with nothing to bind, and its clicks are left to the list's
     * item listener.
     */
    public View buildRateItem(View convertView, final RateItem rateItem, final Context context) {
        View v = convertView;

        if (v == null) {
            v = View.inflate(context, R.layout.list_item_rate, null);
        }

        return v;
    }

    public View buildNativeAdView(View convertView, final NativeADItem adItem, final Context context) {
        View v = convertView;

        if (v == null) {
            v = View.inflate(context, R.layout.native_ad_item, null);
        }

        // With no ad, a reused view keeps whatever it showed before.
        if (adItem != null && adItem.getNativeAD() != null) {
            final AppnextAd ad = adItem.getNativeAD();

            ImageView imgIcon = (ImageView) v.findViewById(R.id.iconView);
            if (imgIcon != null && ad.getImageURL() != null && context != null) {
                PicassoHelper.loadImage(ad.getImageURL(), imgIcon, context);
            }

            TextView adTitle = (TextView) v
                    .findViewById(R.id.textTitle);
            if (adTitle != null) {
                adTitle.setText(ad.getAdTitle());
            }

            TextView adDesc = (TextView) v
                    .findViewById(R.id.textDescription);
            if (adDesc != null) {
                adDesc.setText(ad.getAdDescription());
            }

            // The click goes to AdManager with the same context that was used to build the row.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("native ad clicked", "clicked");
                    AdManager.sharedInstance().clickAd(ad, context, null);
                }
            });
        }

        return v;
    }
}
