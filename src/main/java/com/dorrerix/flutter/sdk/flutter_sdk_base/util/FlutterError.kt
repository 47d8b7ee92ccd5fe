/*
 * An Exception that carries only a message; @Keep keeps the class through code shrinking.
 */
package com.dorrerix.flutter.sdk.flutter_sdk_base.util

import androidx.annotation.Keep

@Keep
class FlutterError(message: String) : Exception(message)
