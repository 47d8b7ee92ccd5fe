/*
 * Contract for both uploaders: call init with options and listener, then upload once per job.
 */
package app.upload;

public interface UploadClient {

    void init(UploadOptions options, UploadListener listener);

    void upload(UploadJob job);

}
