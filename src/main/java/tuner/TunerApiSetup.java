/*
 * Exposes a TunerHostApi implementation to Dart by binding one Flutter message channel per host
 * method, each named "dev.flutter.pigeon.TunerApi." plus the method name and encoded with the
 * shared host codec. Each handler decodes its arguments, if any, from the incoming list, calls the
 * matching api method, and answers with a map holding either a "result" key set to null or an
 * "error" key built by TunerPigeon.errorToMap. Passing a null api instead clears the handlers on
 * all thirteen channels, so the same call both registers and unregisters the host side.
 */
package tuner;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers the host-side handlers of the TunerApi message channels.
 */
public final class TunerApiSetup {

    /** The codec used by TunerApi. */
    public static MessageCodec<Object> getCodec() {
        // Every channel below is built with this one instance; HostCodec adds no types to
        // StandardMessageCodec, so messages and replies are limited to the standard ones such as
        // null, strings, numbers, lists and maps.
        return TunerPigeon.HostCodec.INSTANCE;
    }

    /** Sets up an instance of `TunerApi` to handle messages through the `binaryMessenger`. */
    public static void setup(BinaryMessenger binaryMessenger, TunerPigeon.TunerHostApi api) {
        {
            // The channel object is only a name-and-codec wrapper over binaryMessenger; the
            // handler set on it is registered with the messenger itself, so it stays active after
            // this block ends and the local variable does not need to outlive it.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.setup", getCodec()
                    );
            // Registering under a name that already has a handler replaces the earlier one, so
            // calling setup twice with the same messenger leaves only the second api wired to
            // these channels.
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    // A fresh reply envelope per message; exactly one of "result" or "error" is
                    // put into it before it is sent.
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      // setupTuner takes no arguments, so the incoming message is never read here
                      // and any payload, including null, is ignored.
                      api.setupTuner();
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      // TunerHostApi declares no checked exceptions, so catching Error and
                      // RuntimeException covers what the api can throw; the failure becomes an
                      // error map in the reply instead of propagating into the messenger.
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    // The reply is sent on both the success path and the caught-failure path, so
                    // the Dart caller gets an answer for each message it sends.
                    reply.reply(wrapped);
                  }
                );
              } else {
              // With the handler cleared, messages on this name reach no host code; this branch is
              // how a null api unregisters the host side.
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.startMicrophoneTracker", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      // As with setupTuner, no argument is decoded and the api's work produces no
                      // value, so a successful reply only reports a null result.
                      api.startMicrophoneTracker();
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.stopMicrophoneTracker", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      api.stopMicrophoneTracker();
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.startOnlyRecord", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      // The codec decodes positional arguments as a list; if the message is some
                      // other type the cast throws ClassCastException, a RuntimeException, so it
                      // comes back as an "error" reply rather than escaping the handler.
                      ArrayList<Object> args = (ArrayList<Object>) message;
                      // For a message ["a.m4a"], recordPathArg is "a.m4a"; an empty list makes
                      // get(0) throw IndexOutOfBoundsException and a null message makes it throw
                      // NullPointerException, and both end up in the error map.
                      String recordPathArg = (String) args.get(0);
                      // A present but null first element is rejected before the api is called, so
                      // startOnlyRecord never receives null; the resulting error carries code
                      // "NullPointerException".
                      if (recordPathArg == null) {
                        throw new NullPointerException("recordPathArg unexpectedly null.");
                      }
                      // Only the first list element is read; any extra elements are ignored.
                      api.startOnlyRecord(recordPathArg);
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.pauseOnlyRecord", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      api.pauseOnlyRecord();
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.resumeOnlyRecord", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      // Nothing here checks that a recording was started before pause, resume or
                      // stop; any such ordering checks belong to the api, and whatever it throws
                      // is reported back in the error map.
                      api.resumeOnlyRecord();
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.stopOnlyRecord", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      api.stopOnlyRecord();
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.startMicWithRecord", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      // Decoded exactly like startOnlyRecord: the first list element must be a
                      // non-null String, otherwise a ClassCastException, IndexOutOfBoundsException
                      // or NullPointerException is returned as the error.
                      ArrayList<Object> args = (ArrayList<Object>) message;
                      String recordPathArg = (String) args.get(0);
                      if (recordPathArg == null) {
                        throw new NullPointerException("recordPathArg unexpectedly null.");
                      }
                      // startMicWithRecord and startOnlyRecord share the same argument shape, so a
                      // change to how one path argument is encoded should be mirrored in the other
                      // handler.
                      api.startMicWithRecord(recordPathArg);
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.pauseMicAndRecord", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      api.pauseMicAndRecord();
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.resumeMicAndRecord", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      api.resumeMicAndRecord();
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.stopMicAndRecord", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      api.stopMicAndRecord();
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.destroy", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      // destroy only calls the api; the channels stay registered afterwards, so
                      // later messages still reach the same api unless setup is called again with
                      // null.
                      api.destroy();
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TunerApi.iosPlaySuccessAudio", getCodec()
                    );
            if (api!= null) {
                channel.setMessageHandler(
                  (message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                      // The argument here is named path rather than recordPath but is decoded the
                      // same way, as the first list element cast to String.
                      ArrayList<Object> args = (ArrayList<Object>) message;
                      String pathArg = (String) args.get(0);
                      // The message text "pathArg unexpectedly null." ends up inside the error
                      // map's "message" entry through the exception's toString.
                      if (pathArg == null) {
                        throw new NullPointerException("pathArg unexpectedly null.");
                      }
                      api.iosPlaySuccessAudio(pathArg);
                      wrapped.put("result", null);
                    } catch (Error | RuntimeException exception) {
                      wrapped.put("error", TunerPigeon.errorToMap(exception));
                    }
                    reply.reply(wrapped);
                  }
                );
              } else {
              // After a setup call with a null api, none of the TunerApi channel names has a host
              // handler left.
              channel.setMessageHandler(null);
            }
        }
    }
}
