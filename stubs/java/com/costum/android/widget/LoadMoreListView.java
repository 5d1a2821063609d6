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

    private OnLoadMoreListener onLoadMoreListener;
    private final LoadMoreScrollListener scroll = new LoadMoreScrollListener(() -> {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    });

    public LoadMoreListView(Context context) {
        super(context);
        setOnScrollListener(scroll);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(scroll);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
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
