/*
 * Records each play as a ContentStream row and hands pending rows to a sync step. addStreamData
 * builds a key from the stored user id, content id, type and the current time in seconds, caps the
 * reported duration, and inserts a row only when the key is new. getContentStreamList first
 * deletes rows at or before the "stream_sync_time" preference and then returns the rows at or
 * after it, comparing against epoch_time in seconds.
 */
package com.evlerio.elffpluss.database.operations;

import android.util.Log;

import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.models.ContentStream;
import com.evlerio.elffpluss.prefrences.AppPreference;

import io.realm.RealmResults;

public class StreamOperations {

    private static final String TAG = "SyncStream";

    /**
     * Runs its lookup and insert in one transaction. Two calls for the same user, content and type
     * within the same second produce the same key, so only the first play is stored.
     */
    public static void addStreamData(String contentId, String contentType, String isPreviewContent, int actualDurationPlayed, int songDuration, String languageId, String radioId, String sourceId, String packId, String packTypeId, String playedFrom, String playId){

        long epochTime = System.currentTimeMillis()/1000;
        String primaryId = AppPreference.getInstance(AppController.getInstance()).getString("userId")+ "_"+contentId+"_"+contentType+"_" + epochTime;

        AppController.getInstance().getRealm().beginTransaction();

        ContentStream contentStream = AppController.getInstance().getRealm().where(ContentStream.class).equalTo("primary_id", primaryId).findFirst();

        // The factor comes from a preference stored as text, with default "5"; Double.parseDouble
        // throws if the stored text is not numeric. With factor 5 and a songDuration of 200, a
        // reported 1500 is stored as 1000, while 300 stays 300.
        double streamDurationFactor = Double.parseDouble(AppPreference.getInstance(AppController.getInstance()).getString("stream_duration_factor","5"));
        // Cap the reported play time at a multiple of the song's duration
        int actualDurationPlayedConform = (int) (actualDurationPlayed > (streamDurationFactor * songDuration) ? (streamDurationFactor * songDuration) : actualDurationPlayed);

        // An existing row with this key is left unchanged; the transaction still commits.
        if(contentStream == null) {

            contentStream = AppController.getInstance().getRealm().createObject(ContentStream.class,primaryId);
            contentStream.setContent_id(contentId);
            contentStream.setContent_type(contentType);
            contentStream.setIs_preview_content(isPreviewContent);
            contentStream.setEpoch_time(epochTime);
            contentStream.setDuration(String.valueOf(actualDurationPlayedConform));
            contentStream.setLang_id(languageId);
            // A null radio id or source id becomes an empty string, while the other values are
            // stored as given.
            contentStream.setRadio_id(radioId != null ? radioId: "");
            contentStream.setPlaylist_id(sourceId != null ? sourceId: "");
            contentStream.setPack_id(packId);
            contentStream.setPack_type(packTypeId);
            contentStream.setPlayed_from(playedFrom);
            contentStream.setPlay_id(playId);

            AppController.getInstance().getRealm().copyToRealm(contentStream);
        }

        Log.i(TAG,"SyncAlarm syncStreamData added data "+contentStream);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Deletion runs first, so a row whose epoch_time equals the sync time is removed before the
     * query. Effectively only rows strictly newer than the sync time come back. With no stored
     * sync time the default 0 applies, and every row with a positive time is returned.
     */
    public static RealmResults<ContentStream> getContentStreamList(){

        deleteSyncedStreams();
        return AppController.getInstance().getRealm().where(ContentStream.class).greaterThanOrEqualTo("epoch_time",AppPreference.getInstance(AppController.getInstance()).getLong("stream_sync_time",0)).findAll();
    }

    /**
     * Removes every row at or before the stored sync time in one transaction. With no stored sync
     * time the threshold is 0.
     */
    public static void deleteSyncedStreams(){

        RealmResults<ContentStream> contentStreamList = AppController.getInstance().getRealm().where(ContentStream.class).lessThanOrEqualTo("epoch_time",AppPreference.getInstance(AppController.getInstance()).getLong("stream_sync_time",0)).findAll();
        Log.i(TAG,"SyncAlarm syncStreamData deleted data "+contentStreamList);
        AppController.getInstance().getRealm().beginTransaction();
        for(ContentStream contentStream : contentStreamList){
            contentStream.deleteFromRealm();
        }
        AppController.getInstance().getRealm().commitTransaction();
    }
}
