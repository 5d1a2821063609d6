/*
 * Reads a list response whose "items" array holds channel objects and turns each into a
 * ChannelItem. Only the default thumbnail's URL is filled in, as the icon. Invalid JSON stops
 * parsing and returns whatever was collected, so the result is never null.
 */
package com.melnerix.tubemusic.data.parser;

import com.melnerix.tubemusic.data.entity.ChannelItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelParser extends BaseParser {
    /**
     * Returns null when the object has no "snippet" object; otherwise the channel's icon is set
     * only if the default thumbnail exists.
     */
    private ChannelItem parseChannel(JSONObject jsonObject) {
        JSONObject snippetObj = jsonObject.optJSONObject("snippet");
        if (snippetObj != null) {
            ChannelItem channel = new ChannelItem();

            JSONObject thumbnails = snippetObj.optJSONObject("thumbnails");
            if (thumbnails != null) {
                JSONObject defaultObj = thumbnails.optJSONObject("default");
                if (defaultObj != null) {
                    // optString gives "" when the url key is absent.
                    String url = defaultObj.optString("url");
                    channel.icon = url;
                }
            }


            return channel;
        }

        return null;
    }

    @Override
    public List parseJSON(String json) {
        List<ChannelItem> channels = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray itemsArray = object.optJSONArray("items");
            if (itemsArray != null) {
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject channelObj = itemsArray.optJSONObject(i);
                    if (channelObj != null) {
                        // A null from parseChannel is added as is, so the list can hold null
                        // entries.
                        ChannelItem channel = parseChannel(channelObj);
                        channels.add(channel);
                    }
                }
            }
        } catch (JSONException e) {
            // invalid JSON: return what was parsed so far
        }

        return channels;
    }
}
