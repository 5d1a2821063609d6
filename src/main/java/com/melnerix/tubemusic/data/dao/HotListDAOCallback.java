/*
 * Receives a page of hot videos and the page number to request next.
 */
package com.melnerix.tubemusic.data.dao;

import com.melnerix.tubemusic.data.entity.VideoItem;

import java.util.List;

public interface HotListDAOCallback {
    void videoLoaded(List<VideoItem> videoItemList, int nextPage);
}
