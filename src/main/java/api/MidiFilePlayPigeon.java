package api;

/**
 * MIDI 文件播放
 */
public class MidiFilePlayPigeon {

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface MidiFilePlayApi {
    /**
     * Called from the Dart side over the "setup" channel; its reply carries no value.
     */
    void setup(String assetSoundFontName);

    /**
     * loop may be null.
     */
    void playMidi(String midiPath, Boolean loop);

    void stopMidi();

    void destroy();
  }
}
