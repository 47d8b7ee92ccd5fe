package app.uploader;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Message types, codecs and channel APIs shared by the uploader's host and Flutter sides.
 */
public class UploaderMessages {
  
  /** Generated class from Pigeon that represents data sent in messages. */
  public static class UploadResult {
    
    public String url;
    public void setUrl(String setterArg) {
      this.url = setterArg;
    }
  
    public String uuid;
    public void setUuid(String setterArg) {
      this.uuid = setterArg;
    }
  
    /**
     * Missing keys give null fields. A value that is not a String makes the cast throw
     * ClassCastException.
     */
    public static UploadResult fromMap(Map<String, Object> map) {
      UploadResult pigeonResult = new UploadResult();
      Object url = map.get("url");
      pigeonResult.setUrl((String)url);
      Object uuid = map.get("uuid");
      pigeonResult.setUuid((String)uuid);
      return pigeonResult;
    }
    
    /**
     * The keys must match the ones fromMap reads, or a round trip loses fields.
     */
    public Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("url", url);
      toMapResult.put("uuid", uuid);
      return toMapResult;
    }
  }
  /**
   * Builds the error map that is sent back over a channel. "code" carries the simple class name,
   * and "details" joins the cause with the full stack trace. The cause may print as "null".
   */
  public static Map<String, Object> wrapError(Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", exception.toString());
    errorMap.put("code", exception.getClass().getSimpleName());
    errorMap.put(
        "details",
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorMap;
  }

  /** The codec used by UploaderHostApi. */
  public static class UploaderCodec extends StandardMessageCodec {
    public static final UploaderCodec INSTANCE = new UploaderCodec();
    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte)128:         
          // The payload after the type byte is decoded as a map and then converted, which mirrors
          // how writeValue writes the object.
          return UploadResult.fromMap((Map<String, Object>)readValue(buffer));
        
        default:        
          return super.readValueOfType(type, buffer);
        
      }
    }
    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value)     {
      if (value instanceof UploadResult) {
        // The type byte goes first and the map follows, so readValueOfType can dispatch on that byte before it
        // reads the fields.
        stream.write(128);
        writeValue(stream, ((UploadResult) value).toMap());
      } else 
{
        super.writeValue(stream, value);
      }
    }
  }
  
  /**
   * Generated interface from Pigeon that represents a handler of messages from Flutter.
   */
  public interface UploaderHostApi {

    void upLoadImageAndroid(String path, String biz, ReplyCallback<UploadResult> callback);

    void upLoadImageAndroidByUUid(String path, String uuid, String group, String biz, Long privacy, ReplyCallback<UploadResult> callback);

    void upLoadImageIOS(byte[] data, String biz, ReplyCallback<UploadResult> callback);

    void upLoadImageIOSByUUid(byte[] data, String uuid, String group, String biz, Long privacy, ReplyCallback<UploadResult> callback);

    void uploadVideo(String path, String uuid, String group, String biz, Long privacy, ReplyCallback<UploadResult> callback);

    void uploadFile(String path, String uuid, String group, String biz, Long privacy, ReplyCallback<String> callback);

    void uploadPdf(String path, String uuid, String group, String biz, Long privacy, ReplyCallback<String> callback);

    void upLoadImage(String path, String uuid, String group, String biz, Long privacy, ReplyCallback<UploadResult> callback);
  }
  /** Asynchronous result of a host API call: a reply or an error. */
  public interface ReplyCallback<T> {
    void reply(T reply);
    void error(Throwable error);
  }

  /** Codec used by UploaderFlutterApi. */
  public static class StandardCodec extends StandardMessageCodec {
    /**
     * Adds no custom types, so only the base encoding is used for Flutter-bound calls.
     */
    public static final StandardCodec INSTANCE = new StandardCodec();
  }

  /** Generated class from Pigeon that represents Flutter messages that can be called from Java.*/
  public static class UploaderFlutterApi {
    public final BinaryMessenger binaryMessenger;
    public UploaderFlutterApi(BinaryMessenger argBinaryMessenger){
      this.binaryMessenger = argBinaryMessenger;
    }
    public interface Reply<T> {
      void reply(T reply);
    }
    public static MessageCodec<Object> getCodec() {
      return StandardCodec.INSTANCE;
    }
    public void uploadProgressDidChange(Double arg_progressArg, String arg_uuidArg, Reply<Void> callback) {
      String channelName = "dev.flutter.pigeon.UploaderFlutterApi.uploadProgressDidChange";
      BasicMessageChannel channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      // The argument order, progress then uuid, is the contract with the Flutter handler.
      ArrayList<Object> channelArgs = new ArrayList<>(Arrays.asList(arg_progressArg, arg_uuidArg));
      channel.send(channelArgs,
          channelReply -> {
            // Whatever the channel replies is ignored; the callback always receives null.
            callback.reply(null);
          });
    }
    public void uploadDidFail(String arg_uuidArg, Reply<Void> callback) {
      String channelName = "dev.flutter.pigeon.UploaderFlutterApi.uploadDidFail";
      BasicMessageChannel channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      ArrayList<Object> channelArgs = new ArrayList<>(Arrays.asList(arg_uuidArg));
      channel.send(channelArgs,
          channelReply -> {
            // The reply content is discarded here as well; completion is the only signal.
            callback.reply(null);
          });
    }
  }
}
