package com.evlerio.elffpluss.player.thanosplayer.encryption;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CTR mode over a stream that arrives in pieces of any length. The counter block is the
 * 8-byte nonce followed by the 8-byte block number (both big-endian), so the cipher can start at
 * any byte offset of the stream: decrypting from offset N gives the same bytes as decrypting the
 * whole stream and dropping the first N.
 */
final class AesFlushingCipher {

    private static final int BLOCK_SIZE = 16;

    private final Cipher cipher;
    private final byte[] zeroBlock = new byte[BLOCK_SIZE];
    /**
     * Key stream of the block that the last update ended inside. Its last keyStreamLeft bytes are
     * not used yet.
     */
    private final byte[] keyStream = new byte[BLOCK_SIZE];
    private int keyStreamLeft;

    /**
     * @param mode      Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     * @param secretKey AES key (16, 24 or 32 bytes)
     * @param nonce     upper 8 bytes of the counter block
     * @param offset    position in the stream of the first byte passed to update
     */
    public AesFlushingCipher(int mode, byte[] secretKey, long nonce, long offset) {
        try {
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
            byte[] counterBlock = new byte[BLOCK_SIZE];
            long blockNumber = offset / BLOCK_SIZE;
            for (int i = 0; i < 8; i++) {
                counterBlock[i] = (byte) (nonce >>> (56 - 8 * i));
                counterBlock[8 + i] = (byte) (blockNumber >>> (56 - 8 * i));
            }
            cipher.init(mode, new SecretKeySpec(secretKey, "AES"), new IvParameterSpec(counterBlock));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        // Starting inside a block: the bytes of that block before the offset are skipped.
        int skip = (int) (offset % BLOCK_SIZE);
        if (skip != 0) {
            nextKeyStreamBlock();
            keyStreamLeft = BLOCK_SIZE - skip;
        }
    }

    public void updateInPlace(byte[] data, int offset, int length) {
        update(data, offset, length, data, offset);
    }

    /**
     * Transforms length bytes of in into out. Only whole blocks go through the cipher itself; a
     * piece that ends inside a block is XORed with that block's key stream, whose rest is kept for
     * the next call.
     */
    public void update(byte[] in, int inOffset, int length, byte[] out, int outOffset) {
        // Finish the block the previous call ended inside.
        while (length > 0 && keyStreamLeft > 0) {
            out[outOffset++] = (byte) (in[inOffset++] ^ keyStream[BLOCK_SIZE - keyStreamLeft]);
            keyStreamLeft--;
            length--;
        }
        int wholeBlocks = length - length % BLOCK_SIZE;
        if (wholeBlocks > 0) {
            cipherUpdate(in, inOffset, wholeBlocks, out, outOffset);
            inOffset += wholeBlocks;
            outOffset += wholeBlocks;
            length -= wholeBlocks;
        }
        if (length > 0) {
            nextKeyStreamBlock();
            for (int i = 0; i < length; i++) {
                out[outOffset + i] = (byte) (in[inOffset + i] ^ keyStream[i]);
            }
            keyStreamLeft = BLOCK_SIZE - length;
        }
    }

    /** CTR turns a block of zeros into the key stream of the next counter block. */
    private void nextKeyStreamBlock() {
        cipherUpdate(zeroBlock, 0, BLOCK_SIZE, keyStream, 0);
    }

    private void cipherUpdate(byte[] in, int inOffset, int length, byte[] out, int outOffset) {
        try {
            cipher.update(in, inOffset, length, out, outOffset);
        } catch (ShortBufferException e) {
            throw new RuntimeException(e);
        }
    }
}
