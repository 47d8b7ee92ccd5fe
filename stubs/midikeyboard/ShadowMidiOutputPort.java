/*
 * Shadow of android.media.midi.MidiOutputPort for the MidiKeyboards stand-in: the receivers
 * connected to a keyboard's output port.
 */
package midikeyboard;

import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import java.io.FileDescriptor;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps connected receivers in one list per device id, shared by all that device's ports.
 */
@Implements(MidiOutputPort.class)
public class ShadowMidiOutputPort {
    private static final Map<Integer, List<MidiReceiver>> receivers = new ConcurrentHashMap<>();
    MidiDeviceInfo info;

    static List<MidiReceiver> receiversOf(MidiDeviceInfo info) {
        return receivers.computeIfAbsent(info.getId(), id -> new CopyOnWriteArrayList<>());
    }

    @Implementation
    protected void __constructor__(android.media.midi.IMidiDeviceServer server, android.os.IBinder token,
            FileDescriptor fd, int portNumber) {}

    @Implementation
    protected void onConnect(MidiReceiver receiver) {
        receiversOf(info).add(receiver);
    }

    @Implementation
    protected void onDisconnect(MidiReceiver receiver) {
        receiversOf(info).remove(receiver);
    }

    /**
     * Play still reaches receivers after close, unlike Android.
     */
    @Implementation
    protected void close() {}

    static void reset() {
        receivers.clear();
    }
}
