/*
 * Builds the search request URL either for a free-text keyword or for one channel's items,
 * depending on which field is set before URLBuilder.build runs.
 */
package com.melnerix.tubemusic.data.urlbuilder;

public class SearchURLBuilder extends URLBuilder {
    private String keyword;
    private String channelID;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelID() {
        return channelID;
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
        // The keyword wins over the channel ID: with keyword "piano" and a channel both set, only
        // q=piano is sent; with a channel alone, channelId plus order=date; with neither, null, so
        // no filter at all.
        URLParamBuilder builder = null;
        if (getKeyword() != null) {
            builder = new URLParamBuilder();
            builder.addParam("q", getKeyword());
        } else if (getChannelID() != null) {
            builder = new URLParamBuilder();
            builder.addParam("channelId", getChannelID());
            builder.addParam("order", "date");
        }
        return builder;
    }
}
