package com.melnerix.tubemusic.youtube.account;

/**
 * Gets the current access token, or null when signed out or when the refresh failed.
 */
public interface AccountCallback {
    void accessTokenRefreshed(String token);
}
