/*
 * Parses a bare JSON array of videos with snake_case keys into VideoItems. The "publish_at" value
 * is split at "T": the date half replaces publishAt, and both halves together are parsed into the
 * item's Date. Any JSON error discards the whole result and returns null, unlike ChannelParser and
 * CommentParser, which return partial lists.
 */
package com.melnerix.tubemusic.data.parser;

import com.melnerix.tubemusic.data.entity.VideoItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MXHotVideoParser extends BaseParser<VideoItem>{
    @Override
    public List<VideoItem> parseJSON(String json) {
        List<VideoItem> videos = null;
        try {
            JSONArray jsonVideoList = new JSONArray(json);
            videos = new ArrayList<>();
            for (int i = 0; i < jsonVideoList.length(); i++) {
                // getJSONObject throws for an entry that is not an object, which aborts the whole
                // array.
                JSONObject videoObj = jsonVideoList.getJSONObject(i);
                VideoItem item = new VideoItem();
                item.setId(videoObj.optString("youtube_id"));
                item.setTitle(videoObj.optString("title"));
                item.setThumbnailURL(videoObj.optString("thumbnial_url"));
                item.duration = videoObj.optString("duration");
                item.viewsCount = videoObj.optString("view_count");
                item.publishAt = videoObj.optString("publish_at");
                item.channelTitle = videoObj.optString("channel_title");
                item.channelID = videoObj.optString("channel_id");
                item.description = videoObj.optString("description");

                SimpleDateFormat formator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // For a value of the form dateTtime, the halves are rejoined with a space to fit
                // the pattern. With no "T" or more than one, publishAt and the date stay as read.
                // parse ignores trailing text such as a zone suffix, so the time is read in the
                // default time zone.
                String[] comps = item.publishAt.split("T");
                if (comps.length == 2) {
                    String dateStr = comps[0];
                    dateStr = dateStr + " " + comps[1];
                    item.publishAt = comps[0];
                    try {
                        Date date = formator.parse(dateStr);
                        item.setDate(date);
                    } catch (ParseException e) {
                        // A bad time string is only printed; the item is still added, without a
                        // date.
                        e.printStackTrace();
                    }
                }

                videos.add(item);
            }
        } catch (JSONException e) {
            videos = null;
        }

        return videos;
    }
}
