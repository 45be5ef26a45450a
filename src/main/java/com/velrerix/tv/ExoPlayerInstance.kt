/*
 * Wraps one Media3 ExoPlayer per Flutter texture. Video frames go to a Surface built on the
 * texture's SurfaceTexture. Playback state, errors, video size and a 500 ms position poll are sent
 * to Dart as maps over an EventChannel named after the texture id. Callers must call initialize
 * before openStream: initialize builds the player with buffer limits for live or on-demand
 * playback and starts the poll, and openStream picks an HLS or progressive source from the URL. On
 * the first decoder error the instance rebuilds itself with the software decoder selector and
 * reopens the same URL.
 */
package com.velrerix.tv

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.view.TextureRegistry

/**
 * ExoPlayer renderizado en una textura de Flutter; los eventos se envían por un EventChannel.
 */
@UnstableApi
class ExoPlayerInstance(
        private val context: Context,
        messenger: BinaryMessenger,
        private val entry: TextureRegistry.SurfaceTextureEntry,
        private val textureId: Long,
) : Player.Listener {
    /**
     * Created once and reused by every player this instance builds; it is released only in
     * dispose, after the player has been detached from it.
     */
    private val surface = Surface(entry.surfaceTexture())
    private var exoPlayer: ExoPlayer? = null
    private var eventSink: EventChannel.EventSink? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var bandwidthMeter: DefaultBandwidthMeter? = null
    /**
     * Holds the message of the last failed initialize so openStream can report why no player
     * exists; it is cleared at the start of each initialize.
     */
    private var lastInitError: String? = null
    /**
     * The last buffer size and slow-connection flag passed to initialize, kept so the decoder
     * fallback can rebuild the player with the same settings.
     */
    private var lastBufferSecs = 20
    private var lastSlowMode = false
    /**
     * The URL and live flag of the last openStream call, replayed after a decoder-error rebuild;
     * they are set even when no player exists.
     */
    private var currentUrl: String? = null
    private var currentIsLive = false
    /**
     * Once the decoder fallback sets these, they stay true for the life of the instance, so every
     * later initialize uses the software selector and a second decoder error is reported instead
     * of retried.
     */
    private var forceSoftwareDecoder = false
    private var softwareFallbackUsed = false

    /**
     * One channel per texture id, so several instances can send events at the same time without
     * sharing a channel name.
     */
    private val eventChannel = EventChannel(messenger, "exo_player_events_$textureId")

    init {
        // Until Dart starts listening, or after it cancels, the sink is null and sendEvent drops
        // events.
        eventChannel.setStreamHandler(
                object : EventChannel.StreamHandler {
                    override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
                        eventSink = sink
                    }

                    override fun onCancel(arguments: Any?) {
                        eventSink = null
                    }
                }
        )
    }

    /**
     * Posts to the main looper so the sink is called on the platform thread, whatever thread the
     * caller is on; the sink is read when the post runs, not when sendEvent is called.
     */
    private fun sendEvent(map: Map<String, Any?>) {
        mainHandler.post { eventSink?.success(map) }
    }

    /**
     * Reschedules itself every 500 ms even while exoPlayer is null; the chain stops only when
     * releaseExoPlayer removes it, and initialize does that before posting it again, so repeated
     * initialize calls do not stack chains.
     */
    private val pollRunnable: Runnable =
            object : Runnable {
                override fun run() {
                    if (exoPlayer != null) {
                        sendPositionEvent()
                    }
                    mainHandler.postDelayed(this, 500L)
                }
            }

    private fun sendPositionEvent() {
        val ep = exoPlayer ?: return
        val pos = ep.currentPosition
        // Live streams and durations not yet known report C.TIME_UNSET, which is sent as 0.
        val dur = if (ep.duration == C.TIME_UNSET) 0L else ep.duration
        sendEvent(mapOf("type" to "position", "positionMs" to pos, "durationMs" to dur))
    }

    fun initialize(isLive: Boolean, posterBufferSeconds: Int, slowConnection: Boolean = false) {
        // Tears down any earlier player and stops its poll, so re-initializing never leaves two
        // players on the same surface.
        releaseExoPlayer()
        lastInitError = null
        lastBufferSecs = posterBufferSeconds
        lastSlowMode = slowConnection
        try {
            bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
            // The minimum buffer is never below the rebuffer threshold, which slow live mode raises.
            val minBuffer = if (isLive) (if (slowConnection) 5_000 else 4_000) else 8_000
            val maxBuffer: Int
            val bufferForPlayback: Int
            val bufferForRebuffer: Int
            if (isLive) {
                // Live playback starts after 2 s of media; after a stall it waits 5 s on slow
                // connections and 3 s otherwise.
                bufferForPlayback = 2_000
                bufferForRebuffer = if (slowConnection) 5_000 else 3_000
                // posterBufferSeconds sets the maximum buffer, clamped per mode: 20 gives 20,000
                // ms in either mode, 3 gives 6,000 ms live and 20,000 ms on demand, and 200 gives
                // 60,000 and 120,000. The lower bounds keep maxBuffer at or above minBuffer.
                maxBuffer = (posterBufferSeconds * 1000).coerceIn(6_000, 60_000)
            } else {
                maxBuffer = (posterBufferSeconds * 1000).coerceIn(20_000, 120_000)
                bufferForRebuffer = 8_000
                bufferForPlayback = 4_000
            }
            val loadControl =
                    DefaultLoadControl.Builder()
                            .setBufferDurationsMs(
                                    minBuffer,
                                    maxBuffer,
                                    bufferForPlayback,
                                    bufferForRebuffer
                            )
                            .build()
            // Con fallback interno de ExoPlayer a otro decodificador si el códec falla.
            exoPlayer =
                    ExoPlayer.Builder(context, buildRenderersFactory())
                            .setLoadControl(loadControl)
                            .setTrackSelector(DefaultTrackSelector(context))
                            .setBandwidthMeter(bandwidthMeter!!)
                            .build()
                            .also {
                                it.addListener(this)
                                it.setVideoSurface(surface)
                            }

            // The position poll starts only once the player is built; if building throws, the
            // catch records the reason and no poll is posted.
            mainHandler.post(pollRunnable)
        } catch (t: Throwable) {
            // El error se informa al intentar abrir un stream.
            lastInitError = "${t.javaClass.simpleName}: ${t.message}"
        }
    }

    private fun buildRenderersFactory(): DefaultRenderersFactory {
        return DefaultRenderersFactory(context)
            .setMediaCodecSelector(buildCodecSelector())
            .setEnableDecoderFallback(true)
    }

    private fun buildCodecSelector(): MediaCodecSelector {
        // Until the decoder fallback fires, the platform's default codec list is used.
        if (!forceSoftwareDecoder) return MediaCodecSelector.DEFAULT
        return ExoDecoderSelector()
    }

    /**
     * Only these decoder-related codes trigger the software fallback in onPlayerError; network and
     * source errors are reported directly.
     */
    private fun isDecoderError(error: PlaybackException): Boolean {
        return when (error.errorCode) {
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
            PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED,
            PlaybackException.ERROR_CODE_DECODING_FAILED,
            PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
            PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> true
            else -> false
        }
    }

    fun openStream(url: String, isLive: Boolean) {
        currentUrl = url
        currentIsLive = isLive
        val player = exoPlayer
        // Without a player, for example after initialize threw, the stored reason is sent with
        // code -1 and nothing is loaded.
        if (player == null) {
            val message = lastInitError ?: "ExoPlayer no pudo inicializarse"
            sendEvent(
                    mapOf(
                            "type" to "error",
                            "message" to message,
                            "code" to -1
                    )
            )
            return
        }
        val httpFactory =
                DefaultHttpDataSource.Factory()
                        .setAllowCrossProtocolRedirects(true)
                        .setConnectTimeoutMs(12_000)
                        .setReadTimeoutMs(12_000)
                        .setUserAgent("ExoPlayer")

        val lower = url.lowercase()
        // Uses contains rather than endsWith, so playlist URLs with query strings still count as
        // HLS; this test runs first, so a URL with both .m3u8 and .ts is treated as HLS.
        val isHls = url.contains(".m3u8", ignoreCase = true)
        val mimeType: String? =
            when {
                isHls -> MimeTypes.APPLICATION_M3U8
                // Example: a URL ending in /chunk.TS?token=1 contains .ts? once lowercased, so it
                // is tagged MPEG-TS; URLs that match no rule get no MIME type and go to the
                // progressive source without one.
                lower.endsWith(".ts") || lower.contains(".ts?") -> MimeTypes.VIDEO_MP2T
                lower.endsWith(".mp4") -> MimeTypes.VIDEO_MP4
                else -> null
            }

        val mediaItem =
                MediaItem.Builder()
                        .setUri(Uri.parse(url))
                        .apply {
                            if (mimeType != null) {
                                setMimeType(mimeType)
                            }
                            // Only live HLS gets a target latency: the player aims to stay 3 s
                            // behind the live edge and keeps within 1 to 10 s.
                            if (isLive && isHls) {
                                setLiveConfiguration(
                                        MediaItem.LiveConfiguration.Builder()
                                                .setTargetOffsetMs(3_000)
                                                .setMinOffsetMs(1_000)
                                                .setMaxOffsetMs(10_000)
                                                .build()
                                )
                            }
                        }
                        .build()

        // Sets the minimum retry count for failed loads to 3, for HLS and progressive sources
        // alike.
        val loadErrorPolicy = DefaultLoadErrorHandlingPolicy(3)
        // Chunkless preparation lets HLS prepare from the formats declared in the playlist without
        // first downloading media segments.
        val allowChunklessHls = true

        val mediaSource =
                when {
                    isHls ->
                        HlsMediaSource.Factory(httpFactory)
                            .setAllowChunklessPreparation(allowChunklessHls)
                            .setLoadErrorHandlingPolicy(loadErrorPolicy)
                            .createMediaSource(mediaItem)
                    else ->
                        ProgressiveMediaSource.Factory(httpFactory)
                            .setLoadErrorHandlingPolicy(loadErrorPolicy)
                            .createMediaSource(mediaItem)
                }

        // Stopping first drops the previous stream's state so the new source starts from idle;
        // playWhenReady then starts playback as soon as enough media is buffered.
        player.stop()
        player.setMediaSource(mediaSource)
        player.prepare()
        player.playWhenReady = true
    }

    fun play() {
        exoPlayer?.play()
    }

    fun pause() {
        exoPlayer?.pause()
    }

    fun seekTo(ms: Long) {
        exoPlayer?.seekTo(ms)
    }

    /** Salta al borde del directo. */
    fun seekToLiveEdge() {
        exoPlayer?.seekToDefaultPosition()
    }

    /**
     * The player is detached from the surface before the surface and the texture entry are
     * released.
     */
    fun dispose() {
        releaseExoPlayer()
        surface.release()
        entry.release()
        eventChannel.setStreamHandler(null)
    }

    private fun releaseExoPlayer() {
        mainHandler.removeCallbacks(pollRunnable)
        // The listener is removed first, so stopping this player sends no state events for a
        // player that is being thrown away.
        exoPlayer?.run {
            removeListener(this@ExoPlayerInstance)
            setVideoSurface(null)
            stop()
            release()
        }
        exoPlayer = null
        bandwidthMeter = null
    }

    // --- Player.Listener ---

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        sendEvent(mapOf("type" to "playing", "isPlaying" to isPlaying))
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Unknown states return from the method, so no event is sent for them.
        val state =
                when (playbackState) {
                    Player.STATE_IDLE -> "idle"
                    Player.STATE_BUFFERING -> "buffering"
                    Player.STATE_READY -> "ready"
                    Player.STATE_ENDED -> "ended"
                    else -> return
                }
        sendEvent(mapOf("type" to "state", "state" to state))
    }

    override fun onPlayerError(error: PlaybackException) {
        // The fallback runs once per instance and only when a URL is known to reopen; later
        // decoder errors, and all other errors, fall through to a plain error event.
        if (isDecoderError(error) && !softwareFallbackUsed && currentUrl != null) {
            softwareFallbackUsed = true
            forceSoftwareDecoder = true
            val url = currentUrl!!
            val wasLive = currentIsLive
            // Read before re-initializing, because initialize releases the player; live streams
            // restart from their default position instead of a saved offset.
            val resumeMs = if (wasLive) 0L else (exoPlayer?.currentPosition ?: 0L)
            // Deferred to the main looper so the player is not released from inside its own error
            // callback.
            mainHandler.post {
                // forceSoftwareDecoder is now true, so this build passes ExoDecoderSelector to the
                // renderers factory.
                initialize(wasLive, lastBufferSecs, lastSlowMode)
                if (exoPlayer != null) {
                    openStream(url, wasLive)
                    // A position of 0, as for live, skips the seek.
                    if (resumeMs > 0L) {
                        exoPlayer?.seekTo(resumeMs)
                    }
                } else {
                    // If the rebuild also fails, the original decoder error code is reported with
                    // the init failure message.
                    val msg = lastInitError ?: "No hay decodificador compatible"
                    sendEvent(
                        mapOf(
                            "type" to "error",
                            "message" to msg,
                            "code" to error.errorCode
                        )
                    )
                }
            }
            return
        }
        sendEvent(
                mapOf(
                        "type" to "error",
                        "message" to (error.message ?: "Error de reproducción"),
                        "code" to error.errorCode
                )
        )
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Zero dimensions are filtered out, so Dart never receives a 0 by 0 size.
        if (videoSize.width > 0 && videoSize.height > 0) {
            sendEvent(
                    mapOf(
                            "type" to "videoSize",
                            "width" to videoSize.width,
                            "height" to videoSize.height
                    )
            )
        }
    }

    companion object {
        /**
         * Lista solo los decodificadores de software; si no hay ninguno, usa la lista por defecto.
         */
        @JvmStatic
        fun queryDecoderInfos(
                mimeType: String,
                requiresSecureDecoder: Boolean,
                requiresTunnelingDecoder: Boolean,
        ): List<MediaCodecInfo> {
            // The query keeps the secure and tunneling requirements passed in, as the default
            // selector would.
            val all =
                    MediaCodecSelector.DEFAULT.getDecoderInfos(
                            mimeType,
                            requiresSecureDecoder,
                            requiresTunnelingDecoder
                    )
            // Example: if every decoder for the MIME type is hardware-backed, the filter is empty
            // and the full default list is returned, so a format that has decoders always gets at
            // least one.
            val software = all.filter { it.softwareOnly }
            return if (software.isNotEmpty()) software else all
        }
    }
}
