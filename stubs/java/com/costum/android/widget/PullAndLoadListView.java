// Stand-in for the costum PullAndLoadListView widget (not the real library): a PullToRefreshListView
// that also calls its OnLoadMoreListener once its last row shows, until onLoadMoreComplete.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PullAndLoadListView extends PullToRefreshListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreScrollListener scroll;
    private OnLoadMoreListener onLoadMoreListener;

    public PullAndLoadListView(Context context) {
        super(context);
        init();
    }

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scroll = new LoadMoreScrollListener(() -> {
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            } else {
                scroll.loading = false;
            }
        });
        super.setOnScrollListener(scroll);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        if (scroll == null) {
            super.setOnScrollListener(listener); // only while the superclass is being built
        } else {
            scroll.appListener = listener;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void onLoadMoreComplete() {
        scroll.loading = false;
    }
}
