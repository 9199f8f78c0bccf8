/*
 * Stand-in for com.wustrive's aes-rsa-java AES helper, which no registry here serves. Written from
 * HistoryHelper's calls only: AES through javax.crypto with the given 16-byte key, as Base64.
 */
package com.wustrive.aesrsa.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

  public static String encryptToBase64(final String data, final String key) {
    final byte[] plain = data.getBytes(StandardCharsets.UTF_8);
    return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, plain, key));
  }

  public static String decryptFromBase64(final String data, final String key) {
    final byte[] plain = run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data), key);
    return new String(plain, StandardCharsets.UTF_8);
  }

  private static byte[] run(final int mode, final byte[] input, final String key) {
    try {
      final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
      return cipher.doFinal(input);
    } catch (final GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }
}
