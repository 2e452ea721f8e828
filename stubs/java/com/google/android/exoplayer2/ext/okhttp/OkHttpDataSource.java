/*
 * Stand-in for ExoPlayer 2.11's extension-okhttp OkHttpDataSource, written for this project: only
 * ExoPlayer 2.14.2 and 2.19.1 are served, and they lack the 2.11 API (and this extension) the code
 * is written against. Only the members the project uses are here. The stand-in player reads the
 * media through the data sources but does not decode or render it.
 */
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the DataSpec's Uri with an OkHttp GET, asking for the data from its position with a
 * Range header. A status outside 2xx is an InvalidResponseCodeException; a failed connection or
 * read is an HttpDataSourceException.
 */
public class OkHttpDataSource implements HttpDataSource {

    private final Call.Factory callFactory;
    private final String userAgent;

    private Response response;
    private InputStream responseByteStream;
    private long bytesRemaining;
    private Uri uri;

    public OkHttpDataSource(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        uri = dataSpec.uri;
        Request.Builder request = new Request.Builder()
                .url(dataSpec.uri.toString())
                .header("User-Agent", userAgent);
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != C.LENGTH_UNSET) {
                range += dataSpec.position + dataSpec.length - 1;
            }
            request.header("Range", range);
        }
        try {
            response = callFactory.newCall(request.build()).execute();
            responseByteStream = response.body().byteStream();
        } catch (IOException e) {
            closeQuietly();
            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri, e);
        }
        if (!response.isSuccessful()) {
            int responseCode = response.code();
            closeQuietly();
            throw new InvalidResponseCodeException(responseCode);
        }
        long contentLength = response.body().contentLength();
        // A server that ignores the Range header answers 200 with the whole resource.
        long bytesToSkip = response.code() == 200 ? dataSpec.position : 0;
        try {
            skipFully(bytesToSkip);
        } catch (IOException e) {
            closeQuietly();
            throw new HttpDataSourceException("Unable to skip to " + dataSpec.position, e);
        }
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesRemaining = dataSpec.length;
        } else {
            bytesRemaining = contentLength != -1 ? contentLength - bytesToSkip : C.LENGTH_UNSET;
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        if (bytesRemaining != C.LENGTH_UNSET) {
            readLength = (int) Math.min(readLength, bytesRemaining);
        }
        int bytesRead;
        try {
            bytesRead = responseByteStream.read(buffer, offset, readLength);
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to read", e);
        }
        if (bytesRead == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        if (bytesRemaining != C.LENGTH_UNSET) {
            bytesRemaining -= bytesRead;
        }
        return bytesRead;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        closeQuietly();
    }

    private void skipFully(long bytesToSkip) throws IOException {
        byte[] skipBuffer = new byte[4096];
        while (bytesToSkip > 0) {
            int read = responseByteStream.read(skipBuffer, 0, (int) Math.min(bytesToSkip, skipBuffer.length));
            if (read == -1) {
                throw new EOFException();
            }
            bytesToSkip -= read;
        }
    }

    private void closeQuietly() {
        if (response != null) {
            response.close();
            response = null;
        }
        responseByteStream = null;
    }
}
