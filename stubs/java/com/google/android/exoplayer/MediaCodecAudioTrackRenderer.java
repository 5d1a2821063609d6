// Stand-in for the ExoPlayer r1 library class (not the real one): an audio renderer that decodes
// and plays nothing; it only keeps its SampleSource.
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        super(source);
    }
}
