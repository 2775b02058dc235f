/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, and adds Base64
 * string wrappers on top. The one-argument string methods use a key fixed in the class, and the
 * two-argument decryptBase64String takes the key from the caller. The listed cipher and encoding
 * exceptions are printed and reported as a null array, not thrown.
 */
package com.obleren.epocket.utils;

import com.welveza.usercenter.utils.security.Base64;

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
     * Number of key bytes that encrypt takes from the password; 32 bytes gives an AES-256 key. The
     * field is not final, so it can be changed at runtime.
     */
    static int AES_PASSWORD_LENGTH = 32;

    public static byte[] encrypt(byte[] byteContent, String paw) {
        byte[] encryptResult = null;
        byte[] encryptKey = new byte[AES_PASSWORD_LENGTH];
        try {
            byte[] pawByte = paw.getBytes("utf-8");
            // The password must encode to at least 32 UTF-8 bytes, and bytes after the 32nd are
            // ignored. A shorter password makes arraycopy throw ArrayIndexOutOfBoundsException,
            // which the catch below does not list.
            System.arraycopy(pawByte, 0, encryptKey, 0, AES_PASSWORD_LENGTH);
            SecretKeySpec key = new SecretKeySpec(encryptKey, "AES");
            Cipher cipher;

            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptResult = cipher.doFinal(byteContent);
        } catch (NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encryptResult;
    }

    public static byte[] decrypt(byte[] byteContent, String paw) {
        byte[] decryptResult = null;
        // Unlike encrypt, the key length here comes from the password's character count, so a
        // 32-character ASCII password gives the same key that encrypt builds. AES accepts only 16,
        // 24 or 32 bytes, so any other length ends in InvalidKeyException and a null result.
        byte[] decryptKey = new byte[paw.length()];
        try {
            byte[] pawByte = paw.getBytes("utf-8");
            System.arraycopy(pawByte, 0, decryptKey, 0, paw.length());
            SecretKeySpec key = new SecretKeySpec(decryptKey, "AES");
            Cipher cipher;
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // A wrong key or corrupt input usually fails here with BadPaddingException, which is
            // caught and leaves the result null.
            decryptResult = cipher.doFinal(byteContent);
        } catch (NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | UnsupportedEncodingException | BadPaddingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return decryptResult;
    }

    public static String encryptToBase64String(String originString) {
        // Stays empty if any step throws.
        String result = "";
        try {
            byte[] encryptResult = encrypt(originString.getBytes("utf-8"), "PLACEHOLDER_AES_KEY_32_BYTES_XXX");
            result = new String(Base64.encode(encryptResult), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decryptBase64String(String encryptedString) {
        String result = "";
        try {
            // Any failure returns null, not an empty string; this includes a null result from
            // decrypt, because the String constructor then throws and the catch below handles it.
            byte[] decryptResult = decrypt(Base64.decode(encryptedString), "PLACEHOLDER_AES_KEY_32_BYTES_XXX");
            result = new String(decryptResult, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Works like the one-argument form but with the caller's key; because result starts as null, a
     * failure also returns null.
     */
    public static String decryptBase64String(String encryptedSessionKey, String key) {
        String result = null;
        try {
            byte[] decryptResult = Base64.decode(encryptedSessionKey);
            decryptResult = AESUtil.decrypt(decryptResult, key);
            result = new String(decryptResult, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
