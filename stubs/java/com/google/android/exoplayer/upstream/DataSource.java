// Stand-in for the ExoPlayer r1 library interface (not the real one): something media bytes are
// read from.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface DataSource {

    /** Closes what the last open gave. */
    void close() throws IOException;
}
