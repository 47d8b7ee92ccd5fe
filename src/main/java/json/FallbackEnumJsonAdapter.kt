package json

import com.dorrerix.base.utils.moshi.FallbackEnum
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/**
 * Reads an enum annotated with [FallbackEnum] (on the enum class, or as the qualifier of a field):
 * a name that matches no constant becomes the constant the annotation names, so a value that the
 * server adds later does not fail the parse.
 */
class FallbackEnumJsonAdapter<T : Enum<T>>(private val enumType: Class<T>, fallbackName: String) : JsonAdapter<T>() {
    /**
     * A fallback name that matches no constant throws here, when the adapter is made, not while
     * parsing.
     */
    private val fallback = java.lang.Enum.valueOf(enumType, fallbackName)
    private val byName = enumType.enumConstants!!.associateBy { jsonName(it) }

    private fun jsonName(constant: T) = enumType.getField(constant.name).getAnnotation(Json::class.java)?.name ?: constant.name

    /**
     * Any string that is not a known name maps to the fallback constant.
     */
    override fun fromJson(reader: JsonReader): T = byName[reader.nextString()] ?: fallback

    override fun toJson(writer: JsonWriter, value: T?) {
        writer.value(value?.let { jsonName(it) })
    }

    companion object {
        @JvmField
        val FACTORY = Factory { type, annotations, _ ->
            val rawType = Types.getRawType(type)
            // A FallbackEnum qualifier on the field wins. The enum class's own annotation counts
            // only when the field has no qualifiers at all.
            val fallback = annotations.singleOrNull() as? FallbackEnum
                ?: rawType.getAnnotation(FallbackEnum::class.java)?.takeIf { annotations.isEmpty() }
            // Null for any other type, so that Moshi asks the next factory.
            if (rawType.isEnum && fallback != null) create(rawType, fallback.value) else null
        }

        /**
         * nullSafe reads and writes JSON null as null without reaching fromJson or toJson.
         */
        @Suppress("UNCHECKED_CAST")
        private fun create(rawType: Class<*>, fallbackName: String): JsonAdapter<*> =
            FallbackEnumJsonAdapter(rawType as Class<Nothing>, fallbackName).nullSafe()
    }
}
