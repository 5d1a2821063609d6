// Stand-in for the costum PullToRefreshListView widget (not the real library): a ListView with one
// header row ("Pull to refresh"); pulling the list down at its top by more than 60 px shows
// "Refreshing…" and calls the OnRefreshListener once, until onRefreshComplete. It builds on the
// stand-in LoadMoreListView, which PullAndLoadListView uses.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class PullToRefreshListView extends LoadMoreListView {
    private static final float PULL_DISTANCE_PX = 60f;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private TextView header;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        header = new TextView(context);
        header.setText("Pull to refresh");
        header.setPadding(0, 16, 0, 16);
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText("Pull to refresh");
    }

    // The pull is tracked from dispatchTouchEvent, which also sees the touches that rows consume.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        trackPull(event);
        return super.dispatchTouchEvent(event);
    }

    private void trackPull(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulling = getFirstVisiblePosition() == 0;
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (pulling && !refreshing && event.getY() - downY > PULL_DISTANCE_PX) {
                    pulling = false;
                    refreshing = true;
                    header.setText("Refreshing…");
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    pulling = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
            default:
                break;
        }
    }
}
