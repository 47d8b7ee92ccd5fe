/*
 * Uploads one job in two blocking steps with the HttpRequest library: a GET to the job's URL
 * returns signing fields, then a multipart POST sends those fields, the item's metadata and the
 * file to the host named in that reply. While a request runs it sits in the shared requests map
 * under the item's uuid, and it is removed afterwards. The listener gets onStart first, then
 * progress from the file stream, and one onSuccess or onError on each path the code handles. init
 * must come first because both steps read options and listener.
 */
package app.upload;

import android.util.Pair;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpUploader implements UploadClient {

    public UploadOptions options;

    public UploadListener listener;

    /**
     * Keyed by item uuid; each key holds the sign request first, then the upload request.
     * ConcurrentHashMap lets other threads read or remove entries while upload blocks.
     */
    public Map<String, HttpRequest> requests = new ConcurrentHashMap<>();
    @Override
    public void init(UploadOptions options, UploadListener listener) {
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void upload(final UploadJob job) {
        // The uuid is both the listener's job id and the map key, so two jobs sharing a uuid would
        // overwrite each other's entry.
        final String jobId = job.getItem().getUuid();
        listener.onStart(jobId);

        // Both requests get the same timeouts from options; ok() below is what sends this one and
        // reads its status.
        HttpRequest request = HttpRequest.get(job.getUrl().toString())
                .connectTimeout(options.getConnectTimeout())
                .readTimeout(options.getReadTimeout());
        for (Pair<String,String> header : job.getHeaders()) {
            request.header(header.first, header.second);
        }
        requests.put(jobId, request);
        SignResult result = null;
        // A null result covers a failed or unreachable call and a body SignResult.parse could not
        // read; either way the job ends with one onError and the map entry is dropped.
        try {
            // ok() accepts only status 200, so a 201 reply leaves result null and ends in "Sign
            // failed!".
            if (request.ok()) {
                result = SignResult.parse(request.body());
            }
        } catch (HttpRequest.HttpRequestException e) {
            // No result.
        }
        if (result == null) {
            listener.onError(jobId, -1, "Sign failed!");
            requests.remove(jobId);
            return;
        }
        requests.remove(jobId);

        final UploadItem item = job.getItem();
        // The sign reply decides the destination: the POST goes to result.host, not the job URL.
        HttpRequest uploadRequest = HttpRequest.post(result.host)
                .connectTimeout(options.getConnectTimeout())
                .readTimeout(options.getReadTimeout());
        uploadRequest.part("OSSAccessKeyId", result.accessId);
        uploadRequest.part("policy", result.policy);
        uploadRequest.part("Signature", result.signature);
        uploadRequest.part("callback", result.callback);
        uploadRequest.part("key", result.key);
        uploadRequest.part("x:uuid", item.getUuid());
        uploadRequest.part("x:biz", item.biz);
        uploadRequest.part("x:type", item.type);
        uploadRequest.part("x:original-filename", item.originalFilename);
        uploadRequest.part("x:encryption-key", item.encryptionKey);
        // Only items of these subclasses add their extra fields.
        if (item instanceof UploadItem.VideoItem) {
            uploadRequest.part("x:duration", ((UploadItem.VideoItem)item).duration);
        }
        if (item instanceof UploadItem.ImageItem) {
            uploadRequest.part("x:image-width", ((UploadItem.ImageItem)item).width);
            uploadRequest.part("x:image-height", ((UploadItem.ImageItem)item).height);
        }
        try {
            // The file is the last part, wrapped so progress fires as the library reads it during
            // the request; its length is cast to int for the progress total.
            InputStream is = new FileInputStream(item.file);
            long total = item.file.length();
            uploadRequest.part("file", new ProgressInputStream(jobId, is, (int)total));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The upload request is registered under the same uuid the sign request used, before it
        // runs; that entry was removed, so the key now maps to this call.
        requests.put(jobId, uploadRequest);
        try {
            if (uploadRequest.ok()) {
                System.out.println("Status was updated");
            }

            // A 200 reply that UploadResult cannot read is handed to UploadError, so
            // {"error":{"code":403,"message":"x"}} gives onError(jobId, 403, "x").
            if (uploadRequest.ok()) {
                String content = uploadRequest.body();
                UploadResult uploadResult = UploadResult.fromJson(content);
                if (uploadResult == null) {
                    UploadError error = new UploadError(content);
                    listener.onError(jobId, error.code, error.message);
                } else {
                    listener.onSuccess(jobId, uploadResult);
                }
            } else {
                // Any status other than 200 reports code -1.
                listener.onError(jobId, -1, "Upload failed!");
            }
        } catch (HttpRequest.HttpRequestException e) {
            // An upload that cannot get through fails like a refused one.
            listener.onError(jobId, -1, "Upload failed!");
        }
        // Runs after every caught outcome, so the map never keeps a finished upload.
        requests.remove(jobId);
    }

    /** Buffered stream that reports read progress to the listener. */
    public class ProgressInputStream extends BufferedInputStream {
        public String key;
        public int total;
        public int bytesRead = 0;

        /**
         * The key is the job id passed to onProgress; the stream buffers 20480 bytes at a time.
         */
        public ProgressInputStream(String key, InputStream in, int totalBytes) {
            super(in, 20480);
            this.key = key;
            total = totalBytes;
        }

        @Override
        public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            int bytes = super.read(buffer, byteOffset, byteCount);
            if (bytes > 0) {
                bytesRead += bytes;
                listener.onProgress(key, bytesRead, total);
            }
            return bytes;
        }
    }
}
