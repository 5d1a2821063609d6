/*
 * Turns a subscriptions list response into SubscriptionItems, reading title, description, publish
 * time, channel id and one thumbnail from each entry's snippet. The next-page token is stored on
 * each successful read, for the caller to fetch with getNextPageToken afterwards. Returns null
 * both when "items" is absent and when the JSON is invalid, so callers must handle null as well as
 * an empty list.
 */
package com.melnerix.tubemusic.data.parser;

import com.melnerix.tubemusic.data.entity.SubscriptionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionParser extends BaseParser<SubscriptionItem>{
    /**
     * An empty string, not null, when the response has no token, because optString is used. It is
     * left unchanged if the JSON fails to parse.
     */
    private String nextPageToken;

    public String getNextPageToken() {
        return this.nextPageToken;
    }

    @Override
    public List<SubscriptionItem> parseJSON(String json) {
        List<SubscriptionItem> subscriptions = null;
        try {
            JSONObject rootObj = new JSONObject(json);
            nextPageToken = rootObj.optString("nextPageToken");

            JSONArray items = rootObj.optJSONArray("items");
            if (items != null) {
                subscriptions = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    // An item is added for every array slot, even one that is not an object or
                    // lacks a snippet; such items keep all fields null.
                    SubscriptionItem subscription = new SubscriptionItem();
                    JSONObject itemObj = items.optJSONObject(i);
                    if (itemObj != null) {
                        JSONObject snippetObj = itemObj.optJSONObject("snippet");
                        if (snippetObj != null) {
                            subscription.publishedAt = snippetObj.optString("publishedAt");
                            subscription.title = snippetObj.optString("title");
                            subscription.description = snippetObj.optString("description");
                            JSONObject resourceIdObj = snippetObj.optJSONObject("resourceId");
                            if (resourceIdObj != null) {
                                String channelId = resourceIdObj.optString("channelId");
                                subscription.channelId = channelId;
                            }
                            JSONObject thumbnailsObj = snippetObj.optJSONObject("thumbnails");
                            if (thumbnailsObj != null) {
                                // Takes the first size present in this order, so a high image wins
                                // over medium and default; if none is present, thumbnail stays
                                // null.
                                String keys[] = {"high", "medium", "default"};
                                for (String key : keys) {
                                    JSONObject obj = thumbnailsObj.optJSONObject(key);
                                    if (obj != null) {
                                        String thumbnailURL = obj.optString("url");
                                        subscription.thumbnail = thumbnailURL;

                                        break;
                                    }
                                }
                            }
                        }
                    }

                    subscriptions.add(subscription);
                }
            }
        } catch (JSONException e) {
            // Only the root parse can throw here, since every later read uses opt accessors.
            subscriptions = null;
        }

        return subscriptions;
    }
}
