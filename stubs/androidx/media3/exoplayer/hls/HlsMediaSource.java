// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer.hls;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.source.MediaSource;

/** An HLS stream, loaded from its playlist's URI. */
public final class HlsMediaSource extends MediaSource {
    private HlsMediaSource(Factory factory, MediaItem mediaItem) {
        super(factory, mediaItem);
    }

    public static final class Factory extends MediaSource.Factory {
        public Factory(DefaultHttpDataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        /** The stand-in reads only the playlist, so chunkless or not it prepares the same way. */
        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            return this;
        }

        @Override
        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            return new HlsMediaSource(this, mediaItem);
        }
    }
}
