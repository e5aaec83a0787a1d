// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.HttpDataSource (not served): only
// the exception that tools.media.AudioRecorder reports when a media download fails.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

/**
 * Unlike ExoPlayer's, this exception takes no DataSpec and no type.
 */
public interface HttpDataSource {

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message, IOException cause) {
            super(message, cause);
        }
    }
}
