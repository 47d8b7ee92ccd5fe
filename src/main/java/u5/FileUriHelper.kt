package u5

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * The content URI under which other apps may read one of the app's files, through the app's
 * FileProvider (its roots are in res/xml/file_paths.xml).
 */
object FileUriHelper {
    /**
     * Throws IllegalArgumentException if the file lies outside the provider's roots.
     */
    fun toUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}
