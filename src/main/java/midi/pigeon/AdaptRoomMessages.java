/*
 * Defines the data types, codecs and Dart-bound senders used by the MIDI controller channels. Each
 * structured type flattens to an ArrayList with toList and is rebuilt by fromList from the same
 * positions. The codecs write a one-byte tag before that list: 128 for ModelInfo, 129 for
 * MidiDeviceSetting, and, in the Flutter-bound codec only, 130 for RecordConfig. On reading, they
 * use the tag to pick which fromList to call. Enums travel as their int value and are restored by
 * indexing values(). wrapError turns a throwable into the three-element error list that host
 * handlers reply with, and the two sender classes message Dart and report back through a Reply
 * callback.
 */
package midi.pigeon;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class AdaptRoomMessages {
  // Codec for the device connect and disconnect notifications. It knows only tags 128 and 129, so
  // it cannot carry a RecordConfig.
  public static class MidiDeviceConnectCodec extends StandardMessageCodec {
    /**
     * One instance is shared by every channel using this codec, which is possible because the
     * codec holds no per-message state.
     */
    public static final MidiDeviceConnectCodec INSTANCE = new MidiDeviceConnectCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        // After tag 128, the next value is a ModelInfo's field list; readValue decodes it
        // recursively before fromList rebuilds the object.
        case (byte) 128:
          return ModelInfo.fromList((ArrayList<Object>) readValue(buffer));

        case (byte) 129:
          return MidiDeviceSetting.fromList((ArrayList<Object>) readValue(buffer));

        // Any other tag belongs to a standard type such as a list, string or number, and is left
        // to the base codec.
        default:
          return super.readValueOfType(type, buffer);
      }
    }
    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof ModelInfo) {
        // The tag byte must come before the list, because the reader dispatches on that byte; the
        // list written alone would decode as a bare ArrayList.
        stream.write(128);
        writeValue(stream, ((ModelInfo) value).toList());
      } else
      if (value instanceof MidiDeviceSetting) {
        stream.write(129);
        writeValue(stream, ((MidiDeviceSetting) value).toList());
      } else
      {
        super.writeValue(stream, value);
      }
    }
  }

  // Same tag set as MidiDeviceConnectCodec, used by the host API channels whose structured
  // arguments are MidiDeviceSetting lists.
  public static class HostCodec extends StandardMessageCodec {
    public static final HostCodec INSTANCE = new HostCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return ModelInfo.fromList((ArrayList<Object>) readValue(buffer));

        case (byte) 129:
          return MidiDeviceSetting.fromList((ArrayList<Object>) readValue(buffer));

        default:
          return super.readValueOfType(type, buffer);
      }
    }
    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof ModelInfo) {
        stream.write(128);
        writeValue(stream, ((ModelInfo) value).toList());
      } else
      if (value instanceof MidiDeviceSetting) {
        stream.write(129);
        writeValue(stream, ((MidiDeviceSetting) value).toList());
      } else
      {
        super.writeValue(stream, value);
      }
    }
  }

  // The only codec here that also handles RecordConfig (tag 130), which onReceive needs for its
  // config argument.
  public static class AdaptRoomControllerFlutterCodec extends StandardMessageCodec {
    public static final AdaptRoomControllerFlutterCodec INSTANCE = new AdaptRoomControllerFlutterCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return ModelInfo.fromList((ArrayList<Object>) readValue(buffer));

        case (byte) 129:
          return MidiDeviceSetting.fromList((ArrayList<Object>) readValue(buffer));

        case (byte) 130:
          return RecordConfig.fromList((ArrayList<Object>) readValue(buffer));

        default:
          return super.readValueOfType(type, buffer);
      }
    }
    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof ModelInfo) {
        stream.write(128);
        writeValue(stream, ((ModelInfo) value).toList());
      } else
      if (value instanceof MidiDeviceSetting) {
        stream.write(129);
        writeValue(stream, ((MidiDeviceSetting) value).toList());
      } else
      if (value instanceof RecordConfig) {
        stream.write(130);
        writeValue(stream, ((RecordConfig) value).toList());
      } else
      {
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * 指示需要录音或传输的 MIDI 设备类型
   */
  public enum MidiDeviceType {
    /** 发声设备 */
    AUDIO(0),
    /** USB 转 MIDI 接头 */
    USB(1),
    /** 蓝牙 MIDI */
    BLUE_TOOTH(2),
    /** 虚拟键盘 */
    VIRTUAL_KEYBOARD(3);

    /**
     * The wire value for this constant. Each value equals the constant's ordinal (0 to 3), and
     * that is what lets decoders use values()[n].
     */
    public final int value;

    MidiDeviceType(final int value) {
      this.value = value;
    }
  }

  /**
   * 指示录音模式
   */
  public enum RecordMode {
    /**
     * Values 0, 1 and 2 follow declaration order, so reordering the constants would change which
     * mode values()[n] returns for a given wire value.
     */
    ON(0),
    OFF(1),
    CONTROL(2);

    public final int value;

    RecordMode(final int value) {
      this.value = value;
    }
  }

  // Model descriptor carried inside a MidiDeviceSetting. Every one of its twelve setters rejects
  // null, so fromList throws IllegalStateException when any entry is missing. The fields are
  // public, though, and assigning them directly bypasses that check.
  public static final class ModelInfo {
    /** 模型的版本 */
    public String version;

    public String getVersion() {
      return version;
    }

    public void setVersion(String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"ver\" is null.");
      }
      this.version = setterArg;
    }

    public Long hopLength;

    public Long getHopLength() {
      return hopLength;
    }

    public void setHopLength(Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"hop_length\" is null.");
      }
      this.hopLength = setterArg;
    }

    public Long steps;

    public Long getSteps() {
      return steps;
    }

    public void setSteps(Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"steps\" is null.");
      }
      this.steps = setterArg;
    }

    public List<Double> thresholds;

    public void setThresholds(List<Double> setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"thresholds\" is null.");
      }
      this.thresholds = setterArg;
    }

    public List<Double> probs;

    public List<Double> getProbs() {
      return probs;
    }

    public void setProbs(List<Double> setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"probs\" is null.");
      }
      this.probs = setterArg;
    }

    public String url;

    public void setUrl(String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"url\" is null.");
      }
      this.url = setterArg;
    }

    public Boolean isAssets;

    public Boolean getIsAssets() {
      return isAssets;
    }

    public void setIsAssets(Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isAssets\" is null.");
      }
      this.isAssets = setterArg;
    }

    public String localPath;

    public String getLocalPath() {
      return localPath;
    }

    public void setLocalPath(String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"localPath\" is null.");
      }
      this.localPath = setterArg;
    }

    public String melBasisPath;

    public String getMelBasisPath() {
      return melBasisPath;
    }

    public void setMelBasisPath(String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"melBasisPath\" is null.");
      }
      this.melBasisPath = setterArg;
    }

    public String md5;

    public void setMd5(String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"md5\" is null.");
      }
      this.md5 = setterArg;
    }

    public String minAppVer;

    public void setMinAppVer(String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"min_app_ver\" is null.");
      }
      this.minAppVer = setterArg;
    }

    public String maxAppVer;

    public void setMaxAppVer(String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"max_app_ve\" is null.");
      }
      this.maxAppVer = setterArg;
    }

    /**
     * This field order defines the wire layout, from index 0 (version) to index 11 (maxAppVer).
     * fromList reads the same indices, so the two methods must change together.
     */
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<>(12);
      toListResult.add(version);
      toListResult.add(hopLength);
      toListResult.add(steps);
      toListResult.add(thresholds);
      toListResult.add(probs);
      toListResult.add(url);
      toListResult.add(isAssets);
      toListResult.add(localPath);
      toListResult.add(melBasisPath);
      toListResult.add(md5);
      toListResult.add(minAppVer);
      toListResult.add(maxAppVer);
      return toListResult;
    }

    /**
     * Expects at least twelve entries; a shorter list makes get throw IndexOutOfBoundsException.
     */
    public static ModelInfo fromList(ArrayList<Object> list) {
      ModelInfo pigeonResult = new ModelInfo();
      Object version = list.get(0);
      pigeonResult.setVersion((String)version);
      Object hopLength = list.get(1);
      // The standard codec decodes small integers as Integer and larger ones as Long, so both are
      // accepted. The conditional promotes either one to long and boxes it, so Integer 512 becomes
      // Long 512. A null is passed on, and setHopLength then throws.
      pigeonResult.setHopLength((hopLength == null) ? null : ((hopLength instanceof Integer) ? (Integer)hopLength : (Long)hopLength));
      Object steps = list.get(2);
      pigeonResult.setSteps((steps == null) ? null : ((steps instanceof Integer) ? (Integer)steps : (Long)steps));
      Object thresholds = list.get(3);
      // The list cast is unchecked: element types are not verified here, so a non-Double element
      // fails only later, when it is read as Double.
      pigeonResult.setThresholds((List<Double>)thresholds);
      Object probs = list.get(4);
      pigeonResult.setProbs((List<Double>)probs);
      Object url = list.get(5);
      pigeonResult.setUrl((String)url);
      Object isAssets = list.get(6);
      pigeonResult.setIsAssets((Boolean)isAssets);
      Object localPath = list.get(7);
      pigeonResult.setLocalPath((String)localPath);
      Object melBasisPath = list.get(8);
      pigeonResult.setMelBasisPath((String)melBasisPath);
      Object md5 = list.get(9);
      pigeonResult.setMd5((String)md5);
      Object minAppVer = list.get(10);
      pigeonResult.setMinAppVer((String)minAppVer);
      Object maxAppVer = list.get(11);
      pigeonResult.setMaxAppVer((String)maxAppVer);
      return pigeonResult;
    }
  }

  // Pairs a device type with a recording mode for onReceive. Unlike the other types, its setters
  // accept null, and toList writes null for an unset enum.
  public static final class RecordConfig {
    public MidiDeviceType deviceType;

    public void setDeviceType(MidiDeviceType setterArg) {
      this.deviceType = setterArg;
    }

    public RecordMode recordMode;

    public void setRecordMode(RecordMode setterArg) {
      this.recordMode = setterArg;
    }

    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<>(2);
      // Enums are written as their int value: CONTROL becomes 2, and fromList maps 2 back through
      // RecordMode.values()[2].
      toListResult.add((deviceType == null) ? null : deviceType.value);
      toListResult.add((recordMode == null) ? null : recordMode.value);
      return toListResult;
    }

    public static RecordConfig fromList(ArrayList<Object> list) {
      RecordConfig pigeonResult = new RecordConfig();
      Object deviceType = list.get(0);
      // A null entry stays null. A non-null entry must be an Integer within range, or else the
      // unboxing cast or the array index throws.
      pigeonResult.setDeviceType((deviceType == null) ? null : MidiDeviceType.values()[(int)deviceType]);
      Object recordMode = list.get(1);
      pigeonResult.setRecordMode((recordMode == null) ? null : RecordMode.values()[(int)recordMode]);
      return pigeonResult;
    }

    /**
     * Collects values through chained setters; build() copies them into a new RecordConfig, so
     * repeated builds give separate objects.
     */
    public static final class RecordConfigBuilder {
      public MidiDeviceType deviceType;
      public RecordConfigBuilder setDeviceType(MidiDeviceType setterArg) {
        this.deviceType = setterArg;
        return this;
      }
      public RecordMode recordMode;
      public RecordConfigBuilder setRecordMode(RecordMode setterArg) {
        this.recordMode = setterArg;
        return this;
      }
      public RecordConfig build() {
        RecordConfig pigeonReturn = new RecordConfig();
        pigeonReturn.setDeviceType(deviceType);
        pigeonReturn.setRecordMode(recordMode);
        return pigeonReturn;
      }
    }
  }

  public static final class MidiDeviceSetting {
    /**
     * 设备类别
     *
     * <p>此字段不能为空。</p>
     */
    public MidiDeviceType type;

    public MidiDeviceType getType() {
      return type;
    }

    public void setType(MidiDeviceType setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"type\" is null.");
      }
      this.type = setterArg;
    }

    /** 指定模型 */
    public ModelInfo modelInfo;

    public ModelInfo getModelInfo() {
      return modelInfo;
    }

    public void setModelInfo(ModelInfo setterArg) {
      this.modelInfo = setterArg;
    }

    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<>(2);
      toListResult.add((type == null) ? null : type.value);
      // The model is embedded as its untagged field list, so on reading it arrives as a plain
      // ArrayList, which fromList converts below.
      toListResult.add((modelInfo == null) ? null : modelInfo.toList());
      return toListResult;
    }

    public static MidiDeviceSetting fromList(ArrayList<Object> list) {
      MidiDeviceSetting pigeonResult = new MidiDeviceSetting();
      Object type = list.get(0);
      // The type entry is required: a null fails at the (int) unboxing before setType's own null
      // check runs, while 0 to 3 map to AUDIO through VIRTUAL_KEYBOARD.
      pigeonResult.setType(MidiDeviceType.values()[(int)type]);
      Object modelInfo = list.get(1);
      pigeonResult.setModelInfo((modelInfo == null) ? null : ModelInfo.fromList((ArrayList<Object>)modelInfo));
      return pigeonResult;
    }

    public static final class MidiDeviceSettingBuilder {
      public MidiDeviceType type;
      public MidiDeviceSettingBuilder setType(MidiDeviceType setterArg) {
        this.type = setterArg;
        return this;
      }
      public ModelInfo modelInfo;
      /**
       * build() goes through setType, so building without a type throws IllegalStateException.
       * modelInfo is copied from the public field and may be null.
       */
      public MidiDeviceSetting build() {
        MidiDeviceSetting pigeonReturn = new MidiDeviceSetting();
        pigeonReturn.setType(type);
        pigeonReturn.setModelInfo(modelInfo);
        return pigeonReturn;
      }
    }
  }
  // Produces the error reply as a list of code, message and details. A PigeonException supplies
  // all three from its fields. Any other throwable yields toString() in the first slot, the simple
  // class name in the second, and its cause plus the Android stack trace text in the third.
  public static ArrayList<Object> wrapError(Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<>(3);
    if (exception instanceof PigeonException) {
      PigeonException pigeonException = (PigeonException) exception;
      errorList.add(pigeonException.code);
      errorList.add(pigeonException.getMessage());
      errorList.add(pigeonException.details);
    } else {
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    return errorList;
  }
  // Thrown from a host method to choose the code and details that wrapError forwards; the message
  // slot is taken from getMessage.
  public static class PigeonException extends RuntimeException {
    public String code;
    public Object details;
  }
  // Asynchronous result hook: the permission handlers reply only when result is called, so an
  // implementation has to call it for the caller to receive any answer.
  public interface ResultCallback<T> {
    void result(T result);
  }

  /** 向 Flutter 层发送接收到的数据 */
  public static class AdaptRoomControllerFlutter {
    /**
     * Messenger used for every send; each method creates a fresh channel object on it rather than
     * keeping one.
     */
    public final BinaryMessenger binaryMessenger;
    public AdaptRoomControllerFlutter(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }
    public interface Reply<T> {
      void reply(T reply);
    }
    public static MessageCodec<Object> getCodec() {
      return AdaptRoomControllerFlutterCodec.INSTANCE;
    }
    /**
     * Sends data and config as a two-element argument list. The callback fires with null once Dart
     * answers, and the content of that answer is not inspected.
     */
    public void onReceive(List<Object> dataArg, RecordConfig configArg, Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerFlutter.onReceive", getCodec());
      channel.send(
          new ArrayList<Object>(Arrays.asList(new Object[]{dataArg, configArg})),
          channelReply -> {
            callback.reply(null);
          });
    }
  }

  /** 通知 Flutter 层 MIDI 设备的开关 */
  public static class MidiDeviceConnectFlutter {
    public final BinaryMessenger binaryMessenger;
    public MidiDeviceConnectFlutter(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }
    public interface Reply<T> {
      void reply(T reply);
    }
    public static MessageCodec<Object> getCodec() {
      return MidiDeviceConnectCodec.INSTANCE;
    }
    /**
     * Both notifications wrap the single setting in a one-element list, the positional argument
     * form used across these channels.
     */
    public void midiDeviceOff(MidiDeviceSetting settingArg, Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.MidiDeviceConnectFlutter.midiDeviceOff", getCodec());
      channel.send(
          new ArrayList<Object>(Collections.singletonList(settingArg)),
          channelReply -> {
            callback.reply(null);
          });
    }
    public void midiDeviceOn(MidiDeviceSetting settingArg, Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.MidiDeviceConnectFlutter.midiDeviceOn", getCodec());
      channel.send(
          new ArrayList<Object>(Collections.singletonList(settingArg)),
          channelReply -> {
            callback.reply(null);
          });
    }
  }

  /**
   * 关联的原生方法
   */
  public interface AdaptRoomControllerHost {
    /**
     * 检测录音权限
     * @param result 结果信息，是否已允许
     */
    void checkRecordPermission(ResultCallback<Boolean> result);

    /**
     * 检测蓝牙权限
     * @param result 是否已允许
     */
    void checkBluetoothPermission(ResultCallback<Boolean> result);

    /**
     * 开始多个 MIDI 设备的数据接收
     * @param devices 选择的 incoming 设备和配置信息
     * @param outgoings 选择的 outgoing 设备和配置信息
     */
    void startMidiIO(List<MidiDeviceSetting> devices, List<MidiDeviceSetting> outgoings);

    /** 暂停 MIDI 设备的数据接收 */
    void pauseMidiIO();

    /** 继续 MIDI 设备的数据接收 */
    void resumeMidiIO();

    /**
     * 停止多个 MIDI 设备的数据接收
     * @param devices 选择的 incoming 设备和配置信息
     */
    void stopMidiIO(List<MidiDeviceSetting> devices);

    /** 停止所有 MIDI 设备的数据接收 */
    void stopAllMidiIO();

    /**
     * 开始接收某种 MIDI 设备的数据
     * @param devices 选择的 incoming 设备和配置信息
     */
    void setReceiveMidiDeviceType(List<MidiDeviceSetting> devices);

    /**
     * 开始提前记录数据
     * @param type 指定类型
     * @param outputPath 指定保存路径
     */
    void startRecordFile(MidiDeviceType type, String outputPath);

    /** 继续记录数据 */
    void resumeRecordFile();

    /** 暂停记录数据 */
    void pauseRecordFile();

    /** 停止记录所有数据 */
    void stopRecordFile();

    /** 获取指定类型设备的起始时间 */
    Long getOnsetTime(MidiDeviceType type);

    /** 获取原始采样率 */
    Long getOriginalSampleRate();

    /**
     * Receives the two flags exactly as the host handler decoded them, boxed and possibly null.
     */
    void setAutoCheckIOSAudioSession(Boolean needOpen, Boolean needClose);
  }
}
