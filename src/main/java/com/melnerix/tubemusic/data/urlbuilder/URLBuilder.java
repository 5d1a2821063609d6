/*
 * Template for YouTube Data API request URLs: each subclass names the endpoint, the parts and its
 * extra parameters, and build joins them with the shared fields into one string. The page token is
 * the only settable shared state, so a caller sets it before build to fetch a later page. The key
 * is always the last parameter.
 */
package com.melnerix.tubemusic.data.urlbuilder;

import android.net.Uri;

import com.melnerix.tubemusic.data.APIInfo;

import java.util.Map;

public abstract class URLBuilder {
    private String urlPrefix = "https://www.googleapis.com/youtube/v3/";
    private String pageToken;
    protected abstract String getAPIName();
    protected abstract String getParts();
    protected abstract URLParamBuilder additionalParams();

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    /**
     * Fixed at 20 for every subclass shown; since it is public and not final, a subclass may
     * override it.
     */
    public int getMaxResult(){
        return 20;
    }

    public String build() {
        StringBuffer urlBuilder = new StringBuffer();
        urlBuilder.append(urlPrefix);
        String apiName = getAPIName();
        // A null endpoint or parts string aborts the whole build with null rather than a partial
        // URL, so callers must check the result.
        if (apiName == null) return null;
        urlBuilder.append(apiName);
        urlBuilder.append("?");

        String parts = getParts();
        if (parts == null) return null;
        urlBuilder.append("part=");
        urlBuilder.append(parts);

        URLParamBuilder paramBuilder = additionalParams();
        if (paramBuilder != null) {
            Map<String, String> params = paramBuilder.getMap();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.append("&");
                urlBuilder.append(entry.getKey());
                urlBuilder.append("=");
                // encoded, so a space, '&' or non-ASCII letter stays inside its value
                urlBuilder.append(Uri.encode(entry.getValue(), ","));
            }
        }

        urlBuilder.append("&");
        urlBuilder.append("maxResults=" + getMaxResult());

        // Omitted while unset, which requests the first page.
        if (pageToken != null) {
            urlBuilder.append("&");
            urlBuilder.append("pageToken=" + pageToken);
        }

        urlBuilder.append("&");
        urlBuilder.append("key=" + APIInfo.apiKey);

        return urlBuilder.toString();
    }

}
