/*
 * Receives the video items and page token that CacheManager.getCache read back.
 */
package com.melnerix.tubemusic.data.cache;

import com.melnerix.tubemusic.data.entity.VideoItem;

import java.util.List;

public interface CacheCallback {
    void cacheLoaded(List<VideoItem> cache, String nextPageToken);
}
