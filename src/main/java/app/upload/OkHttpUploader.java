/*
 * Runs the same two-step upload with OkHttp: a GET to the job URL carrying privacy, uuid and an
 * optional group returns signing fields, then a multipart POST sends them, the item's metadata and
 * the file to the returned host. init builds one OkHttpClient that every job reuses, so it must
 * run before upload. Each Call is stored in calls under the item's uuid while it executes, first
 * the sign call and then the upload call. FileRequestBody streams the file and reports progress
 * through the same listener.
 */
package app.upload;

import android.net.Uri;
import android.util.Pair;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

public class OkHttpUploader implements UploadClient {

    public UploadOptions options;

    public UploadListener listener;

    public OkHttpClient client;

    /**
     * ConcurrentHashMap so another thread can look up the running Call for a uuid while upload
     * blocks on it.
     */
    public Map<String, Call> calls = new ConcurrentHashMap<>();


    @Override
    public void init(UploadOptions options, UploadListener listener) {
        this.options = options;
        this.listener = listener;
        // The client is built once; a later init replaces options and listener but keeps the first
        // timeouts, all in milliseconds, with the write timeout taken from the read timeout.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(options.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(options.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(options.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    @Override
    public void upload(final UploadJob job) {
        final String jobId = job.getItem().getUuid();
        listener.onStart(jobId);

        Headers.Builder headers = new Headers.Builder();
        for (Pair<String,String> header : job.getHeaders()) {
            headers.add(header.first, header.second);
        }

        // The query is built by concatenation, with uuid and group escaped. Example: privacy 1
        // and uuid abc give ?privacy=1&uuid=abc.
        StringBuilder url = new StringBuilder(job.getUrl().toString());
        url.append("?")
                .append("privacy=").append(job.getPrivacy()).append("&")
                .append("uuid").append("=").append(Uri.encode(jobId));
        // group is added only when non-null, e.g. group g1 appends &group=g1.
        String group = job.getItem().getGroup();
        if (group != null) {
            url.append("&")
                    .append("group").append("=").append(Uri.encode(group));
        }

        Request signRequest = new Request.Builder()
                .url(url.toString())
                .headers(headers.build())
                .build();
        SignResult result = null;
        try {
            Call call = client.newCall(signRequest);
            // Registered before execute so the call can be found while it blocks.
            calls.put(jobId, call);
            Response signResponse = call.execute();
            // isSuccessful accepts any 2xx status; other statuses leave result null and give "Sign
            // failed!", while a thrown exception reports its own message instead.
            if (signResponse.isSuccessful()) {
                result = SignResult.parse(signResponse.body().string());
            }
            signResponse.close();
        } catch (Exception e) {
            listener.onError(jobId, -1, e.getMessage());
            calls.remove(jobId);
            return;
        }
        calls.remove(jobId);
        if (result == null) {
            listener.onError(jobId, -1, "Sign failed!");
            return;
        }

        final UploadItem item = job.getItem();

        // MediaType.parse yields null for a string it cannot read, which leaves the file part
        // without a content type.
        FileRequestBody fileBody = new FileRequestBody(jobId, item.file, MediaType.parse(item.mimeType));

        // The same form field names as the other uploader; non-string values are turned into
        // strings.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("OSSAccessKeyId", result.accessId)
                .addFormDataPart("policy", result.policy)
                .addFormDataPart("Signature", result.signature)
                .addFormDataPart("callback", result.callback)
                .addFormDataPart("key", result.key)
                .addFormDataPart("x:uuid", item.getUuid())
                .addFormDataPart("x:biz", item.biz)
                .addFormDataPart("x:type", String.valueOf(item.type))
                .addFormDataPart("x:original-filename", item.originalFilename)
                .addFormDataPart("x:encryption-key", item.encryptionKey);
        if (item instanceof UploadItem.VideoItem) {
            builder.addFormDataPart("x:duration", String.valueOf(((UploadItem.VideoItem)item).duration));
        }
        if (item instanceof UploadItem.ImageItem) {
            UploadItem.ImageItem imageItem = (UploadItem.ImageItem) item;
            int width = imageItem.width;
            int height = imageItem.height;
            // Dimensions go out only as a pair, so a 1920 by 0 image sends neither.
            if (width != 0 && height != 0) {
                builder.addFormDataPart("x:image-width", String.valueOf(width))
                        .addFormDataPart("x:image-height", String.valueOf(height));
            }
        }
        // The file goes last and takes its part filename from the file on disk.
        builder.addFormDataPart("file", item.file.getName(), fileBody);

        Request uploadRequest = new Request.Builder()
                .url(result.host)
                .post(builder.build())
                .build();

        try {
            Call call = client.newCall(uploadRequest);
            calls.put(jobId, call);

            // execute blocks while FileRequestBody.writeTo streams the file, so progress callbacks
            // arrive during this call.
            Response uploadResponse = call.execute();
            // A 2xx body that UploadResult cannot read is read as an UploadError for its code and
            // message.
            if (uploadResponse.isSuccessful()) {
                String content = uploadResponse.body().string();
                UploadResult uploadResult = UploadResult.fromJson(content);
                if (uploadResult == null) {
                    UploadError error = new UploadError(content);
                    listener.onError(jobId, error.code, error.message);
                } else {
                    listener.onSuccess(jobId, uploadResult);
                }
            } else {
                listener.onError(jobId, -1, "Upload failed!");
            }
            uploadResponse.close();
        } catch (Exception e) {
            listener.onError(jobId, -1, e.getMessage());
        }
        // Reached after both the success and the error paths, so the entry is always cleared once
        // the upload step has begun.
        calls.remove(jobId);
    }

    /** Request body that streams a file in 20 KB chunks and reports progress. */
    public class FileRequestBody extends RequestBody {

        public final String key;

        public final File file;

        public final MediaType mediaType;

        public FileRequestBody(String key, File file, MediaType mediaType) {
            this.key = key;
            this.file = file;
            this.mediaType = mediaType;
        }

        @Override
        public long contentLength() {
            // Used as the part's length, so the file must not change between this call and
            // writeTo.
            return file.length();
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Source source = null;
            try {
                // The length is cast to int and becomes the progress total.
                int len = (int) contentLength();
                source = Okio.source(file);
                long total = 0;
                int read;
                // Each pass moves up to 20480 bytes into the sink and flushes them before
                // reporting, so a 50000-byte file reports 20480, 40960 and then 50000; read
                // returns -1 at the end.
                while ((read = (int)source.read(sink.getBuffer(), 20 * 1024)) != -1) {
                    total += read;
                    sink.flush();
                    listener.onProgress(key, (int)total, len);
                }
            } catch (IOException e) {
                // Rethrown so OkHttp fails the call and upload reports the error.
                throw e;
            } catch (Exception ex) {
            } finally {
                // Closes the file on every exit, including a rethrown IOException.
                if (source != null) {
                    Util.closeQuietly(source);
                }
            }
        }
    }
}
