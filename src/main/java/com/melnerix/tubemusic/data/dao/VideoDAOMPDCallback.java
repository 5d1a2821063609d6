/*
 * Receives either the MPD URL for a video or an error message.
 */
package com.melnerix.tubemusic.data.dao;

public interface VideoDAOMPDCallback {
    void parseError(String e);
    void mpdParsed(String URL);
}
