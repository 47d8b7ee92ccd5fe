package com.dorrerix.sdk.common.utils

import com.squareup.moshi.JsonClass

/**
 * Whether the app's channel is in the store's advanced review mode.
 */
@JsonClass(generateAdapter = true)
data class CheckVersion(
    val advanced: Boolean = false
)
