/*
 * AES-128 encryption of request bodies for the invoice service: ECB mode with PKCS5 padding,
 * keyed with the key's UTF-8 bytes, giving Base64 text.
 */
package kd.pmgt.pmct.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES128 {

    /**
     * Encrypts the content with the key.
     *
     * @param content text to encrypt
     * @param key     16-character key
     * @return Base64 of the cipher text
     */
    public static String encrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }
}
