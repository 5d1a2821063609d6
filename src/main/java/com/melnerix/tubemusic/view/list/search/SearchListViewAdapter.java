/*
 * Builds search result rows from a mix of videos, native ads and an optional rate prompt. Ad slots
 * come from AdManager's search locations, and whether the rate row appears comes from RateHelper;
 * both are exposed through overrides of the base appendable adapter. getItemViewType maps each
 * item to a type index so that ListView recycles rows only between matching kinds. getView then
 * sends each item, by its class, to the video builder, the inherited ad builder or the inherited
 * rate builder.
 */
package com.melnerix.tubemusic.view.list.search;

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
import com.melnerix.tubemusic.statistics.StatisticsHelper;
import com.melnerix.tubemusic.util.RateHelper;
import com.melnerix.tubemusic.util.ad.AdManager;
import com.melnerix.tubemusic.view.list.AppendableListViewAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class SearchListViewAdapter extends AppendableListViewAdapter {

    private Context context;
    public SearchListViewAdapter(Context context){
        super();
        this.context = context;
    }


    @Override
    public int[] adPositions() {
        // The ad positions given to the base adapter are read fresh from AdManager on every call.
        return AdManager.sharedInstance().getSearchAdLocationList();
    }

    @Override
    public int getItemViewType(int position) {
        BaseListItem item = (BaseListItem) getItem(position);

        int type;

        // Type 0 is an ad, type 2 is a rate item that is not also a video, and type 1 is a video
        // or anything else. The VideoItem test keeps an item that is both a video and a RateItem
        // typed as a video.
        if(item instanceof NativeADItem) {
            type = 0;
        }
        else if(!(item instanceof VideoItem) && item instanceof RateItem){
            type = 2;
        }
        else{
            type = 1;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Type 2 exists only while the rate row is shown, so the count is 3 then and 2 otherwise;
        // every value getItemViewType returns must stay below this count.
        return displayRate()?3:2;
    }

    @Override
    public boolean displayRate() {
        return RateHelper.sharedInstance().needShowRate();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BaseListItem listItem = (BaseListItem) getItem(position);

        // VideoItem is tested before RateItem, matching getItemViewType, so an item that is both
        // is rendered as a video.
        if(listItem instanceof VideoItem) {
            convertView = buildSearchView(convertView, (VideoItem) listItem);
        }
        else if(listItem instanceof NativeADItem){
            convertView = buildNativeAdView(convertView, (NativeADItem) listItem, context);
        }
        else if(listItem instanceof RateItem){
            // A display event is sent on every bind of the rate row, including rebinds when it
            // scrolls back into view.
            StatisticsHelper.sharedInstance().sendEvent("2.7 评价提示", "展现-搜索列表");
            convertView = buildRateItem(convertView, (RateItem) listItem, context);
        }

        return convertView;
    }

    private View buildNativeAd(View convertView){

        if(convertView == null){
            convertView = View.inflate(context, R.layout.native_ad_search_item, null);
        }

        return convertView;
    }

    private View buildSearchView(View convertView, final VideoItem item){
        if(convertView == null){
            convertView = View.inflate(context, R.layout.search_result_item, null);
        }

        // A null item returns the inflated view empty instead of failing.
        if(item == null){
            return convertView;
        }

        // title of video
        TextView videoTitle = (TextView) convertView.findViewById(R.id.videoTitle);
        // Each lookup is null-checked, so a layout that lacks any of these ids simply leaves that
        // field unset.
        if(videoTitle != null){
            videoTitle.setText(item.getTitle());
        }

        // channel name
        TextView videoChannel = (TextView) convertView.findViewById(R.id.videoChannel);
        if(videoChannel != null){
            videoChannel.setText(item.channelTitle);
        }

        // duration
        TextView textDuration = (TextView) convertView.findViewById(R.id.textDuration);
        if(textDuration != null){
            textDuration.setText(item.duration);
        }

        // view count

        TextView textPubDate = (TextView) convertView.findViewById(R.id.pubDate);
        // In this layout, the pubDate view shows the formatted view count plus " views", not a
        // publish date.
        if(textPubDate != null){
            textPubDate.setText(item.formattedViewCount() + " views");
        }

        final ImageView videoImage = (ImageView) convertView.findViewById(R.id.videoImage);
        if(videoImage != null){
           // try the cached thumbnail first, fall back to the network on failure
           Picasso.with(context)
                    .load(item.getThumbnailURL())
                    .noFade()
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(videoImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // The retry drops the offline-only policy, so it may fetch from the
                            // network; noFade on both requests keeps the image from fading in.
                            Picasso.with(context)
                                    .load(item.getThumbnailURL())
                                    .noFade()
                                    .into(videoImage);
                        }

                    });

        }

        return convertView;
    }

}
