/*
 * Turns Bluetooth adapter state-change broadcasts into a boolean callback: false when the adapter
 * reaches STATE_OFF and true when it reaches STATE_ON, with a log line written before and after
 * each call. Other actions and in-between states such as turning on or turning off are ignored.
 */
package com.dorrerix.musicai.device.midi.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.AppLog

class BluetoothStateBroadcastReceive(private val callBack: (isOpen: Boolean) -> Unit) : BroadcastReceiver() {
    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action){
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // A missing EXTRA_STATE reads as 0, which matches neither branch, so no callback
                // fires.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    BluetoothAdapter.STATE_OFF -> {
                        AppLog.log("BluetoothStateBroadcastReceive BluetoothAdapter.STATE_OFF")
                        callBack(false)
                        AppLog.info("MidiController 蓝牙关闭")
                    }

                    BluetoothAdapter.STATE_ON -> {
                        AppLog.log("BluetoothStateBroadcastReceive BluetoothAdapter.STATE_ON")
                        callBack(true)
                        AppLog.info("MidiController 蓝牙打开")
                    }

                }
            }
        }
    }
}
