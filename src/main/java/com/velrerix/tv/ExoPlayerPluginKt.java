package com.velrerix.tv;

import io.flutter.plugin.common.MethodCall;

public final class ExoPlayerPluginKt {
    /** Reads an integral argument as a Long, whether the channel delivered it as Integer or Long. */
    static final Long argLong(MethodCall call, String key) {
        Object obj = call.argument(key);
        // Any other type, and a missing key, gives null, which callers treat as no id.
        if (obj != null) {
            if (obj instanceof Integer) {
                return Long.valueOf(((Integer) obj).intValue());
            }
            if (obj instanceof Long) {
                return (Long) obj;
            }
        }
        return null;
    }
}
