/*
 * Per-request options: whether to show a toast, whether to encrypt, and the request id header
 * value.
 */
package net.rentarex

class RequestExtra(
    val showToast: Boolean = true,
    val security: Boolean = false,
    var requestId: String = ""
) {
}
