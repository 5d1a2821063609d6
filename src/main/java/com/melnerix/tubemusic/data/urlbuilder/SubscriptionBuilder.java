/*
 * Builds the subscriptions request URL for the caller's own account: mine=true stands in for any
 * ID, and three parts are requested.
 */
package com.melnerix.tubemusic.data.urlbuilder;

public class SubscriptionBuilder extends URLBuilder {
    @Override
    protected String getAPIName() {
        return "subscriptions";
    }

    @Override
    protected String getParts() {
        return "snippet,contentDetails,subscriberSnippet";
    }

    @Override
    protected URLParamBuilder additionalParams() {
        URLParamBuilder param = new URLParamBuilder();
        param.addParam("mine", "true");
        return param;
    }
}
