/*
 * Handles a successful playlist pull: it stores the server's last sync time under
 * playlist_sync_time, then passes the response body to the SyncAlarm given at construction, which
 * writes the playlists locally.
 */
package com.evlerio.elffpluss.database.sync;

import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.models.SyncUpdatePlaylist;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;

import retrofit2.Response;

class PlaylistSyncCallback extends ApiResponseCallBack<SyncUpdatePlaylist> {

    final SyncAlarm syncAlarm;

    PlaylistSyncCallback(SyncAlarm syncAlarm) {
        this.syncAlarm = syncAlarm;
    }

    @Override
    public void onSuccess(Response<SyncUpdatePlaylist> response) {
        super.onSuccess(response);
        // fetchPlaylistData sends this stored value on its next call.
        AppPreference.getInstance(AppController.getInstance()).putString("playlist_sync_time", response.body().getLast_sync_time());
        syncAlarm.updatePlaylistData(response.body());
    }
}
