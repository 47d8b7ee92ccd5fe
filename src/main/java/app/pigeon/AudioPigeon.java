package app.pigeon;

import android.util.Log;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 音频播放
 *
 * <p>Error wrapping, codec and callback types used for AudioHostApi.
 */
public class AudioPigeon {

  /**
   * Asynchronous result callback. {@link #success(Object)} receives the result and
   * {@link #error(Throwable)} receives a failure.
   */
  public interface AudioResultCallback<T> {
    /**
     * Called with the value to send back to Dart. For Void methods it is called with null.
     */
    void success(T result);

    /**
     * Called with the failure, which is turned into an error map for Dart.
     */
    void error(Throwable error);
  }

  /**
   * Adds no custom types, so it encodes exactly what StandardMessageCodec supports.
   */
  public static class AudioCodec extends StandardMessageCodec {
    public static final AudioCodec CODEC = new AudioCodec();
  }

  /**
   * Converts a {@link Throwable} to a map with 'code', 'message', and 'details' keys to be used in
   * an error response.
   */
  public static Map<String, Object> wrapError(Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    // "message" holds toString(), which is the class name plus the message.
    errorMap.put("message", exception.toString());
    // "code" holds the simple class name, for example "NullPointerException".
    errorMap.put("code", exception.getClass().getSimpleName());
    // "details" concatenates the cause, which prints as "null" when there is none, and the full
    // stack trace.
    errorMap.put(
        "details",
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorMap;
  }

  /**
   * Host API called from Dart.
   *
   * <p>Generated interface from Pigeon that represents a handler of messages from Flutter.
   */
  public interface AudioHostApi {

    /**
     * 播放assets目录下的音频文件
     *
     * <p>@path 资源文件路径
     */
    public void playAssets(String path, AudioResultCallback<Void> result) throws IOException;

    /**
     * 播放assets包文件asset目录下的音频文件
     *
     * <p>@path 资源文件路径，包文件方式打包
     */
    public void playAssetsPackage(String path, String packageName, AudioResultCallback<Void> result) throws IOException;

    /**
     * 播放assets目录下的音频文件 开始时间
     *
     * <p>@path 资源文件路径
     */
    public void playAssetsTime(String path, Long startTime, AudioResultCallback<Void> result) throws IOException;

    /**
     * 播放音频文件
     *
     * <p>@path 音频文件路径
     */
    public void play(String path, AudioResultCallback<Void> result) throws IOException;

    /**
     * 播放音频文件 开始时间
     *
     * <p>@path 音频文件路径
     */
    public void playTime(String path, Long startTime, AudioResultCallback<Void> result) throws IOException;

    /**
     * 获取音频媒体文件的时长
     *
     * <p>@path 媒体文件路径
     */
    public void getAudioDuration(String path, AudioResultCallback<Long> result);

    /** 停止播放 */
    public void stop();
  }
}
