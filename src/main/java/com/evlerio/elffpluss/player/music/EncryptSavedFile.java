/*
 * Re-keys a downloaded audio file in two background passes: the constructor at once starts a
 * DecryptFile task on the input, and when it succeeds the decryption listener starts an
 * EncryptFile task on the decrypted copy. Both passes use the key that Utilities.getDecryptedValue
 * derives from the given key. Each pass writes a new file named "saved_" plus its input's name
 * next to its input, then deletes that input, and on a caught failure deletes both files. Each
 * task reports through an EncryptionCallbackListener from onPostExecute on the main thread, where
 * the final listener records the download and updates the UI.
 */
package com.evlerio.elffpluss.player.music;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.player.thanosplayer.encryption.AesCipherDataSink;
import com.evlerio.elffpluss.player.thanosplayer.encryption.EncryptionCallbackListener;
import com.evlerio.elffpluss.utils.Utilities;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Creating an instance is enough to run the whole job; the fields are kept only for the encryption
 * listener to use when the second pass ends.
 */
public class EncryptSavedFile {
    private final String TAG="EncryptSavedFile";
    private final RecyclerView.Adapter adapter;
    private final ContentBean contentBean;
    private final boolean isForceDownload;
    /**
     * Kept exactly as passed in, not run through getDecryptedValue, and this raw value is what
     * gets stored with the saved song.
     */
    private final String encryptionKey;
    private final String downloadId;
    public EncryptSavedFile(ContentBean contentBean, String inputFile, boolean isForceDownload, RecyclerView.Adapter adapter, String decryptKey, String downloadId) {
        this.encryptionKey=decryptKey;
        this.contentBean=contentBean;
        this.isForceDownload=isForceDownload;
        this.adapter=adapter;
        this.downloadId=downloadId;
        // Its error handler shows a toast but, unlike the encryption listener, sends no download
        // status.
        EncryptionCallbackListener decryptionCallbackListener = new EncryptionCallbackListener() {
            @Override
            public void encryptionStarted() {
                Log.i(TAG,"Download process decryption started");
            }

            @Override
            public void encryptionProgress(double progress) {
                Log.i(TAG,"Download process decryption progress "+progress);
            }

            @Override
            public void encryptionError(String error) {
                Log.i(TAG,"Download process decryption error "+error);
                Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.technical_error_msg),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void encryptionSuccess(String file) {
                // file is the decrypted copy, so for an input "123.mp3" this is "saved_123.mp3"
                // and the encrypt pass writes "saved_saved_123.mp3".
                Log.i(TAG,"Download process decryption completed "+file);
                // Pass the Decrypted File  to encryption method with callback
                new EncryptFile(new File(file),Utilities.getDecryptedValue(decryptKey),encryptionCallbackListener).execute();
            }
        };

        // encryptionCallbackListener is a field initializer, which Java runs before this
        // constructor body, so it is already set when the first pass reports success.
        new DecryptFile(new File(inputFile),Utilities.getDecryptedValue(decryptKey),decryptionCallbackListener).execute();
    }
    /**
     * On success it saves the song record and sends status "C" for downloadId; on error it shows a
     * toast and sends "E".
     */
    private final EncryptionCallbackListener encryptionCallbackListener=new EncryptionCallbackListener() {
        @Override
        public void encryptionStarted() {
            Log.i(TAG,"Download process encryption started");
        }

        @Override
        public void encryptionProgress(double progress) {
            Log.i(TAG,"Download process encryption progress "+progress);
        }

        @Override
        public void encryptionError(String error) {
            Log.i(TAG,"Download process encryption error "+error);
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.technical_error_msg),Toast.LENGTH_SHORT).show();
            Utilities.sendDownloadStatus("E",downloadId);
        }

        @Override
        public void encryptionSuccess(String file) {
            Log.i(TAG,"Download process encryption completed "+file);
            DownloadSongOperations.saveDownloadedSong(contentBean,"1",isForceDownload,true, file,System.currentTimeMillis(),encryptionKey);
            Utilities.sendDownloadStatus("C",downloadId);
            // A forced download refreshes the adapter, if one was given, and finishes the progress
            // bar keyed by the song's primary id; the bar and download task are removed only when
            // a bar is registered. A cached play shows the shared cache view instead.
            if(isForceDownload) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if(MusicUtilities.getInstance().getDownloadProgressBar(contentBean.getPrimaryId()) !=null){
                    MusicUtilities.getInstance().getDownloadProgressBar(contentBean.getPrimaryId()).setProgress(100);
                    MusicUtilities.getInstance().removeDownloadProgressBar(contentBean.getPrimaryId());
                    MusicUtilities.getInstance().removeDownloadTask(contentBean.getPrimaryId());
                }
            }else{
                if(MusicUtilities.getInstance().getCacheView()!= null){
                    MusicUtilities.getInstance().getCacheView().setVisibility(View.VISIBLE);

                }
            }
        }
    };
    /**
     * Decrypts inputFile chunk by chunk into outFile, then deletes inputFile. Any exception is
     * stored in error rather than thrown and reported later in onPostExecute.
     */
    class DecryptFile extends AsyncTask<Void, Integer, Void> {
        private final File inputFile;
        private final File outFile;
        private final EncryptionCallbackListener decryptionCallbackListener;
        private final String decryptionKey;
        private Exception error;

        public DecryptFile(File file, String decryptionKey, EncryptionCallbackListener decryptionCallbackListener) {
            this.decryptionKey = decryptionKey;
            inputFile = file;
            this.decryptionCallbackListener = decryptionCallbackListener;
            // An existing file with this name is overwritten when the stream opens.
            outFile = new File(file.getParent(), "saved_" + file.getName());
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // outFile is opened before the input, so a missing input still creates an empty
            // outFile, which the catch block then deletes.
            try (FileOutputStream fos = new FileOutputStream(outFile);
                 BufferedOutputStream outputStream = new BufferedOutputStream(fos);
                 FileInputStream input = new FileInputStream(inputFile)) {
                byte[] key;
                // StandardCharsets exists from API 19; both branches give the same UTF-8 bytes,
                // used as the raw AES key, so it must encode to 16, 24 or 32 bytes or Cipher.init
                // throws and the pass fails.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    key = decryptionKey.getBytes(StandardCharsets.UTF_8);
                } else {
                    key = decryptionKey.getBytes("UTF-8");
                }
                byte[] IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                long size = inputFile.length();
                // Reads are 512 KiB (524,288 bytes); a smaller non-empty file gets a buffer of
                // exactly its size.
                int readIndex = 512 * 1024;
                byte[] inputBuffer = new byte[readIndex];
                if(size > 0 && size < inputBuffer.length){
                    inputBuffer = new byte[( int )(size)];
                }
                // After each read, available() shrinks the buffer to the bytes left, so a
                // 1,200,000-byte file is read as 524,288, 524,288, then 151,424 bytes.
                while (input.read(inputBuffer) != (-1)) {

                    // decrypt makes a new cipher on each call, so every chunk is decrypted with
                    // its counter starting at IV.
                    byte[] bytes = decrypt(IV, key, inputBuffer);
                    outputStream.write(bytes);
                    outputStream.flush();
                    int available = input.available();
                    if (available > 0 && available < inputBuffer.length) {
                        inputBuffer = new byte[available];
                    }
                }
                if (inputFile != null) {
                    if (inputFile.exists()) {
                        if (inputFile.delete()) {
                            Log.i("", "File Deleted Successfully");
                        }

                    }
                }
                outputStream.flush();
            } catch (Exception e) {
                // Catches every exception, deletes both the source and any partial output, and
                // logs the error.
                error = e;
                if (inputFile != null) {
                    if (inputFile.exists()) {
                        if(inputFile.delete()){
                            Log.i("", "File Deleted Successfully");
                        }
                    }
                }
                if (outFile != null) {
                    if (outFile.exists()) {
                        if (outFile.delete()) {
                            Log.i("", "File Deleted Successfully");
                        }
                    }
                }
                Utilities.logError(e,AppController.getInstance());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            decryptionCallbackListener.encryptionProgress(values[0]);
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread, passing either the stored exception's text or outFile's
         * absolute path to the listener.
         */
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (error != null) {
                decryptionCallbackListener.encryptionError(String.valueOf(error));
            } else {
                decryptionCallbackListener.encryptionSuccess(outFile.getAbsolutePath());
            }
        }
    }
    /**
     * Streams inputFile through an AesCipherDataSink wrapping a raw file sink on outFile, then
     * deletes inputFile; only IOExceptions are caught, stored and reported.
     */
    class EncryptFile extends AsyncTask<Void, Integer, Void> {
        private final File inputFile;
        private final File outFile;
        private final EncryptionCallbackListener encryptionCallbackListener;
        private final String decryptionKey;
        private Exception error;

        public EncryptFile(File file, String decryptionKey, EncryptionCallbackListener encryptionCallbackListener) {
            this.decryptionKey = decryptionKey;
            inputFile = file;
            this.encryptionCallbackListener = encryptionCallbackListener;
            outFile = new File(file.getParent(), "saved_" + file.getName());
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try (InputStream input = new FileInputStream(inputFile)) {
                byte[] key;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    key = decryptionKey.getBytes(StandardCharsets.UTF_8);
                } else {
                    key = decryptionKey.getBytes("UTF-8");
                }
                // The inner sink ignores the DataSpec; its stream exists only after open, so open
                // must precede any write.
                DataSink.Factory factory = new DataSink.Factory() {
                    @Override
                    public DataSink createDataSink() {
                        return new DataSink() {
                            private FileOutputStream fileOutputStream;
                            @Override
                            public void open(DataSpec dataSpec) throws IOException {
                              fileOutputStream=new FileOutputStream(outFile);
                            }

                            @Override
                            public void write(byte[] buffer, int offset, int length) throws IOException {
                                fileOutputStream.write(buffer,offset,length);
                            }

                            @Override
                            public void close() throws IOException {
                               fileOutputStream.close();
                            }
                        };
                    }
                };

                AesCipherDataSink cipherDataSink = new AesCipherDataSink(key, factory.createDataSink());
                DataSpec dataSpec = new DataSpec(Uri.fromFile(outFile));
                cipherDataSink.open(dataSpec);
                try {
                // Reads up to 1 MiB at a time; the ByteArrayOutputStream hands the sink an array
                // of exactly readByte bytes, and reset empties it for the next chunk.
                byte[] inputBuffer = new byte[1024 * 1024];
                int readByte;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((readByte = input.read(inputBuffer)) != -1) {
                    baos.write(inputBuffer, 0, readByte);
                    cipherDataSink.write(baos.toByteArray(), 0, baos.toByteArray().length);
                    baos.flush();
                    baos.reset();
                }
                input.close();
                } finally {
                    cipherDataSink.close();
                }
                if (inputFile != null) {
                        if (inputFile.exists()) {
                           if(inputFile.delete()){
                               Log.i("", "File Deleted Successfully");
                           }

                        }
                }
            } catch (IOException e) {
                // Deletes the input and any partial output, logs the error, and leaves it for
                // onPostExecute to report.
                error = e;
                if (inputFile != null) {
                    if (inputFile.exists()) {
                        if(inputFile.delete()){
                            Log.i("", "File Deleted Successfully");
                        }
                    }
                }
                if (outFile != null) {
                    if (outFile.exists()) {
                        if (outFile.delete()) {
                            Log.i("", "File Deleted Successfully");
                        }
                    }
                }
                Utilities.logError(e,AppController.getInstance());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            encryptionCallbackListener.encryptionProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (error != null) {
                encryptionCallbackListener.encryptionError(String.valueOf(error));
            } else {
                encryptionCallbackListener.encryptionSuccess(outFile.getAbsolutePath());
            }
        }
    }
    /**
     * AES in CTR mode without padding, so the output is exactly as long as ciphertext; a key not
     * 16, 24 or 32 bytes long makes init throw InvalidKeyException.
     */
    byte[] decrypt(byte[] iv, byte[] key, byte[] ciphertext)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec key_ = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key_, ivSpec);
        return cipher.doFinal(ciphertext);
    }
}
