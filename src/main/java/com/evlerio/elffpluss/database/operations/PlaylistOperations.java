/*
 * Stores playlists in the Realm obtained from AppController and reads them back. It handles two
 * kinds of playlist: catalogue playlists the user favourites (isUserPlaylist false) and
 * user-created playlists (isUserPlaylist true), whose songs are PlaylistSongMapper rows. Local
 * edits set isSynced false, and isAdded and isDeleted record whether a row is new or removed. The
 * query methods near the end sort pending rows into new, deleted and updated groups, and
 * updatePlaylistAddStatus, deletePlaylistData and updatePlaylistData settle each group once the
 * server replies. Most writers open and commit their own transaction, and Realm throws if
 * beginTransaction is called while one is already open, so they cannot be nested.
 */
package com.evlerio.elffpluss.database.operations;

import android.util.Log;

import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.DBUtils;
import com.evlerio.elffpluss.database.models.ContentUpdate;
import com.evlerio.elffpluss.database.models.Playlist;
import com.evlerio.elffpluss.database.models.PlaylistContentUpdate;
import com.evlerio.elffpluss.database.models.PlaylistSongMapper;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.utils.Utilities;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.UUID;

public class PlaylistOperations {

    /**
     * Inserts or updates a catalogue playlist from server data and sets its favourite and sync
     * flags. Null input is ignored. The transaction is opened before the lookup, so finding and
     * creating the row happen in one write. The songs are saved only after the commit, so
     * SongOperations.saveFavSongs runs outside this transaction.
     */
    public static void markFav(AlbumDataBean playlistData, boolean isFav, boolean isSynced, boolean isContentInsert) {
        if (playlistData == null) {
            return;
        }
        AppController.getInstance().getRealm().beginTransaction();
        Playlist playlist = getPlaylist(playlistData.getPlaylist_id());
        if (playlist == null) {
            // A new catalogue row gets a random UUID as its Realm key. The server id is kept in
            // playlistId, which getPlaylist searches on.
            String id = UUID.randomUUID().toString();
            playlist = AppController.getInstance().getRealm().createObject(Playlist.class, id);
            playlist.setPlaylistId(playlistData.getPlaylist_id());
            playlist.setUserPlaylist(false);
        }
        playlist.setPlaylistTitle(playlistData.getPlaylist_title());
        playlist.setArtistName(playlistData.getArtistName());
        playlist.setPlaylistDescription(playlistData.getPlaylist_description());
        playlist.setPlaylistDuration(playlistData.getPlaylist_duration());
        playlist.setSongCount(playlistData.getSong_count());
        playlist.setImageUrlThumbnail(playlistData.getImageUrlThumbnail());
        playlist.setSmallImageUrl(playlistData.getSmallImageUrl());
        playlist.setMarkAsFav(isFav);
        playlist.setSynced(isSynced);
        AppController.getInstance().getRealm().copyToRealmOrUpdate(playlist);
        AppController.getInstance().getRealm().commitTransaction();
        if (isContentInsert) SongOperations.saveFavSongs(playlistData.getContents(), isFav, false);
    }

    /**
     * Finds only catalogue rows, because user playlists are excluded by the isUserPlaylist filter.
     * Returns the first match or null.
     */
    private static Playlist getPlaylist(String primaryID) {
        return AppController.getInstance().getRealm().where(Playlist.class).
                equalTo("playlistId", primaryID).equalTo("isUserPlaylist", false).findFirst();
    }

    /**
     * Returns false both when the playlist was never stored and when it was stored and then
     * unfavourited.
     */
    public static boolean checkFav(String album_id) {
        Playlist playlist = getPlaylist(album_id);
        return playlist != null && playlist.isMarkAsFav() ;
    }
    /**
     * Has no isUserPlaylist filter, and createNewPlaylist always sets markAsFav true, so every
     * user playlist that is not deleted is counted along with the favourited catalogue ones. The
     * count is returned as a decimal string, for example "3".
     */
    public static String getPlaylistCount() {
        return String .valueOf(AppController.getInstance().getRealm()
                .where(Playlist.class).equalTo("markAsFav",true).equalTo("isDeleted",false).count());
    }

    /**
     * Builds the library list of favourited, non-deleted playlists of both kinds, sorted by title.
     * Returns null, not an empty list, when there are none.
     */
    public static ArrayList<ContentBean> fetchAllPlaylist() {
        RealmResults<Playlist> playlists = AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("markAsFav", true).equalTo("isDeleted", false)
                .sort("playlistTitle", Sort.ASCENDING).findAll();
        if (playlists == null || playlists.isEmpty())
            return null;
        ArrayList<ContentBean> contentBeans = new ArrayList<>(playlists.size());
        for (Playlist playlist : playlists) {
            ContentBean contentBean = new ContentBean();
            contentBean.setPlaylistId(playlist.getPlaylistId());
            contentBean.setPlaylistTitle(playlist.getPlaylistTitle());
            contentBean.setArtistName(playlist.getArtistName());
            contentBean.setPlaylistDesc(playlist.getPlaylistDescription());
            contentBean.setPlaylistDuration(playlist.getPlaylistDuration());
            contentBean.setSongCount(playlist.getSongCount());
            contentBean.setImageUrlThumbnail(playlist.getImageUrlThumbnail());
            contentBean.setSmallImageUrl(playlist.getSmallImageUrl());
            // ContentBean carries the kind of playlist as the string "1" or "0", not as a boolean.
            contentBean.setIsUserPlaylist(playlist.isUserPlaylist() ? "1" : "0");
            // Passes -1, so every bean is appended and the list keeps the title order from the
            // query.
            addPlaylistData(-1, contentBean, contentBeans);
        }
        return contentBeans;
    }

    /**
     * With i equal to -1 both branches append to the end. With an index of 0 or more, a title
     * whose first character Utilities.isAlphabet rejects is inserted at position i, and a title
     * starting with a letter is still appended. For example, i = 0 puts a title that starts with a
     * digit at the front.
     */
    private static void addPlaylistData(int i, ContentBean contentBean, ArrayList<ContentBean> contentBeans) {
        if (Utilities.isAlphabet(String.valueOf(Utilities.getcharAtIndex(contentBean.getPlaylistTitle(), 0, true)))) {
            if (i == -1) {
                i = contentBeans.size();
            }
            contentBeans.add(contentBean);
        } else {
            if (i != -1)
                contentBeans.add(i, contentBean);
            else
                contentBeans.add(contentBean);
        }
    }

    /**
     * Changes only the favourite flag of a catalogue playlist and leaves isSynced as it is. A
     * missing playlist is only logged.
     */
    public static void updateFavStatus(String playlistId, boolean isAdded) {
        Playlist playlist = getPlaylist(playlistId);
        if (playlist != null) {
            AppController.getInstance().getRealm().beginTransaction();
            playlist.setMarkAsFav(isAdded);
            AppController.getInstance().getRealm().commitTransaction();
            Log.i("SyncAlarm", "Playlist fav status updated " + playlistId);
        } else {
            Log.i("SyncAlarm", "Playlist not found " + playlistId);
        }
    }

    /**
     * True when any catalogue playlist has a pending change. Favouriting and unfavouriting both
     * count, because markAsFav is not filtered here.
     */
    public static boolean isAnyFavPlaylistToSync() {
        RealmResults<Playlist> currentlyUploaded = AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("isSynced", false).equalTo("isUserPlaylist",false).findAll();
        return currentlyUploaded != null && !currentlyUploaded.isEmpty();
    }

    /**
     * Writes to a managed object without opening a transaction, so the caller must already hold a
     * Realm write transaction.
     */
    public static void updateSyncStatus(Playlist playlist) {
        playlist.setSynced(true);
        Log.i("SyncAlarm", "Playlist sync status updated " + playlist.getPlaylistId());
    }

    /**
     * Pending catalogue favourites to upload. FavPlaylistToRemoveSync returns the matching pending
     * unfavourites, and together the two split the rows found by isAnyFavPlaylistToSync.
     */
    public static RealmResults<Playlist> FavPlaylistToAddSync() {
        return AppController.getInstance().getRealm().where(Playlist.class).equalTo("markAsFav", true)
                .equalTo("isSynced", false).equalTo("isUserPlaylist", false).findAll();
    }

    public static RealmResults<Playlist> FavPlaylistToRemoveSync() {
        return AppController.getInstance().getRealm().where(Playlist.class).equalTo("markAsFav", false)
                .equalTo("isSynced", false).equalTo("isUserPlaylist", false).findAll();
    }

    /**
     * Returns the user's own non-deleted playlists, or null when there are none. They are sorted
     * by title only when isFromNowPlaying is true; otherwise Realm's natural order is kept. Unlike
     * fetchAllPlaylist, it does not set the isUserPlaylist string on the beans.
     */
    public static ArrayList<ContentBean> getUserPlaylistData(boolean isFromNowPlaying) {
        RealmResults<Playlist> userPlaylist;
        if (isFromNowPlaying)
            userPlaylist = AppController.getInstance().getRealm().where(Playlist.class)
                    .equalTo("isUserPlaylist", true).equalTo("isDeleted", false)
                    .sort("playlistTitle", Sort.ASCENDING).findAll();
        else
            userPlaylist = AppController.getInstance().getRealm().where(Playlist.class)
                    .equalTo("isUserPlaylist", true).equalTo("isDeleted", false).findAll();
        if (userPlaylist == null || userPlaylist.isEmpty())
            return null;
        ArrayList<ContentBean> contentBeans = new ArrayList<>(userPlaylist.size());
        for (Playlist playlist : userPlaylist) {
            ContentBean content = new ContentBean();
            content.setArtistName(playlist.getArtistName());
            content.setPlaylistDesc(playlist.getPlaylistDescription());
            content.setPlaylistDuration(playlist.getPlaylistDuration());
            content.setPlaylistId(playlist.getPlaylistId());
            content.setImageUrlThumbnail(playlist.getImageUrlThumbnail());
            content.setSmallImageUrl(playlist.getSmallImageUrl());
            content.setPlaylistTitle(playlist.getPlaylistTitle());
            content.setSongCount(playlist.getSongCount());
            contentBeans.add(content);
        }
        return contentBeans;
    }

    /**
     * Creates a user playlist keyed by playlistId, or overwrites the existing user row with that
     * id. fromServer sets isSynced, and newAdded sets isAdded, which places the row in
     * newPlaylistList until updatePlaylistAddStatus clears it.
     */
    public static void createNewPlaylist(String playlistId, String playlistTitle, int songCount,
                                         String coverUrl, String thumbCoverUrl, int duration,
                                         boolean fromServer, boolean newAdded) {
        AppController.getInstance().getRealm().beginTransaction();
        Playlist playlist = AppController.getInstance().getRealm().where(Playlist.class).
                equalTo("playlistId", playlistId).equalTo("isUserPlaylist", true).findFirst();
        if (playlist == null)
            playlist = AppController.getInstance().getRealm().
                    createObject(Playlist.class, playlistId);
        playlist.setPlaylistId(playlistId);
        playlist.setPlaylistTitle(playlistTitle);
        playlist.setSongCount(String.valueOf(songCount));
        playlist.setPlaylistDuration(String.valueOf(duration));
        // Both dates are reset to the current epoch milliseconds on every call, including when an
        // existing row is overwritten.
        playlist.setCreatedDate(String.valueOf(System.currentTimeMillis()));
        playlist.setModifiedDate(String.valueOf(System.currentTimeMillis()));
        playlist.setImageUrlThumbnail(coverUrl);
        playlist.setSmallImageUrl(thumbCoverUrl);
        playlist.setDeleted(false);
        // User playlists are always marked favourite, which is why they appear in getPlaylistCount
        // and fetchAllPlaylist.
        playlist.setMarkAsFav(true);
        playlist.setSynced(fromServer);
        playlist.setUserPlaylist(true);
        playlist.setAdded(newAdded);
        AppController.getInstance().getRealm().copyToRealmOrUpdate(playlist);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Adds a song to a user playlist, or refreshes the existing link. The key comes from
     * DBUtils.createUniqueKey(localPlaylistId, contentId), so each local playlist holds at most
     * one row per song. Adding the same song again updates that row and clears any soft-delete.
     * The lookup runs before the transaction opens.
     */
    public static void insertPlaylistMapping(String localPlaylistId, String playlistID,
                                             String contentId, int sequence, boolean fromServer, boolean newAdd) {
        String uniqueKey = DBUtils.createUniqueKey(localPlaylistId, contentId);
        PlaylistSongMapper song = AppController.getInstance().getRealm().where(PlaylistSongMapper.class)
                .equalTo("primaryId", uniqueKey).findFirst();
        AppController.getInstance().getRealm().beginTransaction();
        if (song == null) {
            song = AppController.getInstance().getRealm().createObject(PlaylistSongMapper.class, uniqueKey);
        }
        // playlistId can differ from localId: it holds the id the sync code searches on, while
        // localId keeps the id the playlist was created under.
        song.setPlaylistId(playlistID);
        song.setContentId(contentId);
        song.setLocalId(localPlaylistId);
        song.setSequence(sequence);
        song.setSynced(fromServer);
        song.setDeleted(false);
        song.setAdded(newAdd);
        AppController.getInstance().getRealm().copyToRealmOrUpdate(song);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Returns the highest sequence stored for the playlist, or 0 when it has no songs.
     * Soft-deleted rows are included, so sequences 1, 2 and 5 return 5 even if song 5 was removed.
     */
    public static int lastSequenceNumber(String playlistID) {
        PlaylistSongMapper maxValue = AppController.getInstance().getRealm().where(PlaylistSongMapper.class)
                .equalTo("playlistId", playlistID).sort("sequence", Sort.DESCENDING).findFirst();
        if (maxValue != null)
            return maxValue.getSequence();
        return 0;
    }

    /**
     * Soft-deleted mappings count as present, because isDeleted is not filtered.
     */
    public static boolean isSongInPlaylist(String playlistId, String contentId) {
        return AppController.getInstance().getRealm().where(PlaylistSongMapper.class)
                .equalTo("playlistId", playlistId).equalTo("contentId", contentId).findFirst() != null;
    }

    /**
     * Tries the id as playlistId and then as localId, so either the server id or the local id
     * finds the playlist. Returns null when neither matches a non-deleted user playlist.
     */
    public static Playlist getUserPlaylistData(String playlistId) {
        Playlist playlist = AppController.getInstance().getRealm().where(Playlist.class).
                equalTo("playlistId", playlistId).equalTo("isUserPlaylist", true).equalTo("isDeleted", false).findFirst();
        if (playlist == null) {
            playlist = AppController.getInstance().getRealm().where(Playlist.class).
                    equalTo("localId", playlistId).equalTo("isUserPlaylist", true).equalTo("isDeleted", false).findFirst();
        }
        return playlist;
    }

    /**
     * Builds the full view of a user playlist, with its songs in ascending sequence order.
     * playlistId must resolve through getUserPlaylistData; if it does not, the first getter call
     * throws a NullPointerException.
     */
    public static AlbumDataBean getPlaylistData(String playlistId) {
        AlbumDataBean contentBeans = new AlbumDataBean();
        Playlist playlist = getUserPlaylistData(playlistId);
        contentBeans.setPlaylist_id(playlist.getPlaylistId());
        contentBeans.setPlaylist_title(playlist.getPlaylistTitle());
        contentBeans.setSong_count(playlist.getSongCount());
        contentBeans.setPlaylist_description(playlist.getPlaylistDescription());
        contentBeans.setPlaylist_duration(playlist.getPlaylistDuration());
        contentBeans.setArtistName(playlist.getArtistName());
        contentBeans.setImageUrlThumbnail(playlist.getImageUrlThumbnail());
        contentBeans.setSmallImageUrl(playlist.getSmallImageUrl());
        // The current and total counts are both set to the stored song count.
        contentBeans.setCurrent_count(playlist.getSongCount());
        contentBeans.setTotal_count(playlist.getSongCount());

        // Songs are matched by the playlist's own playlistId rather than the argument, so a call
        // made with the localId still finds the mappings once the row has been found.
        RealmResults<PlaylistSongMapper> realmResults = AppController.getInstance().getRealm()
                .where(PlaylistSongMapper.class)
                .equalTo("playlistId", playlist.getPlaylistId())
                .equalTo("isDeleted", false)
                .sort("sequence", Sort.ASCENDING)
                .findAll();
        ArrayList<ContentBean> contents = new ArrayList<>(realmResults.size());
        for (PlaylistSongMapper mapper : realmResults) {
            // Each song is loaded through SongOperations.fetchSong, and whatever that returns is
            // added unchanged.
            contents.add(SongOperations.fetchSong(mapper.getContentId()));
        }
        contentBeans.setContents(contents);
        return contentBeans;
    }

    /**
     * Stores the new totals as strings and marks the playlist unsynced, so updatedPlaylistList
     * picks it up while isAdded is false.
     */
    public static void updatePlaylist(Playlist playlist, int totalDuration, int songCount) {
        AppController.getInstance().getRealm().beginTransaction();
        playlist.setPlaylistDuration(String.valueOf(totalDuration));
        playlist.setSongCount(String.valueOf(songCount));
        playlist.setSynced(false);
        AppController.getInstance().getRealm().insertOrUpdate(playlist);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Deletes a user playlist found by playlistId or localId. A playlist the server already knows
     * (isAdded false) is only soft-deleted and marked unsynced, so deletedPlaylistList reports it
     * for upload. A playlist that was never uploaded is removed along with its songs.
     */
    public static void deletePlayList(String localId) {
        Playlist playlist = AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("playlistId", localId).equalTo("isUserPlaylist", true)
                .equalTo("isDeleted", false).findFirst();

        if (playlist == null) {
            playlist = AppController.getInstance().getRealm().where(Playlist.class)
                    .equalTo("localId", localId).equalTo("isUserPlaylist", true)
                    .equalTo("isDeleted", false).findFirst();
        }
        if (playlist != null) {
            if (!playlist.isAdded()) {
                AppController.getInstance().getRealm().beginTransaction();
                playlist.setDeleted(true);
                playlist.setSynced(false);
                AppController.getInstance().getRealm().copyToRealmOrUpdate(playlist);
                AppController.getInstance().getRealm().commitTransaction();
            } else {
                AppController.getInstance().getRealm().beginTransaction();
                // isDeleted must be committed first, because deletePlaylistData finds the playlist
                // by localId with isDeleted true. It also opens its own transaction, so it runs
                // after this commit.
                playlist.setDeleted(true);
                AppController.getInstance().getRealm().copyToRealmOrUpdate(playlist);
                AppController.getInstance().getRealm().commitTransaction();
                deletePlaylistData(playlist.getPlaylistId(), playlist.getLocalId());
            }
        }
    }

    /**
     * Renames a user playlist found by playlistId or localId. Marking it unsynced queues the new
     * title for upload.
     */
    public static void renamePlayList(String playlistId, String renameStr) {
        Playlist playlist = AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("playlistId", playlistId).equalTo("isUserPlaylist", true)
                .equalTo("isDeleted", false).findFirst();

        if (playlist == null) {
            playlist = AppController.getInstance().getRealm().where(Playlist.class)
                    .equalTo("localId", playlistId).equalTo("isUserPlaylist", true)
                    .equalTo("isDeleted", false).findFirst();
        }
        if (playlist != null) {
            AppController.getInstance().getRealm().beginTransaction();
            playlist.setPlaylistTitle(renameStr);
            playlist.setSynced(false);
            AppController.getInstance().getRealm().copyToRealmOrUpdate(playlist);
            AppController.getInstance().getRealm().commitTransaction();
        }
    }

    /**
     * Renumbers the playlist's songs from the order of data, one position at a time, so a list of
     * three gets sequences 1, 2 and 3. Each mapping is found by playlistId first and then by
     * localId. A song with no mapping is skipped but still uses up its number.
     */
    public static Playlist updatePlaylistSequence(ArrayList<ContentBean> data, String playlistId) {
        AppController.getInstance().getRealm().beginTransaction();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                PlaylistSongMapper playlistSongMapper = AppController.getInstance().getRealm()
                        .where(PlaylistSongMapper.class).equalTo("playlistId", playlistId)
                        .equalTo("contentId", data.get(i).getPrimaryId()).findFirst();

                if (playlistSongMapper == null) {
                    playlistSongMapper = AppController.getInstance().getRealm()
                            .where(PlaylistSongMapper.class).equalTo("localId", playlistId)
                            .equalTo("contentId", data.get(i).getPrimaryId()).findFirst();
                }
                if (playlistSongMapper != null) {
                    playlistSongMapper.setSequence(i + 1);
                    playlistSongMapper.setSynced(false);
                    AppController.getInstance().getRealm().copyToRealmOrUpdate(playlistSongMapper);
                }
            }
        }
        // This lookup does not filter on isDeleted, unlike getUserPlaylistData.
        Playlist playlist = AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("playlistId", playlistId).equalTo("isUserPlaylist", true).findFirst();

        if (playlist == null) {
            playlist = AppController.getInstance().getRealm().where(Playlist.class)
                    .equalTo("localId", playlistId).equalTo("isUserPlaylist", true).findFirst();
        }
        // The cover becomes the images of the last item in the new order. A null or empty list
        // sets both image URLs to empty strings.
        String imageUrl = "", imageUrlThumb = "";
        if (data != null && !data.isEmpty()) {
            imageUrl = data.get(data.size() - 1).getImageUrlThumbnail();
            imageUrlThumb = data.get(data.size() - 1).getSmallImageUrl();
        }
        // Returns the updated playlist, or null if no user playlist matches either id.
        if (playlist != null) {
            playlist.setImageUrlThumbnail(imageUrl);
            playlist.setSmallImageUrl(imageUrlThumb);
            playlist.setSynced(false);

        }
        AppController.getInstance().getRealm().commitTransaction();
        return playlist;
    }

    /**
     * Removes the given songs and reduces the playlist totals in one transaction. Each bean's
     * getDuration must parse as an int, or Integer.parseInt throws.
     */
    public static Playlist deletePlaylistSongs(ArrayList<ContentBean> playlistSongMappers, String playlistId) {
        AppController.getInstance().getRealm().beginTransaction();
        int totalDuration = 0;
        for (int i = 0; i < playlistSongMappers.size(); i++) {
            PlaylistSongMapper playlistSongMapper = AppController.getInstance().getRealm()
                    .where(PlaylistSongMapper.class).equalTo("playlistId", playlistId)
                    .equalTo("contentId", playlistSongMappers.get(i).getPrimaryId()).findFirst();

            if (playlistSongMapper == null) {
                playlistSongMapper = AppController.getInstance().getRealm()
                        .where(PlaylistSongMapper.class).equalTo("localId", playlistId)
                        .equalTo("contentId", playlistSongMappers.get(i).getPrimaryId()).findFirst();
            }
            // The duration is counted even when no mapping is found, so the playlist total drops
            // by every listed song.
            totalDuration += Integer.parseInt(playlistSongMappers.get(i).getDuration());
            if (playlistSongMapper != null) {
                // A link the server already knows is soft-deleted and marked unsynced so the
                // removal can be uploaded. A link that was never uploaded (isAdded) is removed
                // from Realm at once.
                if (!playlistSongMapper.isAdded()) {
                    playlistSongMapper.setDeleted(true);
                    playlistSongMapper.setSynced(false);
                } else {
                    playlistSongMapper.deleteFromRealm();
                }
            }
        }

        Playlist playlist = AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("playlistId", playlistId).equalTo("isUserPlaylist", true).findFirst();

        if (playlist == null) {
            playlist = AppController.getInstance().getRealm().where(Playlist.class)
                    .equalTo("localId", playlistId).equalTo("isUserPlaylist", true).findFirst();
        }

        if (playlist != null) {
            // Subtracts the totals. For example, a duration of "600" with songs of 200 and 150
            // removed becomes "250", and a count of "5" becomes "3". Both stored values must be
            // numeric strings.
            playlist.setPlaylistDuration(String.valueOf(Integer.parseInt(playlist.getPlaylistDuration()) - totalDuration));
            playlist.setSongCount(String.valueOf(Integer.parseInt(playlist.getSongCount()) - playlistSongMappers.size()));
            playlist.setSynced(false);
        }
        AppController.getInstance().getRealm().commitTransaction();
        return playlist;
    }

    /**
     * Replaces the cover images of a user playlist found by playlistId or localId. isSynced is
     * left unchanged.
     */
    public static void updatePlaylistThumb(String imageUrl, String imageUrlThumb, String playlistId) {
        AppController.getInstance().getRealm().beginTransaction();
        Playlist playlist = AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("playlistId", playlistId).equalTo("isUserPlaylist", true).findFirst();

        if (playlist == null) {
            playlist = AppController.getInstance().getRealm().where(Playlist.class)
                    .equalTo("localId", playlistId).equalTo("isUserPlaylist", true).findFirst();
        }
        if (playlist != null) {
            playlist.setImageUrlThumbnail(imageUrl);
            playlist.setSmallImageUrl(imageUrlThumb);
        }
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * User playlists created locally and not yet uploaded. This query does not check isDeleted.
     */
    public static RealmResults<Playlist> newPlaylistList() {
        return AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("isSynced", false).equalTo("isAdded", true).equalTo("isUserPlaylist", true).findAll();
    }

    /**
     * Server-known user playlists that were deleted locally and still need the deletion uploaded.
     */
    public static RealmResults<Playlist> deletedPlaylistList() {
        return AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("isSynced", false).equalTo("isAdded", false)
                .equalTo("isDeleted", true).equalTo("isUserPlaylist", true).findAll();
    }

    /**
     * Server-known user playlists that were edited locally (renamed, reordered or resized) and not
     * yet uploaded. This group and the deleted group never overlap, because they differ on
     * isDeleted.
     */
    public static RealmResults<Playlist> updatedPlaylistList() {
        return AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("isSynced", false).equalTo("isAdded", false)
                .equalTo("isDeleted", false).equalTo("isUserPlaylist", true).findAll();
    }

    /**
     * Returns every mapping for the id, soft-deleted ones included.
     */
    public static RealmResults<PlaylistSongMapper> playlistSongs(String id) {
        return AppController.getInstance().getRealm().where(PlaylistSongMapper.class)
                .equalTo("playlistId", id).findAll();
    }

    /**
     * Handles the server's reply to a playlist created locally. The playlist and all its song
     * links move from oldId to the server id newId, and isAdded and isSynced are set so they leave
     * newPlaylistList. localId keeps oldId, so lookups by localId still work. The method returns
     * without writing if no added playlist has that localId.
     */
    public static void updatePlaylistAddStatus(String newId, String oldId) {
        RealmResults<PlaylistSongMapper> list = AppController.getInstance().getRealm()
                .where(PlaylistSongMapper.class).equalTo("localId", oldId).findAll();

        Playlist playlist = AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("localId", oldId).equalTo("isAdded", true).findFirst();

        if (playlist == null)
            return;

        AppController.getInstance().getRealm().beginTransaction();
        for (PlaylistSongMapper object : list) {
            object.setSynced(true);
            object.setAdded(false);
            object.setPlaylistId(newId);
        }
        playlist.setAdded(false);
        playlist.setSynced(true);
        playlist.setPlaylistId(newId);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Hard-deletes a playlist and all its song links found by localId oldId. A playlist with that
     * localId and isDeleted true must exist, otherwise playlist.deleteFromRealm throws a
     * NullPointerException.
     */
    public static void deletePlaylistData(String newId, String oldId) {
        RealmResults<PlaylistSongMapper> list = AppController.getInstance().getRealm()
                .where(PlaylistSongMapper.class).equalTo("localId", oldId).findAll();

        Playlist playlist = AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("localId", oldId).equalTo("isDeleted", true).findFirst();

        AppController.getInstance().getRealm().beginTransaction();
        for (PlaylistSongMapper object : list) {
            object.deleteFromRealm();
        }
        playlist.deleteFromRealm();
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Applies the server's per-song result to a playlist found by playlistId, which must exist.
     * "A" confirms an add, "D" removes the link row, and any other code only marks the row synced.
     * Songs with no link row are skipped. The playlist is marked synced even when the content list
     * is null or empty.
     */
    public static void updatePlaylistData(PlaylistContentUpdate playlistContentUpdate) {
        AppController.getInstance().getRealm().beginTransaction();
        Playlist playlist = AppController.getInstance().getRealm().where(Playlist.class)
                .equalTo("playlistId", playlistContentUpdate.getPlaylist_id()).findFirst();
        if (playlistContentUpdate.getContent() != null && !playlistContentUpdate.getContent().isEmpty()) {
            for (ContentUpdate contentUpdate : playlistContentUpdate.getContent()) {
                PlaylistSongMapper songMapper = AppController.getInstance().getRealm().where(PlaylistSongMapper.class)
                        .equalTo("playlistId", playlist.getPlaylistId())
                        .equalTo("contentId", contentUpdate.getContent_id()).findFirst();
                if (songMapper != null) {
                    switch (contentUpdate.getOperation()) {
                        case "A":
                            songMapper.setAdded(false);
                            songMapper.setSynced(true);
                            break;
                        case "D":
                            songMapper.deleteFromRealm();
                            break;
                        default:
                            songMapper.setSynced(true);
                            break;
                    }
                }
            }
        }
        playlist.setSynced(true);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Song links still waiting to be uploaded, in playlist order. Soft-deleted links are included,
     * so removals are uploaded too.
     */
    public static RealmResults<PlaylistSongMapper> getUpdatedContents(String newPlaylistId) {
        return AppController.getInstance().getRealm().where(PlaylistSongMapper.class)
                .equalTo("playlistId", newPlaylistId).equalTo("isSynced", false).sort("sequence", Sort.ASCENDING).findAll();
    }

    /**
     * Rewrites both image URLs of every playlist of both kinds through DBUtils.updateSecureURL in
     * one transaction. It does nothing when the table is empty.
     */
    public static void updateSecureUrls() {
        RealmResults<Playlist> playlists = AppController.getInstance().getRealm().where(Playlist.class)
                .findAll();
        if (playlists == null || playlists.isEmpty())
            return;
        AppController.getInstance().getRealm().beginTransaction();
        for(Playlist playlist: playlists){
            playlist.setImageUrlThumbnail(DBUtils.updateSecureURL(playlist.getImageUrlThumbnail()));
            playlist.setSmallImageUrl(DBUtils.updateSecureURL(playlist.getSmallImageUrl()));
        }
        AppController.getInstance().getRealm().commitTransaction();
    }
}
