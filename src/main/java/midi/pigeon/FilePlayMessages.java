package midi.pigeon;

import java.util.ArrayList;

/**
 * 播放音频文件
 */
public class FilePlayMessages {

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface FilePlayHost {
    /**
     * 播放音频文件
     * @param path WAV 文件
     * @param speed 播放速度，与 orgRate 之比为倍速
     * @param orgRate 原速
     * @param sampleRate 采样率，为空或 0 时用文件自身的
     */
    void playAudio(String path, Long speed, Long orgRate, Long sampleRate);

    /** 停止播放 */
    void stopAudio();
  }

  /**
   * Errors are wrapped just as AdaptRoomMessages wraps them, so Flutter reads one error shape from
   * both.
   */
  public static ArrayList<Object> wrapError(Throwable exception) {
    return AdaptRoomMessages.wrapError(exception);
  }
}
