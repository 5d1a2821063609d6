// Stand-in for the ExoPlayer r1 library class (not the real one): a sample source over a chunk
// source. It loads nothing and passes on the chunk source's duration.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;

public class ChunkSampleSource implements SampleSource {

    private final ChunkSource chunkSource;

    public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution) {
        this.chunkSource = chunkSource;
    }

    @Override
    public long getDurationUs() {
        return chunkSource == null ? -1 : chunkSource.getDurationUs();
    }
}
