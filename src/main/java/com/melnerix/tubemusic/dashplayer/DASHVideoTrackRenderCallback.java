/*
 * Contract with one method that receives a seconds count and a position, both longs.
 */
package com.melnerix.tubemusic.dashplayer;

public interface DASHVideoTrackRenderCallback {
    public void onProgress(long seconds, long progressPosition);
}
