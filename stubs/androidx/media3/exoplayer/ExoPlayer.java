// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a player's state and tells its listeners on the thread that built it. Preparing loads the
 * media item's URI, retried as its policy says; the position follows the clock while playing.
 */
public final class ExoPlayer {
    public final DefaultRenderersFactory renderersFactory;
    public final DefaultLoadControl loadControl;
    private final Handler handler;
    private final List<Player.Listener> listeners = new ArrayList<>();
    private final Runnable load = this::load;
    private MediaSource mediaSource;
    private int playbackState = Player.STATE_IDLE;
    private boolean playWhenReady;
    private boolean isPlaying;
    private long positionMs;
    private long positionSetAtMs;
    private int loadErrorCount;

    private ExoPlayer(Builder builder) {
        renderersFactory = builder.renderersFactory;
        loadControl = builder.loadControl;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    /** The stand-in renders nothing into the surface. */
    public void setVideoSurface(Surface surface) {
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void prepare() {
        handler.removeCallbacks(load);
        loadErrorCount = 0;
        setPlaybackState(Player.STATE_BUFFERING);
        handler.post(load);
    }

    private void load() {
        try {
            mediaSource.dataSourceFactory.createDataSource().open(mediaSource.mediaItem.uri);
            setPlaybackState(Player.STATE_READY);
        } catch (PlaybackException error) {
            long retryDelayMs = mediaSource.loadErrorHandlingPolicy.getRetryDelayMsFor(++loadErrorCount);
            if (retryDelayMs != C.TIME_UNSET) {
                handler.postDelayed(load, retryDelayMs);
                return;
            }
            for (Player.Listener listener : new ArrayList<>(listeners)) {
                listener.onPlayerError(error);
            }
            setPlaybackState(Player.STATE_IDLE);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        updateIsPlaying();
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        positionSetAtMs = SystemClock.elapsedRealtime();
    }

    public void seekToDefaultPosition() {
        seekTo(0);
    }

    public long getCurrentPosition() {
        return isPlaying ? positionMs + SystemClock.elapsedRealtime() - positionSetAtMs : positionMs;
    }

    public long getDuration() {
        // Always TIME_UNSET here, where Media3 reports the media's length once it is known.
        return C.TIME_UNSET;
    }

    public void stop() {
        handler.removeCallbacks(load);
        setPlaybackState(Player.STATE_IDLE);
    }

    public void release() {
        // Only the pending load and the listeners are dropped; Media3 also frees its renderers and
        // loading threads.
        handler.removeCallbacks(load);
        listeners.clear();
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState == playbackState) {
            return;
        }
        this.playbackState = playbackState;
        for (Player.Listener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(playbackState);
        }
        updateIsPlaying();
    }

    private void updateIsPlaying() {
        boolean playing = playWhenReady && playbackState == Player.STATE_READY;
        if (playing == isPlaying) {
            return;
        }
        seekTo(getCurrentPosition());
        isPlaying = playing;
        for (Player.Listener listener : new ArrayList<>(listeners)) {
            listener.onIsPlayingChanged(playing);
        }
    }

    public static final class Builder {
        private final DefaultRenderersFactory renderersFactory;
        /**
         * Stays null unless setLoadControl is called, where Media3 falls back to a default
         * DefaultLoadControl.
         */
        private DefaultLoadControl loadControl;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.renderersFactory = renderersFactory;
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        /** The stand-in selects no tracks and measures no bandwidth, so it keeps neither. */
        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            return this;
        }

        public Builder setBandwidthMeter(DefaultBandwidthMeter bandwidthMeter) {
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayer(this);
        }
    }
}
