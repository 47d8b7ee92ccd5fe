/*
 * Holds the signing fields returned by the sign endpoint, read from the "data" object of its JSON
 * reply. Missing keys become "" for strings and 0 for expire.
 */
package app.upload;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignResult {

    public final String accessId;

    public final String policy;

    public final String signature;

    public final String callback;

    public final long expire;

    public final String dir;

    public final String host;

    public final String key;

    public SignResult(String content) throws JSONException {
        JSONObject result = new JSONObject(content);
        // If the reply has no "data" object, data is null and the next line throws.
        JSONObject data = result.optJSONObject("data");

        accessId= data.optString("accessId");
        policy = data.optString("policy");
        signature = data.optString("signature");
        callback = data.optString("callback");
        expire = data.optLong("expire");
        dir = data.optString("dir");
        host = data.optString("host");
        key = data.optString("key");
    }

    /**
     * Returns null for anything the constructor throws on, such as invalid JSON or a missing
     * "data" object.
     */
    public static SignResult parse(String content) {
        SignResult result = null;
        try {
            result = new SignResult(content);
        } catch (Exception ignored) {
        }
        return result;
    }
}
