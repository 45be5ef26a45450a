// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

/** A media item with how to load it. */
public class MediaSource {
    public final MediaItem mediaItem;
    public final DefaultHttpDataSource.Factory dataSourceFactory;
    public final DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy;

    protected MediaSource(Factory factory, MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = factory.dataSourceFactory;
        this.loadErrorHandlingPolicy = factory.loadErrorHandlingPolicy;
    }

    /** Makes sources of one kind that load through one data source factory and one policy. */
    public abstract static class Factory {
        private final DefaultHttpDataSource.Factory dataSourceFactory;
        /**
         * Null until setLoadErrorHandlingPolicy is called, where Media3 factories start with a
         * DefaultLoadErrorHandlingPolicy.
         */
        private DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy;

        protected Factory(DefaultHttpDataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
            return this;
        }

        public abstract MediaSource createMediaSource(MediaItem mediaItem);
    }
}
