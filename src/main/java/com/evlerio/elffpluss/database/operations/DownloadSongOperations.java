/*
 * Tracks song files on disk through Realm Song rows, which come in two kinds: explicit downloads
 * have isForceDownload true, and an automatic cache has it false. Both kinds have isDownloaded
 * true while their file is in use. saveDownloadedSong renames the file to the masked extension and
 * records it with a seven-day expiry, and each play moves lastPlayedOn and the expiry forward.
 * Cached files are reclaimed by expiry, by evicting the least recently played one until a storage
 * threshold or a requested size is met, or all at once. Explicit downloads are removed only by
 * content id, and every removal clears both flags but keeps the row.
 */
package com.evlerio.elffpluss.database.operations;

import android.os.Handler;
import android.util.Log;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.DBUtils;
import com.evlerio.elffpluss.database.models.Song;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.utils.Utilities;

import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

public class DownloadSongOperations {
  /**
   * This equals 86,400,000 ms, and the L suffix makes it a long, so getExtendedVal(7) gives
   * 604,800,000 with no int overflow.
   */
  private static final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000L;
  private static String TAG = "DownloadSongOperations";


  public static void saveDownloadedSong(ContentBean song, String contentType,
      boolean isForceDownload, boolean isDownloaded, String filePath, long downloadedOn,
      String encryptionKey) {
    try {
      // If the rename throws, filePath keeps the original path and the song is still saved with
      // that path.
      filePath = changeExtension(new File(filePath),
          AppController.getInstance().getString(R.string.masked_extension));
    } catch (IOException e) {
      Utilities.logError(e, AppController.getInstance());
    }
    AppController.getInstance().getRealm().beginTransaction();

    // Rows are keyed by createUniqueKey(contentId, "1"), the same key that fetchSong, isSongCached
    // and the delete methods rebuild from a bare content id.
    String primaryId = DBUtils.createUniqueKey(song.getPrimaryId(), "1");
    Song dbSong = AppController.getInstance().getRealm().where(Song.class).
        equalTo("primaryId", primaryId).findFirst();
    if (dbSong == null) {
      dbSong = AppController.getInstance().getRealm().createObject(Song.class, primaryId);
    }
    dbSong.setAssociatedId(song.getAssociatedId());
    dbSong.setContentId(song.getPrimaryId());
    dbSong.setSongTitle(song.getTitle());
    dbSong.setAlbumId(song.getAlbumId());
    dbSong.setAlbumName(song.getAlbumName());
    dbSong.setArtistId(song.getArtistId());
    dbSong.setArtistName(song.getArtistName());
    dbSong.setSongDuration(song.getDuration());
    dbSong.setThumbnailPath(song.getImageUrlThumbnail());
    dbSong.setSmallImageUrl(song.getSmallImageUrl());
    dbSong.setAlbumCoverPath(song.getImageUrlThumbnail());
    dbSong.setFileSize(song.getFileSize());
    dbSong.setContentType(contentType);
    dbSong.setForceDownload(isForceDownload);
    dbSong.setDownloaded(isDownloaded);
    dbSong.setDownloadPath(filePath);
    dbSong.setDownloadedOn(downloadedOn);
    // lastPlayedOn starts at the download time, so a new file counts as just played when the least
    // recently played file is chosen for eviction.
    dbSong.setLastPlayedOn(downloadedOn);
    // Expiry falls seven days after downloadedOn, on a day boundary, as getExpiryDate computes it.
    dbSong.setExpiryDate(getExpiryDate(downloadedOn, 7));
    dbSong.setEncryptionKey(encryptionKey);

    AppController.getInstance().getRealm().copyToRealmOrUpdate(dbSong);
    Log.i(TAG, "Song Saved " + filePath);
    AppController.getInstance().getRealm().commitTransaction();
  }

  /**
   * The name must contain a dot, because otherwise lastIndexOf returns -1 and substring throws.
   * Everything from the last dot onward is replaced, so newExtension must carry its own dot.
   */
  private static String changeExtension(File f, String newExtension) throws IOException {
    int i = f.getName().lastIndexOf('.');
    File newFile = new File(f.getParent() + File.separator + f.getName().substring(0, i)
        + newExtension);
    if (!newFile.exists()) {
      if (newFile.createNewFile()) {
        Log.i("", "File Created Successfully"); //file created
      }
    }
    // A successful rename returns the new absolute path, and a failed one returns the original
    // path with the file keeping its old name.
    if (f.renameTo(newFile)) {
      deleteFile(f);
      return newFile.getAbsolutePath();
    }
    return f.getAbsolutePath();
  }

  private static void deleteFile(File file) {
    // The no-argument Handler binds to the calling thread's Looper, so this must be called on a
    // thread that has one. The delete then runs 500 ms later on that thread.
    new Handler().postDelayed(() -> {
      if (file.exists()) {
        if (file.delete()) {
          Log.i("", "File Deleted Successfully"); // file deleted.
        }
      }
    }, 500);
  }

  public static void updatePlayStatus(Song song, long lastPlayedOn) {
    AppController.getInstance().getRealm().beginTransaction();
    song.setLastPlayedOn(lastPlayedOn);
    // Each play adds one to playCount and pushes the expiry to seven days after this play. The
    // Song passed in must be a managed row, since it is changed inside this transaction.
    song.setPlayCount(song.getPlayCount() + 1);
    song.setExpiryDate(getExpiryDate(lastPlayedOn, 7));
    AppController.getInstance().getRealm().commitTransaction();
    Log.i(TAG, "Song play count, expiry, last played updated " + song.getDownloadPath());
  }

  /**
   * Turns a cached song into an explicit download stored at destPath, and leaves isDownloaded
   * unchanged.
   */
  public static void updateDownloadType(Song song, String destPath) {
    AppController.getInstance().getRealm().beginTransaction();
    song.setForceDownload(true);
    song.setDownloadPath(destPath);
    AppController.getInstance().getRealm().commitTransaction();
    Log.i(TAG, "Song Download Status updated " + song.getDownloadPath());
  }

  private static long getExpiryDate(long lastPlayedOn, int days) {
    // Formatting to dd/MM/yy drops the time of day, and parsing back with a zero time gives the
    // start of that day. For example, a play at 15:30 on the 3rd with 7 days yields the start of
    // the 10th.
    String dateLastPlayed = Utilities.getTimestampToDate(lastPlayedOn + getExtendedVal(days),
        "dd/MM/yy");
    // If parsing fails the result stays 0, which is below any current time, so
    // validateCacheDataByExpiry will treat that song as expired.
    long expiryDate = 0;
    try {
      expiryDate = Utilities.getDateToTimestamp(dateLastPlayed + " 00:00:00",
          "dd/MM/yy hh:mm:ss");
    } catch (ParseException e) {
      Utilities.logError(e, AppController.getInstance());
    }
    return expiryDate;
  }

  public static void validateCacheDataByExpiry() {
    // Only cached songs whose expiry has already passed are matched, and explicit downloads are
    // never matched.
    RealmResults<Song> realmResults = AppController.getInstance().getRealm()
        .where(Song.class)
        .equalTo("isForceDownload", false)
        .equalTo("isDownloaded", true)
        .lessThan("expiryDate", System.currentTimeMillis())
        .findAll();
    if (realmResults == null || realmResults.isEmpty()) return;
    for (Song song : realmResults) {
      Log.i(TAG, "Song to be deleted " + song.getDownloadPath());
      File file = new File(song.getDownloadPath());
      // A missing file is skipped, but the flags are still cleared, in a separate transaction for
      // each song.
      if (file.exists()) {
        if (file.delete()) {
          Log.i("", "File Deleted Successfully"); // file deleted.
        }
      }
      AppController.getInstance().getRealm().beginTransaction();
      song.setDownloaded(false);
      song.setForceDownload(false);
      AppController.getInstance().getRealm().commitTransaction();
    }
  }

  /**
   * Evicts the cached song with the oldest lastPlayedOn. Its flags are cleared even when the file
   * delete fails. Returns true if the file was deleted or was already missing.
   */
  private static boolean deleteLeastPlayedSong() {
    Song dbSong = AppController.getInstance().getRealm()
        .where(Song.class)
        .equalTo("isForceDownload", false)
        .equalTo("isDownloaded", true)
        .sort("lastPlayedOn", Sort.ASCENDING)
        .findFirst();
    boolean isSongDeleted = false;
    if (dbSong != null) {
      Log.i(TAG, "Song to be deleted " + dbSong.getDownloadPath());
      File file = new File(dbSong.getDownloadPath());
      // The delete is tried first, and a file that is already gone still counts as deleted. A
      // false result here ends the recursion in validateCacheDataByMemory and hasDownloadSpace.
      isSongDeleted = file.delete() || !file.exists();
      AppController.getInstance().getRealm().beginTransaction();
      dbSong.setDownloaded(false);
      dbSong.setForceDownload(false);
      AppController.getInstance().getRealm().commitTransaction();
    } else {
      // When nothing is left to evict, the result is false, which also ends those recursive loops.
      Log.i(TAG, "Cached song not found ");
    }
    return isSongDeleted;
  }

  /**
   * Only explicit downloads match here, so a cached song with the same id is left alone.
   */
  public static void deleteDownloadedSong(String contentId) {
    String primaryId = DBUtils.createUniqueKey(contentId, "1");
    Song dbSong = AppController.getInstance().getRealm()
        .where(Song.class)
        .equalTo("isForceDownload", true)
        .equalTo("isDownloaded", true)
        .equalTo("primaryId", primaryId)
        .findFirst();
    if (dbSong != null) {
      Log.i(TAG, "Song to be deleted " + dbSong.getDownloadPath());
      File file = new File(dbSong.getDownloadPath());
      if (file.exists()) {
        if (file.delete()) {
          Log.i("", "File Deleted Successfully"); // file deleted.
        }
      }
      AppController.getInstance().getRealm().beginTransaction();
      dbSong.setDownloaded(false);
      dbSong.setForceDownload(false);
      AppController.getInstance().getRealm().commitTransaction();
    } else {
      Log.i(TAG, "Cached song not found ");
    }
  }

  public static void deleteAllCachedSongs() {
    RealmResults<Song> songs = AppController.getInstance().getRealm()
        .where(Song.class)
        .equalTo("isForceDownload", false)
        .equalTo("isDownloaded", true)
        .findAll();
    // No null check is needed, because findAll returns an empty result when nothing is cached and
    // the loop then does nothing.
    for (Song song : songs) {
      Log.i(TAG, "Song to be deleted " + song.getDownloadPath());
      File file = new File(song.getDownloadPath());
      if (file.exists()) {
        if (file.delete()) {
          Log.i("", "File Deleted Successfully"); // file deleted.
        }
      }
      AppController.getInstance().getRealm().beginTransaction();
      song.setDownloaded(false);
      song.setForceDownload(false);
      AppController.getInstance().getRealm().commitTransaction();
    }
  }

  /**
   * Evicts one least recently played cached song per call and recurses until usage drops below the
   * threshold. If two evictions are needed, the method runs three times and the third call returns
   * true. It returns false when an eviction fails or no cached song is left.
   */
  public static boolean validateCacheDataByMemory() {
    if (isMemoryThresholdReached()) {
      if (deleteLeastPlayedSong()) {
        return validateCacheDataByMemory();
      }
    } else {
      return true;
    }
    return false;
  }

  /**
   * Uses the same loop against a requested size, evicting cached songs while fileSize exceeds
   * Utilities.totalAvailableMemory(). Explicit downloads are never evicted, so it returns false
   * once only they remain.
   */
  public static boolean hasDownloadSpace(long fileSize) {
    if (fileSize > Utilities.totalAvailableMemory()) {
      if (deleteLeastPlayedSong()) {
        return hasDownloadSpace(fileSize);
      }
    } else {
      return true;
    }
    return false;
  }

  public static boolean isMemoryThresholdReached() {
    long memoryThreshold = Utilities.getMemoryThreshold();
    Log.i(TAG, "memoryThreshold " + memoryThreshold);
    Log.i(TAG, "saved Data Size " + Utilities.getTotalUsedStorageSize());
    // Reaching the threshold exactly counts as reached. The used size is read twice, once for the
    // log and once for the comparison.
    return Utilities.getTotalUsedStorageSize() >= memoryThreshold;
  }

  /**
   * Returns the row in any state, including one whose flags have been cleared, or null when no row
   * exists.
   */
  public static Song fetchSong(String contentId) {
    String primaryId = DBUtils.createUniqueKey(contentId, "1");
    return AppController.getInstance().getRealm()
        .where(Song.class)
        .equalTo("primaryId", primaryId)
        .findFirst();
  }

  public static ArrayList<ContentBean> fetchAllDownloadedSongs() {
    RealmResults<Song> realmResults = AppController.getInstance().getRealm()
        .where(Song.class)
        .equalTo("isForceDownload", true)
        .equalTo("isDownloaded", true)
        .sort("songTitle", Sort.ASCENDING)
        .findAll();
    // Returns null instead of an empty list when there are no explicit downloads.
    if (realmResults == null || realmResults.isEmpty()) return null;
    ArrayList<ContentBean> songs = new ArrayList<>(realmResults.size());
    for (Song song : realmResults) {
      ContentBean contentDataBean = new ContentBean();
      // The bare contentId goes back into primaryId, so callers can pass it to fetchSong or
      // deleteDownloadedSong, which rebuild the stored key.
      contentDataBean.setPrimaryId(song.getContentId());
      contentDataBean.setAssociatedId(song.getAssociatedId());
      contentDataBean.setContentType(song.getContentType());
      contentDataBean.setTitle(song.getSongTitle());
      contentDataBean.setAlbumId(song.getAlbumId());
      contentDataBean.setAlbumName(song.getAlbumName());
      contentDataBean.setArtistId(song.getArtistId());
      contentDataBean.setArtistName(song.getArtistName());
      contentDataBean.setDuration(song.getSongDuration());
      contentDataBean.setImageUrlThumbnail(song.getThumbnailPath());
      contentDataBean.setSmallImageUrl(song.getSmallImageUrl());
      contentDataBean.setFav(song.isMarkAsFav());
      contentDataBean.setFileSize(song.getFileSize());
      // With index -1 every branch appends, so the list keeps the query's ascending songTitle
      // order.
      addDownloadContentData(-1, contentDataBean, songs);
    }
    return songs;
  }

  private static void addDownloadContentData(int indx, ContentBean contentDataBean,
      ArrayList<ContentBean> songs) {
    if (Utilities.isAlphabet(String.valueOf(
        Utilities.getcharAtIndex(contentDataBean.getTitle(), 0, true)))) {
      songs.add(contentDataBean);
    } else if (indx != -1) {
      songs.add(indx, contentDataBean);
    } else {
      songs.add(contentDataBean);
    }
  }

  /**
   * A cached song and a downloaded song differ only by isForceDownload, which is false here and
   * true in isSongDownloaded.
   */
  public static boolean isSongCached(String contentId) {
    String primaryId = DBUtils.createUniqueKey(contentId, "1");
    Song dbSong = AppController.getInstance().getRealm()
        .where(Song.class)
        .equalTo("isForceDownload", false)
        .equalTo("isDownloaded", true)
        .equalTo("primaryId", primaryId)
        .findFirst();
    if (dbSong != null) {
      Log.i(TAG, "Song cached " + contentId);
      return true;
    } else {
      Log.i(TAG, "Song not cached " + contentId);
      return false;
    }
  }

  public static boolean isSongDownloaded(String contentId) {
    String primaryId = DBUtils.createUniqueKey(contentId, "1");
    return AppController.getInstance().getRealm()
        .where(Song.class)
        .equalTo("isForceDownload", true)
        .equalTo("isDownloaded", true)
        .equalTo("primaryId", primaryId)
        .findFirst() != null;
  }

  public static String getDownloadedContentCount() {
    long count = AppController.getInstance().getRealm()
        .where(Song.class).equalTo("isForceDownload", true)
        .equalTo("isDownloaded", true).count();
    // Returns the number of explicit downloads as text, so four such rows give "4".
    return String.valueOf(count);
  }

  /**
   * deleteAll removes every object in this Realm, including album, artist and any other rows, not
   * only songs. Files on disk are left in place.
   */
  public static void clearDB() {
    AppController.getInstance().getRealm().beginTransaction();
    AppController.getInstance().getRealm().deleteAll();
    AppController.getInstance().getRealm().commitTransaction();
  }

  private static long getExtendedVal(int days) {
    return days * MILLISECONDS_PER_DAY;
  }
}
