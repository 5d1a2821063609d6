package com.melnerix.tubemusic.youtube.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;

import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account's tokens, kept in the "account" preferences. setContext must run first.
 * Signed out means there is no stored access token.
 */
public class AccountManager {
    public static final String TOKEN_URL = "https://www.googleapis.com/oauth2/v4/token";

    private static AccountManager sharedInstance;
    private Context context;

    public static AccountManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AccountManager();
        }
        return sharedInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public String getAccessToken() {
        return getPreferences().getString("access_token", null);
    }

    /**
     * Calls back with the access token while it is valid. An expired token is first refreshed at
     * the token endpoint; null comes back when signed out or when the refresh fails.
     */
    public void getAccessTokenIfNeedRefresh(final AccountCallback callback) {
        SharedPreferences preferences = getPreferences();
        String accessToken = preferences.getString("access_token", null);
        if (accessToken == null || System.currentTimeMillis() < preferences.getLong("expires_at", 0)) {
            callback.accessTokenRefreshed(accessToken);
            return;
        }

        Hashtable<String, String> params = new Hashtable<>();
        params.put("grant_type", "refresh_token");
        // With no stored refresh token the endpoint answers with an error.
        params.put("refresh_token", preferences.getString("refresh_token", ""));
        params.put("client_id", AuthPageActivity.CLIENT_ID);
        CommonNAO.getSharedInstance().postURL(TOKEN_URL, params, new CommonNAOCallback() {
            @Override
            public void onSuccess(String response) {
                callback.accessTokenRefreshed(saveTokens(response) ? getAccessToken() : null);
            }

            @Override
            public void onFailure(IOException e) {
                callback.accessTokenRefreshed(null);
            }
        });
    }

    /**
     * Stores a token endpoint answer. A refresh answer carries no refresh token, so the stored one
     * is kept. Returns false, storing nothing, when the answer has no access token (an error).
     */
    public boolean saveTokens(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String accessToken = json.optString("access_token");
            if (accessToken.length() == 0) {
                return false;
            }
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("access_token", accessToken);
            if (json.has("refresh_token")) {
                editor.putString("refresh_token", json.getString("refresh_token"));
            }
            editor.putLong("expires_at", System.currentTimeMillis() + json.optLong("expires_in") * 1000);
            editor.apply();
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
