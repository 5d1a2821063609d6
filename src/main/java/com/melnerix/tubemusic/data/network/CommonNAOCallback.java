/*
 * Receives a request's outcome, either the response body text or the I/O failure.
 */
package com.melnerix.tubemusic.data.network;

import java.io.IOException;

public interface CommonNAOCallback {
    void onSuccess(String json);
    void onFailure(IOException e);
}
