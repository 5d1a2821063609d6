/*
 * Contract for five events from a video view: going back, sharing, a lock state change, fullscreen
 * and finished playback.
 */
package com.melnerix.tubemusic.dashplayer;

public interface DashVideoViewCallback {
    public void goBack();
    public void share();
    public void lockStatusChanged(boolean locked);
    public void fullscreen();

    public void playFinished();
}
