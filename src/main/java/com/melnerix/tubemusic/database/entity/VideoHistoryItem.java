/*
 * Realm-persisted snapshot of a video: parseVideoItem copies a VideoItem's fields in, and
 * getVideoItem rebuilds a fresh VideoItem from them, so the record can be stored without the
 * original object.
 */
package com.melnerix.tubemusic.database.entity;

import com.melnerix.tubemusic.data.entity.VideoItem;

import io.realm.RealmObject;

import java.util.Date;

public class VideoHistoryItem extends RealmObject {
    private String title;
    private String thumbnialURL;
    private String id;
    private Date date;
    private String duration;
    private String viewsCount;
    private String publishAt;
    private String channelTitle;
    private String channelID;
    private String description;

    /**
     * Neither conversion method reads or writes these two dates, so whoever stores the record has
     * to set them.
     */
    public Date historyCreateDate;
    public Date historyLastAccessDate;


    /**
     * Overwrites every copied field, so reusing one record for another video replaces its data; a
     * null item throws NullPointerException.
     */
    public void parseVideoItem(VideoItem item) {
        title = item.getTitle();
        thumbnialURL = item.getThumbnailURL();
        id = item.getId();
        date = item.getDate();
        duration = item.duration;
        viewsCount = item.viewsCount;
        publishAt = item.publishAt;
        channelTitle = item.channelTitle;
        channelID = item.channelID;
        description = item.description;
    }

    /**
     * Returns a new VideoItem on each call, so assigning its fields afterwards doesn't change the
     * stored record.
     */
    public VideoItem getVideoItem() {
        VideoItem item = new VideoItem();
        item.setTitle(title);
        item.setThumbnailURL(thumbnialURL);
        item.setId(id);
        item.setDate(date);
        item.duration = duration;
        item.viewsCount = viewsCount;
        item.publishAt = publishAt;
        item.channelTitle = channelTitle;
        item.channelID = channelID;
        item.description = description;
        return item;
    }
}
