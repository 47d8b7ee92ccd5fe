package app.upload;

/**
 * The timeouts, in milliseconds, that an upload client uses.
 */
public interface UploadOptions {
    int getConnectTimeout();

    int getReadTimeout();
}
