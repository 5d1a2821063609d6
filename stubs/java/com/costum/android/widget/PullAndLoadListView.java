// Stand-in for the costum PullAndLoadListView widget (not the real library): a PullToRefreshListView
// that also calls its OnLoadMoreListener once its last row shows, until onLoadMoreComplete.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PullAndLoadListView extends PullToRefreshListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private final LoadMoreScrollListener scroll = new LoadMoreScrollListener(() -> {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    });

    public PullAndLoadListView(Context context) {
        super(context);
        setOnScrollListener(scroll);
    }

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(scroll);
    }

    public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(scroll);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void onLoadMoreComplete() {
        scroll.loading = false;
    }
}
