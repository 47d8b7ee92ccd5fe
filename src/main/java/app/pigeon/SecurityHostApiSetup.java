/*
 * Registers Flutter message handlers for six security operations on channels prefixed
 * dev.flutter.pigeon.flutter_sdk_base.SecurityApi, each backed by a SecurityHostApi method. A
 * handler casts the message to a positional argument list, passes the arguments to the api
 * together with a Reply callback, and that callback sends back a list whose only element is the
 * result. Unlike the audio handlers, the reply carries no "error" entry. Passing a null api
 * removes the handler from all six channels.
 */
package app.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 安全相关
 *
 * <p>Provides getter methods for the codec used for SecurityApi.
 */
public final class SecurityHostApiSetup {

  /** The codec used by SecurityApi. */
  public static MessageCodec<Object> getCodec() {
    // Each call builds a new StandardMessageCodec, so every channel here gets its own codec
    // instance.
    return new StandardMessageCodec();
  }

  /** Sets up an instance of `SecurityApi` to handle messages through the `binaryMessenger`. */
  public static void setUp(BinaryMessenger binaryMessenger, SecurityHostApi api) {
    {
      // The channel suffix captchaSMS differs from the Java method name requestCaptchaSms; the
      // Dart side calls it by the channel name.
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_base.SecurityApi.captchaSMS", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // A new list per message keeps the replies of concurrent calls apart.
              ArrayList<Object> wrapped = new ArrayList<>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              Reply<String> resultCallback =
                  new Reply<String>() {
                    @Override
                    public void reply(String result) {
                      // Adding at index 0 of the empty list gives a one-element list, even when
                      // result is null: replying null yields [null].
                      wrapped.add(0, result);
                      reply.reply(wrapped);
                    }
                  };

              // Arguments are cast without null checks, so a missing resend flag reaches the api
              // as a null Boolean.
              api.requestCaptchaSms(
                  (String) args.get(0), (Boolean) args.get(1), resultCallback);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.flutter_sdk_base.SecurityApi.destroyAccountKey", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // destroyAccountKey takes no arguments, so the message content is not read.
              ArrayList<Object> wrapped = new ArrayList<>();
              Reply<String> resultCallback =
                  new Reply<String>() {
                    @Override
                    public void reply(String result) {
                      wrapped.add(0, result);
                      reply.reply(wrapped);
                    }
                  };

              api.destroyAccountKey(resultCallback);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.flutter_sdk_base.SecurityApi.decryptSmartScore", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              Reply<byte[]> resultCallback =
                  new Reply<byte[]>() {
                    @Override
                    public void reply(byte[] result) {
                      wrapped.add(0, result);
                      reply.reply(wrapped);
                    }
                  };

              // StandardMessageCodec decodes a Dart Uint8List as byte[], which is why this cast
              // matches binary input.
              api.decryptSmartScore((byte[]) args.get(0), resultCallback);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.flutter_sdk_base.SecurityApi.decryptString", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              Reply<String> resultCallback =
                  new Reply<String>() {
                    @Override
                    public void reply(String result) {
                      wrapped.add(0, result);
                      reply.reply(wrapped);
                    }
                  };

              // The encrypted text is passed on unchanged; decryption and any failure handling
              // happen inside the api.
              api.decryptString((String) args.get(0), resultCallback);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.flutter_sdk_base.SecurityApi.encryptString", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              Reply<String> resultCallback =
                  new Reply<String>() {
                    @Override
                    public void reply(String result) {
                      wrapped.add(0, result);
                      reply.reply(wrapped);
                    }
                  };

              // The plaintext to encrypt is argument 0, and the encrypted string comes back
              // through the callback.
              api.encryptString((String) args.get(0), resultCallback);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.flutter_sdk_base.SecurityApi.verifyRequest", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              Reply<Boolean> resultCallback =
                  new Reply<Boolean>() {
                    @Override
                    public void reply(Boolean result) {
                      wrapped.add(0, result);
                      reply.reply(wrapped);
                    }
                  };

              // verifyRequest is the only method here that declares checked exceptions, so it
              // alone needs this wrapper inside the lambda.
              try {
                api.verifyRequest(
                    (String) args.get(0), (String) args.get(1), resultCallback);
              } catch (IOException | NoSuchAlgorithmException exception) {
                // Checked failures are not replied to Dart; they propagate to the caller.
                throw new RuntimeException(exception);
              }
            });
      } else {
        // A null api unregisters verifyRequest, which matches how the other five channels are
        // cleared.
        channel.setMessageHandler(null);
      }
    }
  }
}
