/*
 * Tracks whether any network offers internet capability and pushes each change to a listener.
 * Construction registers a callback for internet-capable networks. Each available or lost event
 * rescans every network and reports the combined result. isConnected rescans on demand without the
 * listener, and stop unregisters the callback.
 */
package app.network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

@SuppressLint("MissingPermission")
class NetworkConnectivityMonitor(
        private val connectivityManager: ConnectivityManager,
        private val listener: ConnectivityListener
) : ConnectivityMonitor {
    private val networkCallback =
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = onNetworkChanged(network, true)

                override fun onLost(network: Network) = onNetworkChanged(network, false)
            }

    /**
     * Registration happens in the constructor, so the listener can be called as soon as the object
     * exists.
     */
    init {
        connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                networkCallback
        )
    }

    override val isConnected: Boolean
        get() = connectivityManager.allNetworks.any { it.hasInternetCapability() }

    private fun Network.hasInternetCapability() =
            connectivityManager
                    .getNetworkCapabilities(this)
                    ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    // The changed network uses the state from the callback, since its capabilities may not be updated yet.
    private fun onNetworkChanged(network: Network, connected: Boolean) {
        // Example: wifi is lost while cellular still has internet, so the scan reaches cellular
        // and reports true.
        var isConnected = false
        for (n in connectivityManager.allNetworks) {
            val hasInternetCapability = if (n == network) connected else n.hasInternetCapability()
            if (hasInternetCapability) {
                isConnected = true
                break
            }
        }
        listener.onConnectivityChanged(isConnected)
    }

    /**
     * After unregistering, no more network events reach the listener.
     */
    override fun stop() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
