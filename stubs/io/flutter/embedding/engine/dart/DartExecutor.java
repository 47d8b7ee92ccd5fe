// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor, the engine's
// BinaryMessenger. It carries messages in-process: the Dart side's part hands its messages to
// dispatchMessageFromDart, which runs the handler that a plugin set for the channel on the
// platform (main) thread; what the host sends goes to the DartMessageHandler that the Dart side
// set. As in the engine, a message's bytes are those before its buffer's position, and an
// exception from a handler is logged and answered with an empty reply.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
  private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
  private final Handler platformThread = new Handler(Looper.getMainLooper());
  private volatile DartMessageHandler dartSide;

  /** What the Dart side receives: each message the host sends, with its channel. */
  public interface DartMessageHandler {
    void onMessage(String channel, ByteBuffer message, BinaryReply reply);
  }

  public void setDartMessageHandler(DartMessageHandler handler) {
    dartSide = handler;
  }

  /** The channels that have a host handler. */
  public Set<String> getChannels() {
    return new TreeSet<>(handlers.keySet());
  }

  public void dispatchMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
    final ByteBuffer received = received(message);
    platformThread.post(() -> {
      BinaryMessageHandler handler = handlers.get(channel);
      if (handler == null) {
        reply.reply(null);
      } else {
        try {
          handler.onMessage(received, response -> reply.reply(received(response)));
        } catch (Exception e) {
          // As in the engine: a handler's exception is logged and Dart gets an empty reply.
          Log.e("DartExecutor", "Uncaught exception in binary message listener", e);
          reply.reply(null);
        }
      }
    });
  }

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    DartMessageHandler dart = dartSide;
    BinaryReply reply = callback == null ? response -> {} : response -> callback.reply(received(response));
    if (dart == null) {
      reply.reply(null);
    } else {
      // Runs synchronously on the caller's thread here; the engine delivers to Dart asynchronously
      // and replies on the platform thread.
      dart.onMessage(channel, received(message), reply);
    }
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  private static ByteBuffer received(ByteBuffer sent) {
    if (sent == null) return null;
    ByteBuffer copy = ByteBuffer.allocateDirect(sent.position());
    ByteBuffer source = sent.duplicate();
    source.flip();
    copy.put(source);
    copy.flip();
    return copy;
  }
}
