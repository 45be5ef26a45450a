package app.layout;

import android.content.Context;

import c0.i_2;

/**
 * Registers and unregisters listeners for window layout updates.
 */
public interface WindowLayoutSource {
    /**
     * None of the implementations shown here use the executor.
     */
    void addListener(Context context,
                     java.util.concurrent.Executor executor,
                     i_2 listener);
    void removeListener(i_2 listener);
}
