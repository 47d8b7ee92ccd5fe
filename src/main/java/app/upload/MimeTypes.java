/*
 * Maps a URL or path to a MIME type by its extension through Android's MimeTypeMap, falling back
 * to application/octet-stream when no type is found.
 */
package app.upload;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public final class MimeTypes {

    public static String getMimeType(String url) {
        String type;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(type)) {
            type = "application/octet-stream";
        }
        return type;
    }
}
