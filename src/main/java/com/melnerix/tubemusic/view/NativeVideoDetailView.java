package com.melnerix.tubemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melnerix.tubemusic.HomeActivity;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.database.helper.VideoHistoryHelper;

/**
 * The video page. TODO(issue 5): player, info, related videos and comments.
 */
public class NativeVideoDetailView extends RelativeLayout {
    private HomeActivity homeActivity;

    public NativeVideoDetailView(Context context) {
        super(context);
    }

    public NativeVideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void openVideo(VideoItem item) {
        VideoHistoryHelper.getSharedInstance().recordHistory(item);
        setVisibility(VISIBLE);
    }

    public void goBack() {
        setVisibility(GONE);
    }
}
