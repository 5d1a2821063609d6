// Stand-in for the ExoPlayer r1 library class (not the real one): base of the renderers. It keeps
// the renderer's SampleSource; the stand-in player calls doSomeWork on its playback thread as the
// clock advances and delivers sent messages to handleMessage.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    /** Read by the stand-in player to learn the duration. */
    final SampleSource source;

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }

    /** Called by the player with the current position; the base does nothing. */
    protected void doSomeWork(long positionUs, long elapsedRealtimeUs, boolean sourcesReady)
            throws ExoPlaybackException {
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
