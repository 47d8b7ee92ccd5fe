/*
 * Registers Flutter message handlers for seven audio operations on channels named
 * dev.flutter.pigeon.AudioHostApi plus the method name, all using the shared AudioPigeon codec.
 * Each incoming message is a list of positional arguments. A handler checks that required
 * arguments are non-null, calls the matching AudioHostApi method and replies with a map holding
 * either a "result" key or an "error" key built by AudioPigeon.wrapError. The play and duration
 * methods answer through a callback, so the reply can arrive after the handler has returned, while
 * stop replies before returning. Passing a null api removes the handler from every channel.
 */
package app.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 音频播放
 *
 * <p>Provides getter methods for the codec used for AudioHostApi.
 */
public final class AudioHostApiSetup {

  /** Sets up an instance of `AudioHostApi` to handle messages through the `binaryMessenger`. */
  public static void setUpAudioHostApi(BinaryMessenger binaryMessenger, AudioPigeon.AudioHostApi api) {
    {
      // Each block has its own braces so the local name channel can be reused, and each block
      // binds one method to one channel name that the Dart side must match exactly.
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.AudioHostApi.playAssets", getCodec());
      // A non-null api installs a handler; the else branch below unregisters one.
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // The callback and the catch block both write into this one map, so the reply
              // carries whichever of "result" or "error" was set.
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // A message that is not a list fails the cast with ClassCastException, which is a
                // RuntimeException, so it is caught below and returned as an error reply.
                ArrayList<Object> args = (ArrayList<Object>) message;
                String pathArg = (String) args.get(0);
                // A null path is turned into a NullPointerException here so the caller gets a
                // named error reply before the api is ever called.
                if (pathArg == null) {
                  throw new NullPointerException("pathArg unexpectedly null.");
                }
                // The callback holds the reply handle, so the api can finish playback setup on
                // another thread and answer later.
                AudioPigeon.AudioResultCallback<Void> resultCallback =
                    new AudioPigeon.AudioResultCallback<Void>() {
                      @Override
                      public void success(Void result) {
                        // Void methods have no value to return, so a "result" key mapped to null
                        // is what marks success.
                        wrapped.put("result", null);
                        reply.reply(wrapped);
                      }

                      @Override
                      public void error(Throwable error) {
                        // Failures the api reports through the callback use the same error map
                        // shape as exceptions caught synchronously.
                        wrapped.put("error", AudioPigeon.wrapError(error));
                        reply.reply(wrapped);
                      }
                    };

                // IOException from the api is caught below and sent back as an error reply instead
                // of escaping the handler.
                api.playAssets(pathArg, resultCallback);
              } catch (Error | RuntimeException | IOException exception) {
                wrapped.put("error", AudioPigeon.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        // Clearing the handler stops this channel from dispatching to any earlier api instance.
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.AudioHostApi.playAssetsPackage", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String pathArg = (String) args.get(0);
                if (pathArg == null) {
                  throw new NullPointerException("pathArg unexpectedly null.");
                }
                // Arguments are read by position, so the Dart side must send the path first and
                // the package name second.
                String packageNameArg = (String) args.get(1);
                if (packageNameArg == null) {
                  throw new NullPointerException("packageNameArg unexpectedly null.");
                }
                AudioPigeon.AudioResultCallback<Void> resultCallback =
                    new AudioPigeon.AudioResultCallback<Void>() {
                      @Override
                      public void success(Void result) {
                        wrapped.put("result", null);
                        reply.reply(wrapped);
                      }

                      @Override
                      public void error(Throwable error) {
                        wrapped.put("error", AudioPigeon.wrapError(error));
                        reply.reply(wrapped);
                      }
                    };

                api.playAssetsPackage(pathArg, packageNameArg, resultCallback);
              } catch (Error | RuntimeException | IOException exception) {
                wrapped.put("error", AudioPigeon.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.AudioHostApi.playAssetsTime", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String pathArg = (String) args.get(0);
                if (pathArg == null) {
                  throw new NullPointerException("pathArg unexpectedly null.");
                }
                // Integers are read as Number because StandardMessageCodec decodes values that fit
                // in 32 bits as Integer and larger ones as Long. For example, a start time of 1500
                // arrives as an Integer, and longValue() turns it into 1500L.
                Number startTimeArg = (Number) args.get(1);
                if (startTimeArg == null) {
                  throw new NullPointerException("startTimeArg unexpectedly null.");
                }
                AudioPigeon.AudioResultCallback<Void> resultCallback =
                    new AudioPigeon.AudioResultCallback<Void>() {
                      @Override
                      public void success(Void result) {
                        wrapped.put("result", null);
                        reply.reply(wrapped);
                      }

                      @Override
                      public void error(Throwable error) {
                        wrapped.put("error", AudioPigeon.wrapError(error));
                        reply.reply(wrapped);
                      }
                    };

                // The start time goes to the api as a long in whatever unit the Dart caller used;
                // nothing here converts it.
                api.playAssetsTime(
                    pathArg,
                    startTimeArg.longValue(),
                    resultCallback);
              } catch (Error | RuntimeException | IOException exception) {
                wrapped.put("error", AudioPigeon.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.AudioHostApi.play", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String pathArg = (String) args.get(0);
                if (pathArg == null) {
                  throw new NullPointerException("pathArg unexpectedly null.");
                }
                AudioPigeon.AudioResultCallback<Void> resultCallback =
                    new AudioPigeon.AudioResultCallback<Void>() {
                      @Override
                      public void success(Void result) {
                        wrapped.put("result", null);
                        reply.reply(wrapped);
                      }

                      @Override
                      public void error(Throwable error) {
                        wrapped.put("error", AudioPigeon.wrapError(error));
                        reply.reply(wrapped);
                      }
                    };

                api.play(pathArg, resultCallback);
              } catch (Error | RuntimeException | IOException exception) {
                wrapped.put("error", AudioPigeon.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.AudioHostApi.playTime", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String pathArg = (String) args.get(0);
                if (pathArg == null) {
                  throw new NullPointerException("pathArg unexpectedly null.");
                }
                // Same handling as playAssetsTime: a null start time becomes a
                // NullPointerException error reply.
                Number startTimeArg = (Number) args.get(1);
                if (startTimeArg == null) {
                  throw new NullPointerException("startTimeArg unexpectedly null.");
                }
                AudioPigeon.AudioResultCallback<Void> resultCallback =
                    new AudioPigeon.AudioResultCallback<Void>() {
                      @Override
                      public void success(Void result) {
                        wrapped.put("result", null);
                        reply.reply(wrapped);
                      }

                      @Override
                      public void error(Throwable error) {
                        wrapped.put("error", AudioPigeon.wrapError(error));
                        reply.reply(wrapped);
                      }
                    };

                api.playTime(
                    pathArg,
                    startTimeArg.longValue(),
                    resultCallback);
              } catch (Error | RuntimeException | IOException exception) {
                wrapped.put("error", AudioPigeon.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.AudioHostApi.getAudioDuration", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String pathArg = (String) args.get(0);
                if (pathArg == null) {
                  throw new NullPointerException("pathArg unexpectedly null.");
                }
                AudioPigeon.AudioResultCallback<Long> resultCallback =
                    new AudioPigeon.AudioResultCallback<Long>() {
                      @Override
                      public void success(Long result) {
                        // The duration Long is passed through as it is, including null if the api
                        // reports one.
                        wrapped.put("result", result);
                        reply.reply(wrapped);
                      }

                      @Override
                      public void error(Throwable error) {
                        wrapped.put("error", AudioPigeon.wrapError(error));
                        reply.reply(wrapped);
                      }
                    };

                api.getAudioDuration(pathArg, resultCallback);
              } catch (Error | RuntimeException exception) {
                // getAudioDuration declares no checked exception, so this catch lists only Error
                // and RuntimeException.
                wrapped.put("error", AudioPigeon.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.AudioHostApi.stop", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // stop runs synchronously and has no callback; its result is set only if it
                // returns normally.
                api.stop();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", AudioPigeon.wrapError(exception));
              }
              // The single reply sits after the try/catch so it is sent on both the success path
              // and the failure path.
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }

  /** The codec used by AudioHostApi. */
  public static MessageCodec<Object> getCodec() {
    // Every AudioHostApi channel gets this same static codec instance.
    return AudioPigeon.AudioCodec.CODEC;
  }
}
