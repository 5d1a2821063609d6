// Stand-in for the ExoPlayer r1 library class (not the real one): a DASH chunk source that loads no
// chunks. It reads the duration from the manifest its ManifestFetcher last loaded.
package com.google.android.exoplayer.dash;

import android.os.Handler;

import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

public class DashChunkSource implements ChunkSource {

    /** Receives chunk events; the stand-in sends none. */
    public interface EventListener {
    }

    private final ManifestFetcher<MediaPresentationDescription> manifestFetcher;

    public DashChunkSource(ManifestFetcher<MediaPresentationDescription> manifestFetcher,
            DashTrackSelector trackSelector, DataSource dataSource, FormatEvaluator adaptiveFormatEvaluator,
            long liveEdgeLatencyMs, long elapsedRealtimeOffsetMs, Handler eventHandler,
            EventListener eventListener, int eventSourceId) {
        this.manifestFetcher = manifestFetcher;
    }

    @Override
    public long getDurationUs() {
        MediaPresentationDescription manifest = manifestFetcher == null ? null : manifestFetcher.getManifest();
        if (manifest == null || manifest.duration < 0) {
            return -1;
        }
        return manifest.duration * 1000;
    }
}
