// Stand-in for the ExoPlayer r1 library interface (not the real one): a bandwidth estimate source;
// a marker here.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {
}
