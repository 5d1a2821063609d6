/*
 * Turns a video list response into VideoItems, accepting an id given as a plain string, as an
 * object with videoId, or as a snippet resourceId. parseVideoItem fills whichever of snippet,
 * contentDetails and statistics are present and formats the duration for display. parseJSON walks
 * the items array and records the next-page token in the public savedPageToken field, which it
 * clears first. Any exception, including a date that will not parse, ends the loop and returns the
 * videos collected so far, so one bad entry drops itself and every entry after it.
 */
package com.melnerix.tubemusic.data.parser;

import android.util.Log;

import com.melnerix.tubemusic.data.entity.VideoItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoJSONParser extends BaseParser<VideoItem> {
    /**
     * Reset to null at the start of each parseJSON call, then set when the response has a next
     * page; read it after parsing.
     */
    public String savedPageToken;

    /**
     * Response keys used while parsing.
     */
    private String kNextPageToken = "nextPageToken";
    private String kItems = "items";
    private String kID = "id";
    private String kSnippet = "snippet";
    private String kPublishAt = "publishedAt";
    private String kThumbnails = "thumbnails";
    private String kThumbnailsStandard = "standard";
    private String kThumbnailsHigh = "high";
    private String kThumbnailsMedium = "medium";
    private String kThumbnailsDefault = "default";
    private String kThumbnailsURL = "url";
    private String kTitle = "title";
    private String kResourceId = "resourceId";
    private String kVideoId = "videoId";

    /**
     * Throws instead of skipping: a wrong-typed field or an unparseable date aborts this item, and
     * parseJSON then stops.
     */
    public VideoItem parseVideoItem(JSONObject jsonObject) throws JSONException, ParseException {
        VideoItem videoItem = new VideoItem();

        // parse id
        if (jsonObject.has(kID)) {
            // optJSONObject returns null when id is a string, which selects the plain-string
            // branch; an object without videoId leaves the id unset.
            JSONObject idObj = jsonObject.optJSONObject(kID);
            if (idObj != null) {
                if (idObj.has("videoId")) {
                    videoItem.setId(idObj.getString("videoId"));
                }
            } else {
                videoItem.setId(jsonObject.getString(kID));
            }
        }

        // snippet
        if (jsonObject.has(kSnippet)) {
            JSONObject snippet = jsonObject.getJSONObject(kSnippet);

            // parse publishAt
            if (snippet.has(kPublishAt)) {
                videoItem.publishAt = snippet.getString(kPublishAt);
                SimpleDateFormat formator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Uses the same split as MXHotVideoParser: the halves are rejoined with a space
                // for the pattern and publishAt keeps the date half, but here a ParseException
                // propagates and ends parsing.
                String[] comps = videoItem.publishAt.split("T");
                if (comps.length == 2) {
                    String dateStr = comps[0];
                    dateStr = dateStr + " " + comps[1];
                    videoItem.publishAt = comps[0];

                    Date date = formator.parse(dateStr);
                    videoItem.setDate(date);
                }
            }

            // parse channel title
            if (snippet.has("channelTitle")) {
                videoItem.channelTitle = snippet.getString("channelTitle");
            }

            // parse channel id
            videoItem.channelID = snippet.optString("channelId");

            // parse thumbnails
            if (snippet.has(kThumbnails)) {
                JSONObject thumbnail = snippet.getJSONObject(kThumbnails);
                JSONObject thumbnailImage = null;
                // Tries standard, high, medium, then default and stops at the first size present.
                // If that size has no url, the thumbnail stays unset, with no fallback to smaller
                // sizes.
                String keys[] = {kThumbnailsStandard, kThumbnailsHigh, kThumbnailsMedium, kThumbnailsDefault};
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    if (thumbnail.has(key)) {
                        thumbnailImage = thumbnail.getJSONObject(key);
                        break;
                    }
                }

                if (thumbnailImage != null && thumbnailImage.has(kThumbnailsURL)) {
                    String thumbnailURL = thumbnailImage.getString(kThumbnailsURL);
                    videoItem.setThumbnailURL(thumbnailURL);
                }
            }

            // parse title
            if (snippet.has(kTitle)) {
                videoItem.setTitle(snippet.getString(kTitle));
            }

            // parse description
            if (snippet.has("description")) {
                videoItem.setDescription(snippet.getString("description"));
            }

            // parse resource id
            if (snippet.has(kResourceId)) {
                // Runs after the top-level id, so a resourceId videoId overrides it. getJSONObject
                // throws if resourceId is not an object.
                JSONObject resID = snippet.getJSONObject(kResourceId);
                if (resID != null && resID.has(kVideoId)) {
                    videoItem.setId(resID.getString(kVideoId));
                }
            }
        }

        // parse duration
        if (jsonObject.has("contentDetails")) {
            JSONObject contentDetails = jsonObject.getJSONObject("contentDetails");
            if (contentDetails != null && contentDetails.has("duration")) {
                String durationString = contentDetails.getString("duration");
                // Stored in display form, e.g. "PT4M13S" becomes "04:13".
                videoItem.duration = this.formatDuration(durationString);
            }
        }

        // parse statistics
        if (jsonObject.has("statistics")) {
            JSONObject statistics = jsonObject.getJSONObject("statistics");
            if (statistics != null && statistics.has("viewCount")) {
                String viewCount = statistics.getString("viewCount");
                // Kept as the raw string; VideoItem.formattedViewCount formats it for display.
                videoItem.viewsCount = viewCount;
            }
        }

        return videoItem;
    }

    /**
     * Never returns null; on any failure it returns the items parsed before it.
     */
    public List<VideoItem> parseJSON(String json) {
        this.savedPageToken = null;
        List<VideoItem> videos = new ArrayList<>();

        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has(this.kNextPageToken)) {
                this.savedPageToken = jsonObj.getString(this.kNextPageToken);
            }
            if (jsonObj.has(this.kItems)) {
                JSONArray items = jsonObj.getJSONArray(this.kItems);

                for (int i = 0; i < items.length(); i++) {
                    // getJSONObject throws for an entry that is not an object, which ends the loop
                    // through the catch below.
                    JSONObject obj = items.getJSONObject(i);
                    VideoItem videoItem = parseVideoItem(obj);
                    videos.add(videoItem);
                }
            }
        } catch (Exception ex) {
            Log.e("ex", "ex", ex);
        }
        return videos;
    }

    // Turns an ISO 8601 duration such as "PT1H2M3S" into "1:02:03" or "02:03".
    private String formatDuration(String duration) {
        // Stays "" for input not starting with "PT", such as a duration with a day part, and for
        // any part that fails to parse or overflows an int.
        String resultString = "";
        try {
            if (duration.startsWith("PT")) {
                String minuteString = null;
                String secondString = null;

                Integer hour = 0;
                Integer minute = 0;
                Integer second = 0;

                // replace removes every "PT", not only the prefix; valid input has no other.
                duration = duration.replace("PT", "");

                // The -1 limit keeps a trailing empty part, so "1H" still splits in two and the
                // hour is read. A value with no H gives one part, and the hour stays 0.
                String[] hComps = duration.split("H", -1);
                if (hComps.length == 2) {
                    hour = Integer.parseInt(hComps[0]);
                    duration = hComps[1];
                }

                String[] mComps = duration.split("M", -1);
                if (mComps.length == 2) {
                    minuteString = mComps[0];
                    minuteString = minuteString.replace("M", "");
                    minute = Integer.parseInt(minuteString);
                    duration = mComps[1];
                }

                secondString = duration;
                // Fractional seconds such as "1.5S" fail parseInt and make the result "".
                secondString = secondString.replace("S", "");

                // An empty remainder, as in "PT1H" after the hour is taken, leaves second at 0,
                // giving "1:00:00".
                if (secondString.length() > 0) {
                    second= Integer.parseInt(secondString);
                }

                // Hours switch the output to h:mm:ss; otherwise it is mm:ss, so "PT45S" gives
                // "00:45".
                if (hour > 0) {
                    resultString = String.format("%d:%02d:%02d", hour, minute, second);
                } else if (minute > 0) {
                    resultString = String.format("%02d:%02d", minute, second);
                } else {
                    resultString = String.format("%02d:%02d", minute, second);
                }
            }

        } catch (Exception e) {
            // malformed duration: return an empty string
        }

        return resultString;
    }
}
