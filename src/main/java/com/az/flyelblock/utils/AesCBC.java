/*
 * Decrypts Base64 AES-CBC ciphertext into text with a key and IV supplied by the caller; the
 * single lazily created instance holds no state.
 */
package com.az.flyelblock.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 解密：密文为 Base64 文本，密钥和向量按 charset 取字节，明文按 charset 还原成字符串。
 */
public class AesCBC {

    private static AesCBC instance;

    private AesCBC() {
    }

    public static synchronized AesCBC getInstance() {
        if (instance == null) {
            instance = new AesCBC();
        }
        return instance;
    }

    public String decrypt(String data, String charset, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // In the given charset the key must be 16, 24 or 32 bytes and the IV 16 bytes, or init
        // throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(charset), "AES"),
                new IvParameterSpec(iv.getBytes(charset)));
        // A wrong key or corrupted data typically fails the padding check and throws from doFinal.
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, charset);
    }
}
