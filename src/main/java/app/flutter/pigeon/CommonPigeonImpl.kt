/*
 * Serves Flutter's common host calls on Android: privacy consent, rating, browser and store jumps,
 * file sharing and account closing. Each call takes the current activity or lifecycle owner from
 * BasePigeon and mostly does nothing when none is attached. Network work runs in the owner's
 * lifecycleScope through launchSafe. Closing an account goes captcha first, then the close request
 * with the captcha token, then the reply to Flutter.
 */
package app.flutter.pigeon

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.captcha.CaptchaUtil
import app.context2.jumpToMarket
import app.context2.launchOrDownloadApp
import app.context2.showRatingDialog
import app.dialog.PrivacyDialog
import app.pigeon.ApiErrorMapper
import app.util.FileShare
import app.util.launchSafe
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon
import com.dorrerix.flutter.sdk.flutter_sdk_base.DorrerixFlutterApplication
import io.flutter.embedding.engine.plugins.FlutterPlugin
import sdk.network.CommonNetwork

class CommonPigeonImpl(val flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) :
    BasePigeon(), ApiErrorMapper.CommonApi {

    /**
     * True while privacy is not yet accepted, so Flutter shows the dialog only until agreePrivacy
     * has run.
     */
    override fun showPrivacy(): Boolean = !PrivacyDialog.isPrivacyAccepted()

    override fun agreePrivacy() {
        // Consent is recorded and then the SDKs start; the cast throws ClassCastException unless
        // the application is a DorrerixFlutterApplication.
        PrivacyDialog.markPrivacyShown()
        (flutterPluginBinding.applicationContext as DorrerixFlutterApplication).initSdk()
    }

    override fun showAlertNotification() {
        val owner = getLifecycleOwner() ?: return
        owner.lifecycleScope.launchSafe {
            CommonNetwork.showPopupDialog(getActivity()!!)
        }
    }

    override fun goAppStore(url: String) {
    }

    override fun uploadBaseValueIOS() {
    }

    override fun uploadBaseValueAndroid() {
        getActivity()?.let { CommonNetwork.uploadBaseValue(it) }
    }

    override fun showGoodComment() {
        getActivity()?.showRatingDialog()
    }

    override fun jumpToBrowser(url: String) {
        getActivity()?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun openSystemFileSharing(path: String, callback: ApiErrorMapper.Reply<Void?>?) {
        getActivity()?.let { FileShare.shareFile(it, path) }
        // The reply is sent whether or not an activity was there to share from.
        callback?.reply(null)
    }

    override fun closeAccount(callback: ApiErrorMapper.Reply<Void?>?) {
        val owner = getLifecycleOwner() ?: return
        owner.lifecycleScope.launchSafe {
            CaptchaUtil.captcha(getActivity()!!, "close_account") { token ->
                val owner = getLifecycleOwner() ?: return@captcha
                owner.lifecycleScope.launchSafe {
                    CommonNetwork.closeAccount(token)
                    // Posting to the UI thread puts the reply on the main thread after the network
                    // call.
                    getActivity()?.runOnUiThread {
                        callback?.reply(null)
                    }
                }
            }
        }
    }

    override fun jumpToApp(packageName: String) {
        getActivity()?.launchOrDownloadApp(packageName)
    }

    override fun jumpToMarket(packageName: String) {
        getActivity()?.jumpToMarket(packageName)
    }
}
