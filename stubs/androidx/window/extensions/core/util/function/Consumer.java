// Stand-in for the device's window extensions, not served here.
package androidx.window.extensions.core.util.function;

public interface Consumer<T> {
    void accept(T value);
}
