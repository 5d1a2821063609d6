package com.melnerix.tubemusic.view.list.subscription;

import android.content.Context;

import com.melnerix.tubemusic.view.list.related.RelatedListViewAdapter;

/**
 * Video rows of the open channel in the subscription tab; they look like related-video rows.
 */
public class SubscriptionVideoListAdapter extends RelatedListViewAdapter {

    public SubscriptionVideoListAdapter(Context context) {
        super(context);
    }
}
