// Stand-in for the ExoPlayer r1 library interface (not the real one): a data source that reads
// from a URI.
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

public interface UriDataSource extends DataSource {

    /** Opens the URI and gives its body; close() must be called afterwards. */
    InputStream open(String uri) throws IOException;
}
