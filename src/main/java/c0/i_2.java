package c0;

/**
 * Receives each window layout reported for the context it was added with.
 */
public interface i_2 {
    void accept(l_2 layout);
}
