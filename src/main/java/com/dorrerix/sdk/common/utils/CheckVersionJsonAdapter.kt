/*
 * Reads and writes CheckVersion as JSON with Moshi. fromJson reads only the "advanced" key, skips
 * every other key, and records in a bit mask whether the key was present. toJson always writes
 * that one key. When the key is missing, the default of false comes from the class's
 * defaults-aware constructor, which is looked up by reflection once and cached.
 */
package com.dorrerix.sdk.common.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CheckVersionJsonAdapter(moshi: Moshi) : JsonAdapter<CheckVersion>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("advanced")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(),
        "advanced"
    )

    /**
     * Volatile, so a constructor looked up on one thread is seen by others; a race only repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CheckVersion>? = null

    override fun toString(): kotlin.String = "GeneratedJsonAdapter(${"CheckVersion"})"

    override fun fromJson(reader: JsonReader): CheckVersion {
        var advanced: Boolean? = null
        // Bit 0 set means advanced still takes its default. -1 has every bit set, and reading the
        // key clears bit 0, which gives -2.
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null is rejected rather than treated as absent.
                    advanced = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("advanced", "advanced", reader)
                    // clear the default bit of advanced
                    mask0 = mask0 and 0x1.inv()
                }
            }
        }
        reader.endObject()

        // -2 means the key was read, so the plain constructor is enough. For {}, the mask stays -1
        // and the defaults constructor supplies false.
        return if (mask0 == -2) {
            // constructor call
            CheckVersion(
                advanced = advanced as Boolean
            )
        } else {
            // mask is not -2
            val localConstructor: Constructor<CheckVersion> = this.constructorRef
                ?: CheckVersion::class.java.getDeclaredConstructor(
                    kotlin.Boolean::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // The trailing null fills the marker parameter. Because the mask marks advanced as
            // defaulted, the false passed here is replaced by the declared default.
            localConstructor.newInstance(
                advanced ?: false,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CheckVersion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("advanced")
        booleanAdapter.toJson(writer, value_.advanced)

        writer.endObject()
    }
}
