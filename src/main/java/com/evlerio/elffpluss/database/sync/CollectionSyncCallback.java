/*
 * Handles a successful collection pull: it stores the server's last sync time under
 * collection_sync_time, then passes the response body to the SyncAlarm given at construction,
 * which writes the changes locally.
 */
package com.evlerio.elffpluss.database.sync;

import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.models.SyncUpdateCollection;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;

import retrofit2.Response;

class CollectionSyncCallback extends ApiResponseCallBack<SyncUpdateCollection> {

    final SyncAlarm syncAlarm;

    CollectionSyncCallback(SyncAlarm syncAlarm) {
        this.syncAlarm = syncAlarm;
    }

    @Override
    public void onSuccess(Response<SyncUpdateCollection> response) {
        super.onSuccess(response);
        // fetchCollectionData sends this stored value on its next call.
        AppPreference.getInstance(AppController.getInstance()).putString("collection_sync_time", response.body().getLast_sync_time());
        syncAlarm.updateCollectionData(response.body());
    }
}
