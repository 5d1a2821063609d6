/*
 * Shows the stored video history in a list and opens a tapped entry in a detail view supplied from
 * outside. The list is filled once when built and again whenever reloadData is called. Each fill
 * fetches all history items from VideoHistoryHelper and hands them to the adapter. Taps do nothing
 * until setNativeVideoDetailView has been called.
 */
package com.melnerix.tubemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.BaseListItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.database.helper.VideoHistoryHelper;
import com.melnerix.tubemusic.statistics.StatisticsHelper;
import com.melnerix.tubemusic.view.list.history.HistoryListAdapter;

import java.util.List;

/**
 * <p>This is a custom view displaying video history.</p>
 */
public class HistoryListView extends RelativeLayout {
    /** Property:historyList **/
    private ListView historyList;
    /** Property:historyAdapter **/
    private HistoryListAdapter historyAdapter;

    /**
     * Target for opening tapped videos; it stays null until the setter is called.
     */
    private NativeVideoDetailView nativeVideoDetailView;

    public void setNativeVideoDetailView(NativeVideoDetailView nativeVideoDetailView) {
        this.nativeVideoDetailView = nativeVideoDetailView;
    }

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public HistoryListView(Context context) {
        super(context);
        setupView(context);
    }

    /**
     * <p>This method is used to initialize view and data.</p>
     */
    public void setupView(Context context) {
        View view = View.inflate(context, R.layout.history_list_view, null);
        addView(view);
        historyList = (ListView)findViewById(R.id.historyList);
        historyAdapter = new HistoryListAdapter(context);
        historyList.setAdapter(historyAdapter);
        // The list is filled before the click listener exists, and reloadData needs the adapter
        // set just above.
        reloadData();
        // Set on item click listener in order to open video.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap position maps straight to the adapter index, and each history entry is
                // expected to be a VideoItem.
                VideoItem item = (VideoItem)historyAdapter.getItem(i);
                if (item != null && nativeVideoDetailView != null) {
                    // A play event is logged with the title and URL joined by a vertical bar
                    // before the video opens.
                    StatisticsHelper.sharedInstance().sendEvent("2.0 视频播放分析", "订阅列表", item.getTitle() + "|" + item.getVideoURL());
                    nativeVideoDetailView.openVideo(item);
                }
            }
        });
    }

    /**
     * <p>This method is used to reload information of history items
     * in the list</p>
     */
    public void reloadData() {
        List<BaseListItem> historyData = VideoHistoryHelper.getSharedInstance().getHistoryItems();
        historyAdapter.updateData(historyData);
    }
}
