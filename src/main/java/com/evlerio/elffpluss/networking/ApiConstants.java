/*
 * Holds the networking layer's string keys, server operation names, context paths, server bases
 * and integer request tags. As interface fields they are all implicitly public static final. The
 * string and int literals are compile-time constants that Java inlines into the classes using
 * them, so changing one means recompiling its users. BASE_URL is the exception: it is computed
 * once when this interface is initialized. ApiClient reads BASE_URL and several keys here to
 * convert and fill request bodies. ApiResponseCallBack reads the header_tag key and the
 * CONTENT_END_STREAM tag to decide which failures stay silent.
 */
package com.evlerio.elffpluss.networking;

public interface ApiConstants {
    /* Post keys*/
    String KEY_CONTENT_TYPE = "content_type";
    /**
     * ApiClient fills this field from the stored msisdn preference whenever a form body lacks it.
     */
    String POST_KEY_MSISDN = "msisdn";
    String POST_KEY_TENANT_ID = "tenantId";
    /**
     * Several _2 constants hold a camelCase spelling beside a snake_case one (appKey/app_key,
     * interfaceId/interface_id, langId/lang_id, accountId/user_id). The constant a request uses
     * decides the exact field name the server receives.
     */
    String POST_KEY_APP_KEY_2 = "appKey";
    String POST_KEY_APP_KEY = "app_key";
    String POST_KEY_SIGNATURE = "signature";
    String POST_KEY_APP_VERSION = "app_version";
    String POST_KEY_DEVICE_NAME = "device_name";
    String POST_KEY_DEVICE_TOKEN = "device_token";
    String POST_KEY_OPERATION_ID = "operation_id";
    String POST_KEY_OPERATION_TYPE = "operation_type";
    String POST_KEY_PACK_ID = "pack_id";
    String POST_KEY_CATEGORY_ID = "category_id";
    String POST_KEY_ARTIST_ID = "artist_id";
    String POST_KEY_CONTENT_ID = "content_id";
    String POST_KEY_RADIO_ID = "radio_id";
    String POST_KEY_AD_ID = "ad_id";
    String POST_KEY_AD_TYPE = "ad_type";
    String POST_KEY_AGENDA_ID = "agenda_id";
    String POST_KEY_AGENDA_TYPE = "agenda_type";
    String POST_KEY_ALBUM_ID = "album_id";
    String POST_KEY_PARENT_ALBUM_ID = "parent_album_id";
    /**
     * Same string as KEY_CONTENT_TYPE, so the two produce identical field names.
     */
    String POST_KEY_CONTENT_TYPE = "content_type";
    String POST_KEY_PLAYLIST_ID = "playlist_id";
    String POST_KEY_PLAYLIST_IDS = "playlist_ids";
    String POST_KEY_COUNTRY_CODE = "country_code";
    /**
     * Listed in ApiClient's integer keys, so its form value must parse as an int. The _2 spelling
     * below is not listed and stays a string.
     */
    String POST_KEY_INTERFACE_ID = "interface_id";
    String POST_KEY_INTERFACE_ID_2 = "interfaceId";
    String POST_KEY_DEVICE_HEIGHT = "device_screen_height";
    String POST_KEY_DEVICE_WIDTH = "device_screen_width";
    /**
     * Parsed as an int by ApiClient; LANG_ID_2 is sent as a decoded string.
     */
    String POST_KEY_LANG_ID = "lang_id";
    String POST_KEY_LANG_ID_2 = "langId";
    /**
     * Parsed as an int by ApiClient, so an id above 2147483647 fails to parse.
     */
    String POST_KEY_USER_ID = "user_id";
    String POST_KEY_USER_ID_2 = "accountId";
    /**
     * Filled by ApiClient from the stored user name when a form body lacks it and the stored value
     * is non-blank.
     */
    String POST_KEY_USER_NAME = "user_name";
    String POST_KEY_SESSION_ID = "session_id";
    String POST_KEY_STREAM_DATA = "stream_data";
    String POST_KEY_OTP_REQ_TYPE = "otpReqType";
    String POST_KEY_PROFILE_PIC = "profile_image";
    String POST_KEY_VOUCHER_CODE = "voucher_id";
    String POST_KEY_REPORT_ID = "report_id";
    String POST_KEY_PLAYLIST_TITLE = "playlist_title";
    String POST_KEY_PLAYLIST_TITLE_NEW = "new_playlist_title";
    String POST_KEY_USER_LANG_ID = "user_lang_id";
    String POST_KEY_SUBSCRIPTION_STATUS = "get_user_subscription";
    String POST_KEY_EXPIRES = "expires";
    String POST_KEY_CLIENT_TIME = "client_time";
    String POST_KEY_IS_SORTED = "is_sorted";
    /**
     * Parsed as an int by ApiClient.
     */
    String POST_KEY_CURRENT_COUNT = "current_count";
    String POST_KEY_CONTENT_IDS = "content_ids";
    String POST_KEY_METHOD = "method";
    String POST_KEY_SEARCH_TEXT = "search_string";
    String POST_KEY_IS_GENERIC = "is_generic";
    String POST_KEY_HAS_FREE_PACK = "has_free_subs";
    String POST_KEY_OTP = "otp";//OTP Value
    String POST_KEY_EMAIL = "email";
    String POST_KEY_IS_USER_PLAYLIST = "is_user_playlist";
    String POST_KEY_PLAYLIST_DATA = "playlist_data";
    String POST_KEY_FEEDBACK = "feedback_message";
    String POST_KEY_FAV_CATEGORY_TYPE = "favourite_category_type";
    String POST_KEY_PUSH_NOTIFICATION_ENABLED = "push_notify_enabled";
    String POST_KEY_MODE = "mode";
    String POST_KEY_COLLECTION_DATA = "collection_data";
    String POST_KEY_PACK_TYPE = "pack_type";
    String POST_KEY_PLAYED_FROM = "played_from";
    String POST_KEY_PLAY_DURATION = "play_duration";
    String POST_KEY_OS_TYPE = "os_type";
    String POST_KEY_ANDROID_VERSION = "android_version_code";
    String POST_KEY_IS_PREVIEW = "is_preview_content";
    /**
     * Used as a request header name rather than a body field. ApiResponseCallBack reads it from
     * each request and parses it as an int, so its value must be one of the request tags below in
     * decimal form.
     */
    String POST_KEY_HEADER_TAG = "header_tag";
    String POST_KEY_CATEGORY_TYPE = "category_type";
    String POST_KEY_IS_POST_QUERY = "is_callback_pending";
    /**
     * Parsed as an int by ApiClient.
     */
    String POST_KEY_SEARCH_CATEGORY = "search_category";
    String POST_KEY_FLOW_TYPE = "flowType";
    /**
     * Parsed with Integer.parseInt, so the value must fit in 32 bits. A 13-digit value such as
     * 1700000000000 throws NumberFormatException, while a 10-digit value up to 2147483647 parses.
     */
    String POST_KEY_LAST_SYNC_TIME = "last_sync_time";
    String POST_KEY_QUALITY = "quality";
    String POST_KEY_IS_CHANGE_SUB = "is_change_subs";
    String POST_KEY_IS_CHANGE_PLAN = "is_change_plan";
    String POST_KEY_IS_ACTIVATE_TRIAL = "is_activate_trial";
    String POST_KEY_PACK_PRICE = "pack_price";
    String POST_KEY_IS_PROFILE_PIC = "is_profile_pic_update";
    String POST_KEY_ORIENTATION_PROFILE = "profile_orientation";
    String POST_KEY_IS_SMIL_ENABLED = "is_smil_feature_enable";
    String POST_KEY_IS_TRIAL_FEATURE = "is_trial_feature";
    String POST_KEY_IS_TRIAL_MODE = "is_trial_mode";
    String POST_KEY_IS_PLAYLIST_CAT = "is_playlist_cat";
    String POST_KEY_SUCCESSFUL_DOWNLOAD = "successful_download";

    String POST_KEY_PACK_PURCHASE_TYPE = "pack_purchase_type";
    String POST_KEY_OS_VERSION = "os_version";

    /* URLs and Context Paths Mapping */
    String KISOM_SEARCH_SERVICE = "ethio_search/";
    /**
     * Each path ends in a slash, so appending an endpoint name after it produces a nested path
     * segment.
     */
    String KISOM_CONTENT_SERVICE = "ethio_cs/";
    String KISOM_PAYMENT_SERVICE = "ethio_ps/";
    String KISOM_REGISTRATION = "ethio_rs/";
    String PROD_BASE_CONTEXT = "";
    String STAGE_BASE_CONTEXT = "";
    String DEV_BASE_CONTEXT = "";
    String BASE_CONTEXT = "";

    /**
     * BASE_URL falls back to PROD_BASE. STAGE_BASE differs in scheme (http), and DEV_BASE adds an
     * explicit port. Retrofit's baseUrl rejects a URL whose path does not end in "/", so any
     * override supplied through the system property needs that trailing slash too.
     */
    String PROD_BASE = "https://www.music-service.example/";
    String STAGE_BASE = "http://www.music-service.example/";
    String DEV_BASE = "https://dev.music-service.example:3048/";
    /**
     * PROD_BASE unless the system property "elffpluss.base_url" points the app at another server.
     */
    String BASE_URL = System.getProperty("elffpluss.base_url", PROD_BASE);

    /* Post Method keys */
    String POST_METHOD_DEVICE_REGISTRATION = "device_registration";
    /**
     * These strings must match the server's operation names exactly; most are snake_case, but some
     * are not (see the radio group).
     */
    String POST_METHOD_GENERATE_OTP = "otp_generate";
    String POST_METHOD_REGENERATE_OTP = "otp_regenerate";
    String POST_METHOD_VALIDATE_OTP = "otp_validate";
    String POST_METHOD_PACK_INFO = "get_subscription_pack_info";
    String POST_METHOD_DASHBOARD_DATA = "get_dashboard_data";
    String POST_METHOD_UPDATE_PROFILE = "update_profile";
    String POST_METHOD_UPDATE_LANG = "update_language";
    String POST_METHOD_FEATURE_DATA = "app_feature_list";
    String POST_METHOD_PROFILE_DATA = "get_user_profile";
    String POST_METHOD_CHECK_SUBSCRIPTION = "check_transaction_status";
    String POST_METHOD_PAY_WITH_AIRTIME = "pay_with_airtime";
    String POST_METHOD_ACTIVATE_TRIAL_MODE = "activate_trial_mode";
    String POST_METHOD_CATEGORY_DATA = "get_subcategory_data";
    String POST_METHOD_FIXED_CATEGORY_DATA = "get_fixed_category";
    String POST_METHOD_ALBUM_DATA = "get_album_content";
    String POST_METHOD_SEARCH_SUGGESTION_DATA = "search_suggestion";
    String POST_METHOD_SEARCH_RESULTS = "search_all";
    String POST_METHOD_SEARCH_SPECIFIC = "search_specific";
    String POST_METHOD_EVENT_DATA = "get_agendas";
    String POST_METHOD_COLLECTION_SYNC = "add_collection_sync";
    String POST_METHOD_UPDATE_COLLECTION_SYNC = "retrieve_collection_sync";
    String POST_METHOD_ARTIST_DATA = "get_artist_details";
    String POST_METHOD_ALL_ARTIST = "get_all_artist";
    String POST_METHOD_ARTIST_CATEGORY_DATA = "get_artists_category";
    String POST_METHOD_ARTIST_MORE_DATA = "get_artists_category_more";
    String POST_METHOD_RETRIEVE_COLLECTION_SPECIFIC = "retrieve_collection_specific";
    String POST_METHOD_STREAM_DATA = "sync_end_stream";
    String POST_METHOD_RETRIEVE_PLAYLIST = "retrieve_playlist";
    String POST_METHOD_PLAYLIST_SYNC = "add_playlist_sync";
    String POST_METHOD_UPDATE_PLAYLIST_SYNC = "get_playlist_sync_specific";
    String POST_METHOD_EXPLORE_CATEGORY_CONTENT = "get_category_data";
    String POST_METHOD_EXPLORE_CATEGORY_ARTIST_CONTENT = "get_artist_list";
    String POST_METHOD_EXPLORE_CATEGORY_PLAYLIST_CONTENT = "get_playlist_list";
    String POST_METHOD_CONTENT_DETAILS = "get_content_details";
    String POST_METHOD_VIDEO_STREAM_DATA = "stream_video";
    String POST_METHOD_AGENDA_DETAIL = "get_agenda_detail";
    String POST_METHOD_AD_CONTENT = "get_ad_stream_details";
    String POST_METHOD_EXPLORE_CONTENT = "explore_kisom";
    String POST_METHOD_CONTENT_END_STREAM = "app_end_stream";
    String POST_METHOD_PLAYLIST_SONGS = "retrieve_song_playlist";
    String POST_METHOD_AD_END_STREAM = "ad_end_stream";
    String POST_METHOD_INITIATE_DOWNLOAD = "get_download_validity";
    String POST_METHOD_CONFIRM_DOWNLOAD = "confirm_download";
    String POST_METHOD_REPORT_ISSUE = "add_feedback";
    String POST_METHOD_UNSUBSCRIBE = "unsubscribe";
    String POST_METHOD_UPDATE_NOTIFICATION = "update_notification_status";
    String POST_METHOD_LOGOUT_USER = "logout_user";
    String POST_METHOD_CHECK_MSISDN = "get_msisdn";


    /*Radio post keys*/
    String POST_METHOD_TOP_PLAYLIST = "get_top_playlist";
    /**
     * RADIO_RELATED_CONTENT is camelCase, unlike its neighbours, and must be sent exactly as
     * written.
     */
    String POST_METHOD_RADIO_DATA = "get_radio_list";
    String POST_METHOD_RADIO_CONTENT = "get_radio_contents";
    String POST_METHOD_RADIO_RELATED_CONTENT = "getRelatedRadioList";


    /* Requests tags */
    int DEVICE_REGISTRATION = 1;
    /**
     * Integers carried in the header_tag header to identify a request. They are compared only as
     * ints. They are neither contiguous nor in declaration order: UNSUBSCRIPTION is 43 but is
     * listed after 52, and RADIO_RELATED_DATA is 62 but listed before 56.
     */
    int GENERATE_OTP = 2;
    int VALIDATE_OTP = 3;
    int PACKS_DETAIL = 4;
    int UPDATE_PROFILE = 5;
    int GET_TRANSACTION_STATUS = 6;
    int PACK_PAYMENT = 7;
    int PROFILE_DATA = 8;
    int FEATURE_DATA = 9;
    int DASHBOARD_DATA = 10;
    int CATEGORY_DATA = 11;
    int ALBUM_DATA = 12;
    int FIXED_CATEGORY_DATA = 13;
    int SEARCH_SUGGESTION_DATA = 14;
    int SEARCH_RESULTS = 15;
    int EVENT_DATA = 16;
    int ARTIST_MUSIC_DATA = 17;
    int ARTIST_DATA = 18;
    int VIDEO_STREAM_DATA = 19;
    int COLLECTION_DATA = 21;
    int ADD_COLLECTION = 22;
    int REMOVE_COLLECTION = 23;
    int ALBUM_MORE_DATA = 24;
    int CHECK_FAV_STATUS = 25;
    int CHECK_SONG_FAV_STATUS = 27;
    int ADD_SONG_COLLECTION = 28;
    int REMOVE_SONG_COLLECTION = 29;
    int PLAYLIST_DATA = 30;
    int RADIO_DATA = 30;
    int PLAYLIST_DELETE = 31;
    int PLAYLIST_RENAME = 32;
    int RADIO_MORE_DATA = 31;
    int AD_CONTENT = 33;
    int AD_END_STREAM = 34;
    int INITIATE_DOWNLOAD = 35;
    int CONFIRM_DOWNLOAD = 36;
    int REMOVE_PLAYLIST_SONG = 38;
    int REPORT_ISSUE = 41;
    int UPDATE_NOTIFICATION = 40;
    int UPDATE_LANG = 42;
    int MUSIC_CONTENT_DETAIL = 44;
    int VIDEO_CONTENT_DETAIL = 45;
    int SUBSCRIPTION_STATUS = 48;
    int SYNC_COLLECTION_DATA = 49;
    int SYNC_UPDATE_COLLECTION_DATA = 50;
    int SYNC_PLAYLIST_DATA = 51;
    int SYNC_UPDATE_PLAYLIST_DATA = 52;
    int UNSUBSCRIPTION = 43;
    int EXPLORE_CONTENT = 53;
    /**
     * ApiResponseCallBack suppresses every toast for requests carrying this tag. Its
     * transport-failure handler also returns right after cancelling progress.
     */
    int CONTENT_END_STREAM = 54;
    int CHECK_MSISDN = 55;
    int RADIO_RELATED_DATA = 62;
    int EXPLORE_CATEGORY_DATA = 56;
    int AGENDA_DATA = 57;
    int POST_STREAM_DATA = 58;
    int POST_APPLY_PROMO = 59;
    int GET_CONTENT_STREAM = 60;
    int IS_TRIAL_ACTIVE = 61;

    int START_DOWNLOAD = 63;
    int NETWORK_CHECK = 64;
}
