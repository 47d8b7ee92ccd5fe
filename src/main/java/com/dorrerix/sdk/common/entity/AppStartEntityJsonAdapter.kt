/*
 * Converts AppStartEntity to and from JSON for Moshi. fromJson records in a bitmask whether
 * sessionId was present. It then calls the constructor directly, or, when the field was missing,
 * calls Kotlin's synthetic defaults constructor through cached reflection. toJson always writes
 * the one field.
 */
package com.dorrerix.sdk.common.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AppStartEntityJsonAdapter(moshi: Moshi) : JsonAdapter<AppStartEntity>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("sessionId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "sessionId"
    )

    /**
     * Caches the reflective constructor. Volatile makes a value stored by one thread visible to
     * others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AppStartEntity>? = null

    override fun toString(): kotlin.String = "GeneratedJsonAdapter(${"AppStartEntity"})"

    override fun fromJson(reader: JsonReader): AppStartEntity {
        var sessionId: String? = null
        // All bits start set, meaning every parameter takes its default; reading a field clears
        // its bit.
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            // Unknown names are skipped along with their values. A repeated sessionId keeps its
            // last value, and a JSON null throws.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId", "sessionId", reader)
                    // clear the default bit of sessionId
                    mask0 = mask0 and 0x1.inv()
                }
            }
        }
        reader.endObject()

        // -2 is -1 with bit 0 cleared, so sessionId was read and is non-null, and the cast
        // succeeds.
        return if (mask0 == -2) {
            // constructor call
            AppStartEntity(
                sessionId = sessionId as String
            )
        } else {
            // mask is not -2
            val localConstructor: Constructor<AppStartEntity> = this.constructorRef
                ?: AppStartEntity::class.java.getDeclaredConstructor(
                    kotlin.String::class.java,
                    kotlin.Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // The mask makes the constructor substitute the default for each set bit; for example,
            // an empty object gives mask -1 and sessionId "". The null fills the marker parameter.
            localConstructor.newInstance(
                sessionId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppStartEntity?) {
        // A null entity is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("sessionId")
        stringAdapter.toJson(writer, value_.sessionId)

        writer.endObject()
    }
}
