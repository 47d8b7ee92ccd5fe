/*
 * Connectivity monitor whose isConnected always throws NullPointerException when read, while stop
 * does nothing.
 */
package app.network

import android.annotation.SuppressLint

@SuppressLint("MissingPermission")
class ThrowingConnectivityMonitor : ConnectivityMonitor {
    override val isConnected: Boolean
        get() {
            throw NullPointerException()
        }

    override fun stop() {}
}
