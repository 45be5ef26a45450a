package app.layout;

import android.content.Context;

import c0.WindowLayoutListener;

/**
 * Registers and unregisters listeners for window layout updates.
 */
public interface WindowLayoutSource {
    /**
     * None of the implementations shown here use the executor.
     */
    void addListener(Context context,
                     java.util.concurrent.Executor executor,
                     WindowLayoutListener listener);
    void removeListener(WindowLayoutListener listener);
}
