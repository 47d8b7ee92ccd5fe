package media

/**
 * 图片选择参数
 */
data class PhotoPickerArg(
    val isCrop: Boolean = false,
    val scale: Float = 1f,
    val compress: Boolean = true,
    val multiple: Boolean = false
)
