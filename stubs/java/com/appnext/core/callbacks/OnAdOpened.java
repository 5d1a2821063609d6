// Stand-in for the Appnext SDK's OnAdOpened callback (not the real SDK): told when an ad has opened.
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
