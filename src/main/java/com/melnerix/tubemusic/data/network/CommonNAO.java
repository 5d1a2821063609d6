/*
 * Sends HTTP requests through OkHttp and hands each outcome back on the Android main thread.
 * Callers share one lazily created instance and must give it a Context first, because both request
 * paths build a main-looper Handler from it when a response or failure arrives. requestURL sends
 * GET requests, and the postURL overloads send POST; they all funnel into one method that picks a
 * form or JSON body from the body's runtime type. An optional token goes out as a Bearer
 * Authorization header, and the response body is read in full before it is posted to the callback.
 */
package com.melnerix.tubemusic.data.network;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Hashtable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonNAO {
    /**
     * Created on the first getSharedInstance call and reused after that.
     */
    private static CommonNAO sharedInstance;
    /**
     * Used only for its main looper; set it before any request is made.
     */
    private Context context;

    public static CommonNAO getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new CommonNAO();
        }

        return sharedInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A Hashtable body becomes a form-encoded POST and a String body a JSON POST. Any other body,
     * null included, sets no method, so the builder's default GET is sent. A null token omits the
     * Authorization header.
     */
    public void postURL(String urlString, Object body, String accessToken, final CommonNAOCallback callback) {
        OkHttpClient client = new OkHttpClient();
        final Request.Builder requestBuilder = new Request.Builder();
        if (body instanceof Hashtable) {
            FormBody.Builder builder = new FormBody.Builder();
            Hashtable<String, String> params = (Hashtable<String, String>) body;
            if (params != null) {
                // Hashtable iteration order is not defined, so form fields may be sent in any
                // order.
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    builder.add(key, value);
                }
            }

            requestBuilder.post(builder.build());
        } else if (body instanceof String) {
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json"), (String)body));
        }

        requestBuilder.url(urlString);
        if (accessToken != null) {
            requestBuilder.header("Authorization", "Bearer " + accessToken);
        }

        Request request = requestBuilder.build();

        // enqueue returns at once; OkHttp runs these callbacks on a background thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // context must already be set here. Posting through a main-looper Handler lets the
                // callback update UI.
                Handler mainHandler = new Handler(context.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                };

                mainHandler.post(myRunnable);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every HTTP status, error codes included, arrives here and is passed to
                // onSuccess. The body is read into a string on this background thread, so no
                // network I/O happens on the main thread.
                final String jsonString = response.body().string();
                Handler mainHandler = new Handler(context.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(jsonString);
                    }
                };

                mainHandler.post(myRunnable);
            }
        });
    }

    /**
     * The cast to Object is needed: without it, this call would resolve to this same overload and
     * recurse.
     */
    public void postURL(String urlString, String body, String accessToken, final CommonNAOCallback callback) {
        postURL(urlString, (Object) body, accessToken, callback);
    }

    public void postURL(String urlString, Hashtable<String,String> body, String accessToken, final CommonNAOCallback callback) {
        postURL(urlString, (Object) body, accessToken, callback);
    }

    /**
     * Posts a form with no Authorization header.
     */
    public void postURL(String urlString, Hashtable<String,String> body, final CommonNAOCallback callback) {
        postURL(urlString, body, null, callback);
    }

    /**
     * A GET with no Authorization header.
     */
    public void requestURL(final String urlString, final CommonNAOCallback callback) {
        requestURL(urlString, null, callback);
    }

    public void requestURL(final String urlString, String accessToken, final CommonNAOCallback callback) {
        Log.d("request url", urlString);
        // Fails at once on the calling thread if no context is set, rather than later on a
        // background thread when the main looper is needed.
        if (this.context == null) {
            throw new CommonNAONotInitializedException();
        }

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(urlString);
        if (accessToken != null) {
            builder.header("Authorization", "Bearer " + accessToken);
        }

        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Handler mainHandler = new Handler(context.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("request", "failure");
                        callback.onFailure(e);
                    }
                };

                mainHandler.post(myRunnable);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonString = response.body().string();

                Handler mainHandler = new Handler(context.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("request", "success");
                        callback.onSuccess(jsonString);
                    }
                };

                mainHandler.post(myRunnable);
            }
        });
    }
}
