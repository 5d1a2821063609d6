/*
 * Supplies the channel endpoint name, the snippet part and the id parameter that URLBuilder.build
 * joins into one request URL.
 */
package com.melnerix.tubemusic.data.urlbuilder;

public class ChannelBuilder extends URLBuilder {
    private String channelID;

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelID() {
        return channelID;
    }

    @Override
    protected String getAPIName() {
        return "channels";
    }

    @Override
    protected String getParts() {
        return "snippet";
    }

    @Override
    protected URLParamBuilder additionalParams() {
        // Built fresh on each call, so a channel ID set after an earlier build is used by the next
        // one.
        URLParamBuilder param = new URLParamBuilder();
        param.addParam("id", getChannelID());
        return param;
    }
}
