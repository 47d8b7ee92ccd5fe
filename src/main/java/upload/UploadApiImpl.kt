/*
 * Connects Flutter's Pigeon upload calls to FileUploader's suspend functions. Each of the six
 * path-based methods starts a coroutine in the lifecycle scope from getLifecycleOwner and waits
 * for one FileUploader call. It then replies through the callback with either an UploadResult
 * holding url and uuid, or just the url string. Anything launchSafe hands to errorHandler is sent
 * back as callback.error. Only uploadVideo uses messenger, to push events back to Flutter while
 * the upload is running.
 */
package upload

import androidx.lifecycle.lifecycleScope
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon
import io.flutter.plugin.common.BinaryMessenger
import app.logging.AppLog
import app.uploader.UploaderMessages
import app.util.launchSafe

/**
 * Builds on BasePigeon, whose getLifecycleOwner supplies the scope for every upload; messenger is
 * kept only to create UploaderFlutterApi instances for calls into Flutter.
 */
class UploadApiImpl(
    val messenger: BinaryMessenger
) : BasePigeon(), UploaderMessages.UploaderHostApi {

    override fun upLoadImageAndroid(
        path: String,
        biz: String,
        callback: UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>?
    ) {
        // If getLifecycleOwner() returns null, the safe calls skip the launch entirely and the
        // callback gets neither a reply nor an error. The upload runs in the owner's
        // lifecycleScope, so it is cancelled when that lifecycle is destroyed.
        getLifecycleOwner()?.lifecycleScope?.launchSafe(
            errorHandler = {
                callback?.error(it)
            }
        ) {
            // uploadWithBizAwait receives only path and biz, so no uuid, group or privacy is sent;
            // the uuid in the reply comes from the upload result alone.
            val result = FileUploader.uploadWithBizAwait(path, biz)
            // The reply is built only after the awaited upload returns, copying url and uuid into
            // a new Pigeon UploadResult.
            val uploadResult = UploaderMessages.UploadResult()
            uploadResult.url = result.url
            uploadResult.uuid = result.uuid
            callback?.reply(uploadResult)
        }
    }

    override fun upLoadImage(
        path: String,
        uuid: String,
        group: String,
        biz: String,
        privacy: Long,
        callback: UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>?
    ) {
        getLifecycleOwner()?.lifecycleScope?.launchSafe(
            errorHandler = {
                callback?.error(it)
            }
        ) {
            // privacy arrives as a Long and is narrowed with toInt(), so values outside the Int range
            // wrap. For example, 4294967297 becomes 1.
            val result = FileUploader.uploadOptionsAwait(path, uuid, group, biz, privacy.toInt())
            val uploadResult = UploaderMessages.UploadResult()
            uploadResult.url = result.url
            uploadResult.uuid = result.uuid
            callback?.reply(uploadResult)
        }
    }

    override fun upLoadImageAndroidByUUid(
        path: String,
        uuid: String,
        group: String,
        biz: String,
        privacy: Long,
        callback: UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>?
    ) {
        getLifecycleOwner()?.lifecycleScope?.launchSafe(
            errorHandler = {
                callback?.error(it)
            }
        ) {
            // Passes exactly the same arguments to uploadOptionsAwait as upLoadImage does, so
            // nothing in this class makes the two methods behave differently.
            val result = FileUploader.uploadOptionsAwait(path, uuid, group, biz, privacy.toInt())
            val uploadResult = UploaderMessages.UploadResult()
            uploadResult.url = result.url
            uploadResult.uuid = result.uuid
            callback?.reply(uploadResult)
        }
    }

    override fun uploadFile(
        path: String,
        uuid: String,
        group: String,
        biz: String,
        privacy: Long,
        callback: UploaderMessages.ReplyCallback<String>?
    ) {
        getLifecycleOwner()?.lifecycleScope?.launchSafe(
            errorHandler = {
                callback?.error(it)
            }
        ) {
            AppLog.log("上传文件SDK ======== $path")
            // Only result.url goes back to Flutter; result.uuid is dropped, so the caller has to
            // rely on the uuid it passed in.
            val result = FileUploader.uploadFileAwait(path, uuid, group, biz, privacy.toInt())
            AppLog.log("上传文件SDK ======== 上传成功")
            // Reached only when uploadFileAwait returns normally, which means the success log
            // above is written before the reply.
            callback?.reply(result.url)
        }
    }

    override fun uploadPdf(
        path: String,
        uuid: String,
        group: String,
        biz: String,
        privacy: Long,
        callback: UploaderMessages.ReplyCallback<String>?
    ) {
        getLifecycleOwner()?.lifecycleScope?.launchSafe(
            errorHandler = {
                callback?.error(it)
            }
        ) {
            AppLog.log("上传PDFSDK ======== $path")
            // Follows the same steps as uploadFile, but goes through uploadPdfAwait and also
            // replies with the url string alone.
            val result = FileUploader.uploadPdfAwait(path, uuid, group, biz, privacy.toInt())
            AppLog.log("上传PDFSDK ======== 上传成功")
            callback?.reply(result.url)
        }
    }

    override fun uploadVideo(
        path: String,
        uuid: String,
        group: String,
        biz: String,
        privacy: Long,
        callback: UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>?
    ) {
        // Progress and failure go to Flutter as separate messages, each through a new
        // UploaderFlutterApi on messenger, and their replies are ignored. The callback is answered
        // after uploadWithProgressAwait returns, or with its failure.
        getLifecycleOwner()?.lifecycleScope?.launchSafe(
            errorHandler = {
                callback?.error(it)
            }
        ) {
            AppLog.log("上传视频SDK ======== $path")
            // Progress and failure messages are tagged with the caller's uuid argument. The final
            // reply instead carries result.uuid as returned by the uploader.
            val result = FileUploader.uploadWithProgressAwait(
                file = path,
                uuid = uuid,
                group = group,
                bizName = biz,
                privacy = privacy.toInt(),
                onProgress = { prop ->
                    AppLog.log("上传视频SDK ======== 更新进度 $prop")
                    UploaderMessages.UploaderFlutterApi(messenger).uploadProgressDidChange(prop, uuid) { v: Void? ->
                    }
                },
                onFail = { error ->
                    AppLog.log("上传视频SDK ======== 上传视频失败 $error")
                    UploaderMessages.UploaderFlutterApi(messenger).uploadDidFail(uuid) { v: Void? ->
                    }
                }
            )
            // Runs only after uploadWithProgressAwait has returned a result, so this log and the
            // reply follow any progress messages it sent.
            AppLog.log("上传视频SDK ======== 上传视频成功")
            val uploadResult = UploaderMessages.UploadResult()
            uploadResult.url = result.url
            uploadResult.uuid = result.uuid
            callback?.reply(uploadResult)
        }
    }


    override fun upLoadImageIOSByUUid(
        data: ByteArray,
        uuid: String,
        group: String,
        biz: String,
        privacy: Long,
        callback: UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>?
    ) {

    }

    override fun upLoadImageIOS(
        data: ByteArray,
        biz: String,
        callback: UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>?
    ) {

    }
}
