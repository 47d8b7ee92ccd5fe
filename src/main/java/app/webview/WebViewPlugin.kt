package app.webview

import app.api.CookieApiSetup

class WebViewPlugin : w7.a_2, x7.a_2 {
    /**
     * Lazy, so attach and activity callbacks share one delegate.
     */
    private val delegate by lazy { app.webview.CookieUrlHandler() }

    override fun j(flutterPluginBinding: w7.a_2.b_2) {
        CookieApiSetup.setUp(flutterPluginBinding.b(), delegate)
    }

    override fun c(binding: w7.a_2.b_2) {
        // On detach, null is passed where attach passed the delegate.
        CookieApiSetup.setUp(binding.b(), null)
    }

    /**
     * Only G0 and r0 reach the delegate; T and W do nothing.
     */
    override fun G0(binding: x7.c_2) = delegate.G0(binding)
    override fun T(binding: x7.c_2) {}
    override fun W() {}
    override fun r0() = delegate.r0()
}
