/*
 * Runs the uploader Pigeon channel against the local Backend. Before each test it starts the
 * backend, saves a token and initializes the SDK, then waits until UploadManager's OkHttpUploader
 * has a listener before booting MainActivity. Tests call UploaderHostApi methods through DartSide
 * and compare the uploaded bytes with what the backend stored under the URL's path. Other tests
 * change the token, the backend's upload route or the uploader delegate to reach the error paths.
 */
package upload

import app.settings.AppSettings
import app.upload.HttpUploader
import app.upload.OkHttpUploader
import app.upload.UploadConfig
import app.upload.UploadManager
import backend.Backend
import com.dorrerix.flutter.sdk.flutter_sdk_base.DorrerixFlutterApplication
import com.meldelin.dorrerix.meldelin.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.DartSide
import start.runMainLooperUntil
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class UploaderChannelsTest {
    private lateinit var backend: Backend
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide

    /** Calls an UploaderHostApi method; the reply is {"result": ...} or {"error": ...}. */
    private fun upload(method: String, vararg args: Any?) =
        dart.call("dev.flutter.pigeon.UploaderHostApi.$method", args.toList()) as Map<*, *>

    /**
     * Random content in the cache directory makes the byte comparison with the stored object
     * meaningful.
     */
    private fun file(name: String, size: Int) = File(activity.cacheDir, name).apply { writeBytes(Random.nextBytes(size)) }

    /** The {url, uuid} of an UploadResult reply. */
    private fun Map<*, *>.urlAndUuid() = ((this["result"] as Map<*, *>)[128] as Map<*, *>).let { it["url"] as String to it["uuid"] as String }

    /**
     * The stored key is the URL after the store's host. The stored pair holds the bytes first and
     * then a metadata map with entries such as x:uuid and x:biz.
     */
    private fun storedBytes(url: String) = backend.objects.getValue(url.substringAfter("oss.upload-service.example/")).first

    @Before
    fun start() {
        backend = Backend().start()
        AppSettings.saveToken("token")
        (org.robolectric.RuntimeEnvironment.getApplication() as DorrerixFlutterApplication).initSdk()
        // Setup finishes on the main looper. This waits until the uploader has its listener before
        // any upload is sent.
        assertTrue(runMainLooperUntil { (UploadManager.delegate as? OkHttpUploader)?.listener != null })
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = DartSide(activity.flutterEngine.dartExecutor)
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun imagesUploadAndAnswerTheUrlAndUuidTheBackendGave() {
        val image = file("photo.jpg", 50_000)
        val (url, uuid) = upload("upLoadImageAndroid", image.path, "avatar").urlAndUuid()
        assertArrayEquals(image.readBytes(), storedBytes(url))
        // After a single upload the backend holds one object, whose metadata carries the replied
        // uuid and the biz argument.
        assertEquals(uuid, backend.objects.values.single().second["x:uuid"])
        assertEquals("avatar", backend.objects.values.single().second["x:biz"])

        val (url2, uuid2) = upload("upLoadImageAndroidByUUid", image.path, "uuid-7", "g1", "avatar", 0).urlAndUuid()
        assertEquals("uuid-7", uuid2)
        // The URL path holds the last argument, the group and the uuid in that order: 0, g1 and
        // uuid-7 give /u/0/g1/uuid-7.
        assertTrue(url2.contains("/u/0/g1/uuid-7"))
        assertEquals("uuid-8", upload("upLoadImage", image.path, "uuid-8", "g1", "avatar", 1).urlAndUuid().second)
    }

    @Test
    fun filesAndPdfsAnswerTheirUrl() {
        val pdf = file("score.pdf", 30_000)
        // uploadPdf and uploadFile reply with the URL string itself, not an {url, uuid} map.
        val url = upload("uploadPdf", pdf.path, "u-pdf", "", "score", 1)["result"] as String
        assertArrayEquals(pdf.readBytes(), storedBytes(url))
        val other = file("notes.txt", 100)
        assertArrayEquals(other.readBytes(), storedBytes(upload("uploadFile", other.path, "u-txt", "", "notes", 1)["result"] as String))
    }

    @Test
    fun videoSendsProgressToDartThenItsResult() {
        val video = file("lesson.mp4", 100_000)
        val (url, uuid) = upload("uploadVideo", video.path, "v-1", "", "lesson", 1).urlAndUuid()
        assertEquals("v-1", uuid)
        assertArrayEquals(video.readBytes(), storedBytes(url))
        val progress = dart.received.filter { it.first == "dev.flutter.pigeon.UploaderFlutterApi.uploadProgressDidChange" }.map { it.second as List<*> }
        // Progress payloads are [fraction, uuid]. There must be at least five of them, and the
        // last reports 1.0 for v-1.
        assertTrue(progress.size >= 5)
        assertEquals(listOf(1.0, "v-1"), progress.last())
    }

    @Test
    fun aFailedVideoUploadTellsDartItsUuid() {
        // An empty token makes signing fail. The reply's error carries the exception text, and
        // uploadDidFail gets the uuid alone.
        AppSettings.saveToken("")
        val failed = upload("uploadVideo", file("x.mp4", 10).path, "v-2", "", "lesson", 1)
        assertEquals(listOf("v-2"), dart.received.single { it.first.endsWith("uploadDidFail") }.second)
        assertEquals("java.lang.RuntimeException: Sign failed!", (failed["error"] as Map<*, *>)["message"])
    }

    @Test
    fun theStoresErrorReachesDart() {
        // Replaces the upload route with an error answer, whose code and reason must appear in the
        // error message sent to Dart.
        backend.route("POST", "/upload") {
            Backend.Raw("application/json", JSONObject().put("error", JSONObject().put("code", 40302).put("message", "SignatureDoesNotMatch")).toString())
        }
        val error = upload("upLoadImageAndroid", file("a.jpg", 10).path, "avatar")["error"] as Map<*, *>
        assertTrue((error["message"] as String).contains("code:40302, reason:SignatureDoesNotMatch"))
        // An answer with no error in it is an error that could not be read.
        backend.route("POST", "/upload") { Backend.Raw("application/json", "{}") }
        val unreadable = upload("upLoadImageAndroid", file("a.jpg", 10).path, "avatar")["error"] as Map<*, *>
        assertTrue((unreadable["message"] as String).contains("code:-1, reason:Upload result parse Error!"))
    }

    @Test
    fun httpUploaderDoesTheSameWhenChosen() {
        // Swaps in HttpUploader, sharing UploadManager's callbackRegistry, so the same channel
        // calls go through it.
        UploadManager.delegate = HttpUploader().apply { init(UploadConfig(), UploadManager.callbackRegistry) }
        val image = file("b.png", 40_000)
        val reply = upload("upLoadImageAndroid", image.path, "avatar")
        val (url, _) = reply.urlAndUuid()
        assertArrayEquals(image.readBytes(), storedBytes(url))
        // A sign request that cannot get through fails the upload.
        backend.stop()
        assertTrue((upload("upLoadImageAndroid", image.path, "avatar")["error"] as Map<*, *>)["message"].toString().contains("reason:Sign failed!"))
    }
}
