/*
 * Base for the player's control overlays. configView looks up optional child views by id in the
 * layout a subclass has already inflated, and keeps references to the ones it finds. It sends
 * back, share and fullscreen clicks to the DashVideoViewCallback, and sends play/pause clicks
 * straight to the BaseVideoView. The owning BaseVideoView links itself in through setVideoView,
 * pushes playback position in through updateProgress, and toggles visibility with show, hide and
 * showOrHide. Subclasses must inflate their layout before calling configView, or every lookup
 * returns null and the overlay stays inert.
 */
package com.melnerix.tubemusic.dashplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.VideoItem;

/**
 * Every widget field stays null when the inflated layout lacks that id, so most methods null-check
 * before use.
 */
public abstract class BaseVideoControlView extends RelativeLayout {
    protected BaseVideoView videoView;
    protected TextView videoTitle;
    protected SeekBar seekBar;
    protected TextView textProgress;
    protected DashVideoViewCallback listener;
    protected VideoItem videoItem;
    protected ImageButton btnPauseOrPlay;

    /**
     * Updates the title at once if configView already found it; otherwise configView applies the
     * title later. A null item with a title view present throws on getTitle.
     */
    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
        if (videoTitle != null) {
            videoTitle.setText(this.videoItem.getTitle());
        }
    }

    public void setVideoView(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public BaseVideoControlView(Context context) {
        super(context);
    }


    public BaseVideoControlView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setListener(DashVideoViewCallback listener) {
        this.listener = listener;
    }


    /**
     * Each lookup checks the type as well as presence, so a view with the right id but the wrong
     * class is skipped rather than causing a ClassCastException.
     */
    protected void configView() {

        View seekBarView = findViewById(R.id.videoSeeker);
        if (seekBarView != null && seekBarView instanceof SeekBar) {
            seekBar = (SeekBar)seekBarView;
        }

        View textDurationView = findViewById(R.id.textDuration);

        if (textDurationView != null && textDurationView instanceof TextView) {
            textProgress = (TextView)textDurationView;
        }

        View btnBack = findViewById(R.id.btnBack);
        if (btnBack != null && btnBack instanceof ImageButton) {
            btnBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener may be set after configView, so it is read at click time rather
                    // than captured here.
                    if (listener != null) {
                        listener.goBack();
                    }
                }
            });
        }

        View btnShare = findViewById(R.id.btnShare);
        if (btnShare != null && btnShare instanceof ImageButton) {
            btnShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("share", "share a " + listener);
                    if (listener != null) {
                        Log.e("share", "share b");
                        listener.share();
                    }
                }
            });
        }

        View videoTitleView = findViewById(R.id.textTitle);

        if (videoTitleView != null && videoTitleView instanceof TextView) {
            videoTitle = (TextView)videoTitleView;

            // Covers setVideoItem having been called before the layout was configured.
            if (videoItem != null) {
                videoTitle.setText(videoItem.getTitle());
            }
        }

        View btnPlayView = findViewById(R.id.btnPlayOrStop);
        if (btnPlayView != null && btnPlayView instanceof ImageButton) {
            btnPauseOrPlay = (ImageButton) btnPlayView;

            // The video view is read at click time, so setVideoView may come after configView.
            btnPauseOrPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView != null) {

                        if (videoView.isPlaying()) {
                            videoView.pausePlay();
                        }
                        else {
                            videoView.resumePlay();
                        }

                        // Runs after the toggle, so the icon reflects the new play-when-ready
                        // state.
                        updateButtonState();
                    }
                }

            });
        }

        View btnFullscreenView = findViewById(R.id.btnFullscreen);

        if (btnFullscreenView != null && btnFullscreenView instanceof ImageButton) {
            ImageButton btnFullscreen = (ImageButton)btnFullscreenView;

            btnFullscreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.fullscreen();
                    }
                }
            });
        }


    }


    /**
     * Unlike View.isShown, this ignores ancestor visibility and reports only this overlay's own
     * flag.
     */
    public boolean isShown() {
        return getVisibility() == View.VISIBLE;
    }

    public void showOrHide() {

        if (getVisibility() == View.VISIBLE) {
            Log.e("control", "show");
            hide();
        }
        else {
            Log.e("control", "hide");
            show();
        }
    }

    public void hide() {
        // INVISIBLE keeps the overlay's layout space, so surrounding views do not shift when
        // controls toggle.
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);

    }

    /**
     * Requires btnPauseOrPlay to have been found whenever a video view is set, since the button is
     * dereferenced without a check.
     */
    public void updateButtonState() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                btnPauseOrPlay.setImageResource(R.drawable.control_pause);
            }
            else {
                btnPauseOrPlay.setImageResource(R.drawable.control_play);
            }
        }
    }

    /**
     * Returns the overlay to a no-progress look: bar at 0, time text empty.
     */
    public void resetUI() {
        if (seekBar != null) {
            seekBar.setProgress(0);
        }

        if (textProgress != null) {
            textProgress.setText("");
        }
    }


    /**
     * Returns false when the layout had no seek bar, so the caller can tell whether drags will be
     * reported.
     */
    protected boolean setSeekbarListener(SeekBar.OnSeekBarChangeListener listener) {
        boolean ret = false;

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(listener);
            ret = true;
        }

        return ret;
    }


    /**
     * progress is the seek bar position (BaseVideoView passes a 0 to 100 percentage); secondPassed
     * is whole seconds, e.g. 125 gives "02:05" and 3723 gives "1:02:03".
     */
    public void updateProgress(int progress, long secondPassed) {

        long seconds = secondPassed % 60;
        long minutes = (secondPassed / 60 ) % 60;

        String passed = String.format("%02d:%02d", minutes, seconds);
        // hours lead as in the duration ("1:02:03")
        if (secondPassed >= 3600) {
            passed = secondPassed / 3600 + ":" + passed;
        }

        // The duration text is appended as the item holds it, so nothing is shown until an item is
        // set.
        if (textProgress != null && videoItem != null) {
            textProgress.setText(passed +"/"+videoItem.duration );
        }

        if (seekBar != null) {
            seekBar.setProgress(progress);
        }


    }

}
