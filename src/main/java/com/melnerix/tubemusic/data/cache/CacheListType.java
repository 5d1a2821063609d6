/*
 * Kinds of cached video list; HOT_VIDEOS is its only value.
 */
package com.melnerix.tubemusic.data.cache;

public enum CacheListType {
    HOT_VIDEOS
}
