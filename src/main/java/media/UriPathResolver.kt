/*
 * Turns an image Uri from the gallery picker into a file path string by reading the MediaStore
 * DATA column. getFilePath picks a query by the kind of Uri, and queryDataColumn runs it. Document
 * Uris from the media and downloads providers are first mapped to a MediaStore or downloads
 * content Uri. Plain content Uris are queried as they are, and file Uris give their path directly.
 */
package media

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * 解析相册选择的图片Uri路径
 */
object UriPathResolver {

    /**
     * Returns the DATA column of the first matching row. It returns null when the cursor is null
     * or empty, when the column is missing, or when the query throws. The cursor is closed in
     * every case.
     */
    fun queryDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var path: String? = null
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(projection[0])
                path = cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
            // 查询失败时返回 null
        } finally {
            cursor?.close()
        }
        return path
    }

    /**
     * Document Uris from any other provider, and Uris with any other scheme, leave imagePath null.
     */
    fun getFilePath(context: Context, uri: Uri): String? {
        var imagePath: String? = null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            if (isMediaDocument(uri)) {
                // A media document id has the form type:number. For example, "image:235700" splits
                // into "image" and "235700", and index 1 becomes the _id argument.
                val id = docId.split(":").toTypedArray()[1]
                val selection = "_id=?"
                val selectionArgs = arrayOf(id)
                imagePath = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs)
            } else if (isDownloadsDocument(uri)) {
                // A downloads document id is a row number; newer versions also give "raw:" and the
                // file's path, and other forms, which have no path here.
                if (docId.startsWith("raw:")) return docId.removePrefix("raw:")
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), docId.toLongOrNull() ?: return null
                )
                imagePath = queryDataColumn(context, contentUri, null, null)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // 如果是 content 类型的 Uri
            imagePath = queryDataColumn(context, uri, null, null)
        } else if ("file" == uri.scheme) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            imagePath = uri.path
        }
        return imagePath
    }

    /**
     * @param uri 文件uri地址, content://com.android.providers.downloads.documents/document/706
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        // Compares the exact authority string, so any other authority gives false.
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri 文件uri地址, content://com.android.providers.media.documents/document/image%3A235700
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
