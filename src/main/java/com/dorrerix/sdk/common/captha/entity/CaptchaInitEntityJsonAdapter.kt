/*
 * Converts CaptchaInitEntity to and from a JSON object with the keys ticket, type, captchaId and
 * rawContent. fromJson starts each field at the entity's default, overwrites it when its key
 * appears, skips unknown keys and rejects an explicit JSON null. toJson writes all four keys in a
 * fixed order and refuses a null entity.
 */
package com.dorrerix.sdk.common.captha.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CaptchaInitEntityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CaptchaInitEntity>() {
    /**
     * The key order fixes the indices that selectName returns, so reordering it means changing the
     * when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ticket", "type", "captchaId",
        "rawContent")

    /**
     * This one String adapter is shared by ticket, captchaId and rawContent.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "ticket")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): CaptchaInitEntity {
        // These locals mirror the constructor defaults, so an absent key keeps its default; for
        // example, {"type":2} yields type 2 and three empty strings.
        var ticket: String = ""
        var type: Int = 0
        var captchaId: String = ""
        var rawContent: String = ""
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but null throws a JsonDataException naming the field,
                // instead of keeping the default.
                0 -> ticket = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticket",
                        "ticket", reader)
                1 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                2 -> captchaId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("captchaId",
                        "captchaId", reader)
                3 -> rawContent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawContent",
                        "rawContent", reader)
                -1 -> {
                    // When the result is -1, no option matched, so both the name and its whole
                    // value are consumed to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CaptchaInitEntity(
            ticket = ticket,
            type = type,
            captchaId = captchaId,
            rawContent = rawContent,
        )
    }

    override fun toJson(writer: JsonWriter, value: CaptchaInitEntity?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ticket")
        stringAdapter.toJson(writer, value.ticket)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("captchaId")
        stringAdapter.toJson(writer, value.captchaId)
        writer.name("rawContent")
        stringAdapter.toJson(writer, value.rawContent)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length of the text built.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CaptchaInitEntity").append(')')
    }
}
