/*
 * Decodes DASH video like its MediaCodec base class and, after each work pass, posts the current
 * playback position to a bound video view on the main thread. The constructors only forward to the
 * base class. bindVideoView supplies the view and the Context whose main looper is used, and until
 * it is called no progress is posted.
 */
package com.melnerix.tubemusic.dashplayer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.drm.DrmSessionManager;
import com.google.android.exoplayer.drm.FrameworkMediaCrypto;

public class DASHVideoTrackRender extends MediaCodecVideoTrackRenderer {

    /**
     * Set only through bindVideoView, which DASHVideoController calls again whenever the view is
     * switched.
     */
    private BaseVideoView videoView;
    private Context context;

    private DASHVideoTrackRenderCallback callback;

    private boolean pause = false;

    public DASHVideoTrackRender(Context context,
                                SampleSource source,
                                MediaCodecSelector mediaCodecSelector,
                                int videoScalingMode) {
        super(context, source, mediaCodecSelector, videoScalingMode);
    }

    public DASHVideoTrackRender(Context context,
                                SampleSource source,
                                MediaCodecSelector mediaCodecSelector,
                                int videoScalingMode,
                                long allowedJoiningTimeMs) {
        super(context,source,mediaCodecSelector,videoScalingMode,allowedJoiningTimeMs);
    }

    public DASHVideoTrackRender(Context context,
                                SampleSource source,
                                MediaCodecSelector mediaCodecSelector,
                                int videoScalingMode,
                                long allowedJoiningTimeMs,
                                Handler eventHandler,
                                EventListener eventListener,
                                int maxDroppedFrameCountToNotify) {
        super(context,source,mediaCodecSelector,videoScalingMode,allowedJoiningTimeMs,eventHandler,eventListener,maxDroppedFrameCountToNotify);
    }

    public DASHVideoTrackRender(Context context,
                                SampleSource source,
                                MediaCodecSelector mediaCodecSelector,
                                int videoScalingMode,
                                long allowedJoiningTimeMs,
                                DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                boolean playClearSamplesWithoutKeys,
                                Handler eventHandler,
                                EventListener eventListener,
                                int maxDroppedFrameCountToNotify) {
        super(context,source,mediaCodecSelector,videoScalingMode,allowedJoiningTimeMs,drmSessionManager,playClearSamplesWithoutKeys,eventHandler,eventListener,maxDroppedFrameCountToNotify);
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public void setCallback(DASHVideoTrackRenderCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void doSomeWork(long timeUs, long timeElapsedUs, boolean sourcesReady) throws ExoPlaybackException {
        // The base class does all decoding and rendering; this override only adds progress
        // reporting.
        super.doSomeWork(timeUs, timeElapsedUs, sourcesReady);

        // doSomeWork runs on the player's playback thread, so the view is updated through a
        // Handler on the main looper; a post is made on every call, not only when the second
        // changes.
        if (context != null && videoView != null) {
            // report progress on the main thread
            Handler handler = new Handler(context.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Seconds come from integer division: 75,400,000 µs / 1000 = 75,400, then /
                    // 1000 = 75 seconds, and the raw microseconds are passed as the second value.
                    videoView.videoProgressed(timeUs / 1000 / 1000, timeUs);
                }
            };
            handler.post(runnable);
        }
    }

    /**
     * Called from DASHVideoController.switchToVideoView while it holds the SurfaceView lock.
     */
    public void bindVideoView(BaseVideoView videoView, Context context) {
        this.videoView = videoView;
        this.context = context;
    }
}
