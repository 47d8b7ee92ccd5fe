/*
 * Registers a MidiPlayApi on one channel per method, each named by the shared prefix plus the
 * method name. Every integer argument goes through arg, so each method receives a Long whatever
 * its size. All methods but setup reply null as soon as the call returns. setup replies only when
 * its implementation completes the callback.
 */
package api;

import static app.pigeon.ApiErrorMapper.setUpChannel;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;

/**
 * Sets up MidiPlayApi on its channels "dev.flutter.pigeon.mid_play_sdk.MidiPlayApi.&lt;method&gt;".
 */
public final class MidiPlayApiSetup {

  /** A Dart int arrives as Integer or Long depending on its size. */
  private static Long arg(List<Object> args, int index) {
    // Going through Number avoids the ClassCastException that a direct (Long) cast raises on an
    // Integer. For example, 60 decoded as Integer becomes 60L here.
    return ((Number) args.get(index)).longValue();
  }

  public static void setUp(BinaryMessenger binaryMessenger, MidiPlayPigeon.MidiPlayApi api) {
    String prefix = "dev.flutter.pigeon.mid_play_sdk.MidiPlayApi.";
    // The reply goes out only when the implementation calls success on its Result, and the result
    // value is dropped, so Dart gets null. If success is never called, the Dart side never
    // receives a reply.
    setUpChannel(binaryMessenger, prefix + "setup", api, (args, reply) ->
        api.setup((String) args.get(0), result -> reply.reply(null)));
    setUpChannel(binaryMessenger, prefix + "noteOn", api, (args, reply) -> {
      api.noteOn(arg(args, 0), arg(args, 1));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "setInstrument", api, (args, reply) -> {
      api.setInstrument(arg(args, 0), arg(args, 1));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "setProgram", api, (args, reply) -> {
      api.setProgram(arg(args, 0));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "setPitchBend", api, (args, reply) -> {
      api.setPitchBend(arg(args, 0));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "setVolume", api, (args, reply) -> {
      api.setVolume(arg(args, 0), arg(args, 1));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "setController", api, (args, reply) -> {
      api.setController(arg(args, 0), arg(args, 1), arg(args, 2));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "setModulation", api, (args, reply) -> {
      api.setModulation(arg(args, 0), arg(args, 1));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "setExpression", api, (args, reply) -> {
      api.setExpression(arg(args, 0), arg(args, 1), arg(args, 2));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "setChorus", api, (args, reply) -> {
      api.setChorus(arg(args, 0));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "clearBank", api, (args, reply) -> {
      api.clearBank(arg(args, 0), arg(args, 1));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "reset", api, (args, reply) -> {
      api.reset();
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "destroy", api, (args, reply) -> {
      api.destroy();
      reply.reply(null);
    });
  }
}
