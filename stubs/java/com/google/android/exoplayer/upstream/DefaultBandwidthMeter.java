// Stand-in for the ExoPlayer r1 library class (not the real one): a bandwidth meter that measures
// nothing.
package com.google.android.exoplayer.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    public DefaultBandwidthMeter() {
    }
}
