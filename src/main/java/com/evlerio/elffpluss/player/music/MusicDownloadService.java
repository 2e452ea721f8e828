/*
 * Bound service keeping an in-memory first-in, first-out queue of songs to download, plus a flag
 * for whether downloading should go on. Clients bind, reach this instance through
 * DownloadBinder.getService, append songs with updateDownloadContentList and take them one at a
 * time with getNextDownload, which clears the flag once the queue is empty. Removing the app's
 * task stops the service, and the queue goes with it.
 */
package com.evlerio.elffpluss.player.music;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.evlerio.elffpluss.models.ContentBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Download queue service for the media players to download queued media
 */
public class MusicDownloadService extends Service {

    private final IBinder downloadBind = new DownloadBinder();
    private List<ContentBean> downloadContentList;
    private boolean isDownloadContinue=false;

    public boolean isDownloadContinue() {
        return isDownloadContinue;
    }

    public void setDownloadContinue(boolean downloadContinue) {
        isDownloadContinue = downloadContinue;
    }

    /**
     * Null before any songs are added; otherwise a read-only view that reflects later changes to
     * the queue.
     */
    public List<ContentBean> getDownloadContentList() {
        if(downloadContentList==null) {
            return null;
        }
        return Collections.unmodifiableList(downloadContentList);
    }

    /**
     * Copies the caller's list so its later changes do not reach the queue; a null list leaves the
     * queue unset.
     */
    private void setDownloadContentList(ArrayList<ContentBean> downloadContentList) {
        if(downloadContentList!=null) {
            this.downloadContentList = new ArrayList<>(downloadContentList);
        }
    }
    /**
     * The first call copies the list; later calls append to the end, keeping order and duplicates.
     */
    public void updateDownloadContentList(ArrayList<ContentBean> downloadContentList) {
        if(this.downloadContentList==null) {
            setDownloadContentList(downloadContentList);
        }else{
            this.downloadContentList.addAll(downloadContentList);
        }
    }

    /**
     * Removes and returns the head; when the queue is empty or unset it returns null and sets
     * isDownloadContinue to false.
     */
    public ContentBean getNextDownload() {
        ContentBean nextDownload = null;
        if(downloadContentList!=null && !downloadContentList.isEmpty()){
            nextDownload = downloadContentList.get(0);
            downloadContentList.remove(0);
        }else{
            isDownloadContinue=false;
        }
        return nextDownload;
    }

    /**
     * Service Binder
     */
    public class DownloadBinder extends Binder {
        /**
         * Lets a bound client in the same process call this service's methods directly.
         */
        public MusicDownloadService getService() {
            return MusicDownloadService.this;
        }
    }

    public MusicDownloadService() {
        super();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return downloadBind;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void unbindService(final ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        this.stopSelf();
    }
}
