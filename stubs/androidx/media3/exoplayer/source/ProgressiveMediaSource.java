// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;

/** A single file or stream, such as MP4 or MPEG-TS. */
public final class ProgressiveMediaSource extends MediaSource {
    private ProgressiveMediaSource(Factory factory, MediaItem mediaItem) {
        super(factory, mediaItem);
    }

    public static final class Factory extends MediaSource.Factory {
        public Factory(DefaultHttpDataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        @Override
        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(this, mediaItem);
        }
    }
}
