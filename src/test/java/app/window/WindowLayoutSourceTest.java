/*
 * Checks the three WindowLayoutSource implementations against a device component driven by hand,
 * using a Robolectric Activity and the application context. Each listener is a Received instance
 * that records the display features of every layout it is given. A shared helper checks the
 * behaviour common to the extension and direct sources. Separate tests then show how the two
 * differ for a context that is not an Activity. Another test reaches into the extension source's
 * registrations to feed its registered Consumer raw values.
 */
package app.window;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import androidx.window.extensions.layout.DisplayFeature;
import androidx.window.extensions.layout.FoldingFeature;
import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import c0.WindowLayoutListener;
import c0.WindowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import Y.ConsumerAdapter;
import app.layout.WindowLayoutSource;

/**
 * Robolectric supplies the Activity and application Context; JUnit creates a fresh instance per
 * test, so every test gets its own device.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowLayoutSourceTest {
    private final WindowLayoutComponent device = new WindowLayoutComponent();
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final Context application = RuntimeEnvironment.getApplication();
    /**
     * A 20-pixel horizontal half-opened fold from y 500 to 520 across a 1080-pixel width.
     */
    private final DisplayFeature fold = new FoldingFeature(new Rect(0, 500, 1080, 520), FoldingFeature.TYPE_FOLD, FoldingFeature.STATE_HALF_OPENED);

    /** Each layout a listener got, as its display features. */
    private static final class Received implements WindowLayoutListener {
        /**
         * Each entry is one delivered layout's feature list, in arrival order.
         */
        final List<List<DisplayFeature>> layouts = new ArrayList<>();

        @Override
        public void accept(WindowLayout layout) {
            layouts.add(layout.displayFeatures);
        }
    }

    /** The rules both subscribing sources share, for an Activity and for the application. */
    private void reportsReplaysAndUnsubscribes(WindowLayoutSource source) {
        Received first = new Received();
        Received second = new Received();
        source.addListener(activity, Runnable::run, first);
        device.reportLayout(activity, new WindowLayoutInfo(List.of(fold)));
        source.addListener(activity, Runnable::run, second);
        // first receives an empty layout at once on adding, before any report, and then the fold.
        // second, added after the report, receives only the fold, so a source gives each new
        // listener the current layout.
        assertEquals(List.of(List.of(), List.of(fold)), first.layouts);
        assertEquals(List.of(List.of(fold)), second.layouts);
        source.removeListener(first);
        // Removing the same listener twice must not throw or disturb the others.
        source.removeListener(first);
        source.removeListener(second);
        // This report comes after all removals, so the sizes stay at 2 and 1.
        device.reportLayout(activity, new WindowLayoutInfo(List.of()));
        assertEquals(2, first.layouts.size());
        assertEquals(1, second.layouts.size());
    }

    @Test
    public void stubSourceGivesAnEmptyLayoutAtOnce() {
        Received received = new Received();
        WindowLayoutSource source = new StubWindowLayoutSource();
        source.addListener(activity, Runnable::run, received);
        source.removeListener(received);
        // The stub source delivers exactly one empty layout on adding and nothing more, even once
        // removal has happened.
        assertEquals(List.of(List.of()), received.layouts);
    }

    @Test
    public void extensionSourceSubscribesActivitiesThroughTheAdapter() {
        ExtensionWindowLayoutSource source = new ExtensionWindowLayoutSource(device, new ConsumerAdapter());
        reportsReplaysAndUnsubscribes(source);
        Received other = new Received();
        source.addListener(application, Runnable::run, other);
        device.reportLayout(application, new WindowLayoutInfo(List.of(fold)));
        // The application is not an Activity, so the extension source never registers it with the
        // device. It still gets the initial empty layout, but the fold reported for it never
        // arrives.
        assertEquals(List.of(List.of()), other.layouts);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void extensionSourcePassesOnOnlyLayoutInfo() {
        ExtensionWindowLayoutSource source = new ExtensionWindowLayoutSource(device, new ConsumerAdapter());
        Received received = new Received();
        source.addListener(activity, Runnable::run, received);
        // Takes the only registration the addListener call above created and reads the Consumer
        // that the adapter handed to the device.
        Consumer<Object> registered = (Consumer<Object>) source.registrations.values().iterator().next().consumer;
        // A bare DisplayFeature fails the adapter's type check and is dropped. Only the
        // WindowLayoutInfo below reaches the listener, which gives empty then fold.
        registered.accept(fold);
        registered.accept(new WindowLayoutInfo(List.of(fold)));
        assertEquals(List.of(List.of(), List.of(fold)), received.layouts);
    }

    @Test
    public void directSourceRegistersEveryContext() {
        DirectWindowLayoutSource source = new DirectWindowLayoutSource(device);
        reportsReplaysAndUnsubscribes(source);
        Received other = new Received();
        source.addListener(application, Runnable::run, other);
        device.reportLayout(application, new WindowLayoutInfo(List.of(fold)));
        // Unlike the extension source, the direct source subscribes any context, so the
        // application receives the fold after its initial empty layout.
        assertEquals(List.of(List.of(), List.of(fold)), other.layouts);
    }
}
