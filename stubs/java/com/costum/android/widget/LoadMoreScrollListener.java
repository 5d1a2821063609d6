// Part of the stand-in for the costum "load more" list widgets (not the real library): the scroll
// listener both load-more lists install; it asks for more rows once the last row shows.
package com.costum.android.widget;

import android.widget.AbsListView;
import android.widget.ListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    interface Callback {
        void loadMore();
    }

    private final Callback callback;
    boolean loading;

    LoadMoreScrollListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListView list = (ListView) view;
        int dataRows = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        if (!loading && dataRows > 0 && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            callback.loadMore();
        }
    }
}
