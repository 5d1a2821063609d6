/*
 * Plain holder for one channel's title, icon, channel id and playlist id.
 */
package com.melnerix.tubemusic.data.entity;

public class ChannelItem {
    public String title;
    public String icon;
    public String channelID;
    public String playListID;
}
