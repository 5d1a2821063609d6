/*
 * Receives one page of subscriptions and the token for the page after it.
 */
package com.melnerix.tubemusic.data.dao;

import com.melnerix.tubemusic.data.entity.SubscriptionItem;

import java.util.List;

public interface SubscriptionDAOCallback {
    void subscriptionLoaded(List<SubscriptionItem> subscriptionItemList, String nextPageToken);
}
