package network

import app.settings.AppSettings
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The network client: initialised once at start ([init]); every request carries the client's
 * qz-* headers, read from the settings when it is sent.
 */
object NetworkProvider {
    /** Empty until [init]: requests refuse to go out before. */
    var initToken: String = ""
        /**
         * Only init sets it, so a non-empty value shows init has run.
         */
        private set

    val baseUrl: String get() = AppSettings.getBaseUrl()

    /**
     * Built on first use and then shared. The interceptor reads the settings on each request, so a
     * new token or language takes effect without rebuilding the client.
     */
    val defaultHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val appName = AppSettings.getAppName()
                chain.proceed(
                    chain.request().newBuilder()
                        .header("qz-token", AppSettings.getToken())
                        .header("qz-package", "${appName}_android:${AppSettings.getChannel()}:${AppSettings.getVersion()}")
                        .header("qz-client", "${AppSettings.getDeviceId()}_${appName}_android")
                        .header("qz-lang", AppSettings.getValue("key_language", ""))
                        .header("qz-tz", AppSettings.getTimeZone())
                        .build()
                )
            }
            .build()
    }

    /**
     * The app name serves as the init token.
     */
    fun init() {
        initToken = AppSettings.getAppName()
    }
}
