/*
 * Runs an OAuth authorization-code sign-in inside a WebView. onCreate builds the authorization URL
 * and loads it, and a WebViewClient checks each navigation for the redirect URI. exchangeCode
 * posts the code to AccountManager's token endpoint. Whether the activity ends with RESULT_OK
 * depends only on AccountManager.saveTokens accepting the answer.
 */
package com.melnerix.tubemusic.youtube.account;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The sign-in page: the OAuth 2 authorization page in a WebView. The redirect that carries the
 * code is caught, the code is exchanged for tokens and the activity finishes with RESULT_OK. An
 * error answer, or back, finishes it with the default RESULT_CANCELED.
 */
public class AuthPageActivity extends Activity {
    public static final String CLIENT_ID = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    /**
     * The token exchange must send this same value again. The WebView never loads it, because the
     * override below catches any URL starting with it.
     */
    public static final String REDIRECT_URI = "http://localhost/oauth2callback";
    public static final String SCOPE = "https://www.googleapis.com/auth/youtube";
    public static final String AUTH_URL = "https://accounts.google.com/o/oauth2/auth";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other URL, including the sign-in pages themselves, is left for the WebView
                // to load.
                if (!url.startsWith(REDIRECT_URI)) {
                    return false;
                }
                // The redirect carries either the code or an error.
                String code = Uri.parse(url).getQueryParameter("code");
                // An error redirect, such as a refused consent, has no code parameter, so the
                // activity finishes with the default RESULT_CANCELED.
                if (code == null) {
                    finish();
                } else {
                    exchangeCode(code);
                }
                // Returning true keeps the WebView from loading the localhost redirect.
                return true;
            }
        });

        // Uri.Builder percent-encodes each value, so the redirect and scope URLs travel as single
        // query parameters.
        String url = Uri.parse(AUTH_URL).buildUpon()
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("scope", SCOPE)
                .build().toString();
        webView.loadUrl(url);
    }

    private void exchangeCode(String code) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        params.put("client_id", CLIENT_ID);
        // OAuth requires the same redirect_uri that the authorization request carried.
        params.put("redirect_uri", REDIRECT_URI);
        CommonNAO.getSharedInstance().postURL(AccountManager.TOKEN_URL, params, new CommonNAOCallback() {
            @Override
            public void onSuccess(String response) {
                // An error JSON body also arrives through onSuccess. saveTokens rejects it for
                // lacking an access token, so the result stays canceled.
                if (AccountManager.getSharedInstance().saveTokens(response)) {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure also finishes with RESULT_CANCELED.
                finish();
            }
        });
    }
}
