/*
 * Finds a YouTube video's DASH manifest URL. getYoutubeMPD requests the video's info page through
 * CommonNAO, scans the reply's ampersand-separated key=value pairs for dashmpd, and reports its
 * URL-decoded value, or a failure, to an MPDCallback. paramsToDict turns one such query string
 * into a table, and parseStream uses it on each comma-separated entry of adaptive_fmts to log the
 * stream fields. One shared instance is created lazily on the first request for it.
 */
package com.melnerix.tubemusic.dashplayer;

import android.util.Log;

import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MPDHelper {
    private static MPDHelper sharedInstance;

    public static MPDHelper getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MPDHelper();
        }
        return sharedInstance;
    }

    /**
     * Only pieces with exactly one '=' are kept: "a=1&b=x%20y&c&d=e=f" gives {a=1, b=x y}, because
     * "c" and "d=e=f" are dropped. Values are decoded as UTF-8 but keys are not. A repeated key
     * keeps its last value, a pair whose value fails to decode is skipped, and an empty string
     * yields an empty table.
     */
    public Hashtable<String, String> paramsToDict(String params) {
        final String[] paramArray = params.split("&");
        final Hashtable<String, String> paramDict = new Hashtable<>();
        for (String param : paramArray) {
            String[] pair = param.split("=");
            if (pair.length == 2) {
                try {
                    final String key = pair[0];
                    final String value = URLDecoder.decode(pair[1], "UTF-8");
                    paramDict.put(key, value);
                } catch (Exception e) {
                }
            }
        }
        return paramDict;
    }

    public void parseStream(Hashtable<String, String> videoInfo) {
        String urlEncodedFmtStreamMap = videoInfo.get("url_encoded_fmt_stream_map");
        String adaptiveFormats = videoInfo.get("adaptive_fmts");

        Log.e("adaptive formats", "adaptive");
        // Without an adaptive_fmts entry nothing is parsed or logged beyond the first line.
        if (adaptiveFormats != null) {
            Log.e("adaptive formats", adaptiveFormats);
            final String[] adaptiveFormatArray = adaptiveFormats.split(",");
            List<Hashtable<String, String>> adaptiveFormatHashtables = new ArrayList<Hashtable<String, String>>();

            if (adaptiveFormatArray != null) {
                // The try wraps the whole loop, so one failing entry ends the processing of every
                // entry after it.
                try {
                    for (String adaptiveFormat : adaptiveFormatArray) {
                        Hashtable<String, String> streamDict = paramsToDict(adaptiveFormat);
                        // The url value is decoded a second time here, after paramsToDict has
                        // already decoded it once.
                        final String streamURL = URLDecoder.decode(streamDict.get("url"));
                        final String quality_label = streamDict.get("quality_label");
                        final String type = streamDict.get("type");
                        final String codecs = streamDict.get("codecs");
                        final String clen = streamDict.get("clen");
                        final String lmt = streamDict.get("lmt");
                        final String size = streamDict.get("size");
                        final String bitrate = streamDict.get("bitrate");
                        final String projection_type = streamDict.get("projection_type");
                        final String init = streamDict.get("init");
                        final String fps = streamDict.get("fps");
                        final String index = streamDict.get("index");
                        final String itag = streamDict.get("itag");

                        if (streamURL != null)
                        Log.e("stream url", streamURL);

                        if (quality_label != null)
                        Log.e("quality_label", quality_label);

                        if (type != null)
                        Log.e("type", type);

                        if (codecs != null)
                        Log.e("codecs", codecs);

                        if (itag != null)
                        Log.e("itag", itag);

                        if (index != null)
                        Log.e("index", index);

                        if (size != null)
                        Log.e("size", size);

                        if (lmt != null)
                        Log.e("lmt", lmt);

                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void getYoutubeMPD(String videoID, MPDCallback callback) {
        // videoID is appended as it is, so it must already be safe to put in a query string.
        String url = "https://www.youtube.com/get_video_info?el=embedded&hl=en&ps=default&video_id=" + videoID;

        Log.e("fetch mpd", url);

        CommonNAO.getSharedInstance().requestURL(url, new CommonNAOCallback() {
            @Override
            public void onFailure(IOException e) {
                // The callback may be null, and only the error's message is passed on, not the
                // exception.
                if (callback != null) {
                    callback.failureGetMPD(e.getMessage());
                }

            }

            @Override
            public void onSuccess(String content) {
                // The reply is split by hand rather than with paramsToDict; a dashmpd pair is
                // found by exact key match and only when it has exactly one '='.
                String[] components = content.split("&");
                for (String component : components) {
                    String[] param = component.split("=");
                    if (param.length == 2) {
                        String key = param[0];
                        String value = param[1];
                        if (key.equals("dashmpd")) {
                            // The first dashmpd value that decodes is reported and ends the scan;
                            // if decoding throws, failureGetMPD is called and the scan goes on to
                            // later pairs.
                            try {
                                String mpdURL = URLDecoder.decode(value, "UTF-8");

                                if (callback != null) {
                                    callback.successGetMPD(mpdURL);
                                }
                                return;
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.failureGetMPD(e.getMessage());
                                }
                            }
                        }
                    }
                }
                // Reached only when no dashmpd pair decoded, so "no mpd param" is reported here.
                if (callback != null) {
                    callback.failureGetMPD("no mpd param");
                }

            }
        }
        );

    }
}
