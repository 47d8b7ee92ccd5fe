package app.upload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error body of the form {"error":{"code":..,"message":..}}; anything else gives code -1.
 */
public final class UploadError {

    public int code;

    public String message;

    public UploadError(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // A body without an error object counts as unparsable.
            JSONObject err = json.getJSONObject("error");
            code = err.optInt("code");
            message = err.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            code = -1;
            message = "Upload result parse Error!";
        }
    }
}
