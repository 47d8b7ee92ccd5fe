/*
 * Converts PopupEntity to and from JSON for Moshi, reusing one String adapter for all six fields.
 * fromJson reads names in any order and clears one mask bit for each field it finds. When all six
 * appeared it calls the plain constructor; otherwise it calls Kotlin's synthetic defaults
 * constructor, looked up by reflection once and cached. toJson writes all six fields in
 * declaration order.
 */
package com.dorrerix.sdk.common.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PopupEntityJsonAdapter(moshi: Moshi) : JsonAdapter<PopupEntity>() {

    /**
     * The name order fixes the indices selectName returns: 0 for id through 5 for rightUrl,
     * matching mask bits 0x1 to 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "left", "leftUrl", "right", "rightUrl")

    /**
     * The "id" argument names the field in Moshi's error messages; this same instance serves every
     * field.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Volatile makes the cached constructor visible across threads; concurrent first calls only
     * repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PopupEntity>? = null

    override fun toString(): kotlin.String = "GeneratedJsonAdapter(${"PopupEntity"})"

    override fun fromJson(reader: JsonReader): PopupEntity {
        var id: String? = null
        var content: String? = null
        var left: String? = null
        var leftUrl: String? = null
        var right: String? = null
        var rightUrl: String? = null
        // Every set bit means "use the default". Each field read clears its own bit, so the six
        // low bits show which fields were missing.
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            // Unrecognized names are skipped with their values. A duplicate key keeps its last
            // value, and a JSON null for any field throws.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // result = id
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                // result = content
                1 -> {
                    content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                // result = left
                2 -> {
                    left = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                // result = leftUrl
                3 -> {
                    leftUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftUrl", "leftUrl", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                // result = right
                4 -> {
                    right = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("right", "right", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                // result = rightUrl
                5 -> {
                    rightUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rightUrl", "rightUrl", reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
      // -64 is -1 with the low six bits cleared, reached only when all six fields were read, so
      // every cast to String succeeds. Example: input with only "content" leaves mask0 = -1 and
      // not 0x2 = -3, which takes the reflective path.
      return if (mask0 == -64) {
            // constructor call
            PopupEntity(
                id = id as String,
                content = content as String,
                left = left as String,
                leftUrl = leftUrl as String,
                right = right as String,
                rightUrl = rightUrl as String
            )
        } else {
            // mask is not -64
            val localConstructor: Constructor<PopupEntity> = this.constructorRef
                ?: PopupEntity::class.java.getDeclaredConstructor(
                    kotlin.String::class.java,
                    kotlin.String::class.java,
                    kotlin.String::class.java,
                    kotlin.String::class.java,
                    kotlin.String::class.java,
                    kotlin.String::class.java,
                    kotlin.Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // Each set bit makes the constructor use that field's default. In the example above,
            // id, leftUrl and rightUrl become empty, and left and right become "取消" and "确定". The
            // null fills the marker parameter.
            localConstructor.newInstance(
                id,
                content,
                left,
                leftUrl,
                right,
                rightUrl,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PopupEntity?) {
        // A null entity is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, defaults included, so output always carries all six keys.
        writer.beginObject()

        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("content")
        stringAdapter.toJson(writer, value_.content)

        writer.name("left")
        stringAdapter.toJson(writer, value_.left)

        writer.name("leftUrl")
        stringAdapter.toJson(writer, value_.leftUrl)

        writer.name("right")
        stringAdapter.toJson(writer, value_.right)

        writer.name("rightUrl")
        stringAdapter.toJson(writer, value_.rightUrl)

        writer.endObject()
    }
}
