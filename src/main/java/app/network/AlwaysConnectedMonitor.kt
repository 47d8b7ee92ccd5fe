/*
 * Connectivity monitor that always reports a connection and has nothing to release.
 */
package app.network

object AlwaysConnectedMonitor : ConnectivityMonitor {
    override val isConnected: Boolean
        get() = true

    override fun stop() {}
}
