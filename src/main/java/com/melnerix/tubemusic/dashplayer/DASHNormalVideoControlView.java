/*
 * Normal-mode control overlay. The constructors inflate video_control_layer to fill the overlay
 * and then run the base configView. Showing it also refreshes the play/pause icon, so the button
 * reflects any play state change made while the overlay was hidden.
 */
package com.melnerix.tubemusic.dashplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.VideoItem;

public class DASHNormalVideoControlView extends BaseVideoControlView {
    private VideoItem videoItem;
    private DASHNormalVideoView videoView;

    private ImageButton btnPauseOrPlay;

    public void setVideoView(DASHNormalVideoView videoView) {
        this.videoView = videoView;
    }

    public DASHNormalVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public DASHNormalVideoControlView(Context context) {
        super(context);
        setupView();
    }

    @Override
    public void show() {
        // The icon is refreshed on every show call, even when the overlay is already visible.
        updateButtonState();

        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    private void setupView() {
        RelativeLayout controlLayout = (RelativeLayout) View.inflate(getContext(), R.layout.video_control_layer, null);
        // MATCH_PARENT makes the inflated controls cover the whole overlay area.
        addView(controlLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        super.configView();
    }
}
