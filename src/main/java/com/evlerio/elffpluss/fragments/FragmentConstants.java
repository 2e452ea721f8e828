/*
 * Holds, as public static final strings, the fully qualified names of fragment classes in this
 * package, one constant per screen, so other code can name a fragment without a class reference.
 * The values have the form Class.getName() returns for a top-level class, the same form
 * MusicBaseFragment passes as the first argument of pushFragments. A string and its class
 * therefore stay matched only if both are edited together when a class is renamed or moved.
 */
package com.evlerio.elffpluss.fragments;

/**
 * This class contains class path representations (String) for all type of fragments.
 */
public class FragmentConstants {

    /**
     * Each value is the package name plus the simple class name. Nothing here is checked at
     * compile time, so a typo only shows up where the string is used.
     */
    public static final String MUSIC_BASE_FRAGMENT = "com.evlerio.elffpluss.fragments.MusicBaseFragment";
    public static final String MUSIC_ALBUM_FRAGMENT = "com.evlerio.elffpluss.fragments.MusicAlbumFragment";
    public static final String MEDIA_DASHBOARD_FRAGMENT = "com.evlerio.elffpluss.fragments.MediaDashboardFragment";
    public static final String ARTIST_FRAGMENT = "com.evlerio.elffpluss.fragments.ArtistFragment";
    public static final String ARTIST_BASE_FRAGMENT = "com.evlerio.elffpluss.fragments.ArtistBaseFragment";

    public static final String VIDEO_ALBUM_FRAGMENT = "com.evlerio.elffpluss.fragments.VideoAlbumFragment";
    public static final String VIDEO_BASE_FRAGMENT = "com.evlerio.elffpluss.fragments.VideoBaseFragment";

    /**
     * Pack, payment, radio, collection and setting screens follow, in no particular order, so look
     * up a constant by searching rather than by position.
     */
    public static final String PACK_LIST_FRAGMENT = "com.evlerio.elffpluss.fragments.PackListFragment";
    public static final String PACK_DETAIL_FRAGMENT = "com.evlerio.elffpluss.fragments.PackDetailFragment";
    public static final String PAYMENT_STATUS_FRAGMENT = "com.evlerio.elffpluss.fragments.PaymentStatusFragment";
    public static final String RADIO_BASE_FRAGMENT = "com.evlerio.elffpluss.fragments.RadioBaseFragment";
    public static final String RADIO_DASHBOARD_FRAGMENT = "com.evlerio.elffpluss.fragments.RadioDashboardFragment";
    public static final String COLLECTION_BASE_FRAGMENT = "com.evlerio.elffpluss.fragments.CollectionBaseFragment";
    public static final String COLLECTION_DASHBOARD_FRAGMENT = "com.evlerio.elffpluss.fragments.CollectionDashboardFragment";
    public static final String COLLECTION_DETAIL_FRAGMENT = "com.evlerio.elffpluss.fragments.CollectionDetailFragment";
    public static final String COLLECTION_CATEGORY_FRAGMENT = "com.evlerio.elffpluss.fragments.CollectionCategoryFragment";
    public static final String RADIO_DETAIL_FRAGMENT = "com.evlerio.elffpluss.fragments.RadioDetailFragment";
    /**
     * The constant name and the class name differ here: SETTING_FRAGMENT holds
     * SettingListFragment, so trace uses by value rather than by constant name.
     */
    public static final String SETTING_FRAGMENT = "com.evlerio.elffpluss.fragments.SettingListFragment";
    public static final String SETTING_REPORT_FRAGMENT = "com.evlerio.elffpluss.fragments.SettingReportFragment";
    public static final String CHANGE_PACK_LIST_FRAGMENT = "com.evlerio.elffpluss.fragments.ChangePackListFragment";
    public static final String PACK_TRIAL_FRAGMENT = "com.evlerio.elffpluss.fragments.PackTrialFragment";
    public static final String CATEGORY_FRAGMENT = "com.evlerio.elffpluss.fragments.CategoryFragment";

    public static final String LOGIN_FRAGMENT = "com.evlerio.elffpluss.fragments.LoginFragment";
    public static final String OTP_FRAGMENT = "com.evlerio.elffpluss.fragments.OTPFragment";
    public static final String SEARCH_FRAGMENT = "com.evlerio.elffpluss.fragments.SearchFragment";
    public static final String SEARCH_MORE_FRAGMENT = "com.evlerio.elffpluss.fragments.SearchMoreFragment";

    /**
     * This is another name mismatch: EXPLORE_CATEGORY_FRAGMENT points at CategoryTabFragment, and
     * EXPLORE_CATEGORY_DATA_FRAGMENT further down points at CategoryDetailFragment.
     */
    public static final String EXPLORE_CATEGORY_FRAGMENT = "com.evlerio.elffpluss.fragments.CategoryTabFragment";
    public static final String AGENDA_DETAIL_FRAGMENT = "com.evlerio.elffpluss.fragments.AgendaDetailFragment";
    public static final String ARTIST_MUSIC_MORE_FRAGMENT = "com.evlerio.elffpluss.fragments.ArtistMusicMoreFragment";

    public static final String EXPLORE_BASE_FRAGMENT = "com.evlerio.elffpluss.fragments.ExploreBaseFragment";
    public static final String AGENDA_FRAGMENT = "com.evlerio.elffpluss.fragments.AgendaFragment";
    public static final String EXPLORE_DASHBOARD_FRAGMENT = "com.evlerio.elffpluss.fragments.ExploreDashboardFragment";
    public static final String EXPLORE_MORE_FRAGMENT = "com.evlerio.elffpluss.fragments.ExploreMoreFragment";
    public static final String EXPLORE_CATEGORY_DATA_FRAGMENT = "com.evlerio.elffpluss.fragments.CategoryDetailFragment";
    /**
     * Adding a fragment class means adding its full name here by hand, in the same
     * package-qualified form.
     */
    public static final String TAB_FRAGMENT = "com.evlerio.elffpluss.fragments.TabFragment";
}
