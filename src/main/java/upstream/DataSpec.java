package upstream;

import android.net.Uri;

/**
 * A range of the data at a URI: its position and length in bytes (-1 for to the end).
 */
public final class DataSpec {

    public final Uri uri;

    public final long position;

    public final long length;

    public DataSpec(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }

    /** The part of this range that starts offset bytes later. */
    public DataSpec subrange(long offset) {
        // A length of -1 stays -1; otherwise it shrinks by offset, e.g. position 100, length 50
        // and offset 20 give position 120, length 30.
        return new DataSpec(uri, position + offset, length == -1 ? -1 : length - offset);
    }
}
