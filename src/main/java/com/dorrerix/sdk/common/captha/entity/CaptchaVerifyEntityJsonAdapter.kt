/*
 * Reads and writes CaptchaVerifyEntity as a JSON object with the keys retry, success and ticket,
 * following the same rules as the init adapter. Absent keys keep their false or empty defaults,
 * unknown keys are skipped, an explicit null on a known key throws, and toJson writes all three
 * keys in a fixed order.
 */
package com.dorrerix.sdk.common.captha.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CaptchaVerifyEntityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CaptchaVerifyEntity>() {
    /**
     * selectName returns indices 0 to 2 in this order, and the when branches depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("retry", "success", "ticket")

    /**
     * This Boolean adapter is shared by both flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "retry")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "ticket")

    override fun fromJson(reader: JsonReader): CaptchaVerifyEntity {
        // For example, {"success":true,"extra":1} gives retry false, success true and an empty
        // ticket.
        var retry: Boolean = false
        var success: Boolean = false
        var ticket: String = ""
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null retry or success is treated as an error rather than read as false.
                0 -> retry = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("retry",
                        "retry", reader)
                1 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                        "success", reader)
                2 -> ticket = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticket",
                        "ticket", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CaptchaVerifyEntity(
            retry = retry,
            success = success,
            ticket = ticket,
        )
    }

    override fun toJson(writer: JsonWriter, value: CaptchaVerifyEntity?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("retry")
        booleanAdapter.toJson(writer, value.retry)
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("ticket")
        stringAdapter.toJson(writer, value.ticket)
        writer.endObject()
    }

    /**
     * 41 is the exact length of the text built.
     */
    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CaptchaVerifyEntity").append(')')
    }
}
