/*
 * Turns Base64 ciphertext back into plaintext bytes, using a key derived from key material of any
 * length.
 */
package com.bravetor.opac.common.utils;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * AES解密：密文为AES/ECB/PKCS5Padding的Base64文本，密钥为key的MD5摘要(AES-128)
 */
public class AESUtil {

    public static byte[] decrypt(byte[] content, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The MD5 digest is always 16 bytes, so any key length is accepted. Malformed Base64
        // throws IllegalArgumentException, and decryption errors propagate from doFinal to the
        // caller.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DigestUtils.md5(key), "AES"));
        return cipher.doFinal(Base64.getDecoder().decode(content));
    }
}
