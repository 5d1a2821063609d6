// Stand-in for the ExoPlayer r1 library class (not the real one): a load control that only keeps
// its allocator; nothing is buffered.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public class DefaultLoadControl implements LoadControl {

    private final Allocator allocator;

    public DefaultLoadControl(Allocator allocator) {
        this.allocator = allocator;
    }
}
