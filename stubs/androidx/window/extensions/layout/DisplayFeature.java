// Stand-in for the device's window extensions, not served here.
package androidx.window.extensions.layout;

/** A part of the display, such as a fold. */
public interface DisplayFeature {
}
