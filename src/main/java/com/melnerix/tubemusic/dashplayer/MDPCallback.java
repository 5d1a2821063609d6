package com.melnerix.tubemusic.dashplayer;

/**
 * Success passes the decoded dashmpd URL; failure may fire more than once per request.
 */
public interface MDPCallback {
    public void successGetMDP(String mdpURL);
    public void failureGETMDP(String msg);
}
