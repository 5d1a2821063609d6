// Stand-in for the ExoPlayer r1 library interface (not the real one): a DRM session manager type,
// only named in a renderer constructor; the stand-in plays nothing protected.
package com.google.android.exoplayer.drm;

public interface DrmSessionManager<T> {
}
