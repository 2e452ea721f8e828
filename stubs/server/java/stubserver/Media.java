/*
 * Stand-in backend server, written for this project because the app's real backend cannot be had.
 * This file: the media the server hands out (silent WAV audio, solid-colour PNG images, made at
 * start) and the ciphers the app expects: the AES/CBC field cipher of its Utilities
 * getEncryptedValue/getDecryptedValue, and the chunked AES/CTR format its EncryptSavedFile
 * decrypts downloads with.
 */
package stubserver;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

public class Media {

    /** Key and IV of the app's field cipher (Utilities.ENC_KEY). */
    static final String FIELD_KEY = "YOUR_16_CHAR_KEY";
    /** The app decrypts downloads in independent chunks of this size, each from a zero IV. */
    static final int CHUNK = 512 * 1024;
    static final int SAMPLE_RATE = 16000;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Length in bytes of the silent WAV made for a given duration (16 kHz, 8-bit, mono: 128 kbit/s,
     * the bit rate the ExoPlayer stand-in plays at).
     */
    static long wavLength(int seconds) {
        return 44L + (long) seconds * SAMPLE_RATE;
    }

    /** A silent PCM WAV of the given length. */
    static byte[] silentWav(int seconds) {
        int dataLength = seconds * SAMPLE_RATE;
        byte[] wav = new byte[44 + dataLength];
        putAscii(wav, 0, "RIFF");
        putInt(wav, 4, 36 + dataLength);
        putAscii(wav, 8, "WAVE");
        putAscii(wav, 12, "fmt ");
        putInt(wav, 16, 16);
        putShort(wav, 20, 1);
        putShort(wav, 22, 1);
        putInt(wav, 24, SAMPLE_RATE);
        putInt(wav, 28, SAMPLE_RATE);
        putShort(wav, 32, 1);
        putShort(wav, 34, 8);
        putAscii(wav, 36, "data");
        putInt(wav, 40, dataLength);
        for (int i = 44; i < wav.length; i++) {
            wav[i] = (byte) 0x80; // silence for unsigned 8-bit samples
        }
        return wav;
    }

    private static void putAscii(byte[] b, int at, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, b, at, bytes.length);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    /** A solid-colour square PNG. */
    static byte[] solidPng(int size, Color color) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- the app's field cipher: Base64(AES/CBC/PKCS5Padding, key = IV = FIELD_KEY) ----

    private static Cipher fieldCipher(int mode) throws GeneralSecurityException {
        byte[] key = FIELD_KEY.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher;
    }

    static String encryptField(String plain) {
        try {
            return Base64.getEncoder().encodeToString(fieldCipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts a value the app encrypted; null when it is not valid ciphertext. */
    static String decryptField(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return null;
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(encrypted.replace(' ', '+'));
            return new String(fieldCipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    // ---- downloads ----

    /** A random 16-character ASCII file key (the app uses its UTF-8 bytes as the AES key). */
    static String newFileKey() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /** AES/CTR/NoPadding with a zero IV, restarted for every 512 KiB chunk. */
    static byte[] encryptChunked(byte[] plain, String fileKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(fileKey.getBytes(StandardCharsets.UTF_8), "AES");
            byte[] out = new byte[plain.length];
            for (int from = 0; from < plain.length; from += CHUNK) {
                int length = Math.min(CHUNK, plain.length - from);
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[16]));
                cipher.doFinal(plain, from, length, out, from);
            }
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String randomToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
