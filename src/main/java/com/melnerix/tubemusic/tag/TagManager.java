/*
 * Builds the fixed list of tags: two channel tags, the first with empty info and the second with
 * info "history", in that order. A new list is built on each call, so callers can change it
 * without affecting later calls.
 */
package com.melnerix.tubemusic.tag;

import java.util.ArrayList;
import java.util.List;

public class TagManager {
    private static TagManager sharedInstance = null;

    public static TagManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new TagManager();
        }
        return sharedInstance;
    }

    public List<VideoTag> listTags() {
        List<VideoTag> result = new ArrayList<>();
        VideoTag tag_home = new VideoTag();
        tag_home.type = VideoTag.TAG_TYPE_CHANNEL;
        tag_home.info = "";
        result.add(tag_home);

        VideoTag tag_history = new VideoTag();
        tag_history.type = VideoTag.TAG_TYPE_CHANNEL;
        tag_history.info = "history";
        result.add(tag_history);
        return result;
    }
}
