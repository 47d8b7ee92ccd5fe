package upload

import android.net.Uri
import app.logging.AppLog
import app.settings.AppSettings
import app.upload.UploadJob
import app.upload.UploadListener
import app.upload.UploadManager
import app.upload.UploadItem
import app.upload.UploadResult
import app.upload.MimeTypes
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/*
 * 文件上传工具
 *
 * 封装 [UploadManager] 的调用, 提供:
 * 1. 回调模式(callback)
 * 2. 协程挂起模式(suspend)
 *
 * === 回调模式 ===
 * [uploadFile], [uploadPdf], [uploadWithProgress], [uploadOptions]
 *
 * === 协程模式 ===
 * [uploadFileAwait], [uploadPdfAwait], [uploadWithProgressAwait],
 * [uploadOptionsAwait], [uploadWithBizAwait]
 */

// ========== 协程模式 ==========

object FileUploader {

/**
 * 协程方式上传文件(无进度)
 *
 * @throws RuntimeException 上传失败时抛出
 */
suspend fun uploadFileAwait(
    file: Any,
    uuid: String,
    group: String,
    bizName: String,
    privacy: Int
): UploadResult = suspendCancellableCoroutine { cont ->
    uploadFile(
        fileOrPath = file,
        uuid = uuid,
        group = group,
        bizName = bizName,
        privacy = privacy,
        onResult = { result ->
            cont.resume(result)
        },
        onFailure = { uploadId, code, reason ->
            cont.resumeWithException(
                RuntimeException("uploadId:$uploadId, code:$code, reason:$reason")
            )
        }
    )
}

/**
 * 协程方式上传 PDF 文件
 */
suspend fun uploadPdfAwait(
    file: Any,
    uuid: String,
    group: String,
    bizName: String,
    privacy: Int
): UploadResult = suspendCancellableCoroutine { cont ->
    uploadPdf(
        fileOrPath = file,
        uuid = uuid,
        group = group,
        bizName = bizName,
        privacy = privacy,
        onResult = { result ->
            cont.resume(result)
        },
        onFailure = { uploadId, code, reason ->
            cont.resumeWithException(
                RuntimeException("uploadId:$uploadId, code:$code, reason:$reason")
            )
        }
    )
}

/**
 * 协程方式上传文件(带进度)
 *
 * 失败时回调 [onFail], 并抛出 RuntimeException
 *
 * @param onProgress 进度回调 (已上传 / 总量)
 * @param onFail 失败回调, 参数为失败原因
 */
suspend fun uploadWithProgressAwait(
    file: Any,
    uuid: String,
    group: String,
    bizName: String,
    privacy: Int,
    onProgress: (Double) -> Unit,
    onFail: (String) -> Unit
): UploadResult = suspendCancellableCoroutine { cont ->
    uploadWithProgress(
        fileOrPath = file,
        uuid = uuid,
        group = group,
        bizName = bizName,
        privacy = privacy,
        progressCallback = onProgress,
        onFail = { reason ->
            onFail(reason)
            cont.resumeWithException(RuntimeException(reason))
        },
        onResult = { result ->
            cont.resume(result)
        }
    )
}

/**
 * 协程方式上传文件(带选项)
 */
suspend fun uploadOptionsAwait(
    file: Any,
    uuid: String,
    group: String,
    bizName: String,
    privacy: Int
): UploadResult = suspendCancellableCoroutine { cont ->
    uploadOptions(
        fileOrPath = file,
        uuid = uuid,
        group = group,
        bizName = bizName,
        privacy = privacy,
        onResult = { result ->
            cont.resume(result)
        },
        onFailure = { uploadId, code, reason ->
            cont.resumeWithException(
                RuntimeException("uploadId:$uploadId, code:$code, reason:$reason")
            )
        }
    )
}

/**
 * 协程方式使用默认 privacy 上传文件
 */
suspend fun uploadWithBizAwait(
    file: Any,
    bizName: String
): UploadResult = suspendCancellableCoroutine { cont ->
    uploadOptions(
        fileOrPath = file,
        uuid = "",
        group = "",
        bizName = bizName,
        onResult = { result ->
            cont.resume(result)
        },
        onFailure = { uploadId, code, reason ->
            cont.resumeWithException(
                RuntimeException("uploadId:$uploadId, code:$code, reason:$reason")
            )
        }
    )
}

// ========== 回调模式 ==========

/**
 * 创建上传请求
 *
 * @param uploadFile 上传请求对象
 * @param privacy 传给上传任务的 privacy 参数
 * @return 上传任务对象
 */
fun createUploadRequest(uploadFile: UploadItem, privacy: Int): UploadJob {
  // Missing settings fall back to empty strings, so the header values below are still built, just
  // with empty parts.
  val deviceId = AppSettings.getValue("key_device_id", "")

  val version = AppSettings.getValue("key_version", "")
  val chId = AppSettings.getValue("key_channel", "")
  val appId = AppSettings.getAppName()


  // The debug host flag selects which signing endpoint all uploads go to. Both URLs use the same
  // path.
  val url = if (AppSettings.isHostDebug()) {
    "https://base-d.upload-service.example/oss/sign/once"
  } else {
    "https://base.upload-service.example/oss/sign/once"
  }
  // Every upload function builds its job through here, so these headers are sent with every
  // request.
  return UploadJob.Builder(
    Uri.parse(url),
    uploadFile,
    privacy
  )
    .header("qz-token", AppSettings.getToken())
    .header("qz-package", "${appId}_android:${chId}:${version}")
    .header("qz-client", "${deviceId}_${appId}_android")
    .header("qz-lang", AppSettings.getValue("key_language", ""))
    .header("qz-tz", AppSettings.getValue("key_time_zone", ""))
    .build()
}

/**
 * 上传普通文件
 *
 * @param uuid 文件唯一标识
 * @param group 文件分组
 * @param privacy 传给上传任务的 privacy 参数
 * @param onResult 上传成功回调
 * @param onFailure 上传失败回调 (uuid, code, reason)
 */
fun uploadFile(fileOrPath:Any, uuid: String, group:String, bizName: String, privacy: Int, onResult: (UploadResult) -> Unit, onFailure: (String?, Int, String?) -> Unit){
  // Any value that is neither a String nor a File fails the cast with a ClassCastException before
  // any upload starts. A String is treated as a file system path.
  val file=if (fileOrPath is String){
    File(fileOrPath)
  }else{
    fileOrPath as File
  }
  // The MIME type is derived from the file path, unlike uploadPdf, which fixes it to
  // application/pdf.
  val uploadFile: UploadItem = UploadItem.UploadItemBuilder.ofFile(
    file,
    bizName
  )
    .withUuid(uuid)
    .group(group)
    .fileName(file.name)
    .withMimeType(MimeTypes.getMimeType(file.path))
    .build()
    // This is logged before start, so the log line appears even if starting the upload throws.
    AppLog.log("上传文件SDK ======== 开始上传")
    //上传文件
    UploadManager.startUpload(createUploadRequest(uploadFile, privacy),object :UploadListener {
      override fun onStart(uuid: String?) {}

      override fun onSuccess(
        uuid: String?,
        result: UploadResult?,
      ) {
        // A null result calls neither onResult nor onFailure.
        result?.let { onResult(it) }
      }

      override fun onProgress(
        uuid: String?,
        current: Int,
        total: Int,
      ) {}

      override fun onError(
        uuid: String?,
        code: Int,
        reason: String?,
      ) {
        AppLog.log("上传文件SDK ======== Error :$code $reason")
        // The failure is logged first and then passed on with the listener's uuid, which may be
        // null.
        onFailure(uuid, code, reason)
      }

    })
}

/**
 * 上传PDF文件
 *
 * @param fileOrPath 上传文件对象或路径：File 对象或 String（文件路径）
 * @param uuid 文件唯一标识
 * @param group 文件分组
 * @param bizName 业务类型
 * @param privacy 传给上传任务的 privacy 参数
 * @param onResult 上传成功回调
 * @param onFailure 上传失败回调 (uuid, code, reason)
 */
fun uploadPdf(
  fileOrPath: Any,
  uuid: String,
  group: String,
  bizName: String,
  privacy: Int,
  onResult: (UploadResult) -> Unit,
  onFailure: (String?, Int, String?) -> Unit
) {

  // The same String-or-File rule applies here. Other types throw ClassCastException.
  val file = if (fileOrPath is String) {
    File(fileOrPath)
  } else {
    fileOrPath as File
  }

  // 创建上传文件对象
  val uploadFile = UploadItem.UploadItemBuilder.ofFile(
    file,
    bizName
  )
    .withUuid(uuid)
    .group(group)
    .fileName(file.name)
    .withMimeType("application/pdf")
    .build()

  AppLog.log("上传文件SDK ======== 开始上传")
  // 调用上传管理器上传文件
  UploadManager.startUpload(createUploadRequest(uploadFile, privacy), object : UploadListener {
    override fun onStart(uuid: String?) {}

    override fun onSuccess(uuid: String?, result: UploadResult?) {
      // A null result calls neither callback.
      result?.let { onResult(it) }
    }

    override fun onProgress(uuid: String?, current: Int, total: Int) {}

    override fun onError(uuid: String?, code: Int, reason: String?) {
      AppLog.log("上传文件SDK ======== Error :$code $reason")
      onFailure(uuid, code, reason)
    }
  })
}

/**
 * 上传文件(带进度回调)
 *
 * @param fileOrPath 上传文件对象或路径
 * @param uuid 文件唯一标识
 * @param group 文件分组
 * @param bizName 业务类型
 * @param privacy 传给上传任务的 privacy 参数
 * @param progressCallback 进度回调 (已上传 / 总量)
 * @param onFail 失败回调, 参数为失败原因
 * @param onResult 上传成功回调
 */
fun uploadWithProgress(
  fileOrPath: Any,
  uuid: String,
  group: String,
  bizName: String,
  privacy: Int,
  progressCallback: (Double) -> Unit,
  onFail: (String) -> Unit,
  onResult: (UploadResult) -> Unit
) {

  // The same String-or-File rule applies here. Other types throw ClassCastException.
  val file = if (fileOrPath is String) {
    File(fileOrPath)
  } else {
    fileOrPath as File
  }

  // 创建支持进度的上传文件对象
  val uploadFile = UploadItem.UploadItemBuilder.ofVideo(
    file,
    bizName)
    .withUuid(uuid)
    .group(group)
    .fileName(file.name)
    .withMimeType(MimeTypes.getMimeType(file.path))
    .build()

  AppLog.log("上传文件SDK ======== 开始上传")
  // 调用上传管理器上传文件
  UploadManager.startUpload(createUploadRequest(uploadFile, privacy), object : UploadListener {
    override fun onStart(uuid: String?) {
    }

    override fun onSuccess(uuid: String?, result: UploadResult?) {
      // A null result calls neither onResult nor onFail, so a waiting caller gets no callback for
      // that upload.
      result?.let { onResult(it) }
    }

    override fun onProgress(uuid: String?, current: Int, total: Int) {
      // current and total are converted to a Double fraction, e.g. 512 of 2048 gives 0.25. When
      // total is 0 the division is by 0.0, so it yields NaN (current 0) or Infinity rather than
      // throwing.
      progressCallback(current / total.toDouble())
    }

    override fun onError(uuid: String?, code: Int, reason: String?) {
      // A null reason is passed on as an empty string. This path does not write the error log line
      // that the other upload functions write.
      onFail(reason ?: "")
    }
  })
}

/**
 * 使用高级选项上传文件
 *
 * @param fileOrPath upload file/path object
 * @param uuid upload uuid, set only when not empty
 * @param group group name, set only when not empty
 * @param bizName biz name
 * @param privacy privacy passed to the upload job, default 1
 * @param onResult upload success callback
 * @param onFailure upload failure callback (uuid, code, reason)
 */
fun uploadOptions(
  fileOrPath: Any,
  uuid: String,
  group: String,
  bizName: String,
  privacy: Int = 1,
  onResult: (UploadResult) -> Unit,
  onFailure: (String?, Int, String?) -> Unit
) {

  // The same String-or-File rule applies here. Other types throw ClassCastException.
  val file = if (fileOrPath is String) {
    File(fileOrPath)
  } else {
    fileOrPath as File
  }

  // The two 0 arguments are passed through to ofFileWithOptions unchanged. Unlike the other
  // builders, no uuid or group is set here.
  val uploadFile = UploadItem.UploadItemBuilder.ofFileWithOptions(
    file,
    bizName,
    0,
    0
  )
    .fileName(file.name)
    .withMimeType(MimeTypes.getMimeType(file.path))
    .build()

  // uuid and group are set on the built request only when non-empty, so empty values leave
  // whatever the builder assigned. uploadWithBizAwait relies on this by passing empty strings.
  if (uuid.isNotEmpty()) {
    uploadFile.setUuid(uuid)
  }
  if (group.isNotEmpty()) {
    uploadFile.setGroup(group)
  }

  UploadManager.startUpload(createUploadRequest(uploadFile, privacy), object : UploadListener {
    override fun onStart(uploadId: String?) {}

    override fun onSuccess(uploadId: String?, result: UploadResult?) {
      // A null result calls neither callback, so a suspended caller in the Await functions stays
      // suspended until it is cancelled.
      result?.let { onResult(it) }
    }

    override fun onProgress(uploadId: String?, current: Int, total: Int) {}

    // The error is forwarded without logging. Await callers receive it as a RuntimeException with
    // uploadId, code and reason.
    override fun onError(uploadId: String?, code: Int, reason: String?) {
      onFailure(uploadId, code, reason)
    }
  })
}
}
