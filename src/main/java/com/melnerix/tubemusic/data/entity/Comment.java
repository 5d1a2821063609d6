/*
 * Plain holder for one comment on a video: author details, comment text and update time.
 */
package com.melnerix.tubemusic.data.entity;

public class Comment extends BaseListItem {
    public String id;
    public String videoID;
    public String authorName;
    public String authorProfileImage;
    public String authorChannelURL;
    public String commentText;
    public String updateDate;
}
