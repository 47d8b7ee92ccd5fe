/*
 * Parses an upload response body and keeps the fields of its top-level "data" object. The opt
 * getters fill any missing key with a default ("" for strings, false, 0), so a partial object
 * still yields a result.
 */
package app.upload;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadResult {

    public final String key;

    public final String uuid;

    public final String url;

    public final boolean encrypted;

    public final int size;

    public final String format;

    public final String mimeType;

    public final int mediaType;

    public final String secret;

    public UploadResult(String respBody) throws JSONException {

        // If "data" is absent or not an object, obj is null and the next line throws a
        // NullPointerException, which fromJson also turns into null.
        JSONObject obj = new JSONObject(respBody).optJSONObject("data");

        this.key            = obj.optString("key");
        this.uuid           = obj.optString("uuid");
        this.url            = obj.optString("url");
        this.encrypted      = obj.optBoolean("encrypted");
        this.size           = obj.optInt("size");
        this.format         = obj.optString("format");
        this.mimeType       = obj.optString("mimeType");
        this.mediaType      = obj.optInt("mediaType");
        this.secret         = obj.optString("secret");
    }

    public static UploadResult fromJson(String json) {
        try {
            return new UploadResult(json);
        } catch (Exception ignored) {
            return null;
        }
    }

    public String getUrl() {
        return this.url;
    }

    public String getUuid() {
        return this.uuid;
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "key='" + key + '\'' +
                ", uuid='" + uuid + '\'' +
                ", url='" + url + '\'' +
                ", encrypted=" + encrypted +
                ", size=" + size +
                ", format='" + format + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", mediaType=" + mediaType +
                ", secret='" + secret + '\'' +
                '}';
    }

}
