/*
 * Builds the playlist-items request URL, asking for the snippet and contentDetails parts and
 * filtering by the playlist ID set before build.
 */
package com.melnerix.tubemusic.data.urlbuilder;

public class PlayListBuilder extends URLBuilder {
    private String playListID;

    public void setPlayListID(String playListID) {
        this.playListID = playListID;
    }

    public String getPlayListID() {
        return playListID;
    }


    @Override
    protected String getAPIName() {
        return "playlistItems";
    }

    @Override
    protected String getParts() {
        return "snippet,contentDetails";
    }

    @Override
    protected URLParamBuilder additionalParams() {
        // Unlike the comment and related-video builders, an unset ID gives back a parameter set
        // rather than null; it simply has no playlistId.
        URLParamBuilder param = new URLParamBuilder();
        if (getPlayListID() != null) {
            param.addParam("playlistId", getPlayListID());
        }
        return param;
    }
}
