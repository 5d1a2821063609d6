// Stand-in for the ExoPlayer r1 library class (not the real one): a parsed DASH manifest that
// holds only its duration.
package com.google.android.exoplayer.dash.mpd;

public class MediaPresentationDescription {

    /** Duration in milliseconds, or -1 when the manifest gives none. */
    public final long duration;

    public MediaPresentationDescription(long duration) {
        this.duration = duration;
    }
}
