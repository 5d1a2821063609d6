/*
 * Receives the result of MPDHelper.getYoutubeMPD: the decoded manifest URL, or a failure message.
 */
package com.melnerix.tubemusic.dashplayer;

public interface MPDCallback {
    public void successGetMPD(String mpdURL);
    public void failureGetMPD(String msg);
}
