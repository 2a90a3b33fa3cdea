/*
 * Process-wide singleton that creates one AES key when the class loads, keeps a copy encrypted by
 * RsaHelper, and encrypts or decrypts strings with AesCipher using that key. Key types 0 and 1
 * both resolve to the same field, so either gives the same result. getSharedKey simply exposes
 * ClientConfig.token.
 */
package com.zenvivo.xcs.client.http.retrofit.encrypt;

import android.text.TextUtils;

import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.http.ClientConfig;

public class EncryptManager {
    private static EncryptManager instance = new EncryptManager();

    public static EncryptManager getInstance(){
        return instance;
    }

    private String aesKey;
    private String encryptedAesKey;

    private EncryptManager() {
        initKeys();
    }

    /**
     * aesKey is assigned first. If the RSA steps throw, the exception is printed, aesKey stays
     * usable, and encryptedAesKey stays null.
     */
    private void initKeys(){
        try {
            aesKey = AesCipher.generateKey();
            RsaHelper rsaHelper = new RsaHelper();
            rsaHelper.loadPublicKey("" +
                    "" +
                    "" +
                    "");
            encryptedAesKey = rsaHelper.encrypt(rsaHelper.getPublicKey(), aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAesKey(){
        return aesKey;
    }

    public String getDefaultAesKey(){
        return aesKey;
    }

    public String getEncryptedAesKey(){
        return encryptedAesKey;
    }

    public String getSharedKey(){
        return ClientConfig.token;
    }

    public String encrypt(String content){
        return encrypt(content, 1);
    }

    /**
     * AES加密
     */
    public String encrypt(String content, int type){
        String key;
        if (type == 0) {
            key = getAesKey();
        } else if (type == 1) {
            key = getDefaultAesKey();
        } else {
            throw new IllegalArgumentException("The keyType is unknown !!!");
        }

        if (content == null || TextUtils.isEmpty(content.trim())) {
            throw new IllegalArgumentException("The request content is null !!!");
        }

        if (!TextUtils.isEmpty(key)) {
            AesCipher cipher = new AesCipher(key);
            try {
                content = cipher.encrypt(content);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            AppLogger.logError("HX_Encrypt", "encrypt: AES Encryption Key is null, content has been unEncrypted !!!");
        }

        return content;
    }

    /**
     * AES解密
     */
    public String decrypt(String content) {
        return decrypt(content, 1);
    }

    /**
     * AES解密
     */
    public String decrypt(String content, int type) {

        String key;
        if (type == 0) {
            key = getAesKey();
        } else if (type == 1) {
            key = getDefaultAesKey();
        } else {
            throw new IllegalArgumentException("The keyType is unknown !!!");
        }

        if (TextUtils.isEmpty(content.trim())) {
            AppLogger.logError("HX_Encrypt", "The response content is null !!!");
            return null;
        }

        String decryptedContent = null;
        if (!TextUtils.isEmpty(key)) {
            AesCipher cipher = new AesCipher(key);
            try {
                decryptedContent = cipher.decrypt(content);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return decryptedContent;
    }

}
