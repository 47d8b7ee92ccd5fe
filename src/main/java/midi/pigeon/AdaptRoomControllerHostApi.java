/*
 * Binds each controller operation to its own named message channel so that calls from Dart reach
 * an AdaptRoomControllerHost implementation. For each operation, setUp builds one
 * BasicMessageChannel, and all of them share HostCodec. Each handler unpacks the positional
 * argument list, calls the matching api method and answers with a list. A successful call answers
 * with a one-element list holding the result or null, and a thrown exception is replaced by the
 * three-element list from wrapError. Passing a null api clears every handler instead, so calling
 * setUp again with null detaches the implementation.
 */
package midi.pigeon;

import static midi.pigeon.AdaptRoomMessages.wrapError;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.List;

import midi.pigeon.AdaptRoomMessages.AdaptRoomControllerHost;
import midi.pigeon.AdaptRoomMessages.MidiDeviceSetting;
import midi.pigeon.AdaptRoomMessages.MidiDeviceType;
import midi.pigeon.AdaptRoomMessages.ResultCallback;

/**
 * 关联的原生方法
 */
  @SuppressWarnings("all")
public final class AdaptRoomControllerHostApi {
  /**
 * The codec used by AdaptRoomControllerHost.
 */
  public static MessageCodec<Object> getCodec() {
    // Returns the shared HostCodec singleton, so every channel here can decode MidiDeviceSetting
    // and ModelInfo values from their custom tags; a plain StandardMessageCodec would not rebuild
    // them.
    return AdaptRoomMessages.HostCodec.INSTANCE;
  }

  /** Sets up an instance of `AdaptRoomControllerHost` to handle messages through the `binaryMessenger`. */
  public static void setUp(BinaryMessenger binaryMessenger, AdaptRoomControllerHost api) {
    {
      // The channel is raw-typed, so each handler receives the message as Object and casts it
      // itself. The name must match the sender's channel name exactly, prefix and method suffix
      // included, or messages never reach this handler.
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.checkRecordPermission", getCodec());
      if (api != null) {
        // The permission checks are asynchronous: the handler returns at once, and the reply is
        // sent only when the implementation invokes the callback, so the caller waits until result
        // is called.
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          api.checkRecordPermission(
              new ResultCallback<Boolean>() { @Override public void result(Boolean result) {
                  // Slot 0 carries the Boolean, the same position a synchronous method uses for
                  // its return value.
                  wrapped.add(0, result);
                  reply.reply(wrapped);
              }});
        });
      } else {
        // Unregisters any handler previously set under this name, so this operation is no longer
        // served on the native side.
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.checkBluetoothPermission", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          api.checkBluetoothPermission(
              new ResultCallback<Boolean>() { @Override public void result(Boolean result) {
                  wrapped.add(0, result);
                  reply.reply(wrapped);
              }});
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.startMidiIO", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          // Arguments arrive as one positional list in startMidiIO's parameter order: index 0
          // holds the incoming devices and index 1 the outgoing ones.
          ArrayList<Object> args = (ArrayList<Object>) message;
          // The elements are already MidiDeviceSetting objects, because HostCodec rebuilt each
          // tag-129 entry while decoding; the cast only names the type.
          List<MidiDeviceSetting> devicesArg = (List<MidiDeviceSetting>) args.get(0);
          List<MidiDeviceSetting> outgoingsArg = (List<MidiDeviceSetting>) args.get(1);
          try {
            api.startMidiIO(devicesArg, outgoingsArg);
            // A void method still answers with a one-element list holding null, which keeps a
            // success reply at length 1, apart from the three-element error list.
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            // Any Throwable, Errors included, becomes the error triple instead of escaping the
            // handler, and the list built so far is replaced.
            wrapped = wrapError(exception);
          }
          // One reply per message, sent after the try block on both the success path and the error
          // path.
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.pauseMidiIO", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          try {
            // No arguments are read here, so whatever payload the message carries is ignored.
            api.pauseMidiIO();
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.resumeMidiIO", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          try {
            api.resumeMidiIO();
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.stopMidiIO", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          // Only index 0 is read; unlike startMidiIO, there is no outgoing list.
          List<MidiDeviceSetting> devicesArg = (List<MidiDeviceSetting>) args.get(0);
          try {
            api.stopMidiIO(devicesArg);
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.stopAllMidiIO", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          try {
            // Takes no device list, so the implementation decides what "all" covers.
            api.stopAllMidiIO();
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.setReceiveMidiDeviceType", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          // Same argument shape as stopMidiIO: a single list of decoded device settings at index
          // 0.
          List<MidiDeviceSetting> devicesArg = (List<MidiDeviceSetting>) args.get(0);
          try {
            api.setReceiveMidiDeviceType(devicesArg);
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.startRecordFile", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          // The enum travels as its int value and is restored by position: 1 gives values()[1],
          // which is USB. This works because each constant's value equals its ordinal.
          MidiDeviceType typeArg = MidiDeviceType.values()[(int) args.get(0)];
          // The path is passed on as received, and a null entry reaches the implementation as
          // null.
          String outputPathArg = (String) args.get(1);
          try {
            api.startRecordFile(typeArg, outputPathArg);
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.resumeRecordFile", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          try {
            api.resumeRecordFile();
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.pauseRecordFile", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          try {
            api.pauseRecordFile();
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.stopRecordFile", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          try {
            api.stopRecordFile();
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.getOnsetTime", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          MidiDeviceType typeArg = MidiDeviceType.values()[(int) args.get(0)];
          try {
            // The Long from getOnsetTime goes into slot 0 unchanged; a null return still produces
            // a one-element success list.
            Long output = api.getOnsetTime(typeArg);
            wrapped.add(0, output);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.getOriginalSampleRate", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          try {
            // Same reply shape as getOnsetTime, but there are no arguments to decode first.
            Long output = api.getOriginalSampleRate();
            wrapped.add(0, output);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost.setAutoCheckIOSAudioSession", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          // Both flags are read by position, index 0 for needOpen and index 1 for needClose, and
          // stay boxed, so a null entry reaches the implementation as null.
          Boolean needOpenArg = (Boolean) args.get(0);
          Boolean needCloseArg = (Boolean) args.get(1);
          try {
            api.setAutoCheckIOSAudioSession(needOpenArg, needCloseArg);
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
