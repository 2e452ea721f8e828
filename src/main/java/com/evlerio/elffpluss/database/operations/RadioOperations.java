/*
 * Stores radio stations as Radio records keyed by radio id, each with a favourite flag and a
 * synced flag. markFav upserts a station from a RadioDataBean, while updateFavStatus changes only
 * the flag on an existing record. FavRadioToAddSync and FavRadioToRemoveSync split unsynced
 * records into those still favourite and those unfavourited, and updateSyncStatus marks a record
 * as synced. fetchAllRadio and getContentCount look only at records flagged favourite, and
 * updateSecureUrls rewrites the image URLs through DBUtils.
 */
package com.evlerio.elffpluss.database.operations;

import android.util.Log;

import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.DBUtils;
import com.evlerio.elffpluss.database.models.Radio;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.utils.Utilities;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class RadioOperations {
    /**
     * Unfavouriting keeps the record with its flag set false rather than deleting it. For example,
     * markFav(bean, false, false) leaves markAsFav false and synced false, so FavRadioToRemoveSync
     * returns the record and isAnyFavRadioToSync reports true.
     */
    public static void markFav(RadioDataBean radioDataBean, boolean isFav, boolean isSynced) {
        // The lookup and the createObject call both run inside this transaction, because
        // createObject with a primary key needs one.
        AppController.getInstance().getRealm().beginTransaction();
        Radio radio = AppController.getInstance().getRealm().where(Radio.class).equalTo("radioId", radioDataBean.getRadioId()).findFirst();
        if (radio == null) {
            radio = AppController.getInstance().getRealm().createObject(Radio.class, radioDataBean.getRadioId());
        }
        radio.setRadioTitle(radioDataBean.getRadioName());
        radio.setFavouriteCount(radioDataBean.getFavouriteCount());
        radio.setImageUrl(radioDataBean.getImageUrl());
        radio.setImageUrlThumbnail(radioDataBean.getImageUrlThumbnail());
        radio.setSmallImageUrl(radioDataBean.getSmallImageUrl());
        radio.setMarkAsFav(isFav);
        radio.setSynced(isSynced);
        AppController.getInstance().getRealm().copyToRealmOrUpdate(radio);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Returns false both when no record exists for the id and when the record exists with its
     * favourite flag false.
     */
    public static boolean checkFav(String radioId) {
        return AppController.getInstance().getRealm().where(Radio.class).equalTo("radioId", radioId).findFirst() != null && AppController.getInstance().getRealm().where(Radio.class).equalTo("radioId", radioId).findFirst().isMarkAsFav();
    }

    /**
     * Unlike markFav, this never creates a record and leaves the synced flag unchanged. An unknown
     * id only logs.
     */
    public static void updateFavStatus(String radioId, boolean isFav) {

        Radio radio = AppController.getInstance().getRealm().where(Radio.class).equalTo("radioId", radioId).findFirst();
        if (radio != null) {
            AppController.getInstance().getRealm().beginTransaction();
            radio.setMarkAsFav(isFav);
            AppController.getInstance().getRealm().commitTransaction();
            Log.i("SyncAlarm", "Radio fav status updated " + radioId);
        }else{
            Log.i("SyncAlarm", "Radio not found " + radioId);
        }
    }

    /**
     * Counts only records flagged favourite and returns the count as text; three favourites give
     * "3".
     */
    public static String getContentCount() {
        return String.valueOf(AppController.getInstance().getRealm().where(Radio.class).equalTo("markAsFav", true).count());
    }

    /**
     * Returns favourites sorted by title, or null when there are none. The stored title is placed
     * in the bean's radio description, which addRadioData then tests.
     */
    public static ArrayList<ContentBean> fetchAllRadio() {
        RealmResults<Radio> radios = AppController.getInstance().getRealm().where(Radio.class).equalTo("markAsFav", true).sort("radioTitle", Sort.ASCENDING).findAll();
        if (radios != null && !radios.isEmpty()) {
            ArrayList<ContentBean> favRadioList = new ArrayList<ContentBean>(radios.size());
            for (Radio radio : radios) {
                ContentBean contentBean = new ContentBean();
                contentBean.setRadioId(radio.getRadioId());
                contentBean.setRadioDesc(radio.getRadioTitle());
                contentBean.setFavCount(radio.getFavouriteCount());
                contentBean.setImageUrl(radio.getImageUrl());
                contentBean.setImageUrlThumbnail(radio.getImageUrlThumbnail());
                contentBean.setSmallImageUrl(radio.getSmallImageUrl());
                // With index -1, addRadioData appends in both branches, so the list keeps the
                // query's ascending title order.
                addRadioData(-1, contentBean, favRadioList);
            }
            return favRadioList;
        }
        return null;
    }

    /**
     * Tests the first character of the description with Utilities.isAlphabet. A title that starts
     * with a letter is always appended. Any other title is inserted at index when index is not -1,
     * and appended otherwise.
     */
    private static void addRadioData(int index, ContentBean alphabetTitle, ArrayList<ContentBean> radioList) {
        if (Utilities.isAlphabet((String.valueOf(Utilities.getcharAtIndex(alphabetTitle.getRadioDesc(), 0, true))))) {

            if (index == -1) {
                index = radioList.size();
            }
            radioList.add(alphabetTitle);
        } else {
            if (index != -1) {
                radioList.add(index, alphabetTitle);
            } else {
                radioList.add(alphabetTitle);
            }
        }
    }

    /**
     * True when any record, favourite or not, has isSynced false.
     */
    public static boolean isAnyFavRadioToSync() {

        RealmResults<Radio> radios = AppController.getInstance().getRealm().where(Radio.class).equalTo("isSynced", false).findAll();
        return !(radios == null || radios.isEmpty());
    }

    /**
     * Writes to the record without opening a transaction. When mRadio is a managed record, such as
     * one from the sync queries, the caller must already hold a write transaction.
     */
    public static void updateSyncStatus(Radio mRadio) {
        mRadio.setSynced(true);
        Log.i("SyncAlarm", "Radio sync status updated " + mRadio.getRadioId());
    }

    /**
     * Favourites not yet synced; a record drops out of this query once updateSyncStatus sets it
     * synced.
     */
    public static RealmResults<Radio> FavRadioToAddSync() {

        return AppController.getInstance().getRealm().where(Radio.class).equalTo("markAsFav", true).equalTo("isSynced", false).findAll();
    }

    /**
     * Unfavourited records not yet synced, kept by markFav so the removal can be synced.
     */
    public static RealmResults<Radio> FavRadioToRemoveSync() {

        return AppController.getInstance().getRealm().where(Radio.class).equalTo("markAsFav", false).equalTo("isSynced", false).findAll();
    }

    /**
     * Only the three image URLs are rewritten, in one transaction. Nothing is opened when there
     * are no records.
     */
    public static void updateSecureUrls() {
        RealmResults<Radio> radios =  AppController.getInstance().getRealm().where(Radio.class).findAll();
        if(radios != null && !radios.isEmpty()){
            AppController.getInstance().getRealm().beginTransaction();
            for(Radio radio : radios){
                radio.setImageUrl(DBUtils.updateSecureURL(radio.getImageUrl()));
                radio.setImageUrlThumbnail(DBUtils.updateSecureURL(radio.getImageUrlThumbnail()));
                radio.setSmallImageUrl(DBUtils.updateSecureURL(radio.getSmallImageUrl()));
            }
            AppController.getInstance().getRealm().commitTransaction();
        }
    }
}
