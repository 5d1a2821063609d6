/*
 * Plain holder for one subscribed channel: publish time, title, description, channel id, thumbnail
 * and item count.
 */
package com.melnerix.tubemusic.data.entity;

public class SubscriptionItem extends BaseListItem {
    public String publishedAt;
    public String title;
    public String description;
    public String channelId;
    public String thumbnail;
    public String totalItemCount;
}
