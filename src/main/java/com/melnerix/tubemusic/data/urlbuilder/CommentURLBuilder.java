/*
 * Builds the comment-thread request URL for one video; URLBuilder.build calls these hooks and
 * appends the videoId parameter returned here.
 */
package com.melnerix.tubemusic.data.urlbuilder;

public class CommentURLBuilder extends URLBuilder {
    private String videoID;

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getVideoID() {
        return videoID;
    }

    @Override
    protected String getAPIName() {
        return "commentThreads";
    }

    @Override
    protected String getParts() {
        return "snippet";
    }

    @Override
    protected URLParamBuilder additionalParams() {
        // Returning null makes build skip extra parameters entirely, so the URL then carries only
        // part, maxResults, an optional pageToken and key.
        if (getVideoID() == null) return null;

        URLParamBuilder builder = new URLParamBuilder();
        builder.addParam("videoId", getVideoID());
        return builder;
    }
}
