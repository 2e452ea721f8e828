package com.evlerio.elffpluss.player.thanosplayer.encryption;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

import javax.crypto.Cipher;

/**
 * DataSink that AES-encrypts each write before passing it to the wrapped sink.
 */
public final class AesCipherDataSink implements DataSink {

    private final DataSink wrappedDataSink;
    private byte[] secretKey = null;
    private byte[] scratch = null;
    private AesFlushingCipher cipher;

    /**
     * Create an instance with the provided {@link AesCipherDataSink} via byte array encryption. If
     * {@code scratch} is null, data is encrypted in-place, overwriting the input data with encrypted
     * output. Otherwise encrypted data is written to {@code scratch}, a reusable intermediate buffer,
     * before being written to {@code wrappedDataSink}.
     *
     * @param key              — Cryptographic Key
     * @param wrappedDataSink  The wrapped {@link DataSink}.
     * @param scratch          A scratch array.
     */
    public AesCipherDataSink(byte[] key, DataSink wrappedDataSink, byte[] scratch) {
        this.wrappedDataSink = wrappedDataSink;
        if (key != null) {
            // Key and scratch are copied, so later changes to the caller's arrays do not reach
            // this sink.
            this.secretKey = key.clone();
        }
        if (scratch != null) {
            this.scratch = scratch.clone();
        }
    }

    /**
     * Create an instance with the provided {@link AesCipherDataSink} via byte array encryption.
     * Data is encrypted in-place, overwriting the input data with encrypted output.
     *
     * @param key              — Cryptographic Key
     * @param wrappedDataSink  The wrapped {@link DataSink}.
     */
    public AesCipherDataSink(byte[] key, DataSink wrappedDataSink) {
        this(key, wrappedDataSink, null);
    }

    @Override
    public void open(DataSpec dataSpec) throws IOException {
        wrappedDataSink.open(dataSpec);
        // The nonce is derived from the DataSpec key, and a null key hashes to 0. The reading side
        // must use the same key string to get the same cipher stream.
        long nonce = CryptoUtil.getFNV64Hash(dataSpec.key);
        // The stream position is passed in so encryption lines up with data that starts partway
        // through the stream.
        cipher = new AesFlushingCipher(Cipher.ENCRYPT_MODE, secretKey, nonce,
                dataSpec.absoluteStreamPosition);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        // With no scratch buffer, the caller's data array is overwritten with ciphertext.
        if (scratch == null) {
            // Encrypt in-place
            Util.castNonNull(cipher).updateInPlace(data, offset, length);
            wrappedDataSink.write(data, offset, length);
        } else { // Save encrypted data in chunks
            int bytesProcessed = 0;
            while (bytesProcessed < length) {
                // Each chunk is capped at the scratch length. For example, 10000 bytes with a
                // 4096-byte scratch are written as 4096, 4096 and 1808.
                int bytesToProcess = Math.min(length - bytesProcessed, scratch.length);
                Util.castNonNull(cipher).update(data, offset + bytesProcessed, bytesToProcess, scratch, 0);
                wrappedDataSink.write(scratch, 0, bytesToProcess);
                bytesProcessed += bytesToProcess;
            }
        }
    }

    @Override
    public void close() throws IOException {
        // The cipher is dropped here, so open() must run again before the next write.
        cipher = null;
        wrappedDataSink.close();
    }
}
