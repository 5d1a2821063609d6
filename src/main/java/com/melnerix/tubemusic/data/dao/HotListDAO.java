/*
 * Loads one numbered page of hot videos. The page number goes into the URL built by
 * MXVideoURLBuilder, MXHotVideoParser parses the response, and the items are passed on with the
 * next page number.
 */
package com.melnerix.tubemusic.data.dao;

import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;
import com.melnerix.tubemusic.data.parser.MXHotVideoParser;
import com.melnerix.tubemusic.data.urlbuilder.mxtube.MXVideoURLBuilder;

import java.io.IOException;
import java.util.List;

public class HotListDAO {

    private static HotListDAO sharedInstance;

    public static HotListDAO getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new HotListDAO();
        }

        return sharedInstance;
    }

    public void getVideoByPage(final int page, final HotListDAOCallback callback) {
        MXVideoURLBuilder builder = new MXVideoURLBuilder();
        builder.setPage(page);
        String URL = builder.build();

        CommonNAO.getSharedInstance().requestURL(URL, new CommonNAOCallback() {
            @Override
            public void onSuccess(String responses) {
                MXHotVideoParser parser = new MXHotVideoParser();
                List<VideoItem> result = parser.parseJSON(responses);
                // The next page is the requested page plus one, e.g. page 2 reports 3; the
                // callback must not be null.
                callback.videoLoaded(result, page + 1);
            }

            @Override
            public void onFailure(IOException e) {
                // Failure is signalled by a null list and a next page of 0.
                callback.videoLoaded(null, 0);
            }
        });
    }


}
