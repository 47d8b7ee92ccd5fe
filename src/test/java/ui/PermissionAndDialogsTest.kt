/*
 * Exercises the app's permission flow and small UI pieces on a Robolectric MainActivity.
 * requestMic asks PermissionManager for the microphone with a reason and appends "granted" or
 * "failed" to outcome. answer then plays the system's reply into onRequestPermissionsResult, and
 * the tests read the resulting dialogs through ShadowDialog. The remaining tests check
 * ConfirmDialog's texts and callbacks, the loading dialog and toast, DebugButton,
 * CircleImageView's corner size, and EventBusObserver's registration over a lifecycle.
 */
package ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.dialog.ConfirmDialog
import app.dialog.FullScreenTipsDialog
import app.dialog.LoadingDialog
import app.permission.PermissionManager
import app.settings.AppSettings
import app.util.showShortToast
import com.dorrerix.base.R
import com.dorrerix.base.ui.DebugButton
import com.dorrerix.base.utils.EventBusObserver
import com.dorrerix.base.utils.widget.CircleImageView
import com.meldelin.dorrerix.meldelin.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PermissionAndDialogsTest {
    private lateinit var activity: MainActivity
    private val outcome = mutableListOf<String>()
    private val mic = Manifest.permission.RECORD_AUDIO

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Any extra permissions go ahead of the microphone in the list. The first lambda runs on
     * failure and the trailing one on success, so outcome shows which path each request took.
     */
    private fun requestMic(vararg others: String) = PermissionManager.requestWithReason(activity, "录制声音采样", mutableListOf(*others, mic), true, null,
        { outcome += "failed" }) { outcome += "granted" }

    /**
     * Replies for the microphone alone with request code 123456. The outcome checks in these tests
     * depend on the flow accepting that code.
     */
    private fun answer(result: Int) = activity.onRequestPermissionsResult(123456, arrayOf(mic), intArrayOf(result))

    /**
     * Idles the main looper after the click, so dismissals and callbacks posted by the click have
     * run before the asserts.
     */
    private fun TextView.click() = performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun aRequestExplainsItselfAndAGrantSucceeds() {
        // A permission with no label is not asked for; the labeled one is.
        requestMic(Manifest.permission.READ_CONTACTS)
        val tips = ShadowDialog.getLatestDialog()
        assertTrue(tips is FullScreenTipsDialog)
        assertEquals("麦克风权限使用说明", tips.findViewById<TextView>(R.id.tvTitle)!!.text)
        // The explanation body must be visible once 200 ms of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(View.VISIBLE, tips.findViewById<View>(R.id.llBody)!!.visibility)
        // Only the microphone was requested: READ_CONTACTS, which has no label, was dropped from
        // the request.
        assertEquals(listOf(mic), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        // The grant is set on the shadow before the answer, so any recheck of the permission also
        // sees it granted.
        shadowOf(activity.application).grantPermissions(mic)
        answer(PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf("granted"), outcome)
        // The explanation dialog is dismissed once the answer arrives.
        assertFalse(tips.isShowing)
    }

    @Test
    fun aDenialFailsAndAPermanentDenialOffersTheSettings() {
        // With a rationale still to show, the denial counts as an ordinary one and simply fails.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(mic, true)
        requestMic()
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals(listOf("failed"), outcome)

        // With no rationale to show, the next denial is treated as permanent and a settings dialog
        // is offered.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(mic, false)
        // The settings offer dismissed with back fails the request too.
        requestMic()
        answer(PackageManager.PERMISSION_DENIED)
        ShadowDialog.getLatestDialog().cancel().also { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(listOf("failed", "failed"), outcome)

        requestMic()
        answer(PackageManager.PERMISSION_DENIED)
        val settings = ShadowDialog.getLatestDialog()
        assertTrue(settings.findViewById<TextView>(R.id.tv_title)!!.text.endsWith("麦克风权限"))
        settings.findViewById<TextView>(R.id.tv_confirm)!!.click()
        val opened = shadowOf(activity).nextStartedActivityForResult
        // The settings screen is opened for this app's details with request code 12345.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to 12345, opened.intent.action to opened.requestCode)

        // Back from the settings with the permission on: the request checks again and succeeds.
        shadowOf(activity.application).grantPermissions(mic)
        // The result code is 0, so the grant here comes from the flow checking the permission
        // again, not from the result code.
        shadowOf(activity).receiveResult(opened.intent, 0, Intent())
        assertEquals(listOf("failed", "failed", "granted"), outcome)
    }

    @Test
    fun confirmDialogShowsItsTextsAndRunsItsCallbacks() {
        // The named clickCancel runs on cancel and the trailing lambda on confirm.
        ConfirmDialog(activity, "删除这条记录？", "删除", "保留", clickCancel = { outcome += "cancel" }) { outcome += "confirm" }.show()
        var dialog = ShadowDialog.getLatestDialog()
        // Title, confirm and cancel show the three strings passed, in that order.
        assertEquals(listOf("删除这条记录？", "删除", "保留"), listOf(R.id.tv_title, R.id.tv_confirm, R.id.tv_cancel).map { dialog.findViewById<TextView>(it)!!.text })
        dialog.findViewById<TextView>(R.id.tv_cancel)!!.click()
        assertFalse(dialog.isShowing)

        // With hasCancel false, the cancel view is hidden and only confirm remains.
        ConfirmDialog(activity, "已保存", hasCancel = false) { outcome += "confirm" }.show()
        dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel)!!.visibility)
        dialog.findViewById<TextView>(R.id.tv_confirm)!!.click()
        // One click on each dialog leaves exactly one cancel, then one confirm.
        assertEquals(listOf("cancel", "confirm"), outcome)
    }

    @Test
    fun loadingDialogAndToastsShow() {
        val loading = LoadingDialog(activity).apply { show() }
        assertTrue(loading.isShowing)
        activity.showShortToast("已复制")
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
        // The toast uses a custom view whose R.id.message holds the text.
        assertEquals("已复制", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.message).text)
    }

    @Test
    fun debugButtonShowsTheHostAndCircleImageViewRoundsToHalfItsWidth() {
        AppSettings.putValue("key_host_debug", true)
        val button = DebugButton(activity)
        // With key_host_debug on, the button shows "Debug—测试" but starts hidden, and a click still
        // opens a dialog.
        assertEquals("Debug—测试", button.text)
        assertEquals(View.GONE, button.visibility)
        button.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        val avatar = CircleImageView(activity)
        avatar.measure(View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY))
        // Measured at exactly 96 by 96, the view gets a corner size of 48, half its width.
        assertEquals(48f, avatar.shapeAppearanceModel.cornerSize)
    }

    class Listener : LifecycleOwner {
        override val lifecycle = androidx.lifecycle.LifecycleRegistry(this)
        var got: String? = null

        @Subscribe
        fun on(event: String) {
            got = event
        }
    }

    @Test
    fun eventBusObserverSubscribesTheOwnerWhileItLives() {
        val owner = Listener()
        owner.lifecycle.addObserver(EventBusObserver())
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // EventBus delivers on the posting thread by default, so got is set once post returns.
        EventBus.getDefault().post("hello")
        assertEquals("hello", owner.got)
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // ON_DESTROY must leave the owner unregistered.
        assertFalse(EventBus.getDefault().isRegistered(owner))
    }
}
