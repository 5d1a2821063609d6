/*
 * Receives related videos and the token for the next page of results.
 */
package com.melnerix.tubemusic.data.dao;

import com.melnerix.tubemusic.data.entity.VideoItem;

import java.util.List;

public interface RelatedVideoDAOCallback {
    void onVideoLoaded(List<VideoItem> videoItemList, String nextPageToken);
}
