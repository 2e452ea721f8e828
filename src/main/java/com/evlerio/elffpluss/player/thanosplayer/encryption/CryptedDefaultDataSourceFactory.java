package com.evlerio.elffpluss.player.thanosplayer.encryption;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSource.Factory;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Factory that wraps each base DataSource in a CryptedDefaultDataSource using the same key.
 */
public class CryptedDefaultDataSourceFactory implements Factory {

    private final Context context;
    private final String key;
    private final TransferListener listener;
    private final Factory baseDataSourceFactory;

    /**
     * @param context                The context.
     * @param baseDataSourceFactory  A {@link Factory} to be used to create a base {@link DataSource}
     *                               for {@link CryptedDefaultDataSource}.
     * @param key                    Cryptographic Key
     */
    public CryptedDefaultDataSourceFactory(
            String key, Context context, Factory baseDataSourceFactory) {
        // No transfer listener is attached.
        this(key, context, /* listener= */ null, baseDataSourceFactory);
    }

    /**
     * @param context                The context.
     * @param listener                TransferListener
     * @param baseDataSourceFactory  A {@link Factory} to be used to create a base {@link DataSource}
     *                               for {@link CryptedDefaultDataSource}.
     * @param key                    Cryptographic Key
     */
    public CryptedDefaultDataSourceFactory(
            String key,
            Context context,
            TransferListener listener,
            Factory baseDataSourceFactory) {
        this.key = key;
        // Only the application context is kept, so the factory does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        // A new base source is created on every call, so returned sources never share a base
        // source.
        CryptedDefaultDataSource dataSource = new CryptedDefaultDataSource(key, context,
                baseDataSourceFactory.createDataSource());
        // A null listener means none is added.
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }
}
