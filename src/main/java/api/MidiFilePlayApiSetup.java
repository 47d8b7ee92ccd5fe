/*
 * Registers a MidiFilePlayApi on four Flutter message channels, one per method, through
 * setUpChannel. Each handler casts the argument list by position, calls the method and replies
 * null once it returns. A thrown RuntimeException or Error becomes an error reply, and a null api
 * clears all four handlers.
 */
package api;

import static app.pigeon.ApiErrorMapper.setUpChannel;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Sets up MidiFilePlayApi on its channels
 * "dev.flutter.pigeon.mid_play_sdk.MidiFilePlayApi.&lt;method&gt;".
 */
public final class MidiFilePlayApiSetup {

  public static void setUp(BinaryMessenger binaryMessenger, MidiFilePlayPigeon.MidiFilePlayApi api) {
    String prefix = "dev.flutter.pigeon.mid_play_sdk.MidiFilePlayApi.";
    setUpChannel(binaryMessenger, prefix + "setup", api, (args, reply) -> {
      api.setup((String) args.get(0));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "playMidi", api, (args, reply) -> {
      api.playMidi((String) args.get(0), (Boolean) args.get(1));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "stopMidi", api, (args, reply) -> {
      api.stopMidi();
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "destroy", api, (args, reply) -> {
      api.destroy();
      reply.reply(null);
    });
  }
}
