/*
 * Shadow of android.media.midi.MidiDevice for the MidiKeyboards stand-in: a plugged-in keyboard,
 * opened, whose output port carries what it plays.
 */
package midikeyboard;

import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiOutputPort;
import java.io.FileDescriptor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Opens keyboards whose output ports carry what MidiKeyboards plays.
 */
@Implements(MidiDevice.class)
public class ShadowMidiDevice {
    private MidiDeviceInfo info;

    static MidiDevice create(MidiDeviceInfo info) {
        MidiDevice device = Shadow.newInstance(MidiDevice.class,
                new Class<?>[] {MidiDeviceInfo.class, android.media.midi.IMidiDeviceServer.class,
                        android.media.midi.IMidiManager.class, android.os.IBinder.class, android.os.IBinder.class},
                new Object[] {info, null, null, null, null});
        ((ShadowMidiDevice) Shadow.extract(device)).info = info;
        ReflectionHelpers.setField(device, "mDeviceInfo", info);
        return device;
    }

    @Implementation
    protected void __constructor__(MidiDeviceInfo info, android.media.midi.IMidiDeviceServer server,
            android.media.midi.IMidiManager midiManager, android.os.IBinder clientToken, android.os.IBinder deviceToken) {
        this.info = info;
    }

    @Implementation
    protected MidiDeviceInfo getInfo() {
        return info;
    }

    /**
     * Any port number opens, even after close, where Android gives null for a port it cannot open.
     */
    @Implementation
    protected MidiOutputPort openOutputPort(int portNumber) {
        MidiOutputPort port = Shadow.newInstance(MidiOutputPort.class,
                new Class<?>[] {android.media.midi.IMidiDeviceServer.class, android.os.IBinder.class, FileDescriptor.class, int.class},
                new Object[] {null, null, null, portNumber});
        ((ShadowMidiOutputPort) Shadow.extract(port)).info = info;
        return port;
    }

    @Implementation
    protected void close() {}
}
