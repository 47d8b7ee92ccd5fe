/*
 * Shares one file with another app through an ACTION_SEND intent shown in a system chooser. The
 * MIME type comes from the file's extension, and the last shared path is kept in the object's
 * state.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import u5.FileUriHelper
import app.logging.AppLog
import java.io.File

object FileShare {
    private var lastFilePath = ""

    fun shareFile(
        activity: Activity,
        filePath: String
    ) {
        this.lastFilePath = filePath
        val file = File(filePath)
        AppLog.info("testccc   file:" + file.path)
        // The file name's extension; a name with no dot has none.
        val extension = file.extension

        // 根据文件扩展名获取MIME类型
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/x-$extension"

        AppLog.info("testccc   mimeType:$mimeType")
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // The file is attached as EXTRA_STREAM using the Uri that FileUriHelper builds for this
        // activity.
        intent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.toUri(activity, file))
        // When MimeTypeMap has no type for the extension, the type becomes application/x- plus the
        // extension, for example application/x-xyz.
        intent.type = mimeType
        // The chooser lets the user pick the receiving app on every share.
        activity.startActivity(Intent.createChooser(intent, "选择应用发送"))
    }
}
