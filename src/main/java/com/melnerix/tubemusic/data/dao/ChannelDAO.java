/*
 * Loads one channel by ID. ChannelBuilder builds the request URL, CommonNAO fetches it, and
 * ChannelParser parses the response. Only the first parsed channel is delivered. An empty result
 * or a network failure produces no callback.
 */
package com.melnerix.tubemusic.data.dao;

import com.melnerix.tubemusic.data.entity.ChannelItem;
import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;
import com.melnerix.tubemusic.data.parser.ChannelParser;
import com.melnerix.tubemusic.data.urlbuilder.ChannelBuilder;

import java.io.IOException;
import java.util.List;

public class ChannelDAO {

    public void getChannelByID(String channelID, ChannelDAOCallback callback) {
        ChannelBuilder urlBuilder = new ChannelBuilder();
        urlBuilder.setChannelID(channelID);
        String URL = urlBuilder.build();

        CommonNAO.getSharedInstance().requestURL(URL, new CommonNAOCallback() {
            @Override
            public void onSuccess(String response) {
                ChannelParser parser = new ChannelParser();
                List<ChannelItem> resultList = parser.parseJSON(response);

                // Needs a callback and at least one parsed channel; if the response lists several
                // channels, the rest are dropped.
                if (callback != null && resultList != null && resultList.size() > 0) {
                    callback.onChannelLoaded(resultList.get(0));
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });

    }

}
