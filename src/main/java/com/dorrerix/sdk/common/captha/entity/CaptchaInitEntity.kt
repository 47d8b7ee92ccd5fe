/*
 * Captcha init response fields, each falling back to an empty or zero default.
 */
package com.dorrerix.sdk.common.captha.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CaptchaInitEntity(
    val ticket: String = "",
    val type: Int = 0,
    val captchaId: String = "",
    val rawContent: String = ""
)
