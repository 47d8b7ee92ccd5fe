/*
 * Stand-in for the device side of Android's MIDI service (android.media.midi), which Robolectric
 * does not provide: a run plugs in a USB or Bluetooth LE MIDI keyboard, plays bytes on it and
 * unplugs it. The shadows beside this class (registered in robolectric.properties) give the app's
 * MidiManager these devices, open them and connect their output ports.
 */
package midikeyboard;

import android.content.Context;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiReceiver;
import android.os.Bundle;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.shadows.ShadowServiceManager;

public final class MidiKeyboards {
    /** The keyboards plugged in, in order. */
    public static final List<MidiDeviceInfo> devices = new CopyOnWriteArrayList<>();
    private static int nextId = 1;

    private MidiKeyboards() {}

    /**
     * Publishes the MIDI service, so that getSystemService(MIDI_SERVICE) gives a MidiManager, with
     * no keyboard plugged in.
     */
    public static void install() {
        devices.clear();
        ShadowMidiManager.reset();
        ShadowMidiOutputPort.reset();
        // Every call on this service gives null, and one with a primitive result throws
        // NullPointerException, where the system service tracks real devices.
        IMidiManager service = (IMidiManager) Proxy.newProxyInstance(
                IMidiManager.class.getClassLoader(), new Class<?>[] {IMidiManager.class},
                (proxy, method, args) -> null);
        ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class, service);
    }

    /** Plugs in a keyboard of this MidiDeviceInfo type (TYPE_USB or TYPE_BLUETOOTH) with one output port. */
    public static MidiDeviceInfo plugIn(int type) {
        Bundle properties = new Bundle();
        properties.putString(MidiDeviceInfo.PROPERTY_NAME, "Keyboard " + nextId);
        MidiDeviceInfo info = new MidiDeviceInfo(type, nextId++, 0, 1, new String[0], new String[] {"out"},
                properties, false, MidiDeviceInfo.PROTOCOL_UNKNOWN);
        devices.add(info);
        ShadowMidiManager.added(info);
        return info;
    }

    /** Unplugs the keyboard: its ports close and the app is told it was removed. */
    public static void unplug(MidiDeviceInfo info) {
        devices.remove(info);
        ShadowMidiOutputPort.receiversOf(info).clear();
        ShadowMidiManager.removed(info);
    }

    /** The keyboard sends these bytes, in one packet, to every receiver connected to its output port. */
    public static void play(MidiDeviceInfo info, byte... bytes) throws IOException {
        for (MidiReceiver receiver : ShadowMidiOutputPort.receiversOf(info)) {
            receiver.send(bytes, 0, bytes.length, System.nanoTime());
        }
    }
}
