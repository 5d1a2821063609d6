// Stand-in for the ExoPlayer r1 library interface (not the real one): picks a stream format. The
// stand-in evaluators only exist so they can be passed to DashChunkSource.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

public interface FormatEvaluator {

    /** Would adapt to the measured bandwidth; here it only keeps the meter. */
    final class AdaptiveEvaluator implements FormatEvaluator {

        private final BandwidthMeter bandwidthMeter;

        public AdaptiveEvaluator(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }

    /** Would always keep one format. */
    final class FixedEvaluator implements FormatEvaluator {

        public FixedEvaluator() {
        }
    }
}
