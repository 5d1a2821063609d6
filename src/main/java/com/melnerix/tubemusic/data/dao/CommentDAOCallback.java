/*
 * Receives one page of comments and the token for the following page.
 */
package com.melnerix.tubemusic.data.dao;

import com.melnerix.tubemusic.data.entity.Comment;

import java.util.List;

public interface CommentDAOCallback {
    void onCommentLoaded(List<Comment> commentList, String nextPageToken);
}
