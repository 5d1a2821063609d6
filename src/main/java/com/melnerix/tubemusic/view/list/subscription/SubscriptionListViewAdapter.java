package com.melnerix.tubemusic.view.list.subscription;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melnerix.tubemusic.view.list.AppendableListViewAdapter;

/**
 * TODO(issue 7).
 */
public class SubscriptionListViewAdapter extends AppendableListViewAdapter {
    private Context context;

    public SubscriptionListViewAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
