/*
 * Keeps the local Realm data and the server in step. On each alarm delivery, onReceive holds a
 * partial wake lock and runs the three push methods when a connection check passes and the
 * isLoggedIn preference is set, then schedules the next one-shot alarm through setAlarm. Each push
 * collects pending records through the *Operations helpers, serializes them with Gson and enqueues
 * a Retrofit call; the collection and playlist callbacks then mark, delete or remap the records
 * that were sent, while the stream callback stores only a sync time. fetchCollectionData and
 * fetchPlaylistData send the last stored sync time, and CollectionSyncCallback and
 * PlaylistSyncCallback store the new time before calling updateCollectionData or
 * updatePlaylistData to write the server's changes locally. Credentials, language, sync interval
 * and sync times all come from AppPreference.
 */
package com.evlerio.elffpluss.database.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.DBUtils;
import com.evlerio.elffpluss.database.models.Album;
import com.evlerio.elffpluss.database.models.Artist;
import com.evlerio.elffpluss.database.models.Collection;
import com.evlerio.elffpluss.database.models.CollectionSong;
import com.evlerio.elffpluss.database.models.ContentStream;
import com.evlerio.elffpluss.database.models.ContentUpdate;
import com.evlerio.elffpluss.database.models.DeletePlaylist;
import com.evlerio.elffpluss.database.models.NewPlaylist;
import com.evlerio.elffpluss.database.models.Playlist;
import com.evlerio.elffpluss.database.models.PlaylistAdd;
import com.evlerio.elffpluss.database.models.PlaylistContentUpdate;
import com.evlerio.elffpluss.database.models.PlaylistSongMapper;
import com.evlerio.elffpluss.database.models.PlaylistSyncResponse;
import com.evlerio.elffpluss.database.models.PlaylistUpdate;
import com.evlerio.elffpluss.database.models.Radio;
import com.evlerio.elffpluss.database.models.Song;
import com.evlerio.elffpluss.database.models.SyncCollection;
import com.evlerio.elffpluss.database.models.SyncPlaylist;
import com.evlerio.elffpluss.database.models.SyncUpdateCollection;
import com.evlerio.elffpluss.database.models.SyncUpdatePlaylist;
import com.evlerio.elffpluss.database.operations.AlbumOperations;
import com.evlerio.elffpluss.database.operations.ArtistOperations;
import com.evlerio.elffpluss.database.operations.PlaylistOperations;
import com.evlerio.elffpluss.database.operations.RadioOperations;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.database.operations.StreamOperations;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.ArtistDetailBean;
import com.evlerio.elffpluss.models.BaseBean;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.models.SyncBean;
import com.evlerio.elffpluss.models.requests.StreamDataRequestBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * BroadcastReceiver that re-arms itself after every delivery and pushes queued stream data, the
 * collection and the playlists to the server. Pulling the server's state is driven from outside.
 */
public class SyncAlarm extends BroadcastReceiver {

    private static final String TAG="SyncAlarm";
    /**
     * These three are created on first use by setAlarm or cancelAlarm and then reused, so on one
     * instance cancelAlarm cancels the same PendingIntent that setAlarm scheduled.
     */
    private AlarmManager am;
    private PendingIntent pi;
    private Intent intent;
    /**
     * Set by setAlarm and cleared by cancelAlarm on this instance; it reflects those calls, not
     * whether the system still holds an alarm.
     */
    private boolean isStarted = false;

    public SyncAlarm() {
        Log.i(TAG, "SyncAlarm Created");
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Enqueueing the three pushes returns at once and their responses arrive later on Retrofit
     * callbacks, so the wake lock spans only the checks, the enqueueing and the re-arming.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // A partial wake lock keeps the CPU running through this method. Because of its 60000 ms
        // timeout, it is released on its own after one minute if the release below is not reached.
        // No lock is taken when the power service is null.
        PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock=null;

        if (mgr != null) {
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SyncAlarm");
            wakeLock.acquire(60000);
        }

        // Pushes run only with a connection and the isLoggedIn preference true; otherwise nothing
        // is sent, but the alarm is still re-armed below.
        if(Utilities.checkConnection(AppController.getInstance()) && AppPreference.getInstance(AppController.getInstance()).getBoolean("isLoggedIn")) {
            Log.i(TAG,"DO SYNC");
            syncStreamData();
            syncCollectionData();
            syncPlaylistData();
        }
        else
        {
            Log.i(TAG,"Not logged in or no internet");
        }

        // The alarm set by setAlarm fires once, so this call on every delivery, whether or not a
        // sync ran, is what keeps the cycle going; it uses the application context rather than the
        // receiver's.
        setAlarm(AppController.getInstance());
        if (wakeLock!=null) {
            wakeLock.release();
        }
    }

    /**
     * Schedules one RTC_WAKEUP alarm. Its intent targets the class of AppController's alarm
     * object, with request code 0 and the flags from Utilities.getPendingFlag.
     */
    public void setAlarm(Context context) {
        Log.i(TAG,"SyncAlarm setAlarm");
        if(am==null)
            am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if(intent==null)
            intent = new Intent(context, AppController.getInstance().getAlarm().getClass());
        if(pi==null)
            pi = PendingIntent.getBroadcast(context, 0, intent, Utilities.getPendingFlag());

        // The fire time is the current wall-clock time plus the sync_interval preference, default
        // 30000 ms; for example, a call at time T with no stored interval fires at T + 30 s.
        am.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() +AppPreference.getInstance(AppController.getInstance()).getLong("sync_interval",30000), pi);
        isStarted = true;
    }

    /**
     * Builds the intent and PendingIntent the same way setAlarm does when they are not cached yet,
     * so it works even before setAlarm on this instance; AlarmManager.cancel removes any alarm
     * whose PendingIntent matches.
     */
    public void cancelAlarm(Context context) {
        Log.i(TAG,"SyncAlarm cancelAlarm");
        if(intent==null)
            intent = new Intent(context, AppController.getInstance().getAlarm().getClass());
        if(pi==null)
            pi = PendingIntent.getBroadcast(context, 0, intent, Utilities.getPendingFlag());
        if(am==null)
            am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        isStarted = false;
    }

    /**
     * Sends every queued ContentStream record in one request when the queue is non-empty; a null
     * or empty queue sends nothing.
     */
    public void syncStreamData(){
        Log.i(TAG,"SyncAlarm syncStreamData");
        List<ContentStream> queuedItems = StreamOperations.getContentStreamList();
        if( queuedItems != null && !queuedItems.isEmpty() ) {
            // copyFromRealm detaches the records into plain objects so the request bean can hold
            // and serialize them apart from the Realm.
            List<ContentStream> queuedItemsRealm = AppController.getInstance().getRealm().copyFromRealm(queuedItems);
            Type listType = new TypeToken<List<ContentStream>>(){}.getType();
            Gson gson = new Gson();
            gson.toJson(queuedItemsRealm, listType);
            StreamDataRequestBean requestBean = new StreamDataRequestBean("sync_end_stream",AppPreference.getInstance(AppController.getInstance()).getString("appKey"),AppPreference.getInstance(AppController.getInstance()).getString("userId"),AppPreference.getInstance(AppController.getInstance()).getString("langId"),AppPreference.getInstance(AppController.getInstance()).getString("msisdn"),"1","0",queuedItemsRealm);
            Call<SyncBean> call = ApiClient.getRetrofitClient(AppController.getInstance(), false, false, false).postEndStream(ApiConstants.CONTENT_END_STREAM,requestBean);
            call.enqueue(new ApiResponseCallBack<SyncBean>() {
                @Override
                public void onSuccess(Response<SyncBean> response) {
                    super.onSuccess(response);
                    // On success only the server's last sync time is stored, as a long under
                    // stream_sync_time.
                    AppPreference.getInstance(AppController.getInstance()).putLong("stream_sync_time", response.body().getLast_sync_time());
                }
            });
        }
    }

    /**
     * Combines new, deleted and updated playlists into one SyncPlaylist and sends it only when at
     * least one part has records; a part with no records is left unset.
     */
    public void syncPlaylistData() {
        Log.i(TAG,"SyncAlarm syncPlaylistData");
        boolean isSyncAvailable = false;
        SyncPlaylist syncPlaylist = new SyncPlaylist();

        //Check New created playlist
        RealmResults<Playlist> newPlaylists = PlaylistOperations.newPlaylistList();
        // New playlists are sent under their local id; the response's new_playlists later pairs
        // each local id with the server's id.
        if (newPlaylists != null && !newPlaylists.isEmpty()) {
            isSyncAvailable = true;
            ArrayList<PlaylistAdd> playlistArrayList = new ArrayList<PlaylistAdd>(newPlaylists.size());
            addPlaylistData(newPlaylists, playlistArrayList);

            syncPlaylist.setAdd(playlistArrayList);
        }

        //Check Deleted playlist
        final RealmResults<Playlist> deletedPlaylists = PlaylistOperations.deletedPlaylistList();
        if (deletedPlaylists != null && !deletedPlaylists.isEmpty()) {
            isSyncAvailable = true;
            DeletePlaylist deletePlaylist = new DeletePlaylist();

            // Ids are joined with a trailing comma, which the substring below drops; for ids 7 and
            // 9 the builder holds "7,9," and "7,9" is sent. The list is non-empty here, so the
            // length is at least 1.
            StringBuilder stringBuilder = new StringBuilder();
            for (Playlist playlist : deletedPlaylists) {
                stringBuilder.append(playlist.getPlaylistId());
                stringBuilder.append(",");
            }
            deletePlaylist.setPlaylist_ids(new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1)).toString());
            syncPlaylist.setRemove(deletePlaylist);
        }

        //Check updated playlist
        final RealmResults<Playlist> updatedPlaylists = PlaylistOperations.updatedPlaylistList();
        // Updates are included only when newPlaylists is non-null as well; the capacity taken from
        // newPlaylists.size() is just an initial size, and the list grows to hold every updated
        // playlist.
        if (newPlaylists != null && updatedPlaylists !=null && !updatedPlaylists.isEmpty()) {
            isSyncAvailable = true;
            ArrayList<PlaylistContentUpdate> playlistActionArrayList = new ArrayList<PlaylistContentUpdate>(newPlaylists.size());
            addPlaylistAction(updatedPlaylists, playlistActionArrayList);

            syncPlaylist.setUpdate(playlistActionArrayList);
        }

        Type playlistSync = new TypeToken<SyncPlaylist>() {}.getType();
        Gson gson = new Gson();
        // The whole payload goes to the server as one JSON string argument.
        String jsonSyncPlaylist = gson.toJson(syncPlaylist, playlistSync);
        if (isSyncAvailable) {
            // Deleted playlists are copied into a plain list now, so the callback acts on the
            // playlists that were sent rather than on what the live results hold when the response
            // arrives.
            final List<Playlist> sentDeletedPlaylists = new ArrayList<Playlist>();
            if (deletedPlaylists != null) {
                sentDeletedPlaylists.addAll(deletedPlaylists);
            }
            Call<PlaylistSyncResponse> call = ApiClient.getRetrofitClient(AppController.getInstance(), false, false, false).postSyncPlaylist(ApiConstants.SYNC_PLAYLIST_DATA,"add_playlist_sync",AppPreference.getInstance(AppController.getInstance()).getString("appKey"),AppPreference.getInstance(AppController.getInstance()).getString("userId"),"1",AppPreference.getInstance(AppController.getInstance()).getString("sessionId"),AppPreference.getInstance(AppController.getInstance()).getString("langId"),jsonSyncPlaylist);
            call.enqueue(new ApiResponseCallBack<PlaylistSyncResponse>() {
                @Override
                public void onSuccess(Response<PlaylistSyncResponse> response) {
                    super.onSuccess(response);
                    // Order on success: record server ids for the new playlists, delete the local
                    // records of sent deletions, then apply the sent content updates to the local
                    // data.
                    updatePlaylistSyncStatus(response.body());
                    updateDeletedPlaylistStatus(sentDeletedPlaylists);
                    // The callback reads the same SyncPlaylist object that was serialized, so the
                    // updates applied locally are exactly those sent.
                    updateUpdatedPlaylistData(syncPlaylist.getUpdate());
                }
            });
        }
    }

    /**
     * Each updated playlist becomes a PlaylistContentUpdate with its id and title, and its changed
     * song mappings become ContentUpdate entries; a playlist with no changed mappings is still
     * sent, with no operation list set.
     */
    private void addPlaylistAction(RealmResults<Playlist> updatedPlaylists, ArrayList<PlaylistContentUpdate> playlistActionArrayList) {
        for (Playlist playlist: updatedPlaylists) {
            PlaylistContentUpdate playlistContentUpdate = new PlaylistContentUpdate();
            playlistContentUpdate.setPlaylist_id(playlist.getPlaylistId());
            playlistContentUpdate.setPlaylist_name(playlist.getPlaylistTitle());
            RealmResults<PlaylistSongMapper> updatedContents = PlaylistOperations.getUpdatedContents(playlist.getPlaylistId());
            if (updatedContents != null && !updatedContents.isEmpty()) {
                ArrayList<ContentUpdate> updatedContentArrayList = new ArrayList<ContentUpdate>(updatedContents.size());
                for (PlaylistSongMapper playlistContent: updatedContents) {
                    ContentUpdate contentUpdate = new ContentUpdate();
                    contentUpdate.setContent_id(playlistContent.getContentId());
                    contentUpdate.setOrdering(String.valueOf(playlistContent.getSequence()));
                    // Added takes precedence over deleted, and a mapping that is neither is sent
                    // as U; for example, an added mapping at sequence 3 is sent with ordering "3"
                    // and operation A.
                    if (playlistContent.isAdded()) {
                        contentUpdate.setOperation("A");
                    }else if (playlistContent.isDeleted()) {
                        contentUpdate.setOperation("D");
                    }else {
                        contentUpdate.setOperation("U");}
                    updatedContentArrayList.add(contentUpdate);
                }
                playlistContentUpdate.setOperation(updatedContentArrayList);
            }
            playlistActionArrayList.add(playlistContentUpdate);
        }
    }

    /**
     * Builds one PlaylistAdd per new playlist holding its local id, its title and the content ids
     * of its song mappings, looked up by playlist id, in the order the query returns them.
     */
    private void addPlaylistData(RealmResults<Playlist> newPlaylists, ArrayList<PlaylistAdd> playlistArrayList) {
        for (Playlist playlist: newPlaylists) {
            PlaylistAdd playlistAdd = new PlaylistAdd();
            playlistAdd.setPlaylist_local_id(playlist.getLocalId());
            playlistAdd.setPlaylist_name(playlist.getPlaylistTitle());
            RealmResults<PlaylistSongMapper> playlistSongs = PlaylistOperations.playlistSongs(playlist.getPlaylistId());
            ArrayList<String> contentIdArrayList = new ArrayList<String>(playlistSongs.size());
            addPlaylistIds(playlistSongs, contentIdArrayList);
            playlistAdd.setContent(contentIdArrayList);
            playlistArrayList.add(playlistAdd);
        }
    }

    /**
     * Overloads the Collection variant further down; this one collects each mapping's content id
     * into a list instead of a comma string.
     */
    private void addPlaylistIds(RealmResults<PlaylistSongMapper> playlistSongs, ArrayList<String> contentIdArrayList) {
        for (PlaylistSongMapper playlistSongMapper: playlistSongs) {
            contentIdArrayList.add(playlistSongMapper.getContentId());
        }
    }

    /**
     * Writes each content update that was sent to the local data once the server has accepted it;
     * null or empty input does nothing.
     */
    private void updateUpdatedPlaylistData(ArrayList<PlaylistContentUpdate> updatedPlaylists) {
        if (updatedPlaylists != null && !updatedPlaylists.isEmpty())
            for (PlaylistContentUpdate playlist: updatedPlaylists) {
                PlaylistOperations.updatePlaylistData(playlist);
            }
    }

    /**
     * RealmObject.isValid skips playlists that were already removed or invalidated between sending
     * and the response.
     */
    private void updateDeletedPlaylistStatus(List<Playlist> deletedPlaylists) {
        for (Playlist playlist : deletedPlaylists) {
            if (RealmObject.isValid(playlist))
                PlaylistOperations.deletePlaylistData(playlist.getPlaylistId(), playlist.getLocalId());
        }
    }

    /**
     * For each playlist the server created, stores the server's playlist id against the local id
     * that was sent with it.
     */
    private void updatePlaylistSyncStatus(PlaylistSyncResponse playlistSyncResponse) {
        for (NewPlaylist playlist: playlistSyncResponse.getNew_playlists()) {
            PlaylistOperations.updatePlaylistAddStatus(playlist.getNew_playlist_id(),playlist.getPlaylist_local_id());
        }
    }

    /**
     * Each of the five kinds is queried only when its helper reports pending changes; otherwise
     * its add and remove results stay null, which getCollectionDataBean and copyOf both accept.
     * One request goes out when any kind has changes.
     */
    public void syncCollectionData() {
        //Get Collection sync data
        boolean isSyncAvailable = false;
        RealmResults<Song> favSongsToAdd=null,favSongsToRemove=null;
        RealmResults<Playlist> favPlaylistsToAdd=null,favPlaylistsToRemove=null;
        RealmResults<Artist> favArtistsToAdd=null,favArtistsToRemove = null;
        RealmResults<Album> favCommonAlbumsToAdd=null,favCommonAlbumsToRemove=null;
        RealmResults<Radio> favRadiosToAdd=null,favRadiosToRemove=null;

        if (SongOperations.isAnyFavSongToSync()) {
            Log.i(TAG,"Syncable Songs available");
            isSyncAvailable = true;
            favSongsToAdd = SongOperations.FavSongToAddSync();
            favSongsToRemove = SongOperations.FavSongToRemoveSync();
        }else{
            Log.i(TAG,"Syncable Songs not available");
        }

        if (ArtistOperations.isAnyFavArtistToSync()) {
            Log.i(TAG,"Syncable Artist available");
            isSyncAvailable = true;
            favArtistsToAdd = ArtistOperations.FavArtistToAddSync();
            favArtistsToRemove = ArtistOperations.FavArtistToRemoveSync();
        }else{
            Log.i(TAG,"Syncable Artist not available");
        }

        if (PlaylistOperations.isAnyFavPlaylistToSync()) {
            Log.i(TAG,"Syncable Playlist available");
            isSyncAvailable = true;
            favPlaylistsToAdd = PlaylistOperations.FavPlaylistToAddSync();
            favPlaylistsToRemove = PlaylistOperations.FavPlaylistToRemoveSync();
        }else{
            Log.i(TAG,"Syncable Playlist not available");
        }

        if (AlbumOperations.isAnyFavAlbumToSync()) {
            Log.i(TAG,"Syncable Album available");
            isSyncAvailable = true;
            favCommonAlbumsToAdd = AlbumOperations.FavAlbumToAddSync();
            favCommonAlbumsToRemove = AlbumOperations.FavAlbumToRemoveSync();
        }else{
            Log.i(TAG,"Syncable Album not available");
        }

        if (RadioOperations.isAnyFavRadioToSync()) {
            Log.i(TAG,"Syncable Radio available");
            isSyncAvailable = true;
            favRadiosToAdd = RadioOperations.FavRadioToAddSync();
            favRadiosToRemove = RadioOperations.FavRadioToRemoveSync();
        }else{
            Log.i(TAG,"Syncable Radio not available");
        }

        //Call API to sync Data with Server
        if (isSyncAvailable) {
            sendCollectionData(favSongsToAdd,favSongsToRemove,favCommonAlbumsToAdd,favCommonAlbumsToRemove,
                    favPlaylistsToAdd,favPlaylistsToRemove,favArtistsToAdd,favArtistsToRemove,
                    favRadiosToAdd,favRadiosToRemove);
        }
    }

    /**
     * The records sent are captured so the success callback can mark exactly these as synced.
     */
    private void sendCollectionData(final RealmResults<Song> favSongsToAdd, final RealmResults<Song> favSongsToRemove, final RealmResults<Album> favCommonAlbumsToAdd, final RealmResults<Album> favCommonAlbumsToRemove,
                                    final RealmResults<Playlist> favPlaylistsToAdd, final RealmResults<Playlist> favPlaylistsToRemove, final RealmResults<Artist> favArtistsToAdd, final RealmResults<Artist> favArtistsToRemove,
                                    final RealmResults<Radio> favRadiosToAdd, final RealmResults<Radio> favRadiosToRemove) {
        SyncCollection syncCollection = new SyncCollection();

        // The add and remove sides share one builder, so both use the same field layout.
        Collection collectionToAdd = getCollectionDataBean(favSongsToAdd, favCommonAlbumsToAdd, favPlaylistsToAdd, favArtistsToAdd, favRadiosToAdd);
        Collection collectionToRemove = getCollectionDataBean(favSongsToRemove, favCommonAlbumsToRemove, favPlaylistsToRemove, favArtistsToRemove, favRadiosToRemove);

        syncCollection.setAdd(collectionToAdd);
        syncCollection.setRemove(collectionToRemove);
        Type collectionSync = new TypeToken<SyncCollection>() {}.getType();
        Gson gson = new Gson();
        String jsonSyncCollection = gson.toJson(syncCollection, collectionSync);
        final List<Song> sentSongsToAdd = copyOf(favSongsToAdd), sentSongsToRemove = copyOf(favSongsToRemove);
        final List<Album> sentAlbumsToAdd = copyOf(favCommonAlbumsToAdd), sentAlbumsToRemove = copyOf(favCommonAlbumsToRemove);
        final List<Playlist> sentPlaylistsToAdd = copyOf(favPlaylistsToAdd), sentPlaylistsToRemove = copyOf(favPlaylistsToRemove);
        final List<Artist> sentArtistsToAdd = copyOf(favArtistsToAdd), sentArtistsToRemove = copyOf(favArtistsToRemove);
        final List<Radio> sentRadiosToAdd = copyOf(favRadiosToAdd), sentRadiosToRemove = copyOf(favRadiosToRemove);
        Call<BaseBean> call = ApiClient.getRetrofitClient(AppController.getInstance(), false, false, false).postSyncFavouriteData(ApiConstants.SYNC_COLLECTION_DATA, "add_collection_sync", AppPreference.getInstance(AppController.getInstance()).getString("appKey"), AppPreference.getInstance(AppController.getInstance()).getString("userId"), "1", AppPreference.getInstance(AppController.getInstance()).getString("sessionId"), AppPreference.getInstance(AppController.getInstance()).getString("langId"), jsonSyncCollection);
        call.enqueue(new ApiResponseCallBack<BaseBean>() {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                super.onSuccess(response);
                // Sent records are marked synced only from this success callback, all within the
                // one transaction opened by updateSyncedDataStatus.
                updateSyncedDataStatus(sentSongsToAdd, sentSongsToRemove, sentAlbumsToAdd, sentAlbumsToRemove,
                        sentPlaylistsToAdd, sentPlaylistsToRemove, sentArtistsToAdd, sentArtistsToRemove,
                        sentRadiosToAdd, sentRadiosToRemove);
            }
        });
    }

    /**
     * Songs become CollectionSong objects, while albums, playlists, artists and radios become
     * comma-joined id strings. A kind whose results are null or empty leaves its field unset.
     */
    private Collection getCollectionDataBean(RealmResults<Song> syncableSongs, RealmResults<Album> syncableAlbums, RealmResults<Playlist> syncablePlaylist, RealmResults<Artist> syncableArtist, RealmResults<Radio> syncableRadio) {
        Collection collection = new Collection();

        if (syncableSongs != null && !syncableSongs.isEmpty()) {
            ArrayList<CollectionSong> collectionSongs = new ArrayList<CollectionSong>(syncableSongs.size());
            addSongs(collectionSongs, syncableSongs);
            collection.setSongs(collectionSongs);
        }

        addAlbumIds(collection, syncableAlbums);
        addPlaylistIds(collection, syncablePlaylist);
        addArtistIds(collection, syncableArtist);
        addRadioIds(collection, syncableRadio);

        return collection;
    }

    /**
     * A comma follows each id and the trailing comma is kept; radios 4 and 5 give "4,5,".
     */
    private void addRadioIds(Collection collection, RealmResults<Radio> syncableRadio) {
        if (syncableRadio != null && !syncableRadio.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();

            for (Radio radio : syncableRadio) {
                stringBuilder.append(radio.getRadioId());
                stringBuilder.append(",");
            }
            collection.setRadio(stringBuilder.toString());
        }
    }

    /**
     * Same comma-joined form with a trailing comma as addRadioIds, for artist ids.
     */
    private void addArtistIds(Collection collection, RealmResults<Artist> syncableArtist) {
        if (syncableArtist != null && !syncableArtist.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();

            for (Artist artist : syncableArtist) {
                stringBuilder.append(artist.getArtistId());
                stringBuilder.append(",");
            }
            collection.setArtists(stringBuilder.toString());
        }
    }

    /**
     * Same form for collection playlist ids, written to the c_playlists field; its parameter types
     * set it apart from the list-building addPlaylistIds overload above.
     */
    private void addPlaylistIds(Collection collection, RealmResults<Playlist> syncablePlaylist) {
        if (syncablePlaylist != null && !syncablePlaylist.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();

            for (Playlist playlist : syncablePlaylist) {
                stringBuilder.append(playlist.getPlaylistId());
                stringBuilder.append(",");
            }
            collection.setC_playlists(stringBuilder.toString());
        }
    }

    /**
     * Same form for album ids.
     */
    private void addAlbumIds(Collection collection, RealmResults<Album> syncableAlbums) {
        if (syncableAlbums != null && !syncableAlbums.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();

            for (Album album : syncableAlbums) {
                stringBuilder.append(album.getAlbumId());
                stringBuilder.append(",");
            }
            collection.setAlbums(stringBuilder.toString());
        }
    }

    /**
     * Each song is sent with its content id, its parent album id and its content type as the
     * favourite category type.
     */
    private void addSongs(ArrayList<CollectionSong> collectionSongs, RealmResults<Song> syncableSongs) {
        for (Song song: syncableSongs) {
            CollectionSong collectionSong = new CollectionSong();
            collectionSong.setContent_id(song.getContentId());
            collectionSong.setParent_album_id(song.getAlbumId());
            collectionSong.setFavourite_category_type(song.getContentType());

            collectionSongs.add(collectionSong);
        }
    }

    /** A copy of the results as they are now, or null; live results would also hold later changes. */
    private static <E> List<E> copyOf(List<E> results) {
        return results == null ? null : new ArrayList<>(results);
    }

    /**
     * Runs the five status updates inside one Realm transaction on AppController's Realm, so all
     * the changes are committed together; the *Operations.updateSyncStatus calls run inside it.
     */
    private void updateSyncedDataStatus(List<Song> favSongsToAdd, List<Song> favSongsToRemove, List<Album> favCommonAlbumsToAdd, List<Album> favCommonAlbumsToRemove,
                                        List<Playlist> favPlaylistsToAdd, List<Playlist> favPlaylistsToRemove, List<Artist> favArtistsToAdd, List<Artist> favArtistsToRemove,
                                        List<Radio> favRadiosToAdd, List<Radio> favRadiosToRemove) {
        AppController.getInstance().getRealm().beginTransaction();
        updateSongsSyncData(favSongsToAdd, favSongsToRemove);
        updateAlbumsSyncData(favCommonAlbumsToAdd, favCommonAlbumsToRemove);
        updatePlaylistSyncData(favPlaylistsToAdd, favPlaylistsToRemove);
        updateArtistSyncData(favArtistsToAdd, favArtistsToRemove);
        updateRadioSyncData(favRadiosToAdd, favRadiosToRemove);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Added and removed records get the same updateSyncStatus call; RealmObject.isValid skips any
     * record deleted since the request was sent.
     */
    private void updateRadioSyncData(List<Radio> addedRadio, List<Radio> removedRadio) {
        if (addedRadio!=null && !addedRadio.isEmpty()) {
            for (Radio radio: addedRadio) {
                if (RealmObject.isValid(radio))
                    RadioOperations.updateSyncStatus(radio);
            }
        }
        if (removedRadio!=null && !removedRadio.isEmpty()) {
            for (Radio radio: removedRadio) {
                if (RealmObject.isValid(radio))
                    RadioOperations.updateSyncStatus(radio);
            }
        }
    }

    /**
     * Same pattern as updateRadioSyncData, for artists.
     */
    private void updateArtistSyncData(List<Artist> addedArtist, List<Artist> removedArtist) {
        if (addedArtist!=null && !addedArtist.isEmpty()) {
            for (Artist artist: addedArtist) {
                if (RealmObject.isValid(artist))
                    ArtistOperations.updateSyncStatus(artist);
            }
        }
        if (removedArtist!=null && !removedArtist.isEmpty()) {
            for (Artist artist: removedArtist) {
                if (RealmObject.isValid(artist))
                    ArtistOperations.updateSyncStatus(artist);
            }
        }
    }

    /**
     * Same pattern, for playlists in the collection.
     */
    private void updatePlaylistSyncData(List<Playlist> addedPlaylist, List<Playlist> removedPlaylist) {
        if (addedPlaylist!=null && !addedPlaylist.isEmpty()) {
            for (Playlist playlist: addedPlaylist) {
                if (RealmObject.isValid(playlist))
                    PlaylistOperations.updateSyncStatus(playlist);
            }
        }
        if (removedPlaylist!=null && !removedPlaylist.isEmpty()) {
            for (Playlist playlist: removedPlaylist) {
                if (RealmObject.isValid(playlist))
                    PlaylistOperations.updateSyncStatus(playlist);
            }
        }
    }

    /**
     * Same pattern, for albums.
     */
    private void updateAlbumsSyncData(List<Album> addedAlbum, List<Album> removedAlbum) {
        if (addedAlbum!=null && !addedAlbum.isEmpty()) {
            for (Album album: addedAlbum) {
                if (RealmObject.isValid(album))
                    AlbumOperations.updateSyncStatus(album);
            }
        }
        if (removedAlbum!=null && !removedAlbum.isEmpty()) {
            for (Album album: removedAlbum) {
                if (RealmObject.isValid(album))
                    AlbumOperations.updateSyncStatus(album);
            }
        }
    }

    /**
     * Same pattern, for songs.
     */
    private void updateSongsSyncData(List<Song> addedSongs, List<Song> removedSongs) {
        if (addedSongs!=null && !addedSongs.isEmpty()) {
            for (Song song: addedSongs) {
                if (RealmObject.isValid(song))
                    SongOperations.updateSyncStatus(song);
            }
        }
        if (removedSongs!=null && !removedSongs.isEmpty()) {
            for (Song song: removedSongs) {
                if (RealmObject.isValid(song))
                    SongOperations.updateSyncStatus(song);
            }
        }
    }

    /**
     * Sends the stored collection_sync_time, or "0" when none is stored yet. Storing the new time
     * and applying the changes are left to CollectionSyncCallback.
     */
    public void fetchCollectionData() {
        Call<SyncUpdateCollection> call = ApiClient.getRetrofitClient(AppController.getInstance(), false, false, false).postUpdateFavouriteData(ApiConstants.SYNC_UPDATE_COLLECTION_DATA, "retrieve_collection_sync", AppPreference.getInstance(AppController.getInstance()).getString("appKey"), AppPreference.getInstance(AppController.getInstance()).getString("userId"), "1", AppPreference.getInstance(AppController.getInstance()).getString("sessionId"), AppPreference.getInstance(AppController.getInstance()).getString("langId"), AppPreference.getInstance(AppController.getInstance()).getString("collection_sync_time", "0"));
        call.enqueue(new CollectionSyncCallback(this));
    }

    /**
     * Same request shape for playlists, sending playlist_sync_time with default "0";
     * PlaylistSyncCallback stores the new time and calls updatePlaylistData.
     */
    public void fetchPlaylistData() {
        Call<SyncUpdatePlaylist> call = ApiClient.getRetrofitClient(AppController.getInstance(), false, false, false).postUpdatePlaylistData(ApiConstants.SYNC_UPDATE_PLAYLIST_DATA, "get_playlist_sync_specific", AppPreference.getInstance(AppController.getInstance()).getString("appKey"), AppPreference.getInstance(AppController.getInstance()).getString("userId"), "1", AppPreference.getInstance(AppController.getInstance()).getString("sessionId"), AppPreference.getInstance(AppController.getInstance()).getString("langId"), AppPreference.getInstance(AppController.getInstance()).getString("playlist_sync_time", "0"));
        call.enqueue(new PlaylistSyncCallback(this));
    }

    /**
     * Applies only playlists whose status is "A"; entries with any other status are ignored.
     */
    final void updatePlaylistData(SyncUpdatePlaylist syncUpdatePlaylist) {
        for (PlaylistUpdate updatePlaylist: syncUpdatePlaylist.getPlaylists()) {
            if (updatePlaylist.getStatus().equals("A")) {
                addNewPlaylist(updatePlaylist);
            }
        }

    }

    /**
     * Replaces a server playlist locally: existing song mappings are deleted first, then each
     * content is saved and mapped, and finally the playlist record is created with the server id
     * as its id.
     */
    private void addNewPlaylist(PlaylistUpdate updatePlaylist) {
        String playlistId = updatePlaylist.getPlaylist_id();
        String primaryId;

        Playlist userPlaylistData = PlaylistOperations.getUserPlaylistData(playlistId);
        if (userPlaylistData != null) {
            // Deleting the old mappings in their own transaction keeps songs removed on the server
            // from staying in the local playlist.
            AppController.getInstance().getRealm().beginTransaction();
            PlaylistOperations.playlistSongs(playlistId).deleteAllFromRealm();
            AppController.getInstance().getRealm().commitTransaction();
        }

        // Mappings are numbered from 1 in the server's order, so three contents get sequences 1, 2
        // and 3. The server id is passed in both id positions.
        for (int i=0; i < updatePlaylist.getContents().size(); i++) {
            SongOperations.updatePlaylistSong(updatePlaylist.getContents().get(i));

            primaryId = updatePlaylist.getContents().get(i).getPrimaryId();
            PlaylistOperations.insertPlaylistMapping(playlistId, playlistId, primaryId, i+1,true, false);
        }

        String updatedCoverUrl = "";
        String updatedCoverThumbnail = "";
        // The cover image and thumbnail come from the last content; with no contents both stay
        // empty strings.
        if (updatePlaylist.getContents() != null && !updatePlaylist.getContents().isEmpty()) {
            updatedCoverUrl = updatePlaylist.getContents().get(updatePlaylist.getContents().size() - 1).getImageUrl();
            updatedCoverThumbnail = updatePlaylist.getContents().get(updatePlaylist.getContents().size() - 1).getSmallImageUrl();
        }

        // song_duration is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException and the playlist record is not created.
        PlaylistOperations.createNewPlaylist(playlistId, updatePlaylist.getPlaylist_title(),
                updatePlaylist.getContents().size(), updatedCoverUrl, updatedCoverThumbnail,
                Integer.parseInt(updatePlaylist.getSong_duration()),true, false);
    }

    /**
     * Applies the add section, then the remove section, each only when present; a null argument
     * does nothing.
     */
    final void updateCollectionData(SyncUpdateCollection syncUpdateCollection) {
        if (syncUpdateCollection != null && syncUpdateCollection.getAdd() != null) {
            SongOperations.saveFavSongs(syncUpdateCollection.getAdd().getAudio(), true, true);
            SongOperations.saveFavSongs(syncUpdateCollection.getAdd().getVideo(), true, true);
            updateAlbumCollectionData(syncUpdateCollection);
            updatePlaylistCollectionData(syncUpdateCollection);
            updateArtistCollectionData(syncUpdateCollection);
            updateRadioCollectionData(syncUpdateCollection);
        }

        // Removals clear the favourite flag by key: audio and album ids go through
        // DBUtils.createUniqueKey with "1", video ids with "2", and artist, playlist and radio ids
        // are used as they stand.
        if (syncUpdateCollection != null && syncUpdateCollection.getRemove() != null) {
            updateSongsFavStatus(syncUpdateCollection);
            updateVideosFavStatus(syncUpdateCollection);
            updateAlbumsFavStatus(syncUpdateCollection);
            updatePlaylistFavStatus(syncUpdateCollection);
            updateArtistFavStatus(syncUpdateCollection);
            for (String removedRadioId: syncUpdateCollection.getRemove().getRadio()) {
                RadioOperations.updateFavStatus(removedRadioId, false);
            }
        }
    }

    private void updateArtistFavStatus(SyncUpdateCollection syncUpdateCollection) {
        for (String removedArtistId: syncUpdateCollection.getRemove().getArtists()) {
            ArtistOperations.updateFavStatus(removedArtistId, false);
        }
    }

    private void updatePlaylistFavStatus(SyncUpdateCollection syncUpdateCollection) {
        for (String removedPlaylistId: syncUpdateCollection.getRemove().getC_playlists()) {
            PlaylistOperations.updateFavStatus(removedPlaylistId, false);
        }
    }

    private void updateAlbumsFavStatus(SyncUpdateCollection syncUpdateCollection) {
        for (String removedAlbumId: syncUpdateCollection.getRemove().getAlbums()) {
            AlbumOperations.updateFavStatus(DBUtils.createUniqueKey(removedAlbumId, "1"), false);
        }
    }

    private void updateVideosFavStatus(SyncUpdateCollection syncUpdateCollection) {
        for (String removedVideoId: syncUpdateCollection.getRemove().getVideo()) {
            SongOperations.updateFavStatus(DBUtils.createUniqueKey(removedVideoId, "2"), false);
        }
    }

    private void updateSongsFavStatus(SyncUpdateCollection syncUpdateCollection) {
        for (String removedSongId: syncUpdateCollection.getRemove().getAudio()) {
            SongOperations.updateFavStatus(DBUtils.createUniqueKey(removedSongId, "1"), false);
        }
    }

    private void updateRadioCollectionData(SyncUpdateCollection syncUpdateCollection) {
        for (RadioDataBean radioDataBean : syncUpdateCollection.getAdd().getRadio()) {
            RadioOperations.markFav(radioDataBean, true, true);
        }
    }

    private void updateArtistCollectionData(SyncUpdateCollection syncUpdateCollection) {
        for (ArtistDetailBean artistDataBean : syncUpdateCollection.getAdd().getArtists()) {
            ArtistOperations.markFav(artistDataBean,true, true);
        }
    }

    /**
     * Collection playlists arrive as AlbumDataBean objects, the same bean type as albums.
     */
    private void updatePlaylistCollectionData(SyncUpdateCollection syncUpdateCollection) {
        for (AlbumDataBean albumDataBean : syncUpdateCollection.getAdd().getC_playlists()) {
            PlaylistOperations.markFav(albumDataBean, true, true, false);
        }
    }

    private void updateAlbumCollectionData(SyncUpdateCollection syncUpdateCollection) {
        for (AlbumDataBean albumDataBean : syncUpdateCollection.getAdd().getAlbums()) {
            AlbumOperations.markFav(albumDataBean, true, true, false);
        }
    }
}
