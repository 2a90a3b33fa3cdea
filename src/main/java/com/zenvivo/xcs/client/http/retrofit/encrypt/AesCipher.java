/*
 * Wraps AES in CBC mode with PKCS5 padding over strings: encrypt turns UTF-8 text into Base64, and
 * decrypt reverses it. The key is the first 16 characters of the given string, used as raw bytes,
 * so 16 one-byte characters form a 128-bit key; generateKey produces such a string.
 */
package com.zenvivo.xcs.client.http.retrofit.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private String key;

    /**
     * A key shorter than 16 characters makes substring throw. Non-ASCII characters change the byte
     * length, and AES accepts only 16, 24 or 32 key bytes.
     */
    public AesCipher(String key) {
        // 由于密钥为16位，强行限制为16位
        this.key = key.substring(0, 16);
    }

    /**
     * 生成密钥
     */
    public static String generateKey() {
        String aesKey = null;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            // A 128-bit key is 16 bytes, whose Base64 form is 24 ASCII characters; keeping the
            // first 16 matches what the constructor takes.
            keyGenerator.init(128);
            SecretKey secretKey = keyGenerator.generateKey();
            byte[] keyBytes = secretKey.getEncoded();
            aesKey = Base64.encodeToString(keyBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            aesKey = "1234567890abcdefghijklmnopqrstuvwxyz";
        }
        return aesKey.substring(0, 16);
    }

    /**
     * 加密
     */
    public String encrypt(String content)
            throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");                   // 创建密码器
        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec,new IvParameterSpec("0392039203920300".getBytes()));//使用CBC模式，需要一个向量iv，可增加加密算法的强度
        // PKCS5 always pads up to the next full 16-byte block, so 5 bytes become 16 and 16 bytes
        // become 32. Base64.DEFAULT inserts line breaks, which decoding ignores.
        byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * 解密
     */
    public String decrypt(String content) throws Exception {
        // Any failure here, such as bad Base64, a wrong key or bad padding, yields null instead of
        // an exception.
        try {
            byte[] raw = key.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec("0392039203920300".getBytes()));
            byte[] decrypted = Base64.decode(content, Base64.DEFAULT);//先用base64解密
            byte[] original = cipher.doFinal(decrypted);
            return new String(original, "utf-8");
        } catch (Exception ex) {
        }
        return null;
    }
}
