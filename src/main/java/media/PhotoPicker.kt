/*
 * Runs image picking from the camera or gallery as suspend calls layered over the Activity result
 * mechanism. Each entry point stores the caller's options and a resume callback in this object's
 * shared fields, then starts the camera, the system picker or a multi-select picker. The host
 * activity must forward its onActivityResult here, where the request code picks the branch: URIs
 * are resolved to file paths, each image is compressed or copied to cache and rotated, and a
 * single image may pass through the clip screen before the callback delivers paths. A new call
 * replaces the callback and options of any pick still pending.
 */
package media

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.logging.AppLog
import app.permission.PermissionManager
import app.util.launchSafe
import com.qufaya.couple.photo.clipImage.ClipImageActivity
import com.dorrerix.photopicker.R
import id.zelory.compressor.Compressor
import matisse.Matisse
import matisse.MimeType
import u5.FileUriHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Request codes that onActivityResult matches on; the single-select and multi-select gallery flows
 * both use CODE_PICK_MULTI.
 */
const val CODE_PICK_MULTI = 0x2001
const val CODE_CROP = 0x2002
const val CODE_CAMERA = 0x2003
const val EXTRA_PATH = "extra_path"
const val EXTRA_SCALE = "extra_scale"
const val MAX_COUNT_SELECT = 9

/**
 * 图片选择工具，裁剪跳转 ClipImageActivity
 */
object PhotoPicker {

    /**
     * Wraps one coroutine continuation, and resuming a continuation twice throws, so each pick
     * must end with exactly one invocation.
     */
    private var resultCallback: ((List<String>) -> Unit)? = null
    /**
     * Set before the camera starts; the CODE_CAMERA branch reads this field instead of the result
     * intent.
     */
    private var capturedPath = ""
    /**
     * Holds the processed single image; CODE_CROP delivers this stored path, not anything from the
     * crop result intent.
     */
    private var selectedPath: String = ""
    /**
     * Read during result handling to choose the multi-select branch, compression and cropping, so
     * it must be set before any screen is launched.
     */
    private var options = PhotoPickerArg()

    // 文件路径分隔符
    private val separator = File.separator

    /**
     * The result ends with a separator, so callers append a bare file name; a cache dir of
     * /x/cache gives /x/cache/photo/.
     */
    fun photoCacheDir(context: Context): String {
        return context.cacheDir.path.toString() + separator + "photo" + separator
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        AppLog.info("PhotoPickerNew onActivityResult $requestCode, $resultCode, $data")
        // A cancelled camera, gallery or crop screen ends the pick with nothing.
        if (resultCode != Activity.RESULT_OK) {
            // Result codes other than these three belong to the host and pass through without
            // touching the callback.
            if (requestCode == CODE_PICK_MULTI || requestCode == CODE_CROP || requestCode == CODE_CAMERA) {
                resultCallback?.invoke(emptyList())
            }
            return
        }

        when (requestCode) {
            // 相册消息返回
            CODE_PICK_MULTI -> {
                // Both gallery modes share one request code, so the stored options decide how the
                // result intent is read.
                if (options.multiple) {
                    val uris = Matisse.obtainResult(data)
                    val imagePathList = ArrayList<String>()

                    (activity as LifecycleOwner).lifecycleScope.launchSafe {
                        // URIs with no resolvable file path are skipped, so the list may be
                        // shorter than the selection or even empty; images are processed one after
                        // another.
                        for (uri in uris) {
                            val filePath = UriPathResolver.getFilePath(activity, uri)
                            if (filePath != null) {
                                val newPath = compressAndRotate(activity, filePath)
                                imagePathList.add(newPath)
                            }
                        }
                        // 回调照片地址
                        resultCallback?.invoke(imagePathList)
                    }
                } else {
                    // 结果通知; an image with no file path ends the pick with nothing.
                    data?.data?.let { uri ->
                        UriPathResolver.getFilePath(activity, uri)?.let { filePath ->
                            // 处理图片（可能裁剪）
                            dealWithSinglePhoto(activity, filePath)
                        }
                    } ?: resultCallback?.invoke(emptyList())
                }
            }
            // 裁剪消息返回
            CODE_CROP -> resultCallback?.invoke(mutableListOf(selectedPath))
            // 相机消息返回
            CODE_CAMERA -> dealWithSinglePhoto(activity, capturedPath)
        }
    }

    /**
     * 拍照 加载相机拍照图库
     *
     */
    suspend fun launchCamera(activity: Activity, arg: PhotoPickerArg): String = suspendCoroutine {
        // 数据缓存
        options = arg
        // 接口回调事件
        resultCallback = { strings -> it.resume(strings.firstOrNull().orEmpty()) }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The name has one-second resolution, so two captures within the same second target the
        // same file.
        val fileName = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(Date()) + ".png"
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
        capturedPath = file.absolutePath
        // The camera writes the full image to this Uri, which FileUriHelper builds from the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.toUri(activity, file))
        activity.startActivityForResult(intent, CODE_CAMERA)
    }

    /**
     * 拍照 加载相机拍照图库
     *
     * @param reason 提示语句 之前拼接选择按钮图标 xxxx 选择的图片用于 x x x x
     */
    suspend fun pickFromCameraWithPermission(reason: String, activity: Activity, arg: PhotoPickerArg = PhotoPickerArg()): String = suspendCoroutine {
        // On denial the caller gets an empty path.
        PermissionManager.requestWithReason(activity, reason, mutableListOf(Manifest.permission.CAMERA), true, null, { it.resume("") }) {
            (activity as LifecycleOwner).lifecycleScope.launchSafe {
                // Suspends until the camera result reaches the callback, then passes its path
                // outward.
                it.resume(launchCamera(activity, arg))
            }
        }
    }

    /**
     * 点击弹出选择图片
     * 单选裁剪 多选不裁剪
     *
     */
    suspend fun pickFromGallery(activity: Activity, arg: PhotoPickerArg): List<String> = suspendCoroutine {
        // 数据缓存
        options = arg
        // 接口回调事件
        resultCallback = { strings -> it.resume(strings) }
        // Single selection goes through the system picker and then dealWithSinglePhoto, which may
        // crop.
        if (!arg.multiple) { // 单选
            // 单选裁剪
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13（API 33）及以上版本使用新的照片选择器
                Intent(MediaStore.ACTION_PICK_IMAGES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            } else {
                // Android 12（API 32）及以下版本使用传统的选择图片方式
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }
            // Replaces the data set by the constructor with the same URI and adds an image MIME
            // type.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            activity.startActivityForResult(intent, CODE_PICK_MULTI)
        } else {
            // 多选不裁剪
            Matisse.from(activity)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(MAX_COUNT_SELECT)
                .gridExpectedSize(activity.resources.getDimensionPixelSize(R.dimen.dp200))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(CoilImageLoader())
                .showSingleMediaType(true)
                .showPreview(false)
                .forResult(CODE_PICK_MULTI)
        }
    }

    /**
     * 选择相册 加载图库
     * 单选裁剪 多选不裁剪
     *
     * @param reason 提示语句 之前拼接选择按钮图标 xxxx 选择的图片用于 x x x x
     */
    suspend fun pickFromGalleryWithPermission(reason: String = "选择相册图片", activity: Activity, arg: PhotoPickerArg = PhotoPickerArg()): List<String> = suspendCoroutine {
        // Android 13 split storage access into per-media permissions, so the request depends on
        // the API level.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mutableListOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            mutableListOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // On denial the caller gets no images.
        PermissionManager.requestWithReason(activity, reason, permissions, true, null, { it.resume(emptyList()) }) {
            (activity as LifecycleOwner).lifecycleScope.launchSafe {
                // Suspends until the gallery callback fires and forwards its list.
                it.resume(pickFromGallery(activity, arg))
            }
        }
    }

    /**
     * 将图片复制到缓存目录下的photo文件夹
     */
    private fun copyToCache(context: Context, imageFile: File): File {
        val cachePath = photoCacheDir(context)
        val destinationFile = File(cachePath + imageFile.name)
        // Overwrite is on, so a source sharing a file name with an earlier copy replaces it in the
        // cache folder.
        return imageFile.copyTo(destinationFile, true)
    }

    /**
     * 压缩图片&旋转
     *
     * @return 新地址
     */
    private suspend fun compressAndRotate(context: Context, filePath: String): String {
        // With compression on, the compressor's output file is returned with no rotation step;
        // otherwise a cache copy is rotated in place and the original is left untouched.
        return if (options.compress) {
            val compressedFile = Compressor.compress(context, File(filePath))
            compressedFile.absolutePath
        } else {
            val file = copyToCache(context, File(filePath))
            ImageRotation.rotateImage(file.absolutePath)
            file.absolutePath
        }
    }

    /**
     * 处理单张图片，优先尝试裁剪
     */
    private fun dealWithSinglePhoto(activity: Activity, imagePath: String) {
        // 临时图片压缩
        (activity as LifecycleOwner).lifecycleScope.launchSafe {
            // 临时图片压缩旋转
            selectedPath = compressAndRotate(activity, imagePath)
            // 图片裁剪
            if (options.isCrop) {
                // The clip screen gets the processed path and the scale from options; its result
                // returns under CODE_CROP.
                val intent = Intent(activity, ClipImageActivity::class.java).apply {
                    putExtra(EXTRA_PATH, selectedPath)
                    putExtra(EXTRA_SCALE, options.scale)
                }
                activity.startActivityForResult(intent, CODE_CROP)
            } else {
                // Without cropping, the processed path goes straight back to the caller.
                resultCallback?.invoke(mutableListOf(selectedPath))
            }
        }
    }
}
