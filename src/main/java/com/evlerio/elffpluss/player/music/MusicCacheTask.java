/*
 * Downloads a song from a URL into the cache directory as "<primary id>.mp3" on a background
 * thread, then hands the file to EncryptSavedFile for the current song. getInstance cancels the
 * task it started before, whose read loop then stops, and starts a new one. doInBackground returns
 * the file path on success, "0" for a blank key and null when the connection or copy fails;
 * onPostExecute acts only on a real path.
 */
package com.evlerio.elffpluss.player.music;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.utils.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MusicCacheTask extends AsyncTask<Void, Integer, String> {
    private final ContentBean mContentBean;
    private final String mCacheUrl;
    private static final String TAG = "MusicCacheTask";
    private final String mDirectory;
    /**
     * Latest task from getInstance, static so the next call can cancel it.
     */
    private static MusicCacheTask mInstance = null;
    private File file;
    private String encryptionKey;
    private final String downloadId;
    public File getFile() {
        return file;
    }

    /**
     * Synchronized so the cancel-and-replace of mInstance is done by one caller at a time. A
     * cancelled task's result goes to onCancelled, not onPostExecute, so its file is not passed to
     * EncryptSavedFile.
     */
    public static synchronized MusicCacheTask getInstance(final ContentBean mediaBean, final String url, String encryptionKey, String downloadId) {
        if (mInstance != null) {
            mInstance.cancel(true);
            mInstance = null;
        }
        mInstance = new MusicCacheTask(mediaBean, url, encryptionKey, downloadId);
        mInstance.execute();
        return mInstance;
    }
    private MusicCacheTask(final ContentBean mediaBean, final String url, String encrpytionKey, String downloadId) {
        mDirectory = AppConstants.CACHING_DIRECTORY_PATH;
        mContentBean = mediaBean;
        mCacheUrl = url;
        this.encryptionKey=encrpytionKey;
        this.downloadId=downloadId;
    }

    @Override protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override protected String doInBackground(final Void... voids) {
        int fileLength;
        URL encrptedUrl=null;
        URLConnection urlConnection = null;
        try {
            encrptedUrl = new URL(mCacheUrl);
            // This connection is used only to check content type and length; the body is read
            // through a stream opened from the same URL below.
            urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(encrptedUrl.openConnection());
            urlConnection.connect();
        } catch (final MalformedURLException e) {
            Utilities.logError(e,AppController.getInstance());
        } catch (final IOException e) {
            Utilities.logError(e,AppController.getInstance());
        }
        // A missing or JSON content type is treated as no audio, and the task returns null.
        if(urlConnection == null || checkInvalidContentType(urlConnection.getContentType())){
            return null;
        }
        fileLength = urlConnection.getContentLength();
        // Zero is mapped to -1, the value getContentLength gives for an unknown size, so the
        // percentage below never divides by zero.
        if(fileLength==0)
            fileLength=-1;

        // A blank key returns "0" before any file is created, and onPostExecute treats "0" as a
        // failure.
        if(encryptionKey.trim().isEmpty()){
            return "0";
        }
        File path = createCacheDirectory(mDirectory);

        file = new File(path, mContentBean.getPrimaryId() + ".mp3");
        try (InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(encrptedUrl), 8192);
             FileOutputStream output = new FileOutputStream(file)) {
            byte[] data = new byte[1024];
            long total = 0;
            int count;
            // A task cancelled for the next song stops reading here.
            while (!isCancelled() && (count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                final double percentage = (double) (100 * total) / fileLength;
                publishProgress((int) percentage);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();

            return file.getAbsolutePath();
        } catch (IOException e) {
            // A failed read or write deletes the partial file before returning null.
            if(file!=null){
                if(file.exists()){
                    if(file.delete()){
                        Log.i("", "File Deleted Successfully");
                    }
                }
            }
            Utilities.logError(e,AppController.getInstance());
            return null;
        }
    }
    /**
     * The parameter holds a content type; null or any value containing "json", in any letter case,
     * counts as invalid.
     */
    private boolean checkInvalidContentType(String url){
        return url == null || url.toLowerCase().contains("json");
    }
    private File createCacheDirectory(String directoryPath) {

        File path = new File(directoryPath);
        if (!path.exists()) {
            if(path.mkdirs()){
                Log.i("", "Download Directory Created");
            }

        }
        return path;
    }

    @Override protected void onProgressUpdate(final Integer... values) {
        if (values != null && values.length > 0) {
            Log.i(TAG, "progress " + values[0]);
        }
    }

    /**
     * Re-keys the file for the song current now, which may differ from mContentBean, and clears
     * the task reference in MusicUtilities; with no current song the download is deleted.
     */
    @Override protected void onPostExecute(final String path) {
        if (path != null && !path.isEmpty() && !path.equals("0")) {
           if(MusicUtilities.getInstance().getCurrentSong()!=null) {
               new EncryptSavedFile(MusicUtilities.getInstance().getCurrentSong(), path,false,null,encryptionKey,downloadId);
               MusicUtilities.getInstance().setMusicCacheTask(null);
           }else{
               File file = new File(path);
               if (file.exists()) {
                   if(file.delete()){
                       Log.i("", "File Deleted Successfully");
                   }
               }
           }
        }else{
            Log.i(TAG, AppController.getInstance().getString(R.string.download_error));
        }

    }

    @Override protected void onCancelled() {
        super.onCancelled();
        Log.i(TAG, "onCancelled");
    }

    @Override protected void onCancelled(String s) {
        super.onCancelled(s);
        Log.i(TAG, "onCancelled " + s);
    }
}
