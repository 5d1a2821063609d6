/*
 * Hosts the video surface, a loading spinner and two control overlays (normal and fullscreen), and
 * routes playback actions to an ExoPlayer. Subclasses inflate a layout and then call configView,
 * which finds the overlays, links them back to this view, makes the normal one current, and wires
 * a shared seek bar listener. External code supplies the player and the MPD through setters, then
 * reports position through videoProgressed. That call turns seconds into a percentage for both
 * overlays and hides them after four idle seconds. lastOperationMill is the shared idle clock: it
 * is stamped by taps, seek drags and entering fullscreen, and read by videoProgressed.
 */
package com.melnerix.tubemusic.dashplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.VideoItem;

public class BaseVideoView extends RelativeLayout {
    protected VideoItem videoItem;
    private BaseVideoControlView fullscreenControlView;
    private BaseVideoControlView normalControlView;
    /**
     * The overlay that taps toggle; it is either normalControlView or fullscreenControlView, and
     * switched by enterFullscreen and exitFullscreen.
     */
    private BaseVideoControlView currentControlView;
    private ProgressBar progressBar;
    protected SurfaceView surfaceView;
    private RelativeLayout surfaceContainer;
    /**
     * Supplies the total duration used both to turn seek bar percentages into positions and to
     * turn elapsed seconds into percentages; without it, seeking and progress updates do nothing.
     */
    private MediaPresentationDescription mpd;
    private ExoPlayer exoPlayer;

    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;

        if (fullscreenControlView != null) {
            fullscreenControlView.setVideoItem(videoItem);
        }

        if (normalControlView != null) {
            normalControlView.setVideoItem(videoItem);
        }
    }

    /**
     * Only the fullscreen overlay type has a lock, so false is returned whenever the normal
     * overlay is current.
     */
    public boolean isLocked() {
        boolean ret = false;

        if (currentControlView instanceof DASHFullScreenVideoControlView) {
            DASHFullScreenVideoControlView controlView = (DASHFullScreenVideoControlView) currentControlView;
            ret = controlView.isLocked();
        }

        return ret;
    }
    /**
     * Wall-clock time in milliseconds of the last user interaction, used as the base for the
     * auto-hide timeout in videoProgressed.
     */
    private long lastOperationMill;


    public void setMpd(MediaPresentationDescription mpd) {
        this.mpd = mpd;
    }

    public void setExoPlayer(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
    /**
     * Requires bindSurfaceView first; with no surface view set this throws.
     */
    public Surface getSurface() {
        return surfaceView.getHolder().getSurface();
    }

    public BaseVideoView(Context context) {
        super(context);

    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Must run after the subclass has inflated its layout, since all lookups search this view's
     * children.
     */
    public void configView(Context context) {
        View controlViewInstance = findViewById(R.id.controlView);
        if (controlViewInstance != null && controlViewInstance instanceof BaseVideoControlView) {
            normalControlView = (BaseVideoControlView)controlViewInstance;
            normalControlView.setVideoView(this);
        }
        View fullScreenControlViewInstance = findViewById(R.id.fullScreenControlView);
        if (fullScreenControlViewInstance != null && fullScreenControlViewInstance instanceof BaseVideoControlView)
        {
            fullscreenControlView = (BaseVideoControlView)fullScreenControlViewInstance;
            fullscreenControlView.setVideoView(this);
        }

        // The overlay starts in normal mode; if no normal overlay was found, currentControlView is
        // null and taps do nothing.
        currentControlView = normalControlView;

        View progressBar = findViewById(R.id.progressView);
        if (progressBar != null && progressBar instanceof ProgressBar) {
            this.progressBar = (ProgressBar)progressBar;
        }

        View surfaceContainer = findViewById(R.id.surfaceContainer);
        if (surfaceContainer != null && surfaceContainer instanceof RelativeLayout) {
            this.surfaceContainer = (RelativeLayout)surfaceContainer;

            this.surfaceContainer.requestFocus();
        }


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentControlView != null) {
                    if (currentControlView.isShown()) {
                        currentControlView.hide();
                    }
                    else {
                        // Stamping only on show starts the auto-hide countdown from the moment the
                        // controls appear.
                        lastOperationMill = System.currentTimeMillis();
                        currentControlView.show();
                    }
                }

            }
        });


        // The listener is registered only when a normal overlay was found, because
        // currentControlView was just set to it.
        if (currentControlView != null) {
            SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touch start and stop both refresh the idle clock, so controls are not hidden
                    // mid-drag on a tick that checks the timeout.
                    lastOperationMill = System.currentTimeMillis();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    lastOperationMill = System.currentTimeMillis();

                    if (exoPlayer != null && mpd != null) {
                        // Seek bar progress is a percentage of the whole duration
                        int destTime = (int) (mpd.duration * (seekBar.getProgress() / 100.0));
                        exoPlayer.seekTo(destTime);
                    }
                }
            };

            // Both overlays share one listener, so a drag in either mode seeks the same player.
            if (normalControlView != null) {
                normalControlView.setSeekbarListener(seekbarListener);
            }

            if (fullscreenControlView != null) {
                fullscreenControlView.setSeekbarListener(seekbarListener);
            }
        }
    }

    /**
     * Both overlays receive the same callback, so playFinished can reach it through whichever
     * overlay is current.
     */
    public void setVideoListener(DashVideoViewCallback listener ) {

        if (fullscreenControlView != null) {
            fullscreenControlView.setListener(listener);
        }

        if (normalControlView != null) {
            normalControlView.setListener(listener);
        }
    }

    public void releasePlayer() {

        if (exoPlayer != null) {
            // The reference is cleared after release so later pause, resume and seek calls become
            // no-ops rather than acting on a released player.
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    public void pausePlay() {
        if (exoPlayer != null) {
            // Playback state and screen wake are switched together, so the screen can sleep while
            // paused.
            setKeepScreenOn(false);
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void resumePlay() {
        if (exoPlayer != null) {
            setKeepScreenOn(true);
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Reports the play-when-ready flag rather than actual rendering, so it is true while buffering
     * after resume; with no player it is false.
     */
    public Boolean isPlaying() {
        return exoPlayer != null ? exoPlayer.getPlayWhenReady(): false;
    }

    public void bindSurfaceView(SurfaceView surfaceView)
    {
        this.surfaceView = surfaceView;

        // A view that already has a parent cannot be added again without an exception, so
        // rebinding the same surface is skipped; a surface attached elsewhere is also left where
        // it is.
        if (this.surfaceView.getParent() == null) {
            if (surfaceContainer != null) {
                surfaceContainer.addView(this.surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }


    /**
     * The surfaceView reference is kept after removal, so showSurface and hideSurface still act on
     * it.
     */
    public void removeSurfaceView() {
        if (surfaceView != null) {
            if (surfaceContainer != null) {
                surfaceContainer.removeView(surfaceView);
            }
        }
    }

    public void showSurface() {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    public void hideSurface() {
        if (surfaceView != null) {
            // INVISIBLE rather than GONE keeps the surface sized in the container.
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            // GONE removes the spinner from layout entirely, unlike the surface and overlays,
            // which only go invisible.
            progressBar.setVisibility(View.GONE);
        }
    }



    /**
     * Hides and resets both overlays regardless of which one is current, so neither keeps stale
     * progress.
     */
    public void clearState() {
        if (normalControlView != null) {
            normalControlView.hide();
            normalControlView.resetUI();
        }

        if (fullscreenControlView != null) {
            fullscreenControlView.hide();
            fullscreenControlView.resetUI();
        }

    }

    public void enterFullscreen() {

        if (normalControlView != null) {
            normalControlView.hide();
        }
        Log.e("fullscreen view", "11");
        if (fullscreenControlView != null) {
            Log.e("fullscreen view", "22");
            currentControlView = fullscreenControlView;
            // Stamping here gives the fullscreen controls a full four seconds before the next
            // progress tick can hide them.
            lastOperationMill = System.currentTimeMillis();
            currentControlView.show();
        }
    }

    /**
     * Switches back to the normal overlay without showing it; it appears on the next tap.
     */
    public void exitFullscreen() {
        if (fullscreenControlView != null) {
            fullscreenControlView.hide();
        }

        if (normalControlView != null) {
            currentControlView = normalControlView;
        }
    }

    /**
     * Reads the callback through the current overlay; with no current overlay or no callback set,
     * nothing is notified.
     */
    public void playFinished() {
        if (currentControlView != null) {

            if (currentControlView.listener != null) {
                currentControlView.listener.playFinished();
            }
        }
    }


    public void videoProgressed(long second, long positionUs) {

        long currentMill = System.currentTimeMillis();
        // Each tick makes the surface visible again, undoing any earlier hideSurface.
        showSurface();
        // Progress updates need both overlays and the MPD; if any is missing, neither the
        // auto-hide nor the progress text runs.
        if (normalControlView != null && fullscreenControlView != null && mpd != null) {

            // Hide the controls after 4 seconds without user interaction
            if ((currentMill - lastOperationMill) > 4000 ) {
                fullscreenControlView.hide();
                normalControlView.hide();
                // Restamping means the controls, once hidden, are not re-hidden until another four
                // seconds pass.
                lastOperationMill = System.currentTimeMillis();
            }

            // The MPD duration in milliseconds is reduced to whole seconds; e.g. second 50 of a
            // 200000 ms video gives 50 / 200 * 100 = 25. A duration under 1000 ms makes the
            // divisor 0, and the float division then yields infinity, or NaN at second 0.
            int progress = (int)((float)second / (mpd.duration / 1000L) * 100);
            normalControlView.updateProgress(progress, second);
            fullscreenControlView.updateProgress(progress, second);
        }
    }
}
