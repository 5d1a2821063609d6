/*
 * Builds each row of the subscription list from a SubscriptionItem, reusing recycled row views and
 * filling in the thumbnail and the title.
 */
package com.melnerix.tubemusic.view.list.subscription;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.SubscriptionItem;
import com.melnerix.tubemusic.util.picasso.PicassoHelper;
import com.melnerix.tubemusic.view.list.AppendableListViewAdapter;

/**
 * Channel rows of the subscription tab: thumbnail and title.
 */
public class SubscriptionListViewAdapter extends AppendableListViewAdapter {
    /**
     * Used both to inflate rows and as the context for Picasso loads.
     */
    private Context context;

    public SubscriptionListViewAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled one; a recycled row keeps its old image
        // while the new load runs, and keeps it for good if the thumbnail url is null or empty.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.subscription_list_item, null);
        }

        // Every item in the adapter must be a SubscriptionItem; any other type makes this cast
        // throw.
        SubscriptionItem item = (SubscriptionItem) getItem(position);

        ImageView iconView = (ImageView) convertView.findViewById(R.id.iconView);
        PicassoHelper.loadImage(item.thumbnail, iconView, context);

        TextView textTitle = (TextView) convertView.findViewById(R.id.textTitle);
        textTitle.setText(item.title);

        return convertView;
    }
}
