/*
 * Gives Flutter encryption, decryption, signature checks and captcha tokens, each result going
 * back through a Reply. Most calls run in a coroutine in the current lifecycle owner's scope and
 * return with no reply when no owner is attached. verifyRequest instead runs at once on the
 * calling thread.
 */
package app.flutter.pigeon

import androidx.lifecycle.lifecycleScope
import app.captcha.CaptchaUtil
import app.pigeon.Reply
import app.pigeon.SecurityHostApi
import app.util.launchSafe
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon
import com.dorrerix.security.SecurityUtil

class SecurityPigeonImpl :
    BasePigeon(),
    SecurityHostApi {
    override fun encryptString(str: String, result: Reply<String>) {
        val owner = getLifecycleOwner() ?: return
        owner.lifecycleScope.launchSafe {
            val key = SecurityUtil.encryptString(str)
            result.reply(key)
        }
    }

    override fun requestCaptchaSms(mobile: String, bind: Boolean, result: Reply<String>) {
        val owner = getLifecycleOwner() ?: return
        owner.lifecycleScope.launchSafe {
            // The captcha scene is "bind" when binding the mobile number and "sms_code" otherwise;
            // the token is passed back unchanged.
            CaptchaUtil.captcha(getActivity()!!, if (bind) "bind" else "sms_code", mobile) {
                result.reply(it)
            }
        }
    }

    override fun decryptString(str: String, result: Reply<String>) {
        val owner = getLifecycleOwner() ?: return
        owner.lifecycleScope.launchSafe {
            val data = SecurityUtil.decryptString(str)
            result.reply(data)
        }
    }

    override fun decryptSmartScore(bytes: ByteArray, result: Reply<ByteArray>) {
        val owner = getLifecycleOwner() ?: return
        owner.lifecycleScope.launchSafe {
            val data = SecurityUtil.decryptSmartScore(bytes)
            result.reply(data)
        }
    }

    override fun verifyRequest(content: String, sign: String, result: Reply<Boolean>) {
        val data = SecurityUtil.verifySignature(content, sign)
        result.reply(data)
    }

    override fun destroyAccountKey(result: Reply<String>) {
        val owner = getLifecycleOwner() ?: return
        owner.lifecycleScope.launchSafe {
            // Uses the same "close_account" scene as CommonPigeonImpl.closeAccount but only
            // returns the token, leaving the close request to Flutter.
            CaptchaUtil.captcha(getActivity()!!, "close_account") {
                result.reply(it)
            }
        }
    }
}
