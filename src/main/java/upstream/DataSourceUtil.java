package upstream;

import java.io.IOException;

/**
 * Static helpers for DataSource; it is never instantiated.
 */
public final class DataSourceUtil {

    private DataSourceUtil() {}

    /** Closes the source, ignoring a failure to close. */
    public static void closeQuietly(DataSource dataSource) {
        try {
            // A null source is skipped.
            if (dataSource != null) {
                dataSource.close();
            }
        } catch (IOException e) {
            // Ignored: the data has been read or the load has failed already.
        }
    }
}
