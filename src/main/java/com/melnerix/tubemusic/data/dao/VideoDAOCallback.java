/*
 * Receives parsed video items and the token for the next page.
 */
package com.melnerix.tubemusic.data.dao;

import com.melnerix.tubemusic.data.entity.VideoItem;

import java.util.List;

public interface VideoDAOCallback {
    void getVideoItem(List<VideoItem> videoItemList, String nextPageToken);
}
