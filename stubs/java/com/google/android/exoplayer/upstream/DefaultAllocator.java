// Stand-in for the ExoPlayer r1 library class (not the real one): an allocator that only remembers
// its block size and allocates nothing.
package com.google.android.exoplayer.upstream;

public class DefaultAllocator implements Allocator {

    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}
