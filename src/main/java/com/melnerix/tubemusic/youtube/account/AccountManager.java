package com.melnerix.tubemusic.youtube.account;

import android.content.Context;

/**
 * The signed-in account's tokens. TODO(issue 7).
 */
public class AccountManager {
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

    public String getAccessToken() {
        return null;
    }

    public void getAccessTokenIfNeedRefresh(AccountCallback callback) {
        callback.accessTokenRefreshed(getAccessToken());
    }
}
