/*
 * Keeps a persisted copy of the play queue as QueueSong records in the Realm returned by
 * AppController.getInstance().getRealm(), converting field by field between ContentBean and
 * QueueSong. insertQueueList replaces the stored queue: it clears every QueueSong first, then
 * writes each bean in its own transaction, keyed by the bean's primary id. getQueueList reads all
 * records back into new beans and returns null rather than an empty list when nothing is stored.
 * updateSecureUrls passes the stored URL fields through DBUtils.updateSecureURL in one
 * transaction.
 */
package com.evlerio.elffpluss.database.operations;

import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.DBUtils;
import com.evlerio.elffpluss.database.models.QueueSong;
import com.evlerio.elffpluss.models.ContentBean;

import io.realm.RealmResults;

import java.util.ArrayList;

public class QueueSongOperations {

    /**
     * Because clearQueue runs before the loop, the lookup inside the loop finds a record only when
     * the list holds the same primary id more than once. In that case the later bean's fields
     * overwrite the earlier one's, so beans with ids 7, 9, 7 leave two records.
     */
    public static void insertQueueList(ArrayList<ContentBean> arrayList){
        clearQueue();
        for (ContentBean song : arrayList) {

            // Each bean gets its own begin and commit, and createObject below needs this open
            // write transaction.
            AppController.getInstance().getRealm().beginTransaction();
            // The queried field is the one getQueueList copies back into the bean's primary id, so
            // a round trip keeps the id.
            QueueSong queueSong = AppController.getInstance().getRealm().where(QueueSong.class).equalTo("contentId", song.getPrimaryId()).findFirst();
            if(queueSong == null) {
                queueSong = AppController.getInstance().getRealm().createObject(QueueSong.class,song.getPrimaryId());
            }

                // These setters run for both new and found records, so a duplicate id in the list
                // ends up with the last bean's metadata.
                queueSong.setAssociatedId(song.getAssociatedId());
                queueSong.setContentType(song.getContentType());
                queueSong.setSongTitle(song.getTitle());
                queueSong.setDescription(song.getDescription());
                queueSong.setAlbumId(song.getAlbumId());
                queueSong.setPlaylistId(song.getPlaylistId());
                queueSong.setAlbumName(song.getAlbumName());
                queueSong.setArtistId(song.getArtistId());
                queueSong.setArtistName(song.getArtistName());
                queueSong.setThumbnailPath(song.getImageUrlThumbnail());
                queueSong.setSmallImageUrl(song.getSmallImageUrl());
                queueSong.setImagePath(song.getImageUrl());
                queueSong.setSongUrl(song.getSongUrl());
                queueSong.setSongDuration(song.getDuration());
                queueSong.setRbtCode(song.getRbtCode());
                queueSong.setRbtCodeStatus(song.getRbtCodeStatus());
                queueSong.setSongWriter(song.getSongWriter());
                queueSong.setMusicLabel(song.getMusicLabel());
                queueSong.setSongChargingPackName(song.getSongChargingPackName());
                queueSong.setRingtoneUrlAac(song.getRingtoneURL());
                queueSong.setPreviewUrl(song.getPreviewURL());
                queueSong.setLyricsUrl(song.getLyricsURL());
                queueSong.setFileSize(song.getFileSize());


            AppController.getInstance().getRealm().copyToRealmOrUpdate(queueSong);
            AppController.getInstance().getRealm().commitTransaction();
        }
    }

    /**
     * No sort is applied to the query. Callers must handle a null return, because an empty store
     * gives null, not an empty list.
     */
    public static ArrayList<ContentBean> getQueueList() {
        RealmResults<QueueSong> queueSongs = AppController.getInstance().getRealm().where(QueueSong.class).findAll();
        if (queueSongs != null && !queueSongs.isEmpty()) {
            // The list is presized to the result count, since exactly one bean is added per
            // record.
            ArrayList<ContentBean> recentBeans = new ArrayList<ContentBean>(queueSongs.size());

            for (QueueSong queueSong : queueSongs) {
                ContentBean song = new ContentBean();

                song.setPrimaryId(queueSong.getContentId());
                song.setAssociatedId(queueSong.getAssociatedId());
                song.setContentType(queueSong.getContentType());
                song.setTitle(queueSong.getSongTitle());
                song.setDescription(queueSong.getDescription());
                song.setAlbumId(queueSong.getAlbumId());
                song.setPlaylistId(queueSong.getPlaylistId());
                song.setAlbumName(queueSong.getAlbumName());
                song.setArtistId(queueSong.getArtistId());
                song.setArtistName(queueSong.getArtistName());
                // Several field names differ between the two types (thumbnail path and thumbnail
                // URL, image path and image URL, ringtone AAC URL and ringtone URL). This mapping
                // must stay the mirror of insertQueueList, or data is lost on a round trip.
                song.setImageUrlThumbnail(queueSong.getThumbnailPath());
                song.setSmallImageUrl(queueSong.getSmallImageUrl());
                song.setImageUrl(queueSong.getImagePath());
                song.setSongUrl(queueSong.getSongUrl());
                song.setDuration(queueSong.getSongDuration());
                song.setRbtCode(queueSong.getRbtCode());
                song.setRbtCodeStatus(queueSong.getRbtCodeStatus());
                song.setSongWriter(queueSong.getSongWriter());
                song.setMusicLabel(queueSong.getMusicLabel());
                song.setSongChargingPackName(queueSong.getSongChargingPackName());
                song.setRingtoneURL(queueSong.getRingtoneUrlAac());
                song.setPreviewURL(queueSong.getPreviewUrl());
                song.setLyricsURL(queueSong.getLyricsUrl());
                song.setFileSize(queueSong.getFileSize());

                recentBeans.add(song);
            }

            return recentBeans;
        } else {
            return null;
        }
    }

    /**
     * Removes every QueueSong in a single transaction. insertQueueList relies on this so that the
     * stored queue holds only the list it was given.
     */
    public static void clearQueue() {

        AppController.getInstance().getRealm().beginTransaction();
        AppController.getInstance().getRealm().delete(QueueSong.class);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * One transaction covers every record, so all rewritten URLs commit together. When nothing is
     * stored, no transaction is opened.
     */
    public static void updateSecureUrls() {
        RealmResults<QueueSong> queueSongs = AppController.getInstance().getRealm().where(QueueSong.class).findAll();
        if (queueSongs != null && !queueSongs.isEmpty()) {
            // Setters on managed records from findAll are only allowed inside an open write
            // transaction.
            AppController.getInstance().getRealm().beginTransaction();
            for (QueueSong queueSong : queueSongs) {
                queueSong.setThumbnailPath(DBUtils.updateSecureURL(queueSong.getThumbnailPath()));
                queueSong.setSmallImageUrl(DBUtils.updateSecureURL(queueSong.getSmallImageUrl()));
                queueSong.setImagePath(DBUtils.updateSecureURL(queueSong.getImagePath()));
                queueSong.setSongUrl(DBUtils.updateSecureURL(queueSong.getSongUrl()));
                queueSong.setPreviewUrl(DBUtils.updateSecureURL(queueSong.getPreviewUrl()));
                queueSong.setLyricsUrl(DBUtils.updateSecureURL(queueSong.getLyricsUrl()));
            }
            AppController.getInstance().getRealm().commitTransaction();
        }
    }
}
