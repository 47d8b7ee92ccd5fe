/*
 * Shadow of android.media.midi.MidiManager for the MidiKeyboards stand-in: the devices plugged in,
 * device callbacks on their handlers, and opening a device or a Bluetooth LE keyboard.
 */
package midikeyboard;

import android.bluetooth.BluetoothDevice;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MidiManager.class)
public class ShadowMidiManager {
    private static final Map<MidiManager.DeviceCallback, Handler> callbacks = new ConcurrentHashMap<>();

    @Implementation
    protected void registerDeviceCallback(MidiManager.DeviceCallback callback, Handler handler) {
        callbacks.put(callback, handler != null ? handler : new Handler(Looper.getMainLooper()));
    }

    @Implementation
    protected void unregisterDeviceCallback(MidiManager.DeviceCallback callback) {
        callbacks.remove(callback);
    }

    @Implementation
    protected MidiDeviceInfo[] getDevices() {
        return MidiKeyboards.devices.toArray(new MidiDeviceInfo[0]);
    }

    /**
     * The transport is ignored; MidiManager gives only the devices that use it.
     */
    @Implementation
    protected Set<MidiDeviceInfo> getDevicesForTransport(int transport) {
        return new HashSet<>(MidiKeyboards.devices);
    }

    @Implementation
    protected void openDevice(MidiDeviceInfo info, MidiManager.OnDeviceOpenedListener listener, Handler handler) {
        // A keyboard no longer plugged in does not open: the listener gets null.
        MidiDevice device = MidiKeyboards.devices.contains(info) ? ShadowMidiDevice.create(info) : null;
        post(handler, () -> listener.onDeviceOpened(device));
    }

    /** A Bluetooth LE keyboard found by a scan joins the devices and opens. */
    @Implementation
    protected void openBluetoothDevice(
            BluetoothDevice bluetoothDevice, MidiManager.OnDeviceOpenedListener listener, Handler handler) {
        MidiDeviceInfo info = MidiKeyboards.plugIn(MidiDeviceInfo.TYPE_BLUETOOTH);
        openDevice(info, listener, handler);
    }

    static void added(MidiDeviceInfo info) {
        callbacks.forEach((callback, handler) -> handler.post(() -> callback.onDeviceAdded(info)));
    }

    static void removed(MidiDeviceInfo info) {
        callbacks.forEach((callback, handler) -> handler.post(() -> callback.onDeviceRemoved(info)));
    }

    private static void post(Handler handler, Runnable runnable) {
        (handler != null ? handler : new Handler(Looper.getMainLooper())).post(runnable);
    }

    static void reset() {
        callbacks.clear();
    }
}
