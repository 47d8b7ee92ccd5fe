package exception

/**
 * A failure that is logged and not rethrown by launchSafe.
 */
open class SilentException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)
