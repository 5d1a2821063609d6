// Stand-in for the ExoPlayer r1 library class (not the real one): opens an http(s) URL with
// java.net.HttpURLConnection, sending the given User-Agent, and gives the response body. HTTP
// status 400 and above is an IOException.
package com.google.android.exoplayer.upstream;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultUriDataSource implements UriDataSource {

    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;
    private HttpURLConnection connection;

    public DefaultUriDataSource(Context context, String userAgent) {
        this(context, null, userAgent);
    }

    /**
     * The context and listener are ignored here, while the library's class passes the listener on
     * so that transfers are reported.
     */
    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public synchronized InputStream open(String uri) throws IOException {
        close();
        URL url;
        try {
            url = new URL(uri);
        } catch (RuntimeException e) {
            throw new IOException("Bad URL: " + uri, e);
        }
        String protocol = url.getProtocol();
        // Only http and https are read here, while the library's class also reads file, asset and
        // content URIs.
        if (!"http".equals(protocol) && !"https".equals(protocol)) {
            throw new IOException("Only http(s) URLs are supported: " + uri);
        }
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        connection = c;
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        if (userAgent != null) {
            c.setRequestProperty("User-Agent", userAgent);
        }
        int status = c.getResponseCode();
        if (status >= 400) {
            close();
            throw new IOException("HTTP " + status + " for " + uri);
        }
        return c.getInputStream();
    }

    @Override
    public synchronized void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
