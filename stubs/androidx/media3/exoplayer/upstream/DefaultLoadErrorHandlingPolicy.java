// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.exoplayer.upstream;

import androidx.media3.common.C;

public final class DefaultLoadErrorHandlingPolicy {
    private final int minimumLoadableRetryCount;

    public DefaultLoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
        this.minimumLoadableRetryCount = minimumLoadableRetryCount;
    }

    /**
     * After a load's errorCount-th failure: the delay before it is tried again, growing by a second
     * each time up to five, or C.TIME_UNSET once the retries are spent.
     */
    public long getRetryDelayMsFor(int errorCount) {
        // Every failure is retried here, where Media3 gives up at once on some kinds of error.
        if (errorCount > minimumLoadableRetryCount) {
            return C.TIME_UNSET;
        }
        return Math.min((errorCount - 1) * 1_000L, 5_000L);
    }
}
