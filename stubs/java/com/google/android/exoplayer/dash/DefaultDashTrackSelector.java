// Stand-in for the ExoPlayer r1 library class (not the real one): the video and audio track
// selectors. They select nothing; they only remember what kind they are.
package com.google.android.exoplayer.dash;

import android.content.Context;

public final class DefaultDashTrackSelector implements DashTrackSelector {

    private final boolean video;

    private DefaultDashTrackSelector(boolean video) {
        this.video = video;
    }

    public static DefaultDashTrackSelector newVideoInstance(Context context,
            boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
        return new DefaultDashTrackSelector(true);
    }

    public static DefaultDashTrackSelector newAudioInstance() {
        return new DefaultDashTrackSelector(false);
    }
}
