/*
 * Keeps songs as Song records whose primary key comes from DBUtils.createUniqueKey applied to a
 * content id and a content type, so the same id under two types gives two records. saveFavSongs
 * upserts records together with a favourite flag and a synced flag, and updateFavStatus changes
 * the flag. FavSongToAddSync and FavSongToRemoveSync split unsynced records into ones to add and
 * ones to remove. updatePlaylistSong stores metadata without setting the favourite flag, and
 * getContentBean turns records back into ContentBean for fetchAllSongs and fetchSong.
 */
package com.evlerio.elffpluss.database.operations;

import android.util.Log;

import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.DBUtils;
import com.evlerio.elffpluss.database.models.Song;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.utils.Utilities;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class SongOperations {

    /**
     * Returns at once on a null or empty list. A null bean, or a bean with a null or blank content
     * type, is skipped because the composite key needs the type. Each remaining bean commits in
     * its own transaction.
     */
    public static void saveFavSongs(ArrayList<ContentBean> songList, boolean isFav, boolean isSynced) {

        if (songList == null || songList.isEmpty())
            return;

        for (ContentBean song : songList) {

            if (song == null || song.getContentType() == null || song.getContentType().trim().isEmpty())
                continue;

            AppController.getInstance().getRealm().beginTransaction();
            // The same id under two content types yields two distinct keys and so two records,
            // which is why checkFav, updatePlaylistSong and fetchSong rebuild the key the same
            // way.
            String primaryId = DBUtils.createUniqueKey(song.getPrimaryId(), song.getContentType());
            Song mSong = AppController.getInstance().getRealm().where(Song.class).equalTo("primaryId", primaryId).findFirst();
            // Identity fields are written only when the record is created. An existing record
            // keeps its original ids, while the metadata below is refreshed on every call.
            if (mSong == null) {
                mSong = AppController.getInstance().getRealm().createObject(Song.class, primaryId);
                mSong.setContentId(song.getPrimaryId());
                mSong.setAssociatedId(song.getAssociatedId());
                mSong.setContentType(song.getContentType());
                mSong.setAlbumId(song.getAlbumId());
                mSong.setArtistId(song.getArtistId());
            }

            addSongMetadata(mSong, song);
            mSong.setMarkAsFav(isFav);
            mSong.setSynced(isSynced);
            AppController.getInstance().getRealm().copyToRealmOrUpdate(mSong);
            AppController.getInstance().getRealm().commitTransaction();
        }
    }

    /**
     * Copies only the display and media fields that both saveFavSongs and updatePlaylistSong
     * refresh. It does not touch the key, ids, or the favourite and sync flags.
     */
    private static void addSongMetadata(Song mSong, ContentBean song) {
        mSong.setSongTitle(song.getTitle());
        mSong.setAlbumName(song.getAlbumName());
        mSong.setArtistName(song.getArtistName());
        mSong.setThumbnailPath(song.getImageUrlThumbnail());
        mSong.setSmallImageUrl(song.getSmallImageUrl());
        mSong.setSongUrl(song.getSongUrl());
        mSong.setSongDuration(song.getDuration());
        mSong.setPreviewUrl(song.getPreviewURL());
        mSong.setLyricsUrl(song.getLyricsURL());
        mSong.setFileSize(song.getFileSize());
    }

    /**
     * Builds the same composite key as saveFavSongs. Returns false when the record is absent or
     * not flagged favourite.
     */
    public static boolean checkFav(String songId, String contentType) {
        return AppController.getInstance().getRealm().where(Song.class).equalTo("primaryId", DBUtils.createUniqueKey(songId, contentType)).findFirst() != null && AppController.getInstance().getRealm().where(Song.class).equalTo("primaryId", DBUtils.createUniqueKey(songId, contentType)).findFirst().isMarkAsFav();
    }


    /**
     * Counts favourites of one content type only and returns the count as text.
     */
    public static String getContentCount(String contentType) {

        return String.valueOf(AppController.getInstance().getRealm().where(Song.class).equalTo("markAsFav", true).equalTo("contentType", contentType).count());
    }

    /**
     * Returns favourites of the given type sorted by title, or null when there are none.
     */
    public static ArrayList<ContentBean> fetchAllSongs(String contentType) {
        RealmResults<Song> songs = AppController.getInstance().getRealm().where(Song.class).equalTo("markAsFav", true).equalTo("contentType", contentType).sort("songTitle", Sort.ASCENDING).findAll();
        if (songs != null && !songs.isEmpty()) {
            ArrayList<ContentBean> favSongList = new ArrayList<ContentBean>(songs.size());
            for (Song song : songs) {
                // With index -1, addContentData appends in both branches, so the query's title
                // order is kept.
                addContentData(-1, getContentBean(song), favSongList);
            }
            return favSongList;
        }
        return null;
    }

    /**
     * Uses the same placement rule as the radio version, tested on the bean's title: a
     * letter-initial title is appended, and any other title goes to index unless index is -1.
     */
    private static void addContentData(int index, ContentBean alphabetTitle, ArrayList<ContentBean> songList) {

        if (Utilities.isAlphabet((String.valueOf(Utilities.getcharAtIndex(alphabetTitle.getTitle(), 0, true))))) {

            if (index == -1) {
                index = songList.size();
            }
            songList.add(alphabetTitle);
        } else {
            if (index != -1) {
                songList.add(index, alphabetTitle);
            } else {
                songList.add(alphabetTitle);
            }
        }
    }

    /**
     * True when any record of any type has isSynced false, whatever its favourite flag.
     */
    public static boolean isAnyFavSongToSync() {

        RealmResults<Song> songs = AppController.getInstance().getRealm().where(Song.class).equalTo("isSynced", false).findAll();
        return !(songs == null || songs.isEmpty());
    }

    /**
     * Changes the flag without opening a transaction, so for a managed record the caller must
     * already hold a write transaction.
     */
    public static void updateSyncStatus(Song mSong) {
        mSong.setSynced(true);
        Log.i("SyncAlarm", "Song sync status updated " + mSong.getPrimaryId());
    }

    /**
     * The songId is compared directly against primaryId, so callers must pass the composite key
     * (for example a value from Song.getPrimaryId), not the raw content id. Unknown keys only log.
     */
    public static void updateFavStatus(String songId, boolean isFav) {
        Song song = AppController.getInstance().getRealm().where(Song.class).equalTo("primaryId", songId).findFirst();
        if (song != null) {
            AppController.getInstance().getRealm().beginTransaction();
            song.setMarkAsFav(isFav);
            AppController.getInstance().getRealm().commitTransaction();
            Log.i("SyncAlarm", "Song fav status updated " + songId);
        }else{
            Log.i("SyncAlarm", "Song not found " + songId);
        }
    }

    public static RealmResults<Song> FavSongToAddSync() {

        return AppController.getInstance().getRealm().where(Song.class).equalTo("markAsFav", true).equalTo("isSynced", false).findAll();
    }

    public static RealmResults<Song> FavSongToRemoveSync() {

        return AppController.getInstance().getRealm().where(Song.class).equalTo("markAsFav", false).equalTo("isSynced", false).findAll();
    }

    /**
     * The lookup runs before the transaction, which reads allow. A new record starts marked
     * synced, not downloaded and not force-downloaded. An existing record keeps its favourite and
     * sync flags and only gets fresh metadata.
     */
    public static void updatePlaylistSong(ContentBean mBean) {
        String primaryId = DBUtils.createUniqueKey(mBean.getPrimaryId(), mBean.getContentType());
        Song mSong = AppController.getInstance().getRealm().where(Song.class).equalTo("primaryId", primaryId).findFirst();
        AppController.getInstance().getRealm().beginTransaction();
        if (mSong == null) {
            mSong = AppController.getInstance().getRealm().createObject(Song.class, primaryId);
            mSong.setContentId(mBean.getPrimaryId());
            mSong.setAssociatedId(mBean.getAssociatedId());
            mSong.setContentType(mBean.getContentType());
            mSong.setAlbumId(mBean.getAlbumId());
            mSong.setArtistId(mBean.getArtistId());
            mSong.setDownloaded(false);
            mSong.setForceDownload(false);
            mSong.setSynced(true);
        }
        addSongMetadata(mSong, mBean);
        AppController.getInstance().getRealm().copyToRealmOrUpdate(mSong);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * The key is built with content type "1", so only records saved under that type are found.
     * Returns null when no record matches.
     */
    public static ContentBean fetchSong(String songId) {
        Song song = AppController.getInstance().getRealm().where(Song.class).equalTo("primaryId", DBUtils.createUniqueKey(songId, "1")).findFirst();
        ContentBean songBean = null;
        if (song != null) {
            songBean = getContentBean(song);
        }

        return songBean;
    }

    /**
     * Fills a new bean with the ids, display fields, favourite flag, duration, size and preview
     * URL. Fields not set here keep whatever defaults ContentBean has.
     */
    private static ContentBean getContentBean(Song song) {
        ContentBean contentBean = new ContentBean();
        contentBean.setPrimaryId(song.getContentId());
        contentBean.setAssociatedId(song.getAssociatedId());
        contentBean.setImageUrlThumbnail(song.getThumbnailPath());
        contentBean.setSmallImageUrl(song.getSmallImageUrl());
        contentBean.setFav(song.isMarkAsFav());
        contentBean.setContentType(song.getContentType());
        contentBean.setArtistId(song.getArtistId());
        contentBean.setArtistName(song.getArtistName());
        contentBean.setDuration(song.getSongDuration());
        contentBean.setFileSize(song.getFileSize());
        contentBean.setPreviewURL(song.getPreviewUrl());
        contentBean.setTitle(song.getSongTitle());
        contentBean.setAlbumId(song.getAlbumId());
        contentBean.setAlbumName(song.getAlbumName());
        return contentBean;
    }

    /**
     * Covers every stored song, favourite or not, in a single transaction. Nothing is opened when
     * the table is empty.
     */
    public static void updateSecureUrls() {
        RealmResults<Song> songs = AppController.getInstance().getRealm().where(Song.class).findAll();
        if(songs != null && !songs.isEmpty()){
            AppController.getInstance().getRealm().beginTransaction();
            for(Song song : songs){
                song.setThumbnailPath(DBUtils.updateSecureURL(song.getThumbnailPath()));
                song.setSmallImageUrl(DBUtils.updateSecureURL(song.getSmallImageUrl()));
                song.setAlbumCoverPath(DBUtils.updateSecureURL(song.getAlbumCoverPath()));
                song.setSongUrl(DBUtils.updateSecureURL(song.getSongUrl()));
                song.setPreviewUrl(DBUtils.updateSecureURL(song.getPreviewUrl()));
                song.setLyricsUrl(DBUtils.updateSecureURL(song.getLyricsUrl()));
            }
            AppController.getInstance().getRealm().commitTransaction();
        }
    }
}
