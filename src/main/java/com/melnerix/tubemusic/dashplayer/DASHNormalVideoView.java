/*
 * Normal-mode video host: it inflates the video_detail_view layout and then runs the base
 * configView, so that the overlays, the spinner and the surface container inside it are found and
 * wired.
 */
package com.melnerix.tubemusic.dashplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melnerix.tubemusic.R;

public class DASHNormalVideoView extends BaseVideoView{
    public DASHNormalVideoView(Context context) {
        super(context);
        setupVideo(context);
    }


    public DASHNormalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupVideo(context);
    }

    private void setupVideo(Context context) {
        View videoRelateLayout = View.inflate(context, R.layout.video_detail_view, null);
        addView(videoRelateLayout);

        super.configView(context);
    }

}
