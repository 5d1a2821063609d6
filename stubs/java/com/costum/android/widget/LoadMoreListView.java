// Stand-in for the costum LoadMoreListView widget (not the real library): a plain ListView (no
// header row) that calls its OnLoadMoreListener once its last row shows, until onLoadMoreComplete.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class LoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreScrollListener scroll;
    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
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
