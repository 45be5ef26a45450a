/*
 * Starts MainActivity through Robolectric and checks its window and theme setup, the "exo_player"
 * channel it hosts, teardown on destroy, and the ResourceIds constants. setup() takes the activity
 * through create, start and resume. The Dart helper talks to the activity's own Flutter engine, so
 * answers reflect what the activity registered.
 */
package com.velrerix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final Dart dart = new Dart(activity.getFlutterEngine().getDartMessenger());

    @Test
    public void startsEdgeToEdgeWithMusicVolumeAndTheChannel() {
        // 3 is AudioManager.STREAM_MUSIC, so the volume keys control media volume.
        assertEquals(3, activity.getVolumeControlStream());
        // decorFitsSystemWindows false means the content draws behind the system bars.
        assertFalse(activity.getWindow().decorFitsSystemWindows());
        assertEquals(ResourceIds.style.LaunchTheme, activity.getThemeResId());
        // The first initialize answering 0 shows the player channel is attached.
        assertEquals(0L, dart.call("initialize", Map.of()));
    }

    @Test
    public void unknownOrMissingMethodIsNotImplemented() {
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call("nosuch", Map.of()));
        // A null method name is answered like an unknown one.
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call(null, null));
    }

    @Test
    public void destroyReleasesPlayersAndUnhooksTheChannel() {
        assertEquals(0L, dart.call("initialize", Map.of()));
        // Destroying the activity must release player 0 and remove the channel handler.
        controller.destroy();
        // Player 0's event channel no longer answers, and "exo_player" is unhandled after destroy.
        assertNull(dart.stream("listen", 0, event -> { }));
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call("initialize", Map.of()));
    }

    @Test
    public void resourceIdsNameTheirResources() {
        Resources resources = activity.getResources();
        assertEquals("drawable/banner", name(resources, ResourceIds.drawable.banner));
        assertEquals("drawable/launch_background", name(resources, ResourceIds.drawable.launch_background));
        assertEquals("mipmap/ic_launcher", name(resources, ResourceIds.mipmap.ic_launcher));
        assertEquals("mipmap/ic_launcher_round", name(resources, ResourceIds.mipmap.ic_launcher_round));
        assertEquals("raw/keep", name(resources, ResourceIds.raw.keep));
        assertEquals("style/LaunchTheme", name(resources, ResourceIds.style.LaunchTheme));
        assertEquals("style/NormalTheme", name(resources, ResourceIds.style.NormalTheme));
    }

    private static String name(Resources resources, int id) {
        // Each name is built as type/entry, for example "mipmap/ic_launcher".
        return resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id);
    }
}
