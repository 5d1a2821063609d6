/*
 * Builds the video-details request URL: with IDs queued through addVideoID or setIdList it asks
 * for those videos, otherwise for the most-popular chart.
 */
package com.melnerix.tubemusic.data.urlbuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VideoURLBuilder extends URLBuilder {

    private List<String> idList = new ArrayList<>();

    /**
     * Returns the live list, so changes the caller makes to it show up in the next build.
     */
    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    /**
     * After setIdList(null) the ID is silently dropped.
     */
    public void addVideoID(String videoID) {
        if (idList != null) {
            idList.add(videoID);
        }
    }

    @Override
    protected String getAPIName() {
        return "videos";
    }

    @Override
    protected String getParts() {
        return "snippet,contentDetails,statistics";
    }

    @Override
    protected URLParamBuilder additionalParams() {
        URLParamBuilder param = new URLParamBuilder();
        if (idList == null || idList.size() == 0) {
            param.addParam("chart", "mostPopular");
        } else {
            // For example ["a1","b2"] becomes id=a1,b2, and build keeps the comma unencoded.
            param.addParam("id", StringUtils.join(getIdList(), ","));
        }
        return param;
    }

}
