/*
 * Captcha verify result holding retry and success flags plus a ticket, with false or empty
 * defaults.
 */
package com.dorrerix.sdk.common.captha.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CaptchaVerifyEntity(
    val retry: Boolean = false,
    val success: Boolean = false,
    val ticket: String = "",
)
