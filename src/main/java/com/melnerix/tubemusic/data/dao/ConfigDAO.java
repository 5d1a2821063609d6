/*
 * Loads ad placement settings from a config server and hands them to the caller as two integer
 * lists and a mode value. The same response text is parsed three times, once per value. Each parse
 * step falls back to null or 0 on its own. A network failure reports null lists with mode 0.
 */
package com.melnerix.tubemusic.data.dao;

import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigDAO {

    /**
     * Selectors passed to parseAdList to choose which JSON key to read.
     */
    public static int AD_TYPE_MAIN_LIST = 1;
    public static int AD_TYPE_SEARCH_LIST = 2;


    private static ConfigDAO sharedInstance;

    public static ConfigDAO getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ConfigDAO();
        }

        return sharedInstance;
    }

    public void getAdList(ConfigDAOCallback cb) {
        String URL = "http://config-host.example/config/adList";
        CommonNAO.getSharedInstance().requestURL(URL, new CommonNAOCallback() {
            @Override
            public void onSuccess(String data) {
                // Without a callback the response is not parsed at all.
                if (cb != null) {
                    int[] main = parseAdList(data, AD_TYPE_MAIN_LIST);
                    int[] search = parseAdList(data, AD_TYPE_SEARCH_LIST);
                    int adMode = parseAdMode(data);
                    cb.adListLoaded(main, search, adMode);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (cb != null) {
                    cb.adListLoaded(null, null, 0);
                }
            }
        });
    }

    /**
     * Returns the adMode field, or 0 if it is absent or the text is not a JSON object.
     */
    private int parseAdMode(String str) {
        int ret = 0;
        try {
            JSONObject rawData = new JSONObject(str);
            ret = rawData.optInt("adMode", 0);
        } catch (JSONException e) {

        }

        return ret;
    }

    /**
     * Maps adType to a key, e.g. AD_TYPE_MAIN_LIST to mainList. For {"mainList":[3,7]}, main gives
     * [3,7] and search gives null because searchList is missing. Entries that cannot be read as
     * numbers become 0, and an unknown type returns null.
     */
    private int[] parseAdList(String data, int adType) {
        String key = null;
        if (adType == AD_TYPE_MAIN_LIST) {
            key = "mainList";
        } else if (adType == AD_TYPE_SEARCH_LIST) {
            key = "searchList";
        } else {
            return null;
        }

        try {
            JSONObject rawData = new JSONObject(data);
            JSONArray arr = rawData.optJSONArray(key);
            if (arr != null) {
                int[] ret = new int[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    ret[i] = arr.optInt(i);
                }
                return ret;
            } else {
                return null;
            }

        } catch (JSONException e) {

        }

        return null;
    }
}
