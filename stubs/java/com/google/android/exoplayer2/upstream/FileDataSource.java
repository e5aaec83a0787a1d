// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.FileDataSource (not served): only
// the exception that tools.media.AudioRecorder reports when a local media file can't be opened.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/**
 * The real class reads files; this one only holds the exception.
 */
public final class FileDataSource {

    private FileDataSource() {
    }

    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }
}
