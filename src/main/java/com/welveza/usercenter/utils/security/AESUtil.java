/*
 * AES/ECB/PKCS5Padding encryption and decryption with a key built from the raw UTF-8 bytes of a
 * password string, plus helpers that wrap the ciphertext in Base64. Checked crypto and encoding
 * failures are printed and turned into a null byte result. The string helpers turn failures into
 * "" or null instead of throwing.
 */
package com.welveza.usercenter.utils.security;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * Number of password bytes encrypt copies into the key, which gives a 256-bit AES key.
     */
    static int AES_PASSWORD_LENGTH = 32;
    /**
     * Default password used by encryptToBase64String and the one-argument decryptBase64String.
     */
    public static final String AES_KEY = "PLACEHOLDER_AES_KEY_0123456789AB";

    public static byte[] encrypt(byte[] byteContent, String password) {
        byte[] result = null;
        // Only the first 32 UTF-8 bytes of the password form the key. A shorter password makes
        // arraycopy throw IndexOutOfBoundsException, which the catch list does not cover.
        byte[] passwordBytes = new byte[AES_PASSWORD_LENGTH];
        try {
            byte[] passwordSizeAbleBytes = password.getBytes("utf-8");
            System.arraycopy(passwordSizeAbleBytes, 0, passwordBytes, 0, AES_PASSWORD_LENGTH);
            SecretKeySpec secretKeySpec = new SecretKeySpec(passwordBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            result = cipher.doFinal(byteContent);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] decrypt(byte[] byteContent, String password) {
        byte[] result = null;
        // The key array is sized by the password's character count and uses that many bytes. A
        // 32-character ASCII password gives a 32-byte key. Lengths other than 16, 24 or 32 fail in
        // init with InvalidKeyException, and the method returns null.
        byte[] passwordBytes = new byte[password.length()];
        try {
            byte[] passwordSizeAbleBytes = password.getBytes("utf-8");
            System.arraycopy(passwordSizeAbleBytes, 0, passwordBytes, 0, password.length());
            SecretKeySpec secretKeySpec = new SecretKeySpec(passwordBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            result = cipher.doFinal(byteContent);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | UnsupportedEncodingException | BadPaddingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Any failure returns "", including an exception while encoding a null ciphertext.
     */
    public static String encryptToBase64String(String originString) {
        String result = "";
        try {
            byte[] byteContent = encrypt(originString.getBytes("utf-8"), AES_KEY);
            result = new String(Base64.encode(byteContent), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * When decrypt returns null, the String constructor throws. The exception is caught, so this
     * returns "".
     */
    public static String decryptBase64String(String encryptedString) {
        String result = "";
        try {
            byte[] byteContent = decrypt(Base64.decode(encryptedString), AES_KEY);
            result = new String(byteContent, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the one-argument overload, this returns null on failure. getLocalSessionKey relies on
     * that to avoid caching a bad value and then hands "" to its callers.
     */
    public static String decryptBase64String(String encryptedSessionKey, String key) {
        String sessionKey = null;
        try {
            byte[] byteContent = Base64.decode(encryptedSessionKey);
            byteContent = decrypt(byteContent, key);
            sessionKey = new String(byteContent, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sessionKey;
    }

}
