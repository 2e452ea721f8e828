/*
 * Collects the app's shared constants: storage paths built from the application's files directory,
 * plus the string or int codes for content categories, flags, subscription states and operations,
 * search categories, repeat modes, notification actions and request codes. The paths are computed
 * once, when the class is first loaded. Most codes are Strings, so they must be compared with
 * equals against other strings, never against ints.
 */
package com.evlerio.elffpluss.utils;

import com.evlerio.elffpluss.application.AppController;

import java.io.File;

public class AppConstants {

    /**
     * Evaluated in the static initialiser, so AppController.getInstance() must return a usable
     * instance the first time any member of this class is touched; if it returns null, class
     * loading fails with ExceptionInInitializerError and later accesses throw
     * NoClassDefFoundError.
     */
    public static final String DEFAULT_CACHING_PATH = AppController.getInstance().getFilesDir().getAbsolutePath();
    public static final String CACHING_DIRECTORY_PATH = DEFAULT_CACHING_PATH + File.separator + "songsCache";
    /**
     * Each path nests in the one above, joined with the platform separator: with a files directory
     * of /files the three values are /files, /files/songsCache and /files/songsCache/download.
     */
    public static final String DOWNLOAD_DIRECTORY_PATH = CACHING_DIRECTORY_PATH + File.separator + "download";

    public static final int CACHING_THRESHOLD_PERCENTAGE = 95;
    public static final int ALLOWED_MAX_CACHE_PERCENTAGE = 25;
    public static final int EXPIRING_TIME = 60;

    /**
     * Category codes run from "1" to "9" as strings; CAT_AUDIO and CAT_VIDEO hold the same values
     * as CONTENT_AUDIO and CONTENT_VIDEO below.
     */
    public static final String CAT_AUDIO = "1";
    public static final String CAT_VIDEO = "2";
    public static final String CAT_ALBUM = "3";
    public static final String CAT_ARTIST = "4";
    public static final String CAT_RADIO = "5";
    public static final String CAT_PLAYLIST = "6";
    public static final String CAT_OFFLINE_DOWNLOAD = "7";
    public static final String CAT_TOP_PLAYLIST = "8";
    public static final String CAT_ALL_ARTISTS = "9";

    /**
     * Three of these key names are the same string, primaryId, while radio and artist each have
     * their own.
     */
    public static final String CONTENT_PRIMARY_KEY = "primaryId";
    public static final String PLAYLIST_MAPPER_PRIMARY_KEY = "primaryId";
    public static final String RADIO_PRIMARY_KEY = "radioId";
    public static final String ALBUM_PRIMARY_KEY = "primaryId";
    public static final String ARTIST_PRIMARY_KEY = "artistId";

    public static final String SUCCESS_CODE = "1000";
    public static final String FLAG_ZERO = "0";
    public static final String FLAG_ONE = "1";
    public static final String FLAG_TWO = "2";
    public static final String FLAG_THREE = "3";
    public static final String FLAG_FOUR = "4";

    /**
     * DOWNLOAD_CLICK and FLAG_DOWNLOAD_ERROR hold the same string "E", as does
     * TRIAL_MODE_STATE_ELIGIBLE, so an equals test against any one of them also matches the
     * others.
     */
    public static final String DOWNLOAD_CLICK = "E";
    public static final String FLAG_DOWNLOAD_COMPLETE = "C";
    public static final String FLAG_DOWNLOAD_ERROR = "E";

    public static final String CONTENT_AUDIO = "1";
    public static final String CONTENT_VIDEO = "2";

    public static final String CONTENT_QUALITY_HIGH = "high";
    public static final String CONTENT_QUALITY_MEDIUM = "medium";
    public static final String CONTENT_QUALITY_LOW = "low";

    public static final String LANG_ENG_CODE = "en";
    public static final String LANG_POUR_CODE = "pt";
    public static final String LANG_ENG = "1";
    public static final String LANG_POUR = "2";

    /**
     * Repeat modes are ints 0 to 2, unlike most codes here, so they can be used directly in an int
     * switch.
     */
    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_ONE = 1;
    public static final int REPEAT_ALL = 2;

    public static final String ARTIST_MUSIC = "2";
    public static final String ARTIST_ALBUM = "1";
    public static final String ARTIST_BIOGRAPHY = "3";
    public static final String ARTIST_AGENDA = "4";

    public static final String RADIO_SUBSCRIPTION = "2";

    public static final String ALL_SUBSCRIPTION = "1";

    public static final String PACK_TYPE_SUBSCRIPTION = "1";
    /**
     * Subscription state codes skip values ("1", "4", "5", "9", "10", "11"), so they cannot be
     * treated as a contiguous range.
     */
    public static final String STATE_SUBSCRIBED = "1";
    public static final String STATE_IN_PROCESS = "4";
    public static final String STATE_UNSUBSCRIBED = "5";
    public static final String STATE_GRACE = "9";
    public static final String STATE_SUSPENDED = "10";
    public static final String STATE_DELAYED_UNSUBSCRIBED = "11";

    public static final String OPERATION_SUBSCRIPTION = "1";

    public static final String OPERATION_UNSUBSCRIPTION = "2";

    public static final String OPERATION_PAY_PER_CONTENT = "3";

    public static final String OPERATION_RENEWAL = "4";

    public static final String OS_TYPE = "android";
    public static final String INTERFACE_ANDROID = "1";
    public static final String CONTENT_PLAYED_ONLINE = "1";
    public static final String CONTENT_PLAYED_CACHED = "2";
    public static final String CONTENT_PLAYED_DOWNLOADED = "3";

    public static final String TYPE_ARTIST = "0";

    public static final String INTERFACE_ID = "1";

    public static final String IS_TRIAL_MODE = "0";
    public static final String IS_TRIAL_ACTIVATE = "0";
    public static final String TRIAL_FEATURE_ENABLE = "0";
    public static final String APP_SIGNATURE = "rBnLL//o1Qs";

    public static final String OTP_GENERATE = "OTP_GENERATE";
    public static final String OTP_REGENERATE = "OTP_REGENERATE";
    public static final String OTP_VALIDATE = "OTP_VALIDATE";

    public static final String SESSION_EXPIRE_ERROR_CODE = "-1";
    public static final String TRIAL_MODE_STATE_ACTIVE = "A";
    public static final String TRIAL_MODE_STATE_ELIGIBLE = "E";
    public static final String TRIAL_MODE_STATE_COMPLETED = "C";

    public static final int RADIO_TAB_ID = 3;
    /**
     * The first four search categories alias FLAG_ONE to FLAG_FOUR, so changing one of those flags
     * also changes the matching search code.
     */
    public static final String SEARCH_CAT_SONGS = AppConstants.FLAG_ONE;
    public static final String SEARCH_CAT_VIDEO = AppConstants.FLAG_TWO;
    public static final String SEARCH_CAT_PLAYLIST = AppConstants.FLAG_THREE;
    public static final String SEARCH_CAT_ALBUM = AppConstants.FLAG_FOUR;
    public static final String SEARCH_CAT_ARTIST = "5";
    public static final String SEARCH_CAT_RADIO = "6";

    /**
     * Notification actions are ints 1 to 8 with no gaps, GENERIC first and AGENDA last.
     */
    public static final int NOTIFICATION_ACTION_GENERIC = 1;
    public static final int NOTIFICATION_ACTION_CONTENT = 2;
    public static final int NOTIFICATION_ACTION_ALBUM = 3;
    public static final int NOTIFICATION_ACTION_PLAYLIST = 4;
    public static final int NOTIFICATION_ACTION_RADIO = 5;
    public static final int NOTIFICATION_ACTION_ARTIST = 6;
    public static final int NOTIFICATION_ACTION_EXPLORE = 7;
    public static final int NOTIFICATION_ACTION_AGENDA = 8;

    //--- Country code constant for Ethiopia-------//
    public static final String COUNTRY_CODE = "+251";

    //--- request codes for camera and gallery for profile update feature -------//
    public static final int CAMERA_PROFILE_PHOTO_REQ_CODE = 1003;
    /**
     * The two profile photo request codes differ from each other, so an activity result can be
     * matched to the camera or the gallery request.
     */
    public static final int GALLERY_PROFILE_PHOTO_REQ_CODE = 1002;

    public static final int ROTATION_THRESHOLD = 45;
    public static final int REQUEST_PERMISSION = 1;
}
