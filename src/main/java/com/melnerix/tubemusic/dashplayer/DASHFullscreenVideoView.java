/*
 * Fullscreen video host: it inflates the fullscreen_view layout and then runs the base configView,
 * so that the overlays, the spinner and the surface container in that layout are found and wired.
 */
package com.melnerix.tubemusic.dashplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnerix.tubemusic.R;

public class DASHFullscreenVideoView extends BaseVideoView {

    public DASHFullscreenVideoView(Context context) {
        super(context);
        setupView(context);
    }

    public DASHFullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        RelativeLayout videoRelateLayout = (RelativeLayout)View.inflate(getContext(), R.layout.fullscreen_view, null);
        addView(videoRelateLayout);

        super.configView(context);
    }

}
