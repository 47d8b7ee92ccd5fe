/*
 * Shared zero-length byte array; the private constructor blocks instantiation.
 */
package util;

public final class Util {

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private Util() {}
}
