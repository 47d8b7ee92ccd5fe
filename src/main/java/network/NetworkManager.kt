package network

import app.logging.AppLog
import org.json.JSONException
import java.io.IOException

/**
 * Where the request layer reports its failures.
 */
object NetworkManager {
    /**
     * Only logs through AppLog; nothing is rethrown, so the caller goes on after reporting.
     */
    fun onError(exception: Exception) {
        AppLog.error(exception)
    }
}

/** The request layer's own exception for a failure, keeping those it already is. */
fun mapException(exception: Exception): Exception = when (exception) {
    is NetworkException -> exception
    is JSONException -> DataParseException(exception.message ?: "")
    is IOException -> NetworkException(exception.message ?: "")
    else -> exception
}
