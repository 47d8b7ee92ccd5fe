/*
 * Session identifier model, empty by default, parsed by a Moshi-generated adapter.
 */
package com.dorrerix.sdk.common.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppStartEntity(
    val sessionId: String = ""
)
