/*
 * Receives the first channel parsed for a requested channel ID.
 */
package com.melnerix.tubemusic.data.dao;

import com.melnerix.tubemusic.data.entity.ChannelItem;

public interface ChannelDAOCallback {
    void onChannelLoaded(ChannelItem channel);
}
