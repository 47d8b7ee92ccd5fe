/*
 * Declares the photo picker host API and binds it to its Flutter message channels. setUp registers
 * one channel per method through ApiErrorMapper.setUpChannel, named by the shared prefix plus the
 * method name.
 */
package com.dorrerix.flutter.sdk.flutter_sdk_photopicker;

import static app.pigeon.ApiErrorMapper.setUpChannel;

import app.pigeon.ApiErrorMapper.Reply;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;

/**
 * 选择图片：相册（单选或多选）与拍照，可压缩、裁剪；返回本地路径。
 *
 * <p>Channels "dev.flutter.pigeon.flutter_sdk_photopicker.PhotoPickerApi.&lt;method&gt;".
 */
public interface PhotoPickerApi {
  /** 相册选图，拒绝权限时返回空列表 */
  void pickFromGallery(String reason, Boolean isCrop, Double scale, Boolean compress, Boolean multiple,
      Reply<List<String>> result);

  /** 拍照，拒绝权限时返回空字符串 */
  void pickFromCamera(String reason, Boolean isCrop, Double scale, Boolean compress, Reply<String> result);

  static void setUp(BinaryMessenger binaryMessenger, PhotoPickerApi api) {
    String prefix = "dev.flutter.pigeon.flutter_sdk_photopicker.PhotoPickerApi.";
    // Arguments arrive as a list in declaration order and are cast by position, so a value of
    // another type throws ClassCastException. reply::reply adapts the channel's reply to Reply.
    setUpChannel(binaryMessenger, prefix + "pickFromGallery", api, (args, reply) ->
        api.pickFromGallery((String) args.get(0), (Boolean) args.get(1), (Double) args.get(2),
            (Boolean) args.get(3), (Boolean) args.get(4), reply::reply));
    setUpChannel(binaryMessenger, prefix + "pickFromCamera", api, (args, reply) ->
        api.pickFromCamera((String) args.get(0), (Boolean) args.get(1), (Double) args.get(2),
            (Boolean) args.get(3), reply::reply));
  }
}
