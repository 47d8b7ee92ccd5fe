package bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.dorrerix.musicai.device.midi.bluetooth.BluetoothStateBroadcastReceive

/**
 * Asks the person to turn Bluetooth on, and reports the adapter's next settled state through
 * BluetoothStateBroadcastReceive until disable() stops listening.
 */
object BluetoothEnabler {
    private var receiver: BluetoothStateBroadcastReceive? = null

    @SuppressLint("MissingPermission")
    fun enable(context: Context, callback: (Boolean) -> Unit) {
        // Drops any earlier receiver first, so only one callback is registered at a time.
        disable(context)
        receiver = BluetoothStateBroadcastReceive(callback).also {
            context.registerReceiver(it, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        }
        context.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun disable(context: Context) {
        // Unregisters only a receiver this object registered; calling it again is a no-op.
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
    }
}
