package matisse

import java.util.EnumSet

/** The kinds of media the picker can show. */
enum class MimeType(val mimeTypeName: String) {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    companion object {
        /**
         * All five image types. A constant added to this enum is included automatically.
         */
        fun ofImage(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)
    }
}
