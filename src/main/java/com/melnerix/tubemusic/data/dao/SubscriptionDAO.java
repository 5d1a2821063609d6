/*
 * Fetches one page of subscriptions, authorized by the access token from AccountManager.
 * SubscriptionBuilder makes the URL, CommonNAO sends it with the token, and SubscriptionParser
 * turns the response into items plus the next page token. The URL and the raw response are logged
 * at error level. Network failures produce no callback.
 */
package com.melnerix.tubemusic.data.dao;

import android.util.Log;

import com.melnerix.tubemusic.data.entity.SubscriptionItem;
import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;
import com.melnerix.tubemusic.data.parser.SubscriptionParser;
import com.melnerix.tubemusic.data.urlbuilder.SubscriptionBuilder;
import com.melnerix.tubemusic.youtube.account.AccountManager;

import java.io.IOException;
import java.util.List;

public class SubscriptionDAO {
    private static SubscriptionDAO sharedInstance;

    public static SubscriptionDAO getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SubscriptionDAO();
        }
        return sharedInstance;
    }

    public void getSubscriptions(String pageToken, final SubscriptionDAOCallback callback) {
        SubscriptionBuilder builder = new SubscriptionBuilder();
        builder.setPageToken(pageToken);
        String URL = builder.build();

        Log.e("subscrip url ", URL);

        CommonNAO.getSharedInstance().requestURL(
                URL,
                AccountManager.getSharedInstance().getAccessToken(),
                new CommonNAOCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);
                        SubscriptionParser parser = new SubscriptionParser();
                        List<SubscriptionItem> result = parser.parseJSON(response);
                        // A non-null callback is required here.
                        callback.subscriptionLoaded(result, parser.getNextPageToken());
                    }

                    @Override
                    public void onFailure(IOException e) {

                    }
                }
        );

    }
}
