/*
 * Shows a full-screen web page whose address comes from the launching intent, and reports a
 * captcha ticket back through CaptchaUtil. onCreate sets everything up in one pass. It configures
 * the WebView, installs a client that consumes bridge URLs and a chrome client that mirrors the
 * page title, and seeds login cookies for allowed hosts. It then loads the page and registers the
 * "verifyCaptcha" bridge handler. Cookies are written before loadUrl, so they are already in the
 * cookie store when the first request is made. The activity closes from the back button or after
 * the page calls verifyCaptcha.
 */
package com.dorrerix.sdk.common.captha.web

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.captcha.CaptchaUtil
import app.settings.AppSettings
import com.dorrerix.sdk.common.databinding.ActivitySecurityWebviewBinding
import org.json.JSONObject
import java.net.MalformedURLException
import java.net.URL

class SecurityWebViewActivity : Activity() {
    lateinit var binding: ActivitySecurityWebviewBinding

    /**
     * Read once, on first access. A missing extra becomes an empty string, which isAllowedUrl
     * rejects and which makes onCreate call finish().
     */
    private val mUrl: String by lazy { intent.getStringExtra("extra_web_view_url") ?: "" }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySecurityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, this asks for dark status-bar icons over a light bar; older
            // versions keep the default look.
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_VISIBLE
            window.decorView.systemUiVisibility = option
        }

        val webSettings = binding.webView.settings
        // Fixes text zoom at 100 percent. Wide viewport plus overview mode lets the page's
        // viewport settings decide its width, and the page opens zoomed out to fit the screen.
        webSettings.textZoom = 100
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // 使用javascript
        webSettings.javaScriptEnabled = true
        // 默认缓存模式
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // 启用 DomStorage 缓存
        webSettings.domStorageEnabled = true

        webSettings.builtInZoomControls = true

        // set WebViewClient,拦截 JS 桥接请求
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String,
            ): Boolean {
                // Returning true stops the WebView from loading the URL itself. Only URLs starting
                // with "wvjbscheme" are consumed; a wvjbscheme URL with neither marker is consumed
                // but does nothing, and every other URL loads normally.
                var isHandled = false
                if (url.startsWith("wvjbscheme")) {
                    if (url.indexOf("__BRIDGE_LOADED__") > 0) {
                        binding.webView.injectBridgeScript()
                    } else if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
                        binding.webView.flushMessageQueue()
                    }
                    isHandled = true
                }
                return isHandled
            }
        }


        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Titles starting with "http", such as a page address reported as the title, are
                // ignored, and the bar keeps its previous text.
                if (!title.startsWith("http")) {
                    binding.titleView.text = title
                }
            }
        }

        // 检查URL并同步cookie到WebView
        if (isAllowedUrl(mUrl)) {
            syncCookies(mUrl)
        }

        if (mUrl.isEmpty()) {
            finish()
        }
        binding.webView.loadUrl(mUrl)

        binding.backView.setOnClickListener {
            closeOnClick(it)
        }

        // Routes bridge calls named "verifyCaptcha" from the page to onVerifyCaptcha; the reply
        // callback is not used.
        binding.webView.registerHandler("verifyCaptcha") { data, _ ->
            onVerifyCaptcha(data)
        }
    }

    private fun onVerifyCaptcha(data: Any?) {
        Log.d("verifyCaptcha", "data :$data")
        // The payload must be a JSONObject, and a null or other type throws here. The ticket
        // reaches CaptchaUtil only when the key exists with a non-null value, but the activity
        // closes in both cases.
        val captchaVerifyData = data as JSONObject
        if (!captchaVerifyData.isNull("ticket")) {
            val ticket = captchaVerifyData.getString("ticket")
            CaptchaUtil.successCallback(ticket)
        }
        finish()
    }


    /**
     * Matches the host itself or any subdomain of it. The leading dot matters:
     * "a.alpha-host.example" matches, but "xalpha-host.example" does not.
     */
    private fun hostMatches(host: String, myHost: String): Boolean =
        host.endsWith(".$myHost") || host == myHost


    private fun isAllowedUrl(urlStr: String): Boolean {
        // An empty or scheme-less string makes URL throw MalformedURLException, so it yields
        // false.
        return try {
            val url = URL(urlStr)
            val host = url.host

            hostMatches(host, "alpha-host.example") ||
                    hostMatches(host, "beta-host.example")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            false
        }
    }


    private fun syncCookies(urlStr: String) {

        val token = AppSettings.getToken()
        val channel = AppSettings.getChannel()
        val version = AppSettings.getVersion()
        val deviceID = AppSettings.getDeviceId()
        val appName = AppSettings.getAppName()
        val platform = "android"

        // Only hosts containing "alpha-host.example" get a non-empty domain. A beta-host URL
        // therefore passes isAllowedUrl but receives no cookies.
        val cookieDomain = getCookieDomain(urlStr)
        val qzTokenCookie = "qz-token=$token;path=/;domain=$cookieDomain"
        // Example: appName "app", channel "c1" and version "2.0" give
        // "qz-package=app_android:c1:2.0;path=/". Unlike the token cookie, this cookie and the
        // next carry no domain attribute.
        val qzPackageCookie = "qz-package=${appName}_$platform:$channel:$version;path=/"
        val qzClientCookie = "qz-client=${deviceID}_${appName}_$platform;path=/"

        //将cookie同步到WebView
        if (cookieDomain.isNotEmpty()) {
            val cookieManager = CookieManager.getInstance()
            // Cookies are accepted globally, then all three are stored against the cookieDomain
            // string.
            cookieManager.setAcceptCookie(true)
            cookieManager.setCookie(cookieDomain, qzTokenCookie)
            cookieManager.setCookie(cookieDomain, qzPackageCookie)
            cookieManager.setCookie(cookieDomain, qzClientCookie)
        }
    }


    private fun getCookieDomain(urlStr: String): String {
        return try {
            val url = URL(urlStr)
            val host = url.host

            when {
                // This check uses contains rather than hostMatches, so any host with this text
                // inside it maps to the shared parent domain; a parse failure of any kind returns
                // an empty string.
                host.contains("alpha-host.example") -> ".alpha-host.example"
                else -> ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    private fun closeOnClick(v: View) {
        finish()
    }

}
