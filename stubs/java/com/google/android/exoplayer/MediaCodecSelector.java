// Stand-in for the ExoPlayer r1 library interface (not the real one): chooses decoders. The
// stand-in decodes nothing, so DEFAULT is just a token.
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
