/*
 * Popup data: an id, content, and left and right labels and URLs, each with a default.
 */
package com.dorrerix.sdk.common.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PopupEntity(
    val id: String = "",
    val content: String = "",
    val left: String = "取消",
    val leftUrl: String = "",
    val right: String = "确定",
    val rightUrl: String = "",
)
