package com.dorrerix.base.utils.moshi;

import com.squareup.moshi.JsonQualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 兼容默认值
 * 比如这样：
 *
 * @FallbackEnum(value = "FCM_LZ4")
 * enum class MultipartMessage {
 *    KEEP_ALIVE,
 *    DATA,
 *    TRIGGER_FCM_PUSH,
 *    MULTIPART_WARNING,
 *    FCM_LZ4
 * }
 */
@JsonQualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface FallbackEnum {

    /**
     * Name of the enum constant to use in place of a value that matches no constant; it must match
     * one of the enum's own constants exactly.
     */
    String value();

}
