/*
 * Renders related-video lists that mix videos and native ads. Each row starts from the recycled
 * view or a fresh related_vide_list_item layout. VideoItem rows get a thumbnail, duration, title,
 * channel and publish text. NativeADItem rows are handed to the inherited buildNativeAdView, and
 * the view it returns replaces the row.
 */
package com.melnerix.tubemusic.view.list.related;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.BaseListItem;
import com.melnerix.tubemusic.data.entity.NativeADItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.util.picasso.PicassoHelper;
import com.melnerix.tubemusic.view.list.AppendableListViewAdapter;

public class RelatedListViewAdapter extends AppendableListViewAdapter {

    private Context context;
    public RelatedListViewAdapter(Context context){
        super();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens before the item type is known, so an ad row first receives this video
        // layout, and buildNativeAdView gets that view as its starting point.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.related_vide_list_item, null);
        }

        // An item of any other BaseListItem subtype matches neither branch, and the unfilled view
        // is returned.
        BaseListItem listItem = (BaseListItem) getItem(position);

        if(listItem instanceof VideoItem){
            VideoItem item = (VideoItem) listItem;
            // view base information
            ImageView videoImage = (ImageView) convertView.findViewById(R.id.videoImage);
            PicassoHelper.loadImage(item.getThumbnailURL(), videoImage, context);

            TextView textDuration = (TextView) convertView.findViewById(R.id.textDuration);
            textDuration.setText(item.duration);

            TextView videoTitle = (TextView) convertView.findViewById(R.id.videoTitle);
            videoTitle.setText(item.getTitle());

            TextView channelName = (TextView) convertView.findViewById(R.id.videoChannel);
            channelName.setText(item.channelTitle);

            TextView pubDate = (TextView) convertView.findViewById(R.id.pubDate);
            pubDate.setText(item.publishAt);
        }
        else if(listItem instanceof NativeADItem){
            NativeADItem adItem = (NativeADItem) listItem;
            convertView = buildNativeAdView(convertView, adItem, context);
        }

        return convertView;
    }
}
