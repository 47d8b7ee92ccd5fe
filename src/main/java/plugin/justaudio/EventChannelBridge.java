/*
 * Forwards events to a Flutter event channel through whichever sink is currently listening. The
 * channel's stream handler stores the sink on listen and clears it on cancel. While no sink is
 * held, success, error and endOfStream do nothing and the event is lost.
 */
package plugin.justaudio;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class EventChannelBridge implements EventChannel.EventSink {
    public EventChannel.EventSink delegate;

    public EventChannelBridge(BinaryMessenger messenger, String name) {
        new EventChannel(messenger, name).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                delegate = eventSink;
            }

            @Override
            public void onCancel(Object o) {
                delegate = null;
            }
        });
    }

    @Override
    public void success(Object event) {
        // Copied to a local so that the null check and the call use the same sink, even if
        // onCancel clears the field in between.
        EventChannel.EventSink delegate = this.delegate;
        if (delegate != null) {
            delegate.success(event);
        }
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        EventChannel.EventSink delegate = this.delegate;
        if (delegate != null) {
            delegate.error(errorCode, errorMessage, errorDetails);
        }
    }

    @Override
    public void endOfStream() {
        EventChannel.EventSink delegate = this.delegate;
        if (delegate != null) {
            delegate.endOfStream();
        }
    }
}
