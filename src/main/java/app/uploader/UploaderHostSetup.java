/*
 * Connects eight named Flutter message channels to the methods of an UploaderHostApi, one channel
 * per method, all sharing the codec from getCodec. Each handler casts the incoming message to a
 * positional argument list and rejects null arguments with NullPointerException. It converts any
 * privacy Number to long, then calls the api with a callback that answers the Dart side. Results
 * go back under the "result" key of a map, and failures go back under "error" as the map built by
 * wrapError. Calling setUp again with a null api removes all eight handlers.
 */
package app.uploader;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members: the channel wiring and the codec accessor.
 */
public final class UploaderHostSetup {
  /** Registers the UploaderHostApi channel handlers; a null api clears them. */
  public static void setUp(BinaryMessenger binaryMessenger, UploaderMessages.UploaderHostApi api) {
      {
      // The channel name and codec must match the Dart side exactly, or messages on this channel
      // are never routed to this handler.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.UploaderHostApi.upLoadImageAndroid", getCodec());
      // A non-null api installs a handler. Otherwise the branch below clears any handler installed
      // earlier on this channel name.
      if (api != null) {
        // Runs for each incoming call and may reply after it returns, because the reply is sent
        // from the callback.
        channel.setMessageHandler((message, reply) -> {
          // A fresh map per call is captured by both the callback and the catch block, so
          // whichever path fires fills this same envelope before replying.
          Map<String, Object> wrapped = new HashMap<>();
          try {
            // A message that is not a list raises ClassCastException, which the catch below turns
            // into an error reply.
            ArrayList<Object> args = (ArrayList<Object>) message;
            // Arguments are read by position: index 0 is the path and index 1 is the biz string. A
            // shorter list throws IndexOutOfBoundsException, which is also caught.
            String pathArg = (String) args.get(0);
            // The explicit check gives a named message instead of a later, less specific failure
            // inside the api.
            if (pathArg == null) {
              throw new NullPointerException("pathArg unexpectedly null.");
            }
            String bizArg = (String) args.get(1);
            if (bizArg == null) {
              throw new NullPointerException("bizArg unexpectedly null.");
            }
            // The Dart side is answered only through this callback or the catch block. If the api
            // never calls reply or error, no reply is sent for this call.
            UploaderMessages.ReplyCallback<UploaderMessages.UploadResult> resultCallback = 
                new UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>() {
                  @Override 
                  public void reply(UploaderMessages.UploadResult result) {
                    // The UploadResult is stored as an object. UploaderCodec writes it as type
                    // byte 128 followed by its url/uuid map.
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }

                  @Override
                  public void error(Throwable error) {
                      // The Throwable becomes a map with message, code (the simple class name) and
                      // details (cause plus stack trace), which the standard codec can encode.
                      wrapped.put("error", UploaderMessages.wrapError(error));
                      reply.reply(wrapped);
                  }
                };

            // Exceptions the api throws synchronously, before it uses the callback, are caught
            // below, so the caller still gets an error reply.
            api.upLoadImageAndroid(pathArg, bizArg, resultCallback);
          } catch (Error | RuntimeException exception) {
            wrapped.put("error", UploaderMessages.wrapError(exception));
            reply.reply(wrapped);
          }
        });
      } else {
        // Clearing the handler leaves the channel without a receiver on this side.
        channel.setMessageHandler(null);
      }
    }
      {
      // Same pattern as above, with five arguments in this order: path, uuid, group, biz and
      // privacy.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.UploaderHostApi.upLoadImageAndroidByUUid", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          Map<String, Object> wrapped = new HashMap<>();
          try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            String pathArg = (String) args.get(0);
            if (pathArg == null) {
              throw new NullPointerException("pathArg unexpectedly null.");
            }
            String uuidArg = (String) args.get(1);
            if (uuidArg == null) {
              throw new NullPointerException("uuidArg unexpectedly null.");
            }
            String groupArg = (String) args.get(2);
            if (groupArg == null) {
              throw new NullPointerException("groupArg unexpectedly null.");
            }
            String bizArg = (String) args.get(3);
            if (bizArg == null) {
              throw new NullPointerException("bizArg unexpectedly null.");
            }
            // Privacy is read as Number because the standard codec can decode a Dart int as
            // Integer or Long depending on its size. For example, 1 arrives as Integer and
            // longValue below turns it into 1L.
            Number privacyArg = (Number) args.get(4);
            if (privacyArg == null) {
              throw new NullPointerException("privacyArg unexpectedly null.");
            }
            UploaderMessages.ReplyCallback<UploaderMessages.UploadResult> resultCallback = 
                new UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>() {
                  @Override 
                  public void reply(UploaderMessages.UploadResult result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }

                  @Override
                  public void error(Throwable error) {
                      wrapped.put("error", UploaderMessages.wrapError(error));
                      reply.reply(wrapped);
                  }
                };

            // Privacy is passed as a long, autoboxed into the Long the interface expects, so the
            // api never sees an Integer.
            api.upLoadImageAndroidByUUid(pathArg, uuidArg, groupArg, bizArg, privacyArg.longValue(), resultCallback);
          } catch (Error | RuntimeException exception) {
            wrapped.put("error", UploaderMessages.wrapError(exception));
            reply.reply(wrapped);
          }
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
      {
      // The iOS variant takes raw bytes instead of a file path, with biz as the second argument.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.UploaderHostApi.upLoadImageIOS", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          Map<String, Object> wrapped = new HashMap<>();
          try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            // The standard codec decodes a Dart Uint8List as byte[], so a Dart list of ints here
            // would fail this cast and produce an error reply.
            byte[] dataArg = (byte[]) args.get(0);
            if (dataArg == null) {
              throw new NullPointerException("dataArg unexpectedly null.");
            }
            String bizArg = (String) args.get(1);
            if (bizArg == null) {
              throw new NullPointerException("bizArg unexpectedly null.");
            }
            UploaderMessages.ReplyCallback<UploaderMessages.UploadResult> resultCallback = 
                new UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>() {
                  @Override 
                  public void reply(UploaderMessages.UploadResult result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }

                  @Override
                  public void error(Throwable error) {
                      wrapped.put("error", UploaderMessages.wrapError(error));
                      reply.reply(wrapped);
                  }
                };

            // The bytes are handed to the api as decoded, without copying or length checks here.
            api.upLoadImageIOS(dataArg, bizArg, resultCallback);
          } catch (Error | RuntimeException exception) {
            wrapped.put("error", UploaderMessages.wrapError(exception));
            reply.reply(wrapped);
          }
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
      {
      // Byte-data counterpart of the path-and-uuid variant: data, uuid, group, biz and privacy, in
      // that order.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.UploaderHostApi.upLoadImageIOSByUUid", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          Map<String, Object> wrapped = new HashMap<>();
          try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            // Index 0 holds the bytes, and the string arguments follow at 1 to 3, unlike the
            // path-based channels.
            byte[] dataArg = (byte[]) args.get(0);
            if (dataArg == null) {
              throw new NullPointerException("dataArg unexpectedly null.");
            }
            String uuidArg = (String) args.get(1);
            if (uuidArg == null) {
              throw new NullPointerException("uuidArg unexpectedly null.");
            }
            String groupArg = (String) args.get(2);
            if (groupArg == null) {
              throw new NullPointerException("groupArg unexpectedly null.");
            }
            String bizArg = (String) args.get(3);
            if (bizArg == null) {
              throw new NullPointerException("bizArg unexpectedly null.");
            }
            // Same Integer-or-Long handling as the other privacy arguments, normalised by
            // longValue at the call.
            Number privacyArg = (Number) args.get(4);
            if (privacyArg == null) {
              throw new NullPointerException("privacyArg unexpectedly null.");
            }
            UploaderMessages.ReplyCallback<UploaderMessages.UploadResult> resultCallback = 
                new UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>() {
                  @Override 
                  public void reply(UploaderMessages.UploadResult result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }

                  @Override
                  public void error(Throwable error) {
                      wrapped.put("error", UploaderMessages.wrapError(error));
                      reply.reply(wrapped);
                  }
                };

            // The result reaches Dart as an UploadResult encoded by UploaderCodec, as in the other
            // image channels.
            api.upLoadImageIOSByUUid(dataArg, uuidArg, groupArg, bizArg, privacyArg.longValue(), resultCallback);
          } catch (Error | RuntimeException exception) {
            wrapped.put("error", UploaderMessages.wrapError(exception));
            reply.reply(wrapped);
          }
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
      {
      // Video uploads use the same five positional arguments and the same UploadResult reply as
      // the path-based image upload.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.UploaderHostApi.uploadVideo", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          Map<String, Object> wrapped = new HashMap<>();
          try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            String pathArg = (String) args.get(0);
            if (pathArg == null) {
              throw new NullPointerException("pathArg unexpectedly null.");
            }
            String uuidArg = (String) args.get(1);
            if (uuidArg == null) {
              throw new NullPointerException("uuidArg unexpectedly null.");
            }
            String groupArg = (String) args.get(2);
            if (groupArg == null) {
              throw new NullPointerException("groupArg unexpectedly null.");
            }
            String bizArg = (String) args.get(3);
            if (bizArg == null) {
              throw new NullPointerException("bizArg unexpectedly null.");
            }
            // Privacy sits at index 4, so a list with only four entries fails here with
            // IndexOutOfBoundsException and becomes an error reply.
            Number privacyArg = (Number) args.get(4);
            if (privacyArg == null) {
              throw new NullPointerException("privacyArg unexpectedly null.");
            }
            UploaderMessages.ReplyCallback<UploaderMessages.UploadResult> resultCallback = 
                new UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>() {
                  @Override 
                  public void reply(UploaderMessages.UploadResult result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }

                  @Override
                  public void error(Throwable error) {
                      wrapped.put("error", UploaderMessages.wrapError(error));
                      reply.reply(wrapped);
                  }
                };

            // Any reply the api sends through the callback reaches Dart inside the same
            // result/error envelope.
            api.uploadVideo(pathArg, uuidArg, groupArg, bizArg, privacyArg.longValue(), resultCallback);
          } catch (Error | RuntimeException exception) {
            wrapped.put("error", UploaderMessages.wrapError(exception));
            reply.reply(wrapped);
          }
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
      {
      // Same arguments as the video channel, but the reply payload is a plain String rather than
      // an UploadResult.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.UploaderHostApi.uploadFile", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          Map<String, Object> wrapped = new HashMap<>();
          try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            String pathArg = (String) args.get(0);
            if (pathArg == null) {
              throw new NullPointerException("pathArg unexpectedly null.");
            }
            String uuidArg = (String) args.get(1);
            if (uuidArg == null) {
              throw new NullPointerException("uuidArg unexpectedly null.");
            }
            String groupArg = (String) args.get(2);
            if (groupArg == null) {
              throw new NullPointerException("groupArg unexpectedly null.");
            }
            String bizArg = (String) args.get(3);
            if (bizArg == null) {
              throw new NullPointerException("bizArg unexpectedly null.");
            }
            Number privacyArg = (Number) args.get(4);
            if (privacyArg == null) {
              throw new NullPointerException("privacyArg unexpectedly null.");
            }
            // The callback's type parameter is String, so the reply holds no url/uuid pair and is
            // encoded by the standard codec without the 128 type byte.
            UploaderMessages.ReplyCallback<String> resultCallback = 
                new UploaderMessages.ReplyCallback<String>() {
                  @Override 
                  public void reply(String result) {
                    // A null String is stored as is, and the standard codec sends it as null under
                    // "result".
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }

                  @Override
                  public void error(Throwable error) {
                      wrapped.put("error", UploaderMessages.wrapError(error));
                      reply.reply(wrapped);
                  }
                };

            // Argument order must match the interface: path, uuid, group, biz, privacy, then the
            // callback.
            api.uploadFile(pathArg, uuidArg, groupArg, bizArg, privacyArg.longValue(), resultCallback);
          } catch (Error | RuntimeException exception) {
            wrapped.put("error", UploaderMessages.wrapError(exception));
            reply.reply(wrapped);
          }
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
      {
      // Same shape as uploadFile: five positional arguments and a String reply.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.UploaderHostApi.uploadPdf", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          Map<String, Object> wrapped = new HashMap<>();
          try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            String pathArg = (String) args.get(0);
            if (pathArg == null) {
              throw new NullPointerException("pathArg unexpectedly null.");
            }
            String uuidArg = (String) args.get(1);
            if (uuidArg == null) {
              throw new NullPointerException("uuidArg unexpectedly null.");
            }
            String groupArg = (String) args.get(2);
            if (groupArg == null) {
              throw new NullPointerException("groupArg unexpectedly null.");
            }
            String bizArg = (String) args.get(3);
            if (bizArg == null) {
              throw new NullPointerException("bizArg unexpectedly null.");
            }
            Number privacyArg = (Number) args.get(4);
            if (privacyArg == null) {
              throw new NullPointerException("privacyArg unexpectedly null.");
            }
            // Typed to String, so the Dart side receives a string result rather than an
            // UploadResult for this channel.
            UploaderMessages.ReplyCallback<String> resultCallback = 
                new UploaderMessages.ReplyCallback<String>() {
                  @Override 
                  public void reply(String result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }

                  @Override
                  public void error(Throwable error) {
                      wrapped.put("error", UploaderMessages.wrapError(error));
                      reply.reply(wrapped);
                  }
                };

            // Synchronous failures inside uploadPdf are reported through the catch below, like on
            // every other channel.
            api.uploadPdf(pathArg, uuidArg, groupArg, bizArg, privacyArg.longValue(), resultCallback);
          } catch (Error | RuntimeException exception) {
            wrapped.put("error", UploaderMessages.wrapError(exception));
            reply.reply(wrapped);
          }
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
      {
      // Generic path-based image upload with the same arguments as upLoadImageAndroidByUUid,
      // replying with an UploadResult.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.UploaderHostApi.upLoadImage", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          Map<String, Object> wrapped = new HashMap<>();
          try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            String pathArg = (String) args.get(0);
            if (pathArg == null) {
              throw new NullPointerException("pathArg unexpectedly null.");
            }
            String uuidArg = (String) args.get(1);
            if (uuidArg == null) {
              throw new NullPointerException("uuidArg unexpectedly null.");
            }
            String groupArg = (String) args.get(2);
            if (groupArg == null) {
              throw new NullPointerException("groupArg unexpectedly null.");
            }
            String bizArg = (String) args.get(3);
            if (bizArg == null) {
              throw new NullPointerException("bizArg unexpectedly null.");
            }
            // The privacy value is checked for null before the callback is built, so a null fails
            // before the api is reached.
            Number privacyArg = (Number) args.get(4);
            if (privacyArg == null) {
              throw new NullPointerException("privacyArg unexpectedly null.");
            }
            UploaderMessages.ReplyCallback<UploaderMessages.UploadResult> resultCallback = 
                new UploaderMessages.ReplyCallback<UploaderMessages.UploadResult>() {
                  @Override 
                  public void reply(UploaderMessages.UploadResult result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }

                  @Override
                  public void error(Throwable error) {
                      wrapped.put("error", UploaderMessages.wrapError(error));
                      reply.reply(wrapped);
                  }
                };

            // This is the last of the eight channels wired here, and a null api is handled by the
            // branch below.
            api.upLoadImage(pathArg, uuidArg, groupArg, bizArg, privacyArg.longValue(), resultCallback);
          } catch (Error | RuntimeException exception) {
            wrapped.put("error", UploaderMessages.wrapError(exception));
            reply.reply(wrapped);
          }
        });
      } else {
        // After a null api, every channel set up in this method is left without a handler.
        channel.setMessageHandler(null);
      }
    }
  }
  /**
   * Returns the shared UploaderCodec singleton, so every channel here encodes UploadResult with
   * the same 128 type byte the Dart side must expect.
   */
  public static MessageCodec<Object> getCodec() {
    return UploaderMessages.UploaderCodec.INSTANCE;
  }
}
