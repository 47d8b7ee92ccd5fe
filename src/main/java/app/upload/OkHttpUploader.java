package app.upload;

import android.util.Pair;

import fd.c0_2;
import fd.g_2;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.f_2;
import okhttp3.i_2;
import okhttp3.k_2;
import okhttp3.l_2;

/**
 * Upload client built on OkHttp with the same two-step flow as HttpUploader: sign request, then
 * multipart post to the signed host.
 */
public class OkHttpUploader implements UploadClient {

    public UploadOptions options;

    public UploadListener listener;

    public OkHttpClient client;

    /**
     * Running call per job uuid; it is present only between calls.put and calls.remove.
     */
    public Map<String, okhttp3.c_2> calls = new ConcurrentHashMap<>();


    @Override
    public void init(UploadOptions options, UploadListener listener) {
        this.options = options;
        this.listener = listener;
        // The client is built only on the first init; later calls replace options and listener but
        // keep the earlier timeouts.
        if (client == null) {
            client = new OkHttpClient.b_2()
                    .d(options.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .e(options.getSocketTimeout(), TimeUnit.MILLISECONDS)
                    .g(options.getSocketTimeout(), TimeUnit.MILLISECONDS)
                    .b();
        }
    }

    @Override
    public void upload(final UploadJob job) {
        final String jobId = job.getItem().getUuid();
        listener.onStart(jobId);

        f_2.a_2 headers = new f_2.a_2();
        for (Pair<String,String> header : job.getHeaders()) {
            headers.a(header.first, header.second);
        }

        // The query is built by plain concatenation, so privacy, uuid and group are sent
        // unescaped. Example: privacy 1 and uuid abc give ?privacy=1&uuid=abc.
        StringBuilder url = new StringBuilder(job.getUrl().toString());
        url.append("?")
                .append("privacy=").append(job.getPrivacy()).append("&")
                .append("uuid").append("=").append(jobId);
        String group = job.getItem().getGroup();
        if (group != null) {
            url.append("&")
                    .append("group").append("=").append(group);
        }

        k_2 signRequest = new k_2.a_2()
                .h(url.toString())
                .d(headers.e())
                .a();
        SignResult result = null;
        try {
            okhttp3.c_2 call = client.a(signRequest);
            calls.put(jobId, call);
            l_2 signResponse = call.V();
            if (signResponse.A()) {
                result = SignResult.parse(signResponse.a().p());
            }
        } catch (Exception e) {
            listener.onError(jobId, -1, e.getMessage());
        }
        calls.remove(jobId);
        if (result == null) {
            listener.onError(jobId, -1, "Sign failed!");
            return;
        }

        final UploadItem item = job.getItem();

        FileRequestBody fileBody = new FileRequestBody(jobId, item.file, tc.m_2.d(item.mimeType));

        i_2.a_2 builder = new i_2.a_2()
                .e(i_2.j)
                .a("OSSAccessKeyId", result.accessId)
                .a("policy", result.policy)
                .a("Signature", result.signature)
                .a("callback", result.callback)
                .a("key", result.key)
                .a("x:uuid", item.getUuid())
                .a("x:biz", item.biz)
                .a("x:type", String.valueOf(item.type))
                .a("x:original-filename", item.originalFilename)
                .a("x:encryption-key", item.encryptionKey);
        if (item instanceof UploadItem.VideoItem) {
            builder.a("x:duration", String.valueOf(((UploadItem.VideoItem)item).duration));
        }
        if (item instanceof UploadItem.ImageItem) {
            UploadItem.ImageItem imageItem = (UploadItem.ImageItem) item;
            int width = imageItem.width;
            int height = imageItem.height;
            // Dimensions are sent only when both are non-zero, so an image with unknown size omits
            // both fields.
            if (width != 0 && height != 0) {
                builder.a("x:image-width", String.valueOf(width))
                        .a("x:image-height", String.valueOf(height));
            }
        }
        builder.b("file", item.file.getName(), fileBody);

        k_2 uploadRequest = new k_2.a_2()
                .h(result.host)
                .f(builder.d())
                .a();

        try {
            okhttp3.c_2 call = client.a(uploadRequest);
            calls.put(jobId, call);

            l_2 uploadResponse = call.V();
            if (uploadResponse.A()) {
                String content = uploadResponse.a().p();
                UploadResult uploadResult = UploadResult.parse(content);
                if (uploadResult == null) {
                    UploadError error = new UploadError(content);
                    listener.onError(jobId, error.code, error.message);
                } else {
                    listener.onSuccess(jobId, uploadResult);
                }
            } else {
                listener.onError(jobId, -1, "Upload failed!");
            }
        } catch (Exception e) {
            listener.onError(jobId, -1, e.getMessage());
        }
        calls.remove(jobId);
    }

    /** Request body that streams a file in 20 KB chunks and reports progress. */
    public class FileRequestBody extends tc.o_2 {

        public final String key;

        public final File file;

        public final tc.m_2 mediaType;

        public FileRequestBody(String key, File file, tc.m_2 mediaType) {
            this.key = key;
            this.file = file;
            this.mediaType = mediaType;
        }

        @Override
        public long a() {
            return file.length();
        }

        @Override
        public tc.m_2 b() {
            return mediaType;
        }

        @Override
        public void f(g_2 sink) throws IOException {
            c0_2 source = null;
            try {
                // Length is truncated to int, matching the int progress arguments of the listener.
                int len = (int) a();
                source = fd.p_2.k(file);
                long total = 0;
                int read;
                while ((read = (int)source.o(sink.g(), 20 * 1024)) != -1) {
                    total += read;
                    // Flushing after each chunk makes the progress count follow bytes actually
                    // pushed into the sink.
                    sink.flush();
                    listener.onProgress(key, (int)total, len);
                }
            } catch (IOException e) {
                throw e;
            } catch (Exception ex) {
            } finally {
                if (source != null) {
                    uc.c_2.g(source);
                }
            }
        }
    }
}
