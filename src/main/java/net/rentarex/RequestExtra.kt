package net.rentarex

/**
 * requestId stays empty unless RequestParams sets it for security requests.
 */
class RequestExtra(
    val showToast: Boolean = true,
    val security: Boolean = false,
    @get:JvmName("requestIdValue")
    var requestId: String = ""
) {
    @get:JvmName("showToastFlag") val isShowToast get() = showToast
    @get:JvmName("securityFlag") val isSecurity get() = security
    val handleCode get() = showToast
    val showError get() = showToast

    fun isShowToast() = showToast
    fun isSecurity() = security
    fun getRequestId() = requestId
}
