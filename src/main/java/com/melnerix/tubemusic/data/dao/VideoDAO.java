/*
 * Access point for video lists: search results, channel videos, playlists, the hot list, lookups
 * by ID, and the MPD URL of a video. Every list request goes through requestDataByURL, which
 * fetches a URL with CommonNAO and parses it with VideoJSONParser. Search, channel and playlist
 * results are first turned into an ID list and then fetched again with getVideoByIds. Callers get
 * full items, while the page token from the first response drives paging. Network failures produce
 * no callback.
 */
package com.melnerix.tubemusic.data.dao;

import android.util.Log;

import com.melnerix.tubemusic.dashplayer.MPDCallback;
import com.melnerix.tubemusic.dashplayer.MPDHelper;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;
import com.melnerix.tubemusic.data.parser.VideoJSONParser;
import com.melnerix.tubemusic.data.urlbuilder.PlayListBuilder;
import com.melnerix.tubemusic.data.urlbuilder.SearchURLBuilder;
import com.melnerix.tubemusic.data.urlbuilder.VideoURLBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoDAO {

    private static VideoDAO sharedInstance;

    /**
     * Lazily created shared instance, also used by RelatedVideoDAO.
     */
    public static VideoDAO getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new VideoDAO();
        }
        return sharedInstance;
    }

    /**
     * Two steps: the search returns one page of matches, then their IDs are looked up for full
     * items. The callback must be non-null.
     */
    public void searchByKeyword(String keyword, final VideoDAOCallback callback, final String pageToken) {
        SearchURLBuilder builder = new SearchURLBuilder();
        builder.setKeyword(keyword);
        builder.setPageToken(pageToken);
        String URL = builder.build();

        Log.e("search url", URL);

        requestDataByURL(URL, new VideoDAOCallback() {
            @Override
            public void getVideoItem(List<VideoItem> videoItemList, String nextPageToken) {
                List<String> idList = new ArrayList<>();
                // Only the IDs from the first response are kept; the second fetch supplies the
                // item data.
                for (VideoItem item : videoItemList) {
                    idList.add(item.getId());
                }
                Log.e("result step 1", "" + videoItemList.size());
                getVideoByIds(idList, new VideoDAOCallback() {
                    @Override
                    public void getVideoItem(List<VideoItem> videoItemList, String ignoredToken) {
                        Log.e("result step 2", "" + videoItemList.size());
                        // Pairs the second request's items with the search token, e.g. the page 1
                        // results plus the token for page 2.
                        callback.getVideoItem(videoItemList, nextPageToken);
                    }
                });
            }
        });
    }

    /**
     * Same two-step flow as searchByKeyword, with the search limited to one channel.
     */
    public void getVideoByChannelID(String channelID, final VideoDAOCallback callback, final String pageToken) {
        SearchURLBuilder builder = new SearchURLBuilder();
        builder.setChannelID(channelID);
        builder.setPageToken(pageToken);
        String URL = builder.build();

        Log.e("channel list url", URL);

        requestDataByURL(URL, new VideoDAOCallback() {
            @Override
            public void getVideoItem(List<VideoItem> videoItemList, String nextPageToken) {
                List<String> idList = new ArrayList<>();
                for (VideoItem item : videoItemList) {
                    idList.add(item.getId());
                }
                getVideoByIds(idList, new VideoDAOCallback() {
                    @Override
                    public void getVideoItem(List<VideoItem> videoItemList, String ignoredToken) {
                        callback.getVideoItem(videoItemList, nextPageToken);
                    }
                });
            }
        });
    }

    /**
     * Same two-step flow for a playlist: the playlist entries supply the IDs, the video lookup
     * supplies the items, and the playlist token drives paging.
     */
    public void getVideoList(final VideoDAOCallback callback, final String pageToken, String playListID) {
        PlayListBuilder urlBuilder = new PlayListBuilder();
        urlBuilder.setPlayListID(playListID);
        urlBuilder.setPageToken(pageToken);
        String URL = urlBuilder.build();

        requestDataByURL(URL, new VideoDAOCallback() {
            @Override
            public void getVideoItem(List<VideoItem> videoItemList, String nextPageToken) {
                List<String> idList = new ArrayList<>();
                for (VideoItem item : videoItemList) {
                    idList.add(item.getId());
                }
                getVideoByIds(idList, new VideoDAOCallback() {
                    @Override
                    public void getVideoItem(List<VideoItem> videoItemList, String ignoredToken) {
                        callback.getVideoItem(videoItemList, nextPageToken);
                    }
                });
            }
        });

    }

    /**
     * A single request: the list and token come straight from the parsed response.
     */
    public void getHotVideos(VideoDAOCallback callback, String pageToken) {
        VideoURLBuilder builder = new VideoURLBuilder();
        builder.setPageToken(pageToken);
        String URL = builder.build();

        Log.e("hot list url", URL);

        requestDataByURL(URL, callback);
    }


    /**
     * Puts all IDs into a single request; the token passed back is whatever the parser saved from
     * that response.
     */
    public void getVideoByIds(List<String> idList, VideoDAOCallback callback) {
        VideoURLBuilder builder = new VideoURLBuilder();
        for (String id : idList) {
            builder.addVideoID(id);
        }
        String URL = builder.build();

        Log.e("get video", URL);

        requestDataByURL(URL, callback);
    }

    public void recordSearch(String keyword) {

    }

    /**
     * Delegates to MPDHelper and forwards either the MPD URL or the error message; nothing is
     * called when cb is null.
     */
    public void getVideoMPD(String videoID, final VideoDAOMPDCallback cb) {
        MPDHelper.getSharedInstance().getYoutubeMPD(videoID, new MPDCallback() {
            @Override
            public void successGetMPD(String mpdURL) {
                if (cb != null) {
                    cb.mpdParsed(mpdURL);
                }
            }

            @Override
            public void failureGetMPD(String msg) {
                if (cb != null) {
                    cb.parseError(msg);
                }
            }
        });
    }



    /**
     * Base of every list method here: parses the response with VideoJSONParser and passes its
     * items and savedPageToken to the callback. On network failure nothing is called.
     */
    public void requestDataByURL(String URL, final VideoDAOCallback callback) {
        CommonNAO.getSharedInstance().requestURL(URL, new CommonNAOCallback() {
            @Override
            public void onSuccess(String response) {
                VideoJSONParser parser = new VideoJSONParser();
                List<VideoItem> result = parser.parseJSON(response);
                if (callback != null) {
                    callback.getVideoItem(result, parser.savedPageToken);
                }

            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }


}
