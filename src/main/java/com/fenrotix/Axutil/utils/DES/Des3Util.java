/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using one fixed
 * key and IV, and carries the ciphertext as Base64 text. Each method builds a fresh key and Cipher
 * on every call, so calls share nothing beyond the constants. encode and decode pass every checked
 * exception to the caller, while encodes and decodes catch them, print the stack trace and return
 * an empty string instead. Output of either encode method is accepted by either decode method.
 */
package com.fenrotix.Axutil.utils.DES;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * des3加解密
 *
 */
public class Des3Util {

    /**
     * DESedeKeySpec reads the first 24 bytes of this string's platform-default-charset bytes and
     * throws InvalidKeyException if fewer are available, so a replacement key needs at least 24
     * bytes.
     */
    private static final String secretKey = "PLACEHOLDER_DES3_SECRET_KEY_000";
    /**
     * Triple DES works on 8-byte blocks, so cipher.init rejects an IV of any other length with
     * InvalidAlgorithmParameterException.
     */
    private static final String iv = "PLACEHLD";
    /**
     * Charset for the plaintext bytes and the decrypted text only; the key and IV bytes above use
     * the platform default.
     */
    private static final String encoding = "utf-8";

    /**
     * 加密
     *
     * @param plainText 加密的字符串
     * @return 加密后的字符串
     */
    public static String encode(String plainText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey deskey = keyFactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
        // PKCS5 padding always adds 1 to 8 bytes, so a 5-byte input becomes one 8-byte block and
        // an 8-byte input becomes two blocks (16 bytes).
        byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));
        // Base64.DEFAULT wraps long lines and ends with a newline, e.g. 16 cipher bytes give 24
        // characters plus a line break.
        String encryptResultStr = Base64.encodeToString(encryptData, Base64.DEFAULT);
        return encryptResultStr;
    }

    /**
     * 加密
     *
     * @param plainText 加密的字符串
     * @return 加密后的字符串
     */
    public static String encodes(String plainText) {
        // Stays empty if any caught exception occurs; a null plainText still throws
        // NullPointerException because it is not among the caught types.
        String encryptResultStr = "";
        try {
            DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey deskey = keyFactory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
            byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));
            encryptResultStr = Base64.encodeToString(encryptData, Base64.DEFAULT);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return encryptResultStr;
    }

    /**
     * 解密
     *
     * @param encryptText 解密的字符串
     * @return 解密后的字符串
     */
    public static String decode(String encryptText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey deskey = keyFactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
        // Input must be encode output: malformed Base64 throws IllegalArgumentException, a decoded
        // length that is not a multiple of 8 gives IllegalBlockSizeException, and a wrong key or
        // corrupted data usually shows up as BadPaddingException.
        byte[] decryptData = cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT));
        String decryptResultStr = new String(decryptData, encoding);
        return decryptResultStr;
    }

    /**
     * 解密
     * encryptText 解密的字符串
     * return 解密后的字符串
     */
    public static String decodes(String encryptText) {
        // Returned empty on any caught failure, so an empty result cannot be told apart from
        // decrypting an encrypted empty string.
        String decryptResultStr = "";
        try {
            DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey deskey = keyFactory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
            // IllegalArgumentException from bad Base64 is not caught here and reaches the caller.
            byte[] decryptData = cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT));
            decryptResultStr = new String(decryptData, encoding);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return decryptResultStr;
    }
}
