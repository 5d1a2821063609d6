/*
 * Reports whether an ad load succeeded (true) or failed (false).
 */
package com.melnerix.tubemusic.util.ad;

public interface AdLoadCallback {
    public void adLoaded(boolean status);
}
