/*
 * Plays a DASH stream through ExoPlayer into a video view that can be swapped while playing.
 * playYouTubeVideo asks MPDHelper for the video's manifest URL, and playDASHVideo loads that
 * manifest once on the main looper. onSingleManifest then stores the manifest, hands it to the
 * view and calls buildRender, which replaces any previous player with a new one whose video and
 * audio renderers read from the same ManifestFetcher. A failed manifest load is retried once from
 * a fallback address before playFailed tells the user. The view, the single SurfaceView made in
 * the constructor, the renderer and the player are shared state, so switchToVideoView only works
 * once a render has been built.
 */
package com.melnerix.tubemusic.dashplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.statistics.StatisticsHelper;

import java.io.IOException;

public class DASHVideoController implements ManifestFetcher.ManifestCallback {

    private Context context;

    private DASHVideoTrackRender videoRenderer;
    private BaseVideoView currentVideoView;
    private SurfaceView surfaceView;

    /**
     * Replaced by each playDASHVideo call and read by both chunk sources in buildRender, so it
     * must be the fetcher that loaded the current manifest.
     */
    private ManifestFetcher manifestFetcher;
    private MediaPresentationDescription manifest;

    private VideoItem currentVideoItem;
    /** True once the current video's manifest has been asked for from the fallback server. */
    private boolean fallbackTried;

    private ExoPlayer exoPlayer;

    /**
     * 64 KiB, or 65,536 bytes, per allocator segment; the buffer sizes below are counted in these
     * segments.
     */
    final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * 200 × 65,536 = 13,107,200 bytes (12.5 MiB) of video buffer.
     */
    private static final int VIDEO_BUFFER_SEGMENTS = 200;
    /**
     * 54 × 65,536 = 3,538,944 bytes (3.375 MiB) of audio buffer.
     */
    private static final int AUDIO_BUFFER_SEGMENTS = 54;

    String userAgent = "TubeX";

    /**
     * Passed to both chunk sources, so live streams play 30,000 ms (30 s) behind the live edge.
     */
    final int LIVE_EDGE_LATENCY_MS = 30000;

    public void setCurrentVideoView(BaseVideoView videoView) {
        currentVideoView = videoView;
        // If the manifest has already arrived, the new view gets it at once, so the view and the
        // manifest can come in either order.
        if (manifest != null) {
            currentVideoView.setMpd(manifest);
        }
    }

    public BaseVideoView getCurrentVideoView() {
        return currentVideoView;
    }

    public DASHVideoController(Context context) {
        this.context = context;

        surfaceView = new SurfaceView(context);
    }

    public void playYouTubeVideo(final VideoItem video) {
        currentVideoItem = video;
        // Reset for each new video, so the fallback fetch in onSingleManifestError can run once
        // per video.
        fallbackTried = false;
        MPDHelper.getSharedInstance().getYoutubeMPD(video.getId(), new MPDCallback() {
            @Override
            public void successGetMPD(String mpdURL) {
                Log.e("mpd", mpdURL);
                // A found URL goes to the manifest load, while the failure branch below calls
                // playFailed directly, with no fallback fetch.
                playDASHVideo(mpdURL);

            }

            @Override
            public void failureGetMPD(String msg) {
                playFailed();
            }
        });
    }

    public void playDASHVideo(String mpd) {
        final MediaPresentationDescriptionParser parser = new MediaPresentationDescriptionParser();
        final DefaultUriDataSource manifestDataSource = new DefaultUriDataSource(context, userAgent);
        manifestFetcher = new ManifestFetcher<MediaPresentationDescription>(mpd, manifestDataSource, parser);

        // Loads the manifest a single time, not on a refresh schedule, and reports to
        // onSingleManifest or onSingleManifestError on the main thread.
        manifestFetcher.singleLoad(Looper.getMainLooper(), this);
    }

    private void buildRender() {
        // One LoadControl is shared by the video and audio sample sources, so both draw on a
        // single allocator of 64 KiB segments.
        final LoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        final DefaultUriDataSource videoDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);

        // The video quality adapts to the bandwidth measured by the meter that both data sources
        // share.
        final ChunkSource videoChunkSource = new DashChunkSource(
                manifestFetcher, DefaultDashTrackSelector.newVideoInstance(context, true, false), videoDataSource,
                new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter), LIVE_EDGE_LATENCY_MS, 0,
                null, null, 0);
        final ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, loadControl, VIDEO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);

        videoRenderer = new DASHVideoTrackRender(context,
                videoSampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        final DefaultUriDataSource audioDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        // Audio uses a fixed evaluator, so its format does not switch with bandwidth.
        final ChunkSource audioChunkSource = new DashChunkSource(
                manifestFetcher, DefaultDashTrackSelector.newAudioInstance(), audioDataSource,
                new FormatEvaluator.FixedEvaluator(), LIVE_EDGE_LATENCY_MS, 0, null, null, 1);
        final ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, loadControl, AUDIO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);

        final MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(audioSampleSource,
                MediaCodecSelector.DEFAULT);

        // The previous video's player is released first, so it stops and frees its resources.
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        // The renderer count of 2 matches the video and audio renderers passed to prepare below.
        exoPlayer = ExoPlayer.Factory.newInstance(2);

        exoPlayer.addListener(new ExoPlayer.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Buffering shows the view's spinner, ready hides it and ended tells the view that
                // playback finished; other states are only logged.
                switch (playbackState) {
                    case ExoPlayer.STATE_BUFFERING:
                        if (currentVideoView != null) {
                            currentVideoView.showProgress();
                        }
                        break;
                    case ExoPlayer.STATE_READY:
                        if (currentVideoView != null) {
                            currentVideoView.hideProgress();
                        }
                        break;

                    case ExoPlayer.STATE_ENDED:
                        if (currentVideoView != null) {
                            currentVideoView.playFinished();
                        }
                        break;
                    default:
                        break;
                }
                Log.e("state changed", "" + playbackState);
            }

            @Override
            public void onPlayWhenReadyCommitted() {

            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                playFailed();
            }
        });

        exoPlayer.prepare(videoRenderer, audioRenderer);
        // The Surface is sent again to each new player because the previous player was released.
        if (surfaceView != null)
            exoPlayer.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surfaceView.getHolder().getSurface());

        // Rebinds the current view to the new renderer and player; without this the view would
        // keep the released player.
        if (currentVideoView != null) {
            switchToVideoView(currentVideoView);
        }
        exoPlayer.setPlayWhenReady(true);

    }

    public void switchToVideoView(BaseVideoView videoView) {
        // Needs buildRender to have run, since it uses videoRenderer and exoPlayer; it does
        // nothing when videoView is null or before a first view has been set through
        // setCurrentVideoView.
        if (currentVideoView != null && videoView != null) {
            // Locking on the shared SurfaceView keeps two switches from moving it into different
            // views at the same time.
            synchronized (surfaceView) {
                videoRenderer.bindVideoView(videoView, context);
                videoView.setExoPlayer(exoPlayer);
                videoView.bindSurfaceView(surfaceView);
                currentVideoView = videoView;
            }
        }
    }

    @Override
    public void onSingleManifest(Object manifest) {
        StatisticsHelper.sharedInstance().sendEvent("2.8 MPD 成功率", "成功");
        this.manifest = (MediaPresentationDescription) manifest;

        if (currentVideoView != null) {
            currentVideoView.setMpd(this.manifest);
        }
        buildRender();
    }

    @Override
    public void onSingleManifestError(IOException e) {
        StatisticsHelper.sharedInstance().sendEvent("2.8 MPD 成功率", "失败");
        // The first error starts one fetch from the fallback address; when that one fails too,
        // or a direct playDASHVideo call with no video item fails, playback has failed.
        Log.e("mpd fetcher ", "reload");
        // retry through the fallback MPD server
        if (currentVideoItem != null && !fallbackTried) {
            // Set before the new fetch, so an error from the fallback address reaches playFailed
            // instead of retrying again.
            fallbackTried = true;
            playDASHVideo("https://mpd.example/getMPD/" + currentVideoItem.getId());
        } else {
            playFailed();
        }
    }

    /** Tells the user that the video can't be played: the spinner goes and a message shows. */
    private void playFailed() {
        if (currentVideoView != null) {
            currentVideoView.hideProgress();
        }
        Toast.makeText(context, R.string.play_failed, Toast.LENGTH_SHORT).show();
    }

}
