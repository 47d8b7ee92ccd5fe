package api;

/**
 * MIDI 实时合成
 */
public class MidiPlayPigeon {

  /** Asynchronous result of a host API call. */
  public interface Result<T> {
    /**
     * No error path exists. A setup that never calls success leaves its Dart call unanswered.
     */
    void success(T result);
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface MidiPlayApi {
    /**
     * The callback must be called exactly once for the Dart side to complete.
     */
    void setup(String assetSoundFontName, Result<Void> callback);

    void noteOn(Long channel, Long value);

    void setInstrument(Long channel, Long value);

    void setProgram(Long channel);

    void setPitchBend(Long channel);

    void setVolume(Long channel, Long value);

    void setController(Long channel, Long value, Long value2);

    void setModulation(Long channel, Long value);

    void setExpression(Long channel, Long value, Long value2);

    void setChorus(Long channel);

    void clearBank(Long channel, Long value);

    void reset();

    void destroy();
  }
}
