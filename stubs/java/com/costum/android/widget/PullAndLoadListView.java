// Stand-in for the costum PullAndLoadListView widget (not the real library): a PullToRefreshListView
// that also calls its OnLoadMoreListener once its last row shows, until onLoadMoreComplete (both
// from the stand-in LoadMoreListView it builds on).
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PullAndLoadListView extends PullToRefreshListView {

    public interface OnLoadMoreListener extends LoadMoreListView.OnLoadMoreListener {
    }

    public PullAndLoadListView(Context context) {
        super(context);
    }

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
