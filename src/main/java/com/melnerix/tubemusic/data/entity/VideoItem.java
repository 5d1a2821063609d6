/*
 * Holds one video's metadata and converts it to and from a flat JSON object; getJSONObject and
 * itemFromJSONObject must use the same keys for a round trip to keep a field. Dates travel as
 * "yyyy-MM-dd HH:mm:ss" text in the default time zone, so a round trip keeps them to the second.
 * formattedViewCount turns the raw count string into locale-grouped digits for display.
 */
package com.melnerix.tubemusic.data.entity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem extends BaseListItem{
    private String title;
    private String thumbnailURL;
    private String id;
    private Date date;
    public String description;

    public String duration;
    public String viewsCount;
    public String publishAt;
    public String channelTitle;
    public String channelID;

    /**
     * Appends the id to the watch-page address; a null id puts the text "null" at the end.
     */
    public String getVideoURL() {
        String url = "https://www.youtube.com/watch?v=" + id;
        return url;
    }

    /**
     * Returns null if any put fails, so callers must check the result before using it.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("title", this.title);
            // itemFromJSONObject reads this exact key spelling; changing only one side loses the
            // thumbnail on a round trip.
            jsonObject.put("thumbnialURL", this.thumbnailURL);
            jsonObject.put("id", this.id);
            // The date key is written only when a date is set; a reader then finds no date and
            // leaves the item's date null.
            if (date != null) {
                String dateString = DateFormatUtils.format(this.date, "yyyy-MM-dd HH:mm:ss");
                jsonObject.put("date", dateString);
            }
            jsonObject.put("duration", this.duration);
            jsonObject.put("viewsCount", this.viewsCount);
            jsonObject.put("publishAt", this.publishAt);
            jsonObject.put("channelTitle", this.channelTitle);
            jsonObject.put("channelID", this.channelID);
            jsonObject.put("description", this.description);
        } catch (JSONException e) {
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Never returns null; absent keys become empty strings through optString, not null fields.
     */
    public static VideoItem itemFromJSONObject(JSONObject jsonObject) {
        VideoItem item = new VideoItem();
        item.setTitle(jsonObject.optString("title"));
        item.setThumbnailURL(jsonObject.optString("thumbnialURL"));
        item.setId(jsonObject.optString("id"));
        try {
            // optString returns "" for a missing key, and "" fails to parse; the ParseException is
            // only printed, and the date stays null.
            String dateString = jsonObject.optString("date");
            if (dateString != null) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date tempDate = formatter.parse(dateString);
                item.setDate(tempDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        item.duration = jsonObject.optString("duration");
        item.viewsCount = jsonObject.optString("viewsCount");
        item.publishAt = jsonObject.optString("publishAt");
        item.channelTitle = jsonObject.optString("channelTitle");
        item.channelID = jsonObject.optString("channelID");
        item.description = jsonObject.optString("description");

        return item;
    }

    /**
     * Formats with the default locale's grouping, e.g. "1234567" becomes "1,234,567" in an English
     * locale. A null or non-numeric count, or one above Integer.MAX_VALUE, makes parseInt throw
     * NumberFormatException and gives "".
     */
    public String formattedViewCount() {
        String resultString = "";
        try {
            int viewCount = Integer.parseInt(this.viewsCount);
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            resultString = numberFormat.format(viewCount);
        } catch (NumberFormatException e) {
            // not a number: leave the count empty
        }

        return resultString;
    }



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
