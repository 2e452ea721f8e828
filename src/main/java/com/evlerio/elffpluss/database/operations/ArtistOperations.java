/*
 * Keeps favourite artists in the app's shared Realm. It follows the same pattern as the album code
 * but keys rows by the raw artistId, with no createUniqueKey step. markFav copies the detail
 * fields of an ArtistDetailBean onto a new or existing row, along with the favourite and sync
 * flags. updateFavStatus changes only the favourite flag. Unsynced rows are split by their
 * favourite flag into the add and remove sets for syncing, and updateSyncStatus marks one row as
 * done inside a transaction the caller must already hold.
 */
package com.evlerio.elffpluss.database.operations;

import android.util.Log;

import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.DBUtils;
import com.evlerio.elffpluss.database.models.Artist;
import com.evlerio.elffpluss.models.ArtistDetailBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.utils.Utilities;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class ArtistOperations {

  public static void markFav(ArtistDetailBean bean, boolean isMarkedFav, boolean isSynced) {
    // The bean and its artistId must be non-null, because they are read with no check after the
    // transaction has been opened.
    AppController.getInstance().getRealm().beginTransaction();
    Artist artist = AppController.getInstance().getRealm().where(Artist.class).
        equalTo("artistId", bean.getArtistId()).findFirst();
    // A new row is created with artistId as its primary key, while an existing row has all its
    // copied fields overwritten from the bean.
    if (artist == null) {
      artist = AppController.getInstance().getRealm().createObject(Artist.class,
          bean.getArtistId());
    }
    artist.setAlbumCount(bean.getAlbumCount());
    artist.setArtistDescription(bean.getArtistDesc());
    artist.setArtistName(bean.getArtistName());
    artist.setAward(bean.getAward());
    artist.setGender(bean.getGender());
    artist.setImageUrl(bean.getImageUrl());
    artist.setImageUrlThumbnail(bean.getImageUrlThumbnail());
    artist.setSmallImageUrl(bean.getSmallImageUrl());
    artist.setSongCount(bean.getSongCount());
    artist.setStatus(bean.getStatus());
    artist.setSynopsisUrl(bean.getSynopsisUrl());
    artist.setYearOfEstablishment(bean.getYearOfEstablishment());
    artist.setMarkAsFav(isMarkedFav);
    artist.setSynced(isSynced);
    AppController.getInstance().getRealm().copyToRealmOrUpdate(artist);
    AppController.getInstance().getRealm().commitTransaction();
  }

  public static boolean checkFav(String artistId) {
    // The same lookup runs twice, once to test that the row exists and once to read its flag. A
    // missing row counts as not favourite.
    return AppController.getInstance().getRealm().
        where(Artist.class).equalTo("artistId", artistId).findFirst() != null &&
        AppController.getInstance().getRealm().where(Artist.class)
            .equalTo("artistId", artistId).findFirst().isMarkAsFav();
  }

  public static String getContentCount() {
    long count = AppController.getInstance().getRealm().
        where(Artist.class).equalTo("markAsFav", true)
        .count();
    // Returns the number of favourite artists as text, so two flagged rows give "2".
    return String.valueOf(count);
  }

  public static ArrayList<ContentBean> fetchAllArtist() {
    RealmResults<Artist> realmResults = AppController.getInstance().getRealm()
        .where(Artist.class)
        .equalTo("markAsFav", true)
        .sort("artistName", Sort.ASCENDING).findAll();
    // Returns null instead of an empty list when no artist is a favourite, so callers must check
    // for null.
    if (realmResults == null || realmResults.isEmpty()) return null;
    ArrayList<ContentBean> favArtists = new ArrayList<>(realmResults.size());
    for (Artist artist : realmResults) {
      ContentBean artistBean = new ContentBean();
      artistBean.setArtistId(artist.getArtistId());
      artistBean.setAlbumCount(artist.getAlbumCount());
      artistBean.setArtistName(artist.getArtistName());
      artistBean.setImageUrl(artist.getImageUrl());
      artistBean.setImageUrlThumbnail(artist.getImageUrlThumbnail());
      artistBean.setSmallImageUrl(artist.getSmallImageUrl());
      // With index -1 every branch of addArtistData appends, so the list keeps the query's
      // ascending artistName order.
      addArtistData(-1, artistBean, favArtists);
    }
    return favArtists;
  }

  private static void addArtistData(int indx, ContentBean artistBean,
      ArrayList<ContentBean> artists) {
    if (Utilities.isAlphabet(String.valueOf(Utilities.getcharAtIndex(
        artistBean.getArtistName(), 0, true)))) {
      artists.add(artistBean);
    } else if (indx != -1) {
      artists.add(indx, artistBean);
    } else {
      artists.add(artistBean);
    }
  }

  /**
   * Looks the row up by plain artistId. A missing row is only logged under the SyncAlarm tag, and
   * isSynced is never touched.
   */
  public static void updateFavStatus(String artistId, boolean isMarkedFav) {
    Artist artist = AppController.getInstance().getRealm().where(Artist.class)
        .equalTo("artistId", artistId).findFirst();
    if (artist != null) {
      AppController.getInstance().getRealm().beginTransaction();
      artist.setMarkAsFav(isMarkedFav);
      AppController.getInstance().getRealm().commitTransaction();
      Log.i("SyncAlarm", "Artist fav status updated " + artistId);
    } else {
      Log.i("SyncAlarm", "Artist not found " + artistId);
    }
  }

  public static boolean isAnyFavArtistToSync() {
    RealmResults<Artist> realmResults = AppController.getInstance().getRealm()
        .where(Artist.class)
        .equalTo("isSynced", false)
        .findAll();
    // Counts unsynced rows in either favourite state, so a pending un-favourite also makes this
    // true.
    return realmResults != null && !realmResults.isEmpty();
  }

  public static void updateSyncStatus(Artist artist) {
    // No transaction is opened here, and setting a field on a managed Realm object needs one that
    // the caller already holds.
    artist.setSynced(true);
    Log.i("SyncAlarm", "Artist sync status updated " + artist.getArtistId());
  }

  public static RealmResults<Artist> FavArtistToAddSync() {
    return AppController.getInstance().getRealm().where(Artist.class)
        .equalTo("markAsFav", true)
        .equalTo("isSynced", false)
        .findAll();
  }

  /**
   * Together with FavArtistToAddSync, this covers exactly the rows that isAnyFavArtistToSync
   * counts.
   */
  public static RealmResults<Artist> FavArtistToRemoveSync() {
    return AppController.getInstance().getRealm().where(Artist.class)
        .equalTo("markAsFav", false)
        .equalTo("isSynced", false)
        .findAll();
  }

  public static void updateSecureUrls() {
    RealmResults<Artist> realmResults = AppController.getInstance().getRealm()
        .where(Artist.class).findAll();
    // An empty table returns before beginTransaction, so no empty write is committed.
    if (realmResults == null || realmResults.isEmpty()) return;
    // All four URL fields of every artist, including synopsisUrl, are rewritten inside this single
    // transaction.
    AppController.getInstance().getRealm().beginTransaction();
    for (Artist artist : realmResults) {
      artist.setImageUrl(DBUtils.updateSecureURL(artist.getImageUrl()));
      artist.setImageUrlThumbnail(DBUtils.updateSecureURL(artist.getImageUrlThumbnail()));
      artist.setSmallImageUrl(DBUtils.updateSecureURL(artist.getSmallImageUrl()));
      artist.setSynopsisUrl(DBUtils.updateSecureURL(artist.getSynopsisUrl()));
    }
    AppController.getInstance().getRealm().commitTransaction();
  }
}
