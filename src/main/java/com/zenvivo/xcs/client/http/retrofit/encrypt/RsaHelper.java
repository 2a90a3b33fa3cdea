/*
 * Keeps one RSA public key parsed from Base64 X.509 text and encrypts strings into Base64 text.
 * getPublicKey returns null until loadPublicKey succeeds, and encrypt uses only the key it is
 * passed.
 */
package com.zenvivo.xcs.client.http.retrofit.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (X.509, Base64), used to send the request AES key.
 */
public class RsaHelper {

    private PublicKey publicKey;

    public void loadPublicKey(String key) throws GeneralSecurityException {
        publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public String encrypt(PublicKey key, String content) throws GeneralSecurityException {
        // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, which is 245
        // UTF-8 bytes for a 2048-bit key; longer content throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
