// Stand-in for the ExoPlayer r1 library interface (not the real one): a source of media chunks.
// Here it only tells how long the media is.
package com.google.android.exoplayer.chunk;

public interface ChunkSource {

    /** Duration of the media in microseconds, or -1 when unknown. */
    long getDurationUs();
}
