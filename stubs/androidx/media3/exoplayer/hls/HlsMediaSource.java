// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer.hls;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.source.MediaSource;

/** An HLS stream, loaded from its playlist's URI. */
public final class HlsMediaSource extends MediaSource {
    public final boolean allowChunklessPreparation;

    private HlsMediaSource(Factory factory, MediaItem mediaItem) {
        super(factory, mediaItem);
        this.allowChunklessPreparation = factory.allowChunklessPreparation;
    }

    public static final class Factory extends MediaSource.Factory {
        private boolean allowChunklessPreparation;

        public Factory(DefaultHttpDataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            this.allowChunklessPreparation = allowChunklessPreparation;
            return this;
        }

        @Override
        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            return new HlsMediaSource(this, mediaItem);
        }
    }
}
