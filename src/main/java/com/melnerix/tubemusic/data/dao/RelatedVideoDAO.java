/*
 * Finds videos related to a given video in two requests. The first returns a page of results, and
 * their IDs are collected. The second, through VideoDAO.getVideoByIds, fetches full items for
 * those IDs. The callback gets the items from the second request paired with the page token from
 * the first, so paging continues over the related list. A network failure in the first request
 * produces no callback.
 */
package com.melnerix.tubemusic.data.dao;

import android.util.Log;

import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;
import com.melnerix.tubemusic.data.parser.VideoJSONParser;
import com.melnerix.tubemusic.data.urlbuilder.RelatedVideoURLBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RelatedVideoDAO {

    private static RelatedVideoDAO sharedInstance;

    public static RelatedVideoDAO getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new RelatedVideoDAO();
        }
        return sharedInstance;
    }

    public void getRelatedVideos(String videoID, String pageToken, final RelatedVideoDAOCallback callback) {
        RelatedVideoURLBuilder builder = new RelatedVideoURLBuilder();
        builder.setRelatedVideoID(videoID);
        builder.setPageToken(pageToken);
        String URL = builder.build();

        Log.d("load related videos", URL);

        requestDataByURL(URL, callback);

    }


    /**
     * Public, so a caller with a ready URL can skip the builder; the same two-step lookup applies.
     */
    public void requestDataByURL(String URL, final RelatedVideoDAOCallback callback) {
        CommonNAO.getSharedInstance().requestURL(URL, new CommonNAOCallback() {
            @Override
            public void onSuccess(String response) {
                // Final so the nested callback can still read its savedPageToken after the second
                // request finishes.
                final VideoJSONParser parser = new VideoJSONParser();

                List<VideoItem> result = parser.parseJSON(response);
                List<String> videoIDList = new ArrayList<>();
                for (VideoItem item : result) {
                    videoIDList.add(item.getId());
                }


                VideoDAO.getSharedInstance().getVideoByIds(videoIDList, new VideoDAOCallback() {
                    @Override
                    public void getVideoItem(List<VideoItem> videoItemList, String nextPageToken) {
                        if (callback != null) {
                            // The token from the second request is ignored in favour of the first
                            // request's token.
                            callback.onVideoLoaded(videoItemList, parser.savedPageToken);
                        }
                    }
                });
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }
}
