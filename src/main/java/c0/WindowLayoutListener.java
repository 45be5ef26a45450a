/*
 * One-method callback, usable as a lambda, for layouts coming from a source.
 */
package c0;

/**
 * Receives each window layout reported for the context it was added with.
 */
public interface WindowLayoutListener {
    void accept(WindowLayout layout);
}
