/*
 * Runs the photo picker's Flutter API from the Dart side and plays the screens it starts. These
 * are a MediaStore provider backed by three generated PNGs, the crop screen, the multi-select
 * picker screen, a downloads document provider and the camera. Each pick is sent with dart.send,
 * and its reply is polled until it arrives. idle lets the picker start its activity, answer pops
 * that request and feeds it a result, and screen builds the started activity so the test can click
 * in it. Images.files is a companion list shared by the provider and the tests, refilled in start
 * after the activity exists because photo writes into the activity's files directory.
 */
package photo

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import com.meldelin.dorrerix.meldelin.MainActivity
import com.qufaya.couple.photo.TakePhotoDialog
import com.qufaya.couple.photo.clipImage.ClipImageActivity
import matisse.internal.ui.MatisseActivity
import matisse.internal.ui.widget.MediaGrid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.DartSide
import start.runMainLooperUntil
import java.io.File

/** Photos picked from a MediaStore that the run fills, and taken with a camera that the run plays. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoPickerTest {
    private val api = "dev.flutter.pigeon.flutter_sdk_photopicker.PhotoPickerApi."
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide

    /** MediaStore's images: id, type, size, album and file. */
    class Images : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
            // Without a projection only _ID and DATA are returned; any requested column not
            // matched below gets the file path.
            val columns = projection ?: arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
            // A URI ending in a number selects the single row with that id, ids being list
            // positions plus one, so id 2 is photo1.png; any other URI returns every row.
            val id = uri.lastPathSegment?.toLongOrNull()
            return MatrixCursor(columns).apply {
                files.forEachIndexed { index, file ->
                    if (id != null && id != index + 1L) return@forEachIndexed
                    addRow(columns.map {
                        when (it) {
                            MediaStore.Images.Media._ID -> index + 1L
                            MediaStore.Images.Media.MIME_TYPE -> "image/png"
                            MediaStore.Images.Media.SIZE -> file.length()
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME -> "Camera"
                            else -> file.path
                        }
                    })
                }
            }
        }
        /**
         * The last path segment is read as the 1-based id, so a non-numeric or out-of-range
         * segment throws.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files[uri.lastPathSegment!!.toInt() - 1], ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Robolectric creates the provider instance itself, so the files live in the
             * companion, where the tests can fill it; start clears it before each test.
             */
            val files = mutableListOf<File>()
        }
    }

    @Before
    fun start() {
        // Registering under MediaStore's authority makes the app's MediaStore URIs resolve to
        // Images.
        Robolectric.setupContentProvider(Images::class.java, MediaStore.AUTHORITY)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = DartSide(activity.flutterEngine.dartExecutor)
        Images.files.clear()
        // Three 1300×1700 images, photo0.png to photo2.png, served as ids 1 to 3.
        repeat(3) { Images.files += photo("photo$it.png", 1300, 1700) }
    }

    /** An image, its left half red and its right half blue. */
    private fun photo(name: String, width: Int, height: Int, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.RED)
            // After clipping to the right half, the blue fill covers only x from width / 2 on; at
            // a width of 1300 that is columns 650 to 1299.
            clipRect(width / 2, 0, width, height)
            drawColor(Color.BLUE)
        }
        // Quality 100 is passed for every format; PNG is lossless and ignores it.
        return File(activity.filesDir, name).apply { outputStream().use { bitmap.compress(format, 100, it) } }
    }

    private fun size(path: String) = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(path, it) }
        .let { it.outWidth to it.outHeight }

    private fun grant(vararg permissions: String) = shadowOf(activity.application).grantPermissions(*permissions)

    /**
     * Runs the tasks already queued on the main looper, such as the picker starting its activity.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Answers the activity that the picker started last, as that screen would. */
    private fun answer(resultCode: Int, data: Intent?) {
        // Popping the request means the next answer handles the activity started after this one;
        // passing the original intent back lets the activity match the result to its request.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
    }

    private fun <T : Activity> screen(type: Class<T>): T {
        // Peeks rather than pops, so the request is still there for answer once the screen
        // finishes; it fails if the started class is not the expected one.
        val started = shadowOf(activity).peekNextStartedActivityForResult()
        assertEquals(type.name, started.intent.component!!.className)
        return Robolectric.buildActivity(type, started.intent).setup().get()
    }

    @Test
    fun oneImageFromTheGalleryComesBackCompressedAndCroppedWhenAsked() {
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // The second argument is true only in the cropping pick, and the fifth only in the
        // multi-image test.
        val plain = dart.send(api + "pickFromGallery", listOf("选择相册图片", false, 1.0, true, false))
        idle()
        // Id 2 is photo1.png, which gives the expected file name below.
        answer(Activity.RESULT_OK, Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2)))
        assertTrue(runMainLooperUntil { plain.get() != null })
        val path = ((plain.get()!![0] as List<*>)[0] as List<*>)[0] as String
        // The PNG comes back as a JPEG, as the compressor writes by default.
        assertEquals(File(activity.cacheDir, "compressor/photo1.jpg").path, path)
        assertEquals(listOf(0xFF, 0xD8, 0xFF), File(path).readBytes().take(3).map { it.toInt() and 0xFF })
        // The 1300×1700 source comes back at half size, 650×850.
        assertEquals(650 to 850, size(path))

        // A cancelled gallery ends the pick with nothing.
        val cancelled = dart.send(api + "pickFromGallery", listOf("选择相册图片", false, 1.0, true, false))
        idle()
        answer(Activity.RESULT_CANCELED, null)
        assertTrue(runMainLooperUntil { cancelled.get() != null })
        // A cancel answers with a list holding one empty list.
        assertEquals(listOf(emptyList<String>()), cancelled.get()!![0])

        val cropped = dart.send(api + "pickFromGallery", listOf("选择相册图片", true, 1.0, true, false))
        idle()
        answer(Activity.RESULT_OK, Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)))
        // With cropping on, the gallery answer starts the crop screen instead of replying.
        assertTrue(runMainLooperUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val crop = screen(ClipImageActivity::class.java)
        crop.findViewById<View>(com.dorrerix.photopicker.R.id.okBtn).performClick()
        assertTrue(crop.isFinishing)
        // The crop screen's own result code is relayed to the picker, with no data.
        answer(shadowOf(crop).resultCode, null)
        assertTrue(runMainLooperUntil { cropped.get() != null })
        val croppedPath = ((cropped.get()!![0] as List<*>)[0] as List<*>)[0] as String
        val (width, height) = size(croppedPath)
        assertEquals(width, height)
        // The crop must be square and 600 to 650 pixels a side.
        assertTrue(width in 600..650)
    }

    @Test
    fun aDownloadComesBackByItsPathOrEndsThePickWithNothing() {
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // Registering a provider under the downloads documents authority lets DocumentsContract
        // URIs under it resolve.
        val downloads = "com.android.providers.downloads.documents"
        val provider = ComponentName("com.android.providers.downloads", "DownloadStorageProvider")
        shadowOf(activity.packageManager).apply {
            addOrUpdateProvider(ProviderInfo().apply { authority = downloads; packageName = provider.packageName; name = provider.className })
            addIntentFilterForProvider(provider, IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        }
        fun pick(id: String): Any? {
            val picked = dart.send(api + "pickFromGallery", listOf("选择相册图片", false, 1.0, true, false))
            idle()
            answer(Activity.RESULT_OK, Intent().setData(DocumentsContract.buildDocumentUri(downloads, id)))
            assertTrue(runMainLooperUntil { picked.get() != null })
            return (picked.get()!![0] as List<*>)[0]
        }
        // A 'raw:' document id carries the file path, so photo0.png is found and compressed; the
        // 'msf:' id below ends the pick with an empty list.
        assertEquals(listOf(File(activity.cacheDir, "compressor/photo0.jpg").path), pick("raw:" + Images.files[0].path))
        assertEquals(emptyList<String>(), pick("msf:5"))
    }

    @Test
    fun severalImagesArePickedInThePickerScreen() {
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val picked = dart.send(api + "pickFromGallery", listOf("选择相册图片", false, 1.0, true, true))
        idle()
        // The picker screen is started without any gallery answer, because multi-select was
        // requested.
        val picker = screen(MatisseActivity::class.java)
        // A second idle lets the screen load the provider's three rows into its grid.
        idle()
        val cells = mutableListOf<MediaGrid>()
        // Walks the view tree depth first and keeps every MediaGrid cell in layout order.
        fun collect(view: View) {
            if (view is MediaGrid) cells += view else if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(picker.window.decorView)
        assertEquals(3, cells.size)
        // The third cell is checked before the first, and the reply keeps that selection order:
        // photo2, then photo0.
        cells[2].checkView.performClick()
        cells[0].checkView.performClick()
        picker.findViewById<View>(com.dorrerix.photopicker.R.id.button_apply).performClick()
        assertTrue(picker.isFinishing)
        answer(shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertTrue(runMainLooperUntil { picked.get() != null })
        val paths = (picked.get()!![0] as List<*>)[0] as List<*>
        assertEquals(listOf("photo2.jpg", "photo0.jpg"), paths.map { File(it as String).name })
    }

    @Test
    fun theCameraPhotoComesBackUprightAndADeniedCameraEndsTheCall() {
        // The denial is delivered straight to the activity with request code 123456, and the call
        // must then answer with a list holding an empty string.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val denied = dart.send(api + "pickFromCamera", listOf("拍照", false, 1.0, true))
        idle()
        activity.onRequestPermissionsResult(123456, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(runMainLooperUntil { denied.get() != null })
        assertEquals(listOf(""), denied.get()!![0])
        // Drains every activity started during the denied attempt, so the next peek sees only the
        // camera intent.
        while (shadowOf(activity).nextStartedActivityForResult != null) continue

        grant(Manifest.permission.CAMERA)
        val taken = dart.send(api + "pickFromCamera", listOf("拍照", false, 1.0, true))
        assertTrue(runMainLooperUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val camera = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera app writes a landscape photo whose EXIF says to turn it a quarter.
        val output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        val shot = photo("shot.jpg", 1700, 1300, Bitmap.CompressFormat.JPEG)
        activity.contentResolver.openOutputStream(output)!!.use { shot.inputStream().copyTo(it) }
        // The URI's last segment names the file in the app's external Pictures directory, and the
        // orientation tag is set on that file after the write.
        val file = File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), output.lastPathSegment!!)
        ExifInterface(file.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        answer(Activity.RESULT_OK, null)
        assertTrue(runMainLooperUntil { taken.get() != null })
        val photo = (taken.get()!![0] as List<*>)[0] as String
        // The quarter turn swaps the sides, so the 1700×1300 shot comes back as a 1300×1700 JPEG.
        assertEquals("jpg" to (1300 to 1700), File(photo).extension to size(photo))
    }

    @Test
    fun photoSourceChooserHandsOnTheChoice() {
        val chosen = mutableListOf<String>()
        // The first callback is for taking a photo and the second for picking one; clicking the
        // pick button must call only the second and dismiss the dialog.
        val dialog = TakePhotoDialog(activity, { chosen += "take" }, { chosen += "pick" })
        dialog.show()
        dialog.findViewById<View>(com.dorrerix.photopicker.R.id.pickPhotoBtn).performClick()
        assertEquals(listOf("pick"), chosen)
        assertTrue(!dialog.isShowing)
    }
}
