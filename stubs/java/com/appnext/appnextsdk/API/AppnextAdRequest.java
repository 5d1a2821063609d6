// Stand-in for the Appnext SDK's AppnextAdRequest (not the real SDK): an empty ad request.
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {
    public AppnextAdRequest() {
    }
}
