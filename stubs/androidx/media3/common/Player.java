// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.common;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /**
     * Media3 gives these methods empty defaults; here every listener must implement all four.
     */
    interface Listener {
        void onIsPlayingChanged(boolean isPlaying);

        void onPlaybackStateChanged(int playbackState);

        void onPlayerError(PlaybackException error);

        void onVideoSizeChanged(VideoSize videoSize);
    }
}
