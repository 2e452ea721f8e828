package com.evlerio.elffpluss.player.thanosplayer.encryption;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * DataSource that reads what AesCipherDataSink wrote and decrypts it. As DefaultDataSource does, a
 * local file (a bare path or a file:// Uri) is read directly; any other Uri with the base DataSource.
 */
public final class CryptedDefaultDataSource implements DataSource {

    private final byte[] secretKey;
    private final DataSource dataSource;
    private AesFlushingCipher cipher;

    /**
     * @param key             Cryptographic Key, the same string whose UTF-8 bytes the file was
     *                        encrypted with
     * @param context         The context.
     * @param baseDataSource  Reads Uris that are not local files.
     */
    public CryptedDefaultDataSource(String key, Context context, DataSource baseDataSource) {
        this.secretKey = key.getBytes(StandardCharsets.UTF_8);
        this.dataSource = new DefaultDataSource(context, baseDataSource);
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        dataSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        long length = dataSource.open(dataSpec);
        // Same nonce and stream position as AesCipherDataSink used, so reading can start anywhere.
        long nonce = CryptoUtil.getFNV64Hash(dataSpec.key);
        cipher = new AesFlushingCipher(Cipher.DECRYPT_MODE, secretKey, nonce,
                dataSpec.absoluteStreamPosition);
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int bytesRead = dataSource.read(buffer, offset, readLength);
        if (bytesRead > 0) {
            cipher.updateInPlace(buffer, offset, bytesRead);
        }
        return bytesRead;
    }

    @Override
    public Uri getUri() {
        return dataSource.getUri();
    }

    @Override
    public void close() throws IOException {
        cipher = null;
        dataSource.close();
    }
}
