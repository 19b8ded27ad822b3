package com.telvozo.pos.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the "crypt:" passwords of the settings file: the hexadecimal text of the password
 * encrypted with AES (ECB, PKCS5 padding) under the first 16 bytes of the SHA-256 of the key.
 */
public class AltEncrypter {

    private final SecretKeySpec key;

    public AltEncrypter(String passPhrase) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes(StandardCharsets.UTF_8));
            // The key is the first 16 bytes of the digest, so AES-128; a null phrase ends in
            // IllegalStateException.
            key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param encrypted hexadecimal text of the encrypted value
     * @return the plain value, or null when it cannot be decrypted with this key
     */
    public String decrypt(String encrypted) {
        try {
            // Two hex digits per byte; an odd last digit is dropped.
            byte[] data = new byte[encrypted.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, a null or non-hex input or a padding error included, gives null instead
            // of an exception.
            return null;
        }
    }
}
