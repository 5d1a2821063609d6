package com.melnerix.tubemusic.view.list.subscription;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.util.picasso.PicassoHelper;
import com.melnerix.tubemusic.view.list.AppendableListViewAdapter;

/**
 * Video rows of the open channel in the subscription tab.
 */
public class SubscriptionVideoListAdapter extends AppendableListViewAdapter {
    private Context context;

    public SubscriptionVideoListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.related_vide_list_item, null);
        }

        VideoItem item = (VideoItem) getItem(position);

        ImageView videoImage = (ImageView) convertView.findViewById(R.id.videoImage);
        PicassoHelper.loadImage(item.getThumbnialURL(), videoImage, context);

        TextView textDuration = (TextView) convertView.findViewById(R.id.textDuration);
        textDuration.setText(item.duration);

        TextView videoTitle = (TextView) convertView.findViewById(R.id.videoTitle);
        videoTitle.setText(item.getTitle());

        TextView channelName = (TextView) convertView.findViewById(R.id.videoChannel);
        channelName.setText(item.channelTitle);

        TextView pubDate = (TextView) convertView.findViewById(R.id.pubDate);
        pubDate.setText(item.publishAt);

        return convertView;
    }
}
