/*
 * Runs the same scenario against each of the three WindowLayoutSource implementations and prints
 * what every listener receives. All three share one device component that the example drives by
 * hand. Callbacks run on the calling thread, so the printed lines follow the order of the calls.
 */
package app.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import androidx.window.extensions.layout.FoldingFeature;
import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import Y.ConsumerAdapter;
import app.layout.WindowLayoutSource;
import c0.WindowLayoutListener;

/** Each source: listeners of an Activity and of the application, a fold, then removal. */
@RunWith(RobolectricTestRunner.class)
public class WindowLayoutExample {
    @Test
    public void run() {
        // The Activity is only built, not moved through its lifecycle; it is needed purely as a
        // context key for the device.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Context application = RuntimeEnvironment.getApplication();
        // The fold is a 20-pixel horizontal band from y 500 to 520 across a 1080-pixel width,
        // reported as half opened.
        WindowLayoutInfo fold = new WindowLayoutInfo(List.of(new FoldingFeature(new Rect(0, 500, 1080, 520), FoldingFeature.TYPE_FOLD, FoldingFeature.STATE_HALF_OPENED)));
        WindowLayoutComponent device = new WindowLayoutComponent();
        // One device instance serves all three sources in turn, so each iteration must leave no
        // listener registered on it.
        for (WindowLayoutSource source : List.of(new StubWindowLayoutSource(), new ExtensionWindowLayoutSource(device, new ConsumerAdapter()), new DirectWindowLayoutSource(device))) {
            System.out.println(source.getClass().getSimpleName());
            // Before each source, the device's latest report for the activity is set to no
            // features, so the fold from the previous iteration does not carry over.
            device.reportLayout(activity, new WindowLayoutInfo(List.of()));
            WindowLayoutListener first = layout -> System.out.println("  activity got " + layout.displayFeatures);
            WindowLayoutListener second = layout -> System.out.println("  second activity listener got " + layout.displayFeatures);
            WindowLayoutListener other = layout -> System.out.println("  application got " + layout.displayFeatures);
            // Runnable::run as the executor delivers each layout synchronously on this thread.
            source.addListener(activity, Runnable::run, first);
            source.addListener(application, Runnable::run, other);
            System.out.println("  the device reports a fold for the activity");
            device.reportLayout(activity, fold);
            // This listener is added after the fold was reported, which shows whether a source
            // hands a new listener the current layout.
            source.addListener(activity, Runnable::run, second);
            // first appears twice so that removing a listener that is already gone is exercised
            // too.
            for (WindowLayoutListener listener : List.of(first, second, other, first)) {
                source.removeListener(listener);
            }
            System.out.println("  listeners removed; the device reports the fold again");
            // Nothing should print after this report, because every listener was removed above.
            device.reportLayout(activity, fold);
        }
    }
}
