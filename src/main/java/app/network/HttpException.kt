package app.network

import okhttp3.l_2

/**
 * The message is built once, when the exception is constructed, from the response.
 */
class HttpException(val response: l_2) : RuntimeException("HTTP ${response.f()}: ${response.K()}")
