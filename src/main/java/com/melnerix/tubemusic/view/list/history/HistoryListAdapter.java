/*
 * Builds the rows of an appendable list of watched videos. Each position's item is cast to
 * VideoItem, and its thumbnail, duration, title, channel and publish text are written into a
 * history_list_item view, reusing the recycled view when one is supplied.
 */
package com.melnerix.tubemusic.view.list.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.util.picasso.PicassoHelper;
import com.melnerix.tubemusic.view.list.AppendableListViewAdapter;

public class HistoryListAdapter extends AppendableListViewAdapter {
    private Context context;
    public HistoryListAdapter(Context context){
        super();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context, R.layout.history_list_item, null);
        }

        // The cast assumes every item in this list is a VideoItem; any other item throws
        // ClassCastException here.
        VideoItem item = (VideoItem) getItem(position);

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
        // publishAt is shown as stored, with no date formatting applied in this adapter.
        pubDate.setText(item.publishAt);


        return convertView;
    }
}
