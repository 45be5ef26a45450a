// Stand-in for Media3 (ExoPlayer), not served here; it decodes nothing.
package androidx.media3.common.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks code that uses Media3's unstable API. */
@Retention(RetentionPolicy.CLASS)
public @interface UnstableApi {
}
