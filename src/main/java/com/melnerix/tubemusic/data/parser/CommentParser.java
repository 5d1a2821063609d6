/*
 * Parses a comment-thread list response into Comment objects, reading author, text and date from
 * each thread's top-level comment snippet. Each successful parse records the response's next-page
 * token or clears it, so getSavedPageToken reflects only the latest response. Read the token after
 * parseJSON to request the following page. The returned list is never null.
 */
package com.melnerix.tubemusic.data.parser;

import com.melnerix.tubemusic.data.entity.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser extends BaseParser<Comment> {
    /**
     * Null after a response with no nextPageToken; unchanged if the JSON itself fails to parse.
     */
    private String savedPageToken;

    public String getSavedPageToken() {
        return this.savedPageToken;
    }

    /**
     * A missing snippet level leaves the matching fields null, while missing keys inside a present
     * snippet become empty strings.
     */
    private Comment parseComment(JSONObject jsonObject) {
        Comment comment = new Comment();
        comment.id = jsonObject.optString("id");

        JSONObject snippet = jsonObject.optJSONObject("snippet");
        if (snippet != null) {
            comment.videoID = snippet.optString("videoId");

            JSONObject topLevelComment = snippet.optJSONObject("topLevelComment");
            if (topLevelComment != null) {
                JSONObject topSnippet = topLevelComment.optJSONObject("snippet");
                if (topSnippet != null) {
                    comment.authorName = topSnippet.optString("authorDisplayName");
                    comment.authorProfileImage = topSnippet.optString("authorProfileImageUrl");
                    comment.authorChannelURL = topSnippet.optString("authorChannelUrl");
                    comment.commentText = topSnippet.optString("textDisplay");
                    comment.updateDate = topSnippet.optString("updatedAt");
                }
            }
        }

        return comment;
    }

    @Override
    public List<Comment> parseJSON(String json) {
        List<Comment> comments = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("nextPageToken")) {
                this.savedPageToken = object.getString("nextPageToken");
            } else {
                this.savedPageToken = null;
            }

            JSONArray itemsArray = object.optJSONArray("items");
            if (itemsArray != null) {
                for (int i = 0; i < itemsArray.length(); i++) {
                    // An entry that is not an object is skipped rather than failing the whole
                    // page.
                    JSONObject commentJSON = itemsArray.optJSONObject(i);
                    if (commentJSON != null) {
                        Comment comment = parseComment(commentJSON);
                        comments.add(comment);
                    }
                }
            }
        } catch (JSONException e) {
            // invalid JSON: return what was parsed so far
        }

        return comments;
    }
}
