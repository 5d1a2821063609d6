/*
 * Builds a search request URL listing videos related to one video ID, leaving the part, paging and
 * key parameters to URLBuilder.build.
 */
package com.melnerix.tubemusic.data.urlbuilder;

public class RelatedVideoURLBuilder extends URLBuilder {
    private String relatedVideoID;

    public void setRelatedVideoID(String videoID) {
        this.relatedVideoID = videoID;
    }

    public String getRelatedVideoID() {
        return relatedVideoID;
    }

    @Override
    protected String getAPIName() {
        return "search";
    }

    @Override
    protected String getParts() {
        return "snippet";
    }

    @Override
    protected URLParamBuilder additionalParams() {
        // Stays null when no video ID is set, so build then sends a plain search with no filter;
        // with an ID, type=video is added alongside it.
        URLParamBuilder builder = null;
        if (getRelatedVideoID() != null) {
            builder = new URLParamBuilder();
            builder.addParam("relatedToVideoId", getRelatedVideoID());
            builder.addParam("type", "video");
        }
        return builder;
    }
}
