/*
 * Receives the main and search ad lists and the ad mode; either list may be null.
 */
package com.melnerix.tubemusic.data.dao;

public interface ConfigDAOCallback {
    void adListLoaded(int[] mainList, int[] searchList, int adMode);
}
