/*
 * Stores and queries favourite albums in the app's shared Realm, which it fetches from
 * AppController on every call. markFav writes or updates an Album row with its favourite and sync
 * flags, and can pass the album's songs on to SongOperations. updateFavStatus changes only the
 * favourite flag. Rows with isSynced false are split by their favourite flag into the add and
 * remove sets for syncing, and updateSyncStatus marks one row as done. The other writes open and
 * commit their own transactions, but updateSyncStatus expects the caller to have one open.
 */
package com.evlerio.elffpluss.database.operations;

import android.util.Log;

import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.DBUtils;
import com.evlerio.elffpluss.database.models.Album;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.utils.Utilities;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class AlbumOperations {

  public static void markFav(AlbumDataBean bean, boolean isMarkedFav, boolean isSynced,
      boolean updateSongData) {
    // The method returns before any transaction starts, so a null bean or a null or blank id
    // leaves the database unchanged.
    if (bean == null || bean.getAlbumId() == null || bean.getAlbumId().trim().isEmpty()) return;
    AppController.getInstance().getRealm().beginTransaction();

    // Album rows are keyed by createUniqueKey(albumId, "1"), so checkFav finds the row only when
    // it is given the same second argument.
    String primaryId = DBUtils.createUniqueKey(bean.getAlbumId(), "1");
    Album dbAlbum = AppController.getInstance().getRealm().where(Album.class).
        equalTo("primaryId", primaryId).findFirst();
    // The first call for an album creates the row under that key, and later calls overwrite the
    // existing row's fields.
    if (dbAlbum == null) {
      dbAlbum = AppController.getInstance().getRealm().createObject(Album.class, primaryId);
      dbAlbum.setAlbumId(bean.getAlbumId());
    }
    dbAlbum.setAlbumName(bean.getAlbumName());
    dbAlbum.setAlbumDescription(bean.getAlbumDesc());
    dbAlbum.setArtistName(bean.getArtistName());
    dbAlbum.setImageUrlThumbnail(bean.getImageUrlThumbnail());
    dbAlbum.setSmallImageUrl(bean.getSmallImageUrl());
    dbAlbum.setSongCount(bean.getSong_count());
    dbAlbum.setMarkAsFav(isMarkedFav);
    dbAlbum.setSynced(isSynced);
    AppController.getInstance().getRealm().copyToRealmOrUpdate(dbAlbum);
    AppController.getInstance().getRealm().commitTransaction();
    // Songs are saved only after the album's transaction has committed, so they go through a
    // separate write.
    if (updateSongData) {
      SongOperations.saveFavSongs(bean.getContents(), isMarkedFav, false);
    }
  }

  public static boolean checkFav(String albumId, String appPlatform) {
    Album dbAlbum = AppController.getInstance().getRealm().where(Album.class)
        .equalTo("primaryId", DBUtils.createUniqueKey(albumId, appPlatform)).findFirst();
    // A missing row and a row whose flag is cleared both count as not favourite.
    return dbAlbum != null && dbAlbum.isMarkAsFav();
  }

  public static String getContentCount() {
    long count = AppController.getInstance().getRealm()
        .where(Album.class).equalTo("markAsFav", true).count();
    // Returns the number of favourite albums as text, so three flagged rows give "3".
    return String.valueOf(count);
  }

  public static ArrayList<ContentBean> fetchAllAlbums() {
    RealmResults<Album> realmResults = AppController.getInstance().getRealm()
        .where(Album.class)
        .equalTo("markAsFav", true)
        .sort("albumName", Sort.ASCENDING)
        .findAll();
    // Returns null instead of an empty list when no album is a favourite, so callers must check
    // for null.
    if (realmResults == null || realmResults.isEmpty()) return null;
    ArrayList<ContentBean> albums = new ArrayList<>(realmResults.size());
    for (Album album : realmResults) {
      ContentBean albumDataBean = new ContentBean();
      albumDataBean.setAlbumId(album.getAlbumId());
      albumDataBean.setAlbumName(album.getAlbumName());
      albumDataBean.setAlbumDesc(album.getAlbumDescription());
      albumDataBean.setArtistName(album.getArtistName());
      albumDataBean.setImageUrlThumbnail(album.getImageUrlThumbnail());
      albumDataBean.setSmallImageUrl(album.getSmallImageUrl());
      albumDataBean.setSongCount(album.getSongCount());
      // With index -1 every branch of addAlbumData appends, so the list keeps the query's
      // ascending albumName order.
      addAlbumData(-1, albumDataBean, albums);
    }
    return albums;
  }

  private static void addAlbumData(int indx, ContentBean albumDataBean,
      ArrayList<ContentBean> albums) {
    if (Utilities.isAlphabet(String.valueOf(Utilities.getcharAtIndex(
        albumDataBean.getAlbumName(), 0, true)))) {
      albums.add(albumDataBean);
    } else if (indx != -1) {
      albums.add(indx, albumDataBean);
    } else {
      albums.add(albumDataBean);
    }
  }

  /**
   * Expects the full stored key, not a bare album id. A missing row is only logged, and isSynced
   * is left as it was.
   */
  public static void updateFavStatus(String primaryId, boolean isMarkedFav) {
    Album dbAlbum = AppController.getInstance().getRealm().where(Album.class)
        .equalTo("primaryId", primaryId).findFirst();
    if (dbAlbum != null) {
      AppController.getInstance().getRealm().beginTransaction();
      dbAlbum.setMarkAsFav(isMarkedFav);
      AppController.getInstance().getRealm().commitTransaction();
      Log.i("", "Album fav status updated " + primaryId);
    } else {
      Log.i("", "Album not found " + primaryId);
    }
  }

  public static boolean isAnyFavAlbumToSync() {
    RealmResults<Album> realmResults = AppController.getInstance().getRealm()
        .where(Album.class)
        .equalTo("isSynced", false)
        .findAll();
    // Counts unsynced rows in either favourite state, so both pending additions and pending
    // removals make this true.
    return realmResults != null && !realmResults.isEmpty();
  }

  public static void updateSyncStatus(Album album) {
    // No transaction is opened here, and setting a field on a managed Realm object needs one that
    // the caller already holds.
    album.setSynced(true);
    Log.i("", "Album sync status updated " + album.getAlbumId());
  }

  public static RealmResults<Album> FavAlbumToAddSync() {
    return AppController.getInstance().getRealm().where(Album.class)
        .equalTo("markAsFav", true)
        .equalTo("isSynced", false)
        .findAll();
  }

  /**
   * Together with FavAlbumToAddSync, this covers exactly the rows that isAnyFavAlbumToSync counts.
   */
  public static RealmResults<Album> FavAlbumToRemoveSync() {
    return AppController.getInstance().getRealm().where(Album.class)
        .equalTo("markAsFav", false)
        .equalTo("isSynced", false)
        .findAll();
  }

  public static void updateSecureUrls() {
    RealmResults<Album> realmResults = AppController.getInstance().getRealm()
        .where(Album.class).findAll();
    // An empty table returns before beginTransaction, so no empty write is committed.
    if (realmResults == null || realmResults.isEmpty()) return;
    // Every album's two image URLs are rewritten through DBUtils.updateSecureURL inside this
    // single transaction.
    AppController.getInstance().getRealm().beginTransaction();
    for (Album album : realmResults) {
      album.setImageUrlThumbnail(DBUtils.updateSecureURL(album.getImageUrlThumbnail()));
      album.setSmallImageUrl(DBUtils.updateSecureURL(album.getSmallImageUrl()));
    }
    AppController.getInstance().getRealm().commitTransaction();
  }
}
