package app.pigeon;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * 安全相关
 *
 * <p>Generated interface from Pigeon that represents a handler of messages from Flutter.
 */
public interface SecurityHostApi {

  /** 请求短信验证码 */
  void requestCaptchaSms(String phone, Boolean resend, Reply<String> result);

  /** 销毁账户密钥 */
  void destroyAccountKey(Reply<String> result);

  /** 解密智感评分 */
  void decryptSmartScore(byte[] toVerifyRequest, Reply<byte[]> result);

  /** 解密字符串 */
  void decryptString(String toDecryptData, Reply<String> result);

  /**
   * 加密字符串
   *
   * <p>@toEncryptData 待加密原文
   */
  void encryptString(String toEncryptData, Reply<String> result);

  /**
   * 验证请求(签名)
   *
   * <p>@originSignData 原文签名
   */
  void verifyRequest(
      String originSignData, String signature, Reply<Boolean> result)
      throws IOException, NoSuchAlgorithmException;
}
