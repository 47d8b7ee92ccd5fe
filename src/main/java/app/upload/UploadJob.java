/*
 * Holds what one upload needs: the sign URL, the item, its privacy value and the sign request's
 * headers. Jobs are made only through Builder. Its constructor takes the three required values,
 * and its header() calls collect the headers in order.
 */
package app.upload;

import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * One upload: the sign URL, the item to upload, its privacy, and the headers of the sign request.
 */
public final class UploadJob {

    private final Uri url;

    private final UploadItem item;

    private final int privacy;

    private final List<Pair<String, String>> headers;

    private UploadJob(Builder builder) {
        this.url = builder.url;
        this.item = builder.item;
        this.privacy = builder.privacy;
        this.headers = builder.headers;
    }

    public Uri getUrl() {
        return url;
    }

    public UploadItem getItem() {
        return item;
    }

    public int getPrivacy() {
        return privacy;
    }

    public List<Pair<String, String>> getHeaders() {
        return headers;
    }

    /**
     * URL, item and privacy are final and fixed at construction; only the header list grows.
     */
    public static final class Builder {
        private final Uri url;
        private final UploadItem item;
        private final int privacy;
        private final List<Pair<String, String>> headers = new ArrayList<>();

        public Builder(Uri url, UploadItem item, int privacy) {
            this.url = url;
            this.item = item;
            this.privacy = privacy;
        }

        /**
         * Headers keep the order of header() calls, and a repeated name stays as a separate pair.
         */
        public Builder header(String name, String value) {
            headers.add(new Pair<>(name, value));
            return this;
        }

        public UploadJob build() {
            return new UploadJob(this);
        }
    }
}
