package app.network

/** Whether the device can reach the internet, until stopped. */
interface ConnectivityMonitor {
    /**
     * Reports the current state, read at the time of the call.
     */
    val isConnected: Boolean

    /**
     * After stop, no more changes are reported.
     */
    fun stop()
}

/** Told each time a network comes or goes, whether the internet can be reached. */
fun interface ConnectivityListener {
    /**
     * Called once for each network change, with the state after it.
     */
    fun onConnectivityChanged(isConnected: Boolean)
}
