// Stand-in for the ExoPlayer r1 library interface (not the real one): a buffer allocator; a marker
// here since nothing is buffered.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
