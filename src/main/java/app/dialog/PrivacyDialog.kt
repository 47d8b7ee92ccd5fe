/*
 * Reads and writes one boolean flag through AppSettings. isPrivacyShown and isPrivacyAccepted read
 * the same key with default false, so both return false until markPrivacyShown stores true.
 */
package app.dialog

import android.app.Dialog
import app.settings.AppSettings

class PrivacyDialog protected constructor() : Dialog(null) {
    companion object {
        fun markPrivacyShown() {
            AppSettings.putValue("key_show_privacy_version", true)
        }

        fun isPrivacyShown(): Boolean {
            return AppSettings.getValue("key_show_privacy_version", false)
        }

        fun isPrivacyAccepted(): Boolean {
            return AppSettings.getValue("key_show_privacy_version", false)
        }
    }

}
