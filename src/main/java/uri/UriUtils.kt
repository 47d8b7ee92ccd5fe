/*
 * Converts a file-scheme Uri to a File, throwing IllegalArgumentException for any other scheme or
 * a null path.
 */
package uri

import android.content.ContentResolver
import android.net.Uri
import java.io.File

fun Uri.uriToFile(): File {
    require(scheme == ContentResolver.SCHEME_FILE) { "Uri lacks 'file' scheme: $this" }
    val path = path
    requireNotNull(path) { "Uri path is null: $this" }
    return File(path)
}
