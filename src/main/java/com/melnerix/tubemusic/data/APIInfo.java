/*
 * Static request settings: the API key and the names of two API resources.
 */
package com.melnerix.tubemusic.data;

public class APIInfo {
    public static String apiKey = "YOUR_API_KEY";
    public static final String API_NAME_VIDEO = "videos";
    public static final String API_NAME_COMMENT = "commentThreads";
}
