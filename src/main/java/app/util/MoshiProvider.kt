/*
 * Builds a new Moshi on each call, with the FallbackEnumJsonAdapter factory registered.
 */
package app.util

import com.squareup.moshi.Moshi
import json.FallbackEnumJsonAdapter

object MoshiProvider {
    /**
     * 获取 Moshi 对象
     */
    fun buildMoshi(): Moshi {
        return Moshi.Builder()
            .add(FallbackEnumJsonAdapter.FACTORY)
            .build()
    }
}
