/*
 * Checks reads of Settings.Secure "android_id" against privacy consent in debug builds: before
 * consent the read throws, after consent the caller's stack trace is logged. Other names, and all
 * non-debug reads, go straight through. @JvmStatic exposes it as a static Java method.
 */
package com.dorrerix.base.hook

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.provider.Settings
import android.util.Log
import androidx.annotation.Keep
import app.dialog.PrivacyDialog
import app.settings.AppSettings

@Keep
object PrivacyHookApi {
    @SuppressLint("LogNotTimber")
    @JvmStatic
    fun getString(resolver: ContentResolver, name: String): String? {
        if (name == "android_id" && AppSettings.isDebug()) {
            if (PrivacyDialog.isPrivacyAccepted()) {
                Log.d("PrivacyHookApi", Exception("get Settings.Secure.ANDROID_ID after agree privacy").stackTraceToString())
            } else {
                throw RuntimeException("get Settings.Secure.ANDROID_ID before agree privacy")
            }
        }
        return Settings.Secure.getString(resolver, name)
    }
}
