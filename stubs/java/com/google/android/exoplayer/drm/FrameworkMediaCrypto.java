// Stand-in for the ExoPlayer r1 library class (not the real one): only used as the type argument of
// DrmSessionManager.
package com.google.android.exoplayer.drm;

public final class FrameworkMediaCrypto {

    private FrameworkMediaCrypto() {
    }
}
