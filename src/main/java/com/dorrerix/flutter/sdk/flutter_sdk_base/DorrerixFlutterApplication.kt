package com.dorrerix.flutter.sdk.flutter_sdk_base

import android.app.Application
import app.settings.AppSettings
import crash.CrashReporter

/**
 * The app's Application. What may only run once the user has agreed to the privacy policy starts
 * in [initSdk]: at launch when consent was given before, else when the Dart side reports it.
 */
open class DorrerixFlutterApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppSettings.init(this)
    }

    fun initSdk() {
        AppSettings.initDeviceId()
        CrashReporter.init(this)
    }
}
