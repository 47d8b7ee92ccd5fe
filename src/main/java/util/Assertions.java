package util;

/**
 * Static precondition checks; it is never instantiated.
 */
public final class Assertions {

    private Assertions() {}

    /** Returns the reference, or throws NullPointerException if it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
