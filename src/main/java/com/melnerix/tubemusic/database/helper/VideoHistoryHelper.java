/*
 * Keeps a history of played videos in the default Realm, one record per video id, and turns it
 * into list items for display. recordHistory creates a record or updates an existing one, and
 * getHistoryList sorts the records by last access date, newest first. getHistoryItems and
 * getVideoID both read through getHistoryList, so they share its order. clearVideoHistory removes
 * every record.
 */
package com.melnerix.tubemusic.database.helper;

import com.melnerix.tubemusic.data.entity.BaseListItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.database.entity.VideoHistoryItem;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoHistoryHelper {

    private static VideoHistoryHelper sharedInstance;

    public static VideoHistoryHelper getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new VideoHistoryHelper();
        }
        return sharedInstance;
    }

    public void recordHistory(VideoItem item) {
        Realm.getDefaultInstance().beginTransaction();
        // Matching is by video id inside the transaction. A replayed video only gets a new
        // historyLastAccessDate. A first play copies the item's fields and sets both the create
        // date and the access date.
        VideoHistoryItem existHistoryItem = Realm.getDefaultInstance()
                .where(VideoHistoryItem.class)
                .equalTo("id", item.getId())
                .findFirst();
        if (existHistoryItem != null) {
            existHistoryItem.historyLastAccessDate = new Date();
        } else {
            VideoHistoryItem historyItem = Realm.getDefaultInstance().createObject(VideoHistoryItem.class);
            historyItem.parseVideoItem(item);
            historyItem.historyCreateDate = new Date();
            historyItem.historyLastAccessDate = new Date();
        }

        Realm.getDefaultInstance().commitTransaction();
    }

    public RealmResults<VideoHistoryItem> getHistoryList() {
        RealmQuery<VideoHistoryItem> query = Realm.getDefaultInstance().where(VideoHistoryItem.class);
        // The descending sort on historyLastAccessDate makes element 0 the most recently played
        // video, which getVideoID relies on.
        RealmResults<VideoHistoryItem> result = query.findAll().sort("historyLastAccessDate", Sort.DESCENDING);
        return result;
    }

    public List<BaseListItem> getHistoryItems() {
        RealmResults<VideoHistoryItem> list = getHistoryList();
        List<BaseListItem> result = new ArrayList<>();
        // index is incremented before the check, so the loop adds at most 60 items: the 61st
        // record makes index 61 and stops the loop.
        int index = 0;
        for (VideoHistoryItem historyItem: list) {
            index++;
            if (index > 60) {
                break;
            }
            result.add(historyItem.getVideoItem());
        }
        return result;
    }

    /**
     * Returns the id of the most recently accessed video, or an empty string when the history has
     * no records.
     */
    public String getVideoID() {
        String id = "";
        RealmResults<VideoHistoryItem> list = getHistoryList();
        if (list != null && list.size() > 0) {
            VideoHistoryItem item = list.get(0);
            id = item.getVideoItem().getId();
        }
        return id;
    }

    public void clearVideoHistory() {
        Realm.getDefaultInstance().beginTransaction();
        Realm.getDefaultInstance().delete(VideoHistoryItem.class);
        Realm.getDefaultInstance().commitTransaction();
    }
}
