/*
 * Stores one page of video items and its next-page token as a JSON file in app-private storage,
 * and reads it back on request. A single shared instance is used. setContext must be called first,
 * because without a Context both file steps do nothing. updateCache turns each VideoItem into JSON
 * and overwrites the file. getCache parses the file and answers through the callback if one is
 * given, passing nulls when caching is off, the file is missing or unreadable, or parsing fails.
 * Both methods accept a list type, but it does not change the file name.
 */
package com.melnerix.tubemusic.data.cache;

import android.content.Context;

import com.melnerix.tubemusic.data.entity.VideoItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {
    private static CacheManager sharedManager;
    /**
     * When false, updateCache writes nothing and getCache reports nulls.
     */
    private boolean cacheOn = true;
    private Context context;


    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static CacheManager sharedInstance() {
        if (sharedManager == null) {
            sharedManager = new CacheManager();
        }
        return sharedManager;
    }

    /**
     * Needed for file access; until it is set, writes are skipped and reads return null.
     */
    public void setContext(Context c) {
        context = c;
    }

    public void updateCache(CacheListType listType, List<VideoItem> videoItemList, String nextPageToken) {
        if(!cacheOn){
            return;
        }

        // The list and the token must both be non-null, or the existing file is left untouched;
        // e.g. a page without a next token is not cached.
        if (videoItemList != null && nextPageToken != null) {
            try {
                JSONObject out = new JSONObject();
                out.put("nextPageToken", nextPageToken);
                JSONArray items = new JSONArray();
                for (VideoItem item : videoItemList) {
                    JSONObject current = item.getJSONObject();
                    items.put(current);
                }
                out.put("items", items);

                // Replaces the whole file content, so only the latest page is kept.
                writeToFile(out.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getCache(CacheListType cacheListType, CacheCallback cb) {
        if(cacheOn) {
            String cache = readFromFile();

            if (cache == null) {
                if (cb != null) {
                    cb.cacheLoaded(null, null);
                }
                return;
            } else {
                String nextPageToken = null;
                try {
                    JSONObject rawData = new JSONObject(cache);
                    // optString yields an empty string, not null, when the token key is absent.
                    nextPageToken = rawData.optString("nextPageToken");
                    JSONArray items = rawData.optJSONArray("items");
                    List<VideoItem> itemList = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject curr = items.optJSONObject(i);
                        // Array entries that are not JSON objects are skipped.
                        if (curr != null) {
                            VideoItem videoItem = VideoItem.itemFromJSONObject(curr);
                            itemList.add(videoItem);
                        }
                    }
                    if (cb != null) {
                        cb.cacheLoaded(itemList, nextPageToken);
                    }

                } catch (JSONException e) {
                    // A parse failure is reported like a missing cache, with both values null.
                    if (cb != null) {
                        cb.cacheLoaded(null, null);
                    }
                }

            }
        }
        else{
            if (cb != null) {
                cb.cacheLoaded(null, null);
            }
        }
    }

    private void writeToFile(String str) {
        if (context != null) {
            try {
                // MODE_PRIVATE truncates any earlier file, so this write replaces it.
                FileOutputStream fos = context.openFileOutput("cache_hot_videos.json", Context.MODE_PRIVATE);
                // Encodes the text with the platform default charset.
                fos.write(str.getBytes());
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
            }
        }
    }

    private String readFromFile() {
        String ret = null;
        if (context != null) {
            try {
                FileInputStream inputStream = context.openFileInput("cache_hot_videos.json");

                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line ends, so lines are joined without separators;
                // JSONObject.toString output written by updateCache is a single line.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
                bufferedReader.close();

                ret = stringBuilder.toString();
            }
            catch (FileNotFoundException e) {
                // A missing file means nothing has been cached yet.
                return null;
            } catch (IOException e) {
                return null;
            }
        }

        return ret;
    }
}
