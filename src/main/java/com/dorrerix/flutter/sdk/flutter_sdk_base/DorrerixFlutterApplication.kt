package com.dorrerix.flutter.sdk.flutter_sdk_base

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.context2.StoreReviewUtil
import app.dialog.PrivacyDialog
import app.settings.AppSettings
import app.upload.UploadManager
import app.util.launchSafe
import crash.CrashReporter
import kotlinx.coroutines.GlobalScope
import network.NetworkProvider
import sdk.network.CommonNetwork

/**
 * The app's Application. What may only run once the user has agreed to the privacy policy starts
 * in [initSdk]: at launch when consent was given before, else when the Dart side reports it.
 */
open class DorrerixFlutterApplication : Application() {
    private var sdkStarted = false

    override fun onCreate() {
        super.onCreate()
        // Must run before anything reads AppSettings, whose context is lateinit.
        AppSettings.init(this)
        NetworkProvider.init()
        if (PrivacyDialog.isPrivacyAccepted()) {
            initSdk()
        }
    }

    fun initSdk() {
        // Also called when consent arrives after launch; the flag makes any second call a no-op.
        if (sdkStarted) return
        sdkStarted = true
        // The device id is read only here, after consent.
        AppSettings.initDeviceId()
        CrashReporter.init(this)
        UploadManager.initialize(this)
        GlobalScope.launchSafe { StoreReviewUtil.check() }
        // A session is reported each time the app comes to the foreground, the first one as the
        // cold boot, and ends when it goes to the background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            private var coldBoot = true

            override fun onStart(owner: LifecycleOwner) {
                CommonNetwork.appStart(coldBoot)
                // Only the first start after initSdk counts as a cold boot. An observer added
                // while the app is already started is sent onStart at once.
                coldBoot = false
            }

            override fun onStop(owner: LifecycleOwner) {
                CommonNetwork.appStop()
            }
        })
    }
}
