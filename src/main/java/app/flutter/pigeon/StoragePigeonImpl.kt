/*
 * Serves key-value storage and app facts to Flutter through StorePigeonUtils.ValueApi. It holds no
 * state: every call delegates to AppSettings, either directly or through a public helper of this
 * class. The typed get and save methods pass the key and the caller's default or value to
 * AppSettings.getValue and putValue. isDebug and isHostDebug read AppSettings.isDebug and
 * isHostDebug through isConsentGiven and isEnabledFlag, and the device type comes from
 * getLongValue.
 */
package app.flutter.pigeon

import app.pigeon.StorePigeonUtils
import app.settings.AppSettings
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon

class StoragePigeonImpl : BasePigeon(), StorePigeonUtils.ValueApi {
    override fun saveToken(token: String) {
        AppSettings.saveToken(token)
    }

    override fun getToken(): String = AppSettings.getToken()

    override fun getPushToken(): String = AppSettings.getPushToken()

    override fun getAppName(): String = AppSettings.getAppName()

    /**
     * Returns an empty string when no activity is attached.
     */
    override fun getAppPackage(): String = activity?.packageName.orEmpty()

    override fun getDevicesId(): String = AppSettings.getDeviceId()

    /**
     * Reads AppSettings.getDeviceType through getLongValue.
     */
    override fun getDevicesType(): Long = getLongValue()

    override fun getVersion(): String = AppSettings.getVersion()

    override fun getChannel(): String = AppSettings.getChannel()

    /**
     * Declared nullable, but the helper returns a non-null Boolean.
     */
    override fun isDebug(): Boolean? = isConsentGiven()

    override fun isHostDebug(): Boolean? = isEnabledFlag()

    override fun getString(key: String, defaultValue: String): String =
        AppSettings.getValue(key, defaultValue)

    override fun getBool(key: String, defaultValue: Boolean): Boolean =
        getBoolean(key, defaultValue)

    /**
     * Integers stay Long end to end, matching the interface and the Long overload of getValue.
     */
    override fun getInt(key: String, defaluValue: Long): Long =
        getLong(key, defaluValue)

    override fun getDouble(key: String, defaluValue: Double): Double =
        getDoubleValue(key, defaluValue)

    override fun saveString(key: String, value: String) {
        AppSettings.putValue(key, value)
    }

    override fun saveBool(key: String, value: Boolean) {
        putBoolean(key, value)
    }

    override fun saveInt(key: String, value: Long) {
        putLong(key, value)
    }

    override fun saveDouble(key: String, value: Double) {
        putDouble(key, value)
    }

    /**
     * The putX helpers choose the AppSettings.putValue overload by the value's static type.
     */
    fun putBoolean(key: String, value: Boolean) {
        AppSettings.putValue(key, value)
    }

    fun putDouble(key: String, value: Double) {
        AppSettings.putValue(key, value)
    }

    fun putLong(key: String, value: Long) {
        AppSettings.putValue(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        AppSettings.getValue(key, defaultValue)

    fun getDoubleValue(key: String, defaluValue: Double): Double =
        AppSettings.getValue(key, defaluValue)

    fun getLong(key: String, defaultValue: Long): Long =
        AppSettings.getValue(key, defaultValue)

    fun isConsentGiven(): Boolean = AppSettings.isDebug()

    fun getLongValue(): Long = AppSettings.getDeviceType()

    fun isEnabledFlag(): Boolean = AppSettings.isHostDebug()


}
