/*
 * Renders the hot list's rows for a ListView. The class feeds AppendableListViewAdapter its ad
 * positions from AdManager and its rate flag from RateHelper through two overrides. getView then
 * picks a builder by the item's class. Ad and rate items go to the parent's builders. Every other
 * item is drawn as a video into a recycled or newly inflated search_result_item layout.
 */
package com.melnerix.tubemusic.view.list.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.BaseListItem;
import com.melnerix.tubemusic.data.entity.NativeADItem;
import com.melnerix.tubemusic.data.entity.RateItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.util.RateHelper;
import com.melnerix.tubemusic.util.ad.AdManager;
import com.melnerix.tubemusic.util.picasso.PicassoHelper;
import com.melnerix.tubemusic.view.list.AppendableListViewAdapter;

/**
 * Hot list rows: videos, with ad rows at the main list's ad positions and the rate row on top.
 */
public class VideoListViewAdapter extends AppendableListViewAdapter {
    private Context context;

    public VideoListViewAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int[] adPositions() {
        // AdManager is asked again on each call, so a newly loaded config takes effect the next
        // time positions are read.
        return AdManager.sharedInstance().getMainAdLocationList();
    }

    @Override
    public boolean displayRate() {
        return RateHelper.sharedInstance().needShowRate();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above every value getItemViewType returns (0 ad, 1 video, 2 rate); adding a
        // row kind means changing both methods.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof NativeADItem) {
            return 0;
        } else if (item instanceof RateItem) {
            return 2;
        }
        // Anything that is neither an ad nor a rate item is reported as a video row.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes every item is a BaseListItem; any other type throws ClassCastException here.
        BaseListItem listItem = (BaseListItem) getItem(position);
        if (listItem instanceof NativeADItem) {
            return buildNativeAdView(convertView, (NativeADItem) listItem, context);
        } else if (listItem instanceof RateItem) {
            return buildRateItem(convertView, (RateItem) listItem, context);
        }

        // A recycled view here is always a video row, because ListView only hands back views of
        // the same view type; one is inflated only when none is given.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_result_item, null);
        }
        // From here the item is cast to VideoItem. The pubDate view gets the formatted view count
        // followed by " views", not a date.
        VideoItem item = (VideoItem) listItem;
        ImageView videoImage = (ImageView) convertView.findViewById(R.id.videoImage);
        PicassoHelper.loadImage(item.getThumbnailURL(), videoImage, context);
        ((TextView) convertView.findViewById(R.id.videoTitle)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.videoChannel)).setText(item.channelTitle);
        ((TextView) convertView.findViewById(R.id.textDuration)).setText(item.duration);
        ((TextView) convertView.findViewById(R.id.pubDate)).setText(item.formattedViewCount() + " views");
        return convertView;
    }
}
