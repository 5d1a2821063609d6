/*
 * Fetches one page of comment threads for a video through the shared CommonNAO client and parses
 * it with CommentParser. To get the next page, the caller passes the page token from the previous
 * result. The parsed list and the parser's saved page token go to the callback, and network
 * failures produce no callback.
 */
package com.melnerix.tubemusic.data.dao;

import com.melnerix.tubemusic.data.entity.Comment;
import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;
import com.melnerix.tubemusic.data.parser.CommentParser;
import com.melnerix.tubemusic.data.urlbuilder.CommentURLBuilder;

import java.io.IOException;
import java.util.List;

public class CommentDAO {
    private static CommentDAO sharedInstance;

    /**
     * Lazily creates one shared instance; later calls return the same one.
     */
    public static CommentDAO getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new CommentDAO();
        }

        return sharedInstance;
    }

    public void getCommentByVideoID(String videoID, String pageToken, CommentDAOCallback callback) {
        CommentURLBuilder urlBuilder = new CommentURLBuilder();
        urlBuilder.setVideoID(videoID);
        urlBuilder.setPageToken(pageToken);
        String URL = urlBuilder.build();

        CommonNAO.getSharedInstance().requestURL(URL, new CommonNAOCallback() {
            @Override
            public void onSuccess(String response) {
                CommentParser parser = new CommentParser();
                List<Comment> resultList = parser.parseJSON(response);

                if (callback != null) {
                    // The token is read after parseJSON, from the same parser that handled this
                    // response.
                    callback.onCommentLoaded(resultList, parser.getSavedPageToken());
                }

            }

            @Override
            public void onFailure(IOException e) {

            }
        });

    }

}
