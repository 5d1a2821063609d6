// Stand-in for the ExoPlayer r1 library interface (not the real one): a source of media samples.
// Here it only tells the stand-in player how long the media is.
package com.google.android.exoplayer;

public interface SampleSource {

    /** Duration of the media in microseconds, or -1 when unknown. */
    long getDurationUs();
}
