// Stand-in for the ExoPlayer r1 library interface (not the real one): a marker for the buffering
// policy shared by sample sources; this stand-in loads no media.
package com.google.android.exoplayer;

public interface LoadControl {
}
