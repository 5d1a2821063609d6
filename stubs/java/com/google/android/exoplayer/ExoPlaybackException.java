// Stand-in for the ExoPlayer r1 library class (not the real one): the checked error a renderer or
// the player reports.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
