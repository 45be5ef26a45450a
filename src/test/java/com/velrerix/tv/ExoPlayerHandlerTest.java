/*
 * Drives the "exo_player" channel through the Dart helper on a Robolectric FlutterEngine with
 * ExoPlayerPlugin registered. A local HTTP server counts requests and serves media for each test.
 * Events from every listened player are collected in order and filtered by their "type" key.
 * Internal state is read by reflection along the path: the plugin list, then the handler, then the
 * players map, then the player's private fields. Timed behaviour is checked by advancing the main
 * looper with Dart.idle, so positions equal the milliseconds of clock advanced while playing.
 */
package com.velrerix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;

import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerHandlerTest {
    /**
     * Each test instance gets its own engine, so ids start again from 0 in every test.
     */
    private final FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
    private final Dart dart = new Dart(engine.getDartMessenger());
    private final List<Map<?, ?>> events = new ArrayList<>();
    /**
     * The count includes 404 answers, so retries and reopens show up in it.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String media;

    @Before
    public void setUp() throws Exception {
        // The plugin must be added before any call; otherwise "exo_player" has no handler.
        engine.getPlugins().add(new ExoPlayerPlugin());
        // Serves 1 KiB under /media to the player's user agent; anything else is 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A path outside /media, or any other user agent, gets 404, as the retry test relies
            // on.
            boolean found = exchange.getRequestURI().getPath().startsWith("/media")
                    && "ExoPlayer".equals(exchange.getRequestHeaders().getFirst("User-Agent"));
            // Length -1 tells HttpServer that no body follows; 1024 fixes the body size exactly.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? 1024 : -1);
            exchange.getResponseBody().write(new byte[found ? 1024 : 0]);
            exchange.close();
        });
        server.start();
        media = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/a.mp4";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * listen is subscribed before open, so the first events of the open are captured; idle(0) then
     * runs the work the open queued without moving the clock.
     */
    private long initializeAndOpen(String url) {
        long id = (Long) dart.call("initialize", Map.of());
        dart.stream("listen", id, event -> events.add((Map<?, ?>) event));
        dart.call("open", Map.of("textureId", id, "url", url));
        Dart.idle(0);
        return id;
    }

    private List<Map<?, ?>> ofType(String type) {
        return events.stream().filter(e -> type.equals(e.get("type"))).collect(Collectors.toList());
    }

    private Map<?, ?> last(String type) {
        List<Map<?, ?>> ofType = ofType(type);
        // This throws if no event of that type arrived.
        return ofType.get(ofType.size() - 1);
    }

    /**
     * This assumes ExoPlayerPlugin is the first entry in the plugin list; the players map is keyed
     * by the boxed Long id.
     */
    private ExoPlayerInstance instance(long id) throws Exception {
        Object handler = field(field(engine.getPlugins(), "plugins", List.class).get(0), "handler", Object.class);
        return (ExoPlayerInstance) field(handler, "players", Map.class).get(id);
    }

    private <T> T player(long id, String name, Class<T> type) throws Exception {
        return field(field(instance(id), "exoPlayer", Object.class), name, type);
    }

    /**
     * getDeclaredField sees only fields declared on the runtime class itself, not inherited ones,
     * and throws NoSuchFieldException otherwise.
     */
    private static <T> T field(Object target, String name, Class<T> type) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return type.cast(field.get(target));
    }

    @Test
    public void initializeGivesNewIdsAndReinitializesAKnownOne() throws Exception {
        assertEquals(0L, dart.call("initialize", Map.of()));
        // The unknown textureId 7 is not adopted; a fresh id, 1, is given out instead.
        assertEquals(1L, dart.call("initialize", Map.of("textureId", 7)));
        // The known id 0 is reinitialized in place with live settings rather than getting a new
        // id.
        assertEquals(0L, dart.call("initialize", Map.of("textureId", 0L, "isLive", true, "bufferSecs", 90, "slowMode", true)));
        for (long id : new long[] {0, 1}) {
            DefaultLoadControl control = player(id, "loadControl", DefaultLoadControl.class);
            // Id 0, live with bufferSecs 90 and slowMode, expects min 5000, max 60000 and playback
            // thresholds of 2000 and 5000. Id 1, the plain default, expects 8000, 20000, 4000 and
            // 8000.
            assertEquals(id == 0 ? List.of(5_000, 60_000, 2_000, 5_000) : List.of(8_000, 20_000, 4_000, 8_000),
                    List.of(control.minBufferMs, control.maxBufferMs, control.bufferForPlaybackMs, control.bufferForPlaybackAfterRebufferMs));
        }
    }

    @Test
    public void initializeThatThrowsAnswersInitFailed() {
        // This replaces the plugin's handler with one whose texture source throws, so initialize
        // fails.
        new MethodChannel(engine.getDartExecutor(), "exo_player").setMethodCallHandler(new ExoPlayerHandler(
                RuntimeEnvironment.getApplication(), engine.getDartExecutor(), () -> {
                    throw new IllegalStateException("no textures");
                }));
        assertEquals("INIT_FAILED: no textures", dart.call("initialize", Map.of()));
    }

    @Test
    public void openPlaysAndReportsStateAndPosition() {
        initializeAndOpen(media);
        Dart.idle(1_000);
        assertEquals(List.of(Map.of("type", "state", "state", "buffering"), Map.of("type", "state", "state", "ready")), ofType("state"));
        assertEquals(List.of(Map.of("type", "playing", "isPlaying", true)), ofType("playing"));
        // One second of clock while playing gives positionMs 1000; the duration is reported as 0.
        assertEquals(Map.of("type", "position", "positionMs", 1_000L, "durationMs", 0L), last("position"));
    }

    @Test
    public void openChoosesTheSourceByUrl() throws Exception {
        long id = initializeAndOpen(media);
        // Each pair is a URL tail and its expected MIME type. The extension match ignores case and
        // any query string, and .mkv gets no MIME type.
        String[][] cases = {{"live.M3U8?t=1", MimeTypes.APPLICATION_M3U8}, {"ch.ts?t=1", MimeTypes.VIDEO_MP2T},
                {"ch.ts", MimeTypes.VIDEO_MP2T}, {"a.mp4", MimeTypes.VIDEO_MP4}, {"a.mkv", null}};
        for (String[] c : cases) {
            dart.call("open", Map.of("textureId", id, "url", "http://127.0.0.1/" + c[0], "isLive", true));
            MediaSource source = player(id, "mediaSource", MediaSource.class);
            assertEquals(c[0], c[1], source.mediaItem.mimeType);
            // == works here because c[1] is the MimeTypes constant itself.
            boolean hls = c[1] == MimeTypes.APPLICATION_M3U8;
            // An HLS source and a live configuration go together: both hold only for m3u8 opened
            // with isLive.
            assertEquals(c[0], List.of(hls, hls), List.of(source instanceof HlsMediaSource, source.mediaItem.liveConfiguration != null));
        }
        dart.call("open", Map.of("textureId", id, "url", "http://127.0.0.1/vod.m3u8"));
        // An m3u8 opened without isLive gets no live configuration.
        assertNull(player(id, "mediaSource", MediaSource.class).mediaItem.liveConfiguration);
    }

    @Test
    public void callsCheckTheirArguments() {
        long id = initializeAndOpen(media);
        // A missing textureId and a textureId given as a String both answer NO_ID.
        assertEquals("NO_ID: textureId requerido", dart.call("open", Map.of("url", media)));
        assertEquals("NO_ID: textureId requerido", dart.call("play", Map.of("textureId", "0")));
        assertEquals("NO_URL: URL requerida", dart.call("open", Map.of("textureId", 99)));
        // An unknown id with a URL answers success but loads nothing, so the request count stays
        // at the single fetch from setUp's open.
        assertNull(dart.call("open", Map.of("textureId", 99, "url", media)));
        Dart.idle(100);
        assertEquals(1, requests.get());
    }

    @Test
    public void openOnAFailedPlayerSendsTheInitError() throws Exception {
        // A ContextWrapper around null makes player creation fail; the texture registry is taken
        // from the real plugin's binding.
        new MethodChannel(engine.getDartExecutor(), "exo_player").setMethodCallHandler(new ExoPlayerHandler(new ContextWrapper(null),
                engine.getDartExecutor(), field(engine.getPlugins(), "binding", FlutterPlugin.FlutterPluginBinding.class).getTextureRegistry()));
        initializeAndOpen(media);
        // initialize still answers an id; the failure only reaches Dart as the first event of
        // open, with code -1 and the exception's class name.
        assertEquals(-1, events.get(0).get("code"));
        assertTrue(events.get(0).get("message").toString().startsWith("NullPointerException: "));
    }

    @Test
    public void loadErrorsAreRetriedThenSent() throws Exception {
        // Removing /media makes every request a 404.
        long id = initializeAndOpen(media.replace("/media", ""));
        Dart.idle(2_500);
        assertTrue(ofType("error").isEmpty());
        Dart.idle(1_000);
        // At 3.5 seconds there have been 4 requests, the first plus three retries, and only then
        // is the error sent with the state back at idle.
        assertEquals(4, requests.get());
        assertEquals(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS, last("error").get("code"));
        assertEquals(Map.of("type", "state", "state", "idle"), last("state"));
        // Once the socket closes after the try block, nothing listens on that port, so the later
        // connection attempts are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            dart.call("open", Map.of("textureId", id, "url", "http://127.0.0.1:" + closed.getLocalPort() + "/a.mp4"));
        }
        Dart.idle(4_000);
        assertEquals(PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED, last("error").get("code"));
    }

    @Test
    public void playPauseAndSeekMoveThePosition() {
        long id = initializeAndOpen(media);
        assertNull(dart.call("seekTo", Map.of("textureId", id, "positionMs", 5_000)));
        assertNull(dart.call("pause", Map.of("textureId", id)));
        Dart.idle(1_000);
        // While paused, the clock moves but the position stays at the 5000 it was seeked to.
        assertEquals(List.of(false, 5_000L), List.of(last("playing").get("isPlaying"), last("position").get("positionMs")));
        assertNull(dart.call("play", Map.of("textureId", id)));
        Dart.idle(500);
        // Half a second of playing moves 5000 to 5500.
        assertEquals(List.of(true, 5_500L), List.of(last("playing").get("isPlaying"), last("position").get("positionMs")));
        dart.call("pause", Map.of("textureId", id));
        dart.call("seekTo", Map.of("textureId", id, "positionMs", 700));
        // seekTo without positionMs goes to 0.
        dart.call("seekTo", Map.of("textureId", id));
        Dart.idle(500);
        assertEquals(0L, last("position").get("positionMs"));
        dart.call("seekTo", Map.of("textureId", id, "positionMs", 700));
        // From 700, seekToLiveEdge ends at position 0 for this media.
        assertNull(dart.call("seekToLiveEdge", Map.of("textureId", id)));
        Dart.idle(500);
        assertEquals(0L, last("position").get("positionMs"));
    }

    @Test
    public void disposeReleasesThePlayerAndItsChannel() {
        long id = initializeAndOpen(media);
        assertNull(dart.call("dispose", Map.of("textureId", id)));
        events.clear();
        // After dispose, play still answers success but produces no events.
        assertNull(dart.call("play", Map.of("textureId", id)));
        Dart.idle(1_000);
        assertTrue(events.isEmpty());
        // A null answer shows that the player's event channel no longer has a handler.
        assertNull(dart.stream("listen", id, event -> { }));
    }

    @Test
    public void eventsFlowOnlyWhileListenedToAndSkipZeroSizes() throws Exception {
        long id = (Long) dart.call("initialize", Map.of());
        dart.call("open", Map.of("textureId", id, "url", media));
        Dart.idle(0);
        // Events sent before this listen are lost, so only the position after the 500 ms below
        // arrives.
        dart.stream("listen", id, event -> events.add((Map<?, ?>) event));
        Dart.idle(500);
        assertEquals(List.of(Map.of("type", "position", "positionMs", 500L, "durationMs", 0L)), events);
        // Sizes with a zero width or a zero height are not sent; only 1280×720 is.
        instance(id).onVideoSizeChanged(new VideoSize(0, 720));
        instance(id).onVideoSizeChanged(new VideoSize(1280, 0));
        instance(id).onVideoSizeChanged(new VideoSize(1280, 720));
        Dart.idle(0);
        assertEquals(List.of(Map.of("type", "videoSize", "width", 1280, "height", 720)), ofType("videoSize"));
        // After cancel, a further second of playing delivers nothing.
        dart.stream("cancel", id, event -> events.add((Map<?, ?>) event));
        events.clear();
        Dart.idle(1_000);
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFirstDecoderErrorReopensOnSoftwareDecodersAndALaterOneIsSent() throws Exception {
        long id = initializeAndOpen(media);
        dart.call("seekTo", Map.of("textureId", id, "positionMs", 3_000));
        events.clear();
        instance(id).onPlayerError(new PlaybackException("decoder", null, PlaybackException.ERROR_CODE_DECODING_FAILED));
        Dart.idle(500);
        // The first decoding error reopens the media silently: one more request, no error event,
        // and the state back at ready.
        assertEquals(2, requests.get());
        assertTrue(ofType("error").isEmpty());
        assertEquals(Map.of("type", "state", "state", "ready"), last("state"));
        assertTrue(player(id, "renderersFactory", DefaultRenderersFactory.class).mediaCodecSelector instanceof ExoDecoderSelector);
        // Playback resumes from the 3000 seek, and the following 500 ms gives 3500.
        assertEquals(3_500L, last("position").get("positionMs"));
        instance(id).onPlayerError(new PlaybackException("decoder", null, PlaybackException.ERROR_CODE_DECODER_INIT_FAILED));
        Dart.idle(0);
        // A second decoder error is sent as-is with its message and code, and no reopen request is
        // made.
        assertEquals(Map.of("type", "error", "message", "decoder", "code", PlaybackException.ERROR_CODE_DECODER_INIT_FAILED), last("error"));
        assertEquals(2, requests.get());
    }
}
