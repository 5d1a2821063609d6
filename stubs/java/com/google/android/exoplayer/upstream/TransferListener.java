// Stand-in for the ExoPlayer r1 library interface (not the real one): would hear about data
// transfers; a marker here.
package com.google.android.exoplayer.upstream;

public interface TransferListener {
}
