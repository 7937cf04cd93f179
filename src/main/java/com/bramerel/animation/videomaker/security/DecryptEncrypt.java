package com.bramerel.animation.videomaker.security;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the app's client/server protocol: AES/CBC/PKCS5Padding with the key and IV below,
 * carried as Base64 text (no line breaks) of the ciphertext of the UTF-8 plaintext. The API server
 * and the native library's values use the same form. Encrypted assets hold such text too.
 */
public class DecryptEncrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "Vm7pQ2xLr9TgKc4s".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "h3WzN8dJ5bYe0uFa".getBytes(StandardCharsets.US_ASCII);

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    private static byte[] decryptBytes(String text) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(text.trim());
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    /**
     * Encrypts the text; null is encrypted as the empty string.
     */
    public static String encrypt(String plain) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws IllegalArgumentException when the text is null, not Base64 or not of this cipher.
     */
    public static String decrypt(String text) {
        if (text == null) {
            throw new IllegalArgumentException("nothing to decrypt");
        }
        try {
            return new String(decryptBytes(text), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("not decryptable", e);
        }
    }

    /**
     * Like decrypt, but throws nothing: "" when the text can't be decrypted.
     */
    public static String decryptString(String text) {
        return decryptOrEmpty(text);
    }

    /**
     * The plaintext, or "" when the text can't be decrypted.
     */
    public static String decryptOrEmpty(String text) {
        try {
            return decrypt(text);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Decrypts an asset holding this cipher's text and writes the plaintext bytes to outPath,
     * replacing any earlier file. An asset that isn't encrypted so leaves outPath untouched.
     */
    public static void decryptAsset(Context context, String assetPath, String outPath) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(assetPath)) {
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
        }
        byte[] plain;
        try {
            plain = decryptBytes(new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return;
        }
        try (OutputStream out = new FileOutputStream(outPath)) {
            out.write(plain);
        }
    }
}
