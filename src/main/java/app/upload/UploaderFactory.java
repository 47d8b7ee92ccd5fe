package app.upload;

import android.text.TextUtils;

public final class UploaderFactory {

    /** Uses the OkHttp implementation when the given class is OkHttpClient. */
    public static UploadClient create(Class<?> klass) {
        if (TextUtils.equals(klass.getName(), "okhttp3.OkHttpClient")) {
            return new OkHttpUploader();
        }
        return new HttpUploader();
    }
}
