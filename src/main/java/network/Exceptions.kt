package network

import exception.SilentException

/**
 * A request that did not get through, or got no usable answer. Like every network failure it is
 * logged, not rethrown, by launchSafe.
 */
open class NetworkException(message: String) : SilentException(message)

/** The server answered with one of its error codes. */
class ServerException(message: String, val code: Int) : NetworkException(message)

/** The server's answer could not be read into the expected type. */
class DataParseException(message: String) : NetworkException(message)
