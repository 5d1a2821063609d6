// Stand-in for the ExoPlayer r1 library interface (not the real one): chooses DASH tracks; a
// marker here.
package com.google.android.exoplayer.dash;

public interface DashTrackSelector {
}
