/*
 * Receives an upload's start, its progress, and then its success or error, each call tagged with
 * the job id.
 */
package app.upload;

public interface UploadListener {

    void onStart(String jobId);

    void onProgress(String jobId, int current, int total);

    void onSuccess(String jobId, UploadResult result);

    void onError(String jobId, int errCode, String errMsg);
}
