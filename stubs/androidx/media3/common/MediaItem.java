// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {
    public Uri uri;
    public String mimeType;
    public LiveConfiguration liveConfiguration;

    public static final class Builder {
        private final MediaItem item = new MediaItem();

        public Builder setUri(Uri uri) {
            item.uri = uri;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            item.mimeType = mimeType;
            return this;
        }

        public Builder setLiveConfiguration(LiveConfiguration liveConfiguration) {
            item.liveConfiguration = liveConfiguration;
            return this;
        }

        public MediaItem build() {
            return item;
        }
    }

    /** How far behind the live edge playback aims to stay. */
    public static final class LiveConfiguration {
        public long targetOffsetMs = C.TIME_UNSET;
        public long minOffsetMs = C.TIME_UNSET;
        public long maxOffsetMs = C.TIME_UNSET;

        public static final class Builder {
            private final LiveConfiguration configuration = new LiveConfiguration();

            public Builder setTargetOffsetMs(long targetOffsetMs) {
                configuration.targetOffsetMs = targetOffsetMs;
                return this;
            }

            public Builder setMinOffsetMs(long minOffsetMs) {
                configuration.minOffsetMs = minOffsetMs;
                return this;
            }

            public Builder setMaxOffsetMs(long maxOffsetMs) {
                configuration.maxOffsetMs = maxOffsetMs;
                return this;
            }

            public LiveConfiguration build() {
                return configuration;
            }
        }
    }
}
