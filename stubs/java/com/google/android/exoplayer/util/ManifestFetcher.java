// Stand-in for the ExoPlayer r1 library class (not the real one): singleLoad fetches the manifest
// URL on a new background thread through the data source, parses it, and calls back on the given
// looper; getManifest gives the last manifest loaded.
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.IOException;
import java.io.InputStream;

public class ManifestFetcher<T> {

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    private final String manifestUri;
    private final UriDataSource uriDataSource;
    private final UriLoadable.Parser<T> parser;
    private volatile T manifest;

    public ManifestFetcher(String manifestUri, UriDataSource uriDataSource, UriLoadable.Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.uriDataSource = uriDataSource;
        this.parser = parser;
    }

    public T getManifest() {
        return manifest;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T loaded = load();
                    // The manifest is stored on the loader thread before the callback is posted,
                    // while the library's fetcher stores it on the callback looper.
                    manifest = loaded;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifest(loaded);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }, "ManifestFetcherStandIn");
        loader.setDaemon(true);
        loader.start();
    }

    private T load() throws IOException {
        try {
            InputStream in = uriDataSource.open(manifestUri);
            T loaded = parser.parse(manifestUri, in);
            if (loaded == null) {
                throw new IOException("The parser gave no manifest for " + manifestUri);
            }
            return loaded;
        } catch (RuntimeException e) {
            throw new IOException("Loading " + manifestUri + " failed", e);
        } finally {
            uriDataSource.close();
        }
    }
}
