package app.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.provider.Settings
import app.util.AppMetaDataReader
import app.util.TimeZoneHelper
import app.util.getAppLanguage
import app.util.isLargeScreen

/**
 * The app's settings and the client values every request carries, in SharedPreferences. What the
 * app itself knows (version, channel, app name, debuggable) comes from its package and manifest;
 * the base URL and the host-debug switch are settings.
 */
object AppSettings {
    private lateinit var appContext: Context
    /**
     * Looked up on every access. init() must have set appContext first, or reading the lateinit
     * property throws.
     */
    private val prefs: SharedPreferences get() = appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    val context: Context get() = appContext

    /** Called by the Application first; stores the values that headers read by key. */
    fun init(context: Context) {
        // Keeps the application context, so this process-long object holds no activity.
        appContext = context.applicationContext
        val info = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        putValue("key_version", info.versionName.orEmpty())
        putValue("key_channel", metaData("CHANNEL"))
        putValue("key_language", appContext.getAppLanguage())
        putValue("key_time_zone", getTimeZone())
    }

    /** The device id; read once consent is given, as the platform's id is private before. */
    @SuppressLint("HardwareIds")
    fun initDeviceId() {
        // Read only once. A device id already stored is kept, so later calls never replace it.
        if (getDeviceId().isEmpty()) {
            putValue("key_device_id", Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID).orEmpty())
        }
    }

    private fun metaData(key: String) = AppMetaDataReader.getMetaData(appContext, key).orEmpty()

    /**
     * Only String, Boolean, Long and Double work; an Int default throws. SharedPreferences has no
     * double, so a Double is kept as the long of its raw bits, e.g. 1.0 as 0x3FF0000000000000.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, defaultValue: T): T = when (defaultValue) {
        is String -> prefs.getString(key, defaultValue)
        is Boolean -> prefs.getBoolean(key, defaultValue)
        is Long -> prefs.getLong(key, defaultValue)
        is Double -> Double.fromBits(prefs.getLong(key, defaultValue.toRawBits()))
        else -> throw IllegalArgumentException("unsupported setting type for $key")
    } as T

    fun putValue(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Double -> editor.putLong(key, value.toRawBits())
            else -> throw IllegalArgumentException("unsupported setting type for $key")
        }
        // apply() writes to disk in the background. A getValue right after still sees the new
        // value from memory.
        editor.apply()
    }

    fun getToken(): String = getValue("key_token", "")

    fun saveToken(token: String) = putValue("key_token", token)

    fun getPushToken(): String = getValue("key_push_token", "")

    fun getDeviceId(): String = getValue("key_device_id", "")

    fun getVersion(): String = getValue("key_version", "")

    fun getChannel(): String = getValue("key_channel", "")

    /** The app's id in client and package names ("<appName>_android"). */
    fun getAppName(): String = metaData("APP_NAME")

    /** 1 for a phone, 2 for a tablet-sized screen. */
    fun getDeviceType(): Long = if (appContext.isLargeScreen()) 2L else 1L

    fun getTimeZone(): String = TimeZoneHelper.getTimeZoneId()

    /**
     * A stored base URL wins; the manifest's BASE_URL is only the default.
     */
    fun getBaseUrl(): String = getValue("key_base_url", metaData("BASE_URL"))

    /** The key that the app's crypto shares with its backend. */
    fun getSecurityKey(): String = getValue("key_security_key", metaData("SECURITY_KEY"))

    /**
     * Comes from the package's debuggable flag, not from a setting, unlike isHostDebug().
     */
    fun isDebug(): Boolean = appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun isHostDebug(): Boolean = getValue("key_host_debug", false)
}
