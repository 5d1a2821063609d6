/*
 * Subscribes the account to a channel by posting a subscription resource to the YouTube Data API
 * with the current access token. The response is only logged, and failures are not passed back to
 * the caller.
 */
package com.melnerix.tubemusic.data.dao;

import android.util.Log;

import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;
import com.melnerix.tubemusic.youtube.account.AccountManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDAO {

    public void doSubscribe(String channelID) {
        String URL = "https://www.googleapis.com/youtube/v3/subscriptions?part=id,snippet";
        JSONObject out = new JSONObject();


        try {
            // Body shape: snippet.resourceId.channelId names the channel to subscribe to, and the
            // same ID is also set as the top-level id.
            out.put("id", channelID);
            JSONObject snippet = new JSONObject();
            JSONObject resId = new JSONObject();
            resId.put("channelId", channelID);
            snippet.put("resourceId", resId);

            out.put("snippet", snippet);

            // The result arrives through the callback below rather than as a return value.
            CommonNAO.getSharedInstance().postURL(
                    URL,
                    out.toString(),
                    AccountManager.getSharedInstance().getAccessToken(),
                    new CommonNAOCallback() {
                        @Override
                        public void onSuccess(String responses) {
                            Log.e("sub callback", responses);
                        }

                        @Override
                        public void onFailure(IOException e) {

                        }
                    }
            );


        } catch (JSONException e) {

        }

    }
}
