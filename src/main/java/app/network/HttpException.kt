/*
 * Exception that wraps a failed OkHttp response and shows its status code and message.
 */
package app.network

import okhttp3.Response

class HttpException(val response: Response) : RuntimeException("HTTP ${response.code}: ${response.message}")
