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
            // Returns the single item this builder fills, so setter calls made after build still
            // change it; Media3's build creates a new, immutable MediaItem on every call.
            return item;
        }
    }

    /** How far behind the live edge playback aims to stay; the stand-in plays no live edge, so it keeps no offsets. */
    public static final class LiveConfiguration {
        public static final class Builder {
            public Builder setTargetOffsetMs(long targetOffsetMs) {
                return this;
            }

            public Builder setMinOffsetMs(long minOffsetMs) {
                return this;
            }

            public Builder setMaxOffsetMs(long maxOffsetMs) {
                return this;
            }

            public LiveConfiguration build() {
                return new LiveConfiguration();
            }
        }
    }
}
