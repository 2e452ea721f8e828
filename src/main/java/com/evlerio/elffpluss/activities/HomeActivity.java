/*
 * Hosts the app's five bottom tabs, each a fragment stack from UserTabsAdapter shown in a
 * non-swipeable pager. It turns push-notification extras, search results and list clicks into
 * fragment pushes on whichever stack is current. A single fragment-change listener records the
 * visible fragment's class name, resets and refills the share fields, and sets the toolbar.
 * onCreateOptionsMenu later reads that name to prune menu items, and the share button reads the
 * share fields. Order matters in onCreate: the listener must exist before setTabs hands it to the
 * adapter, and notification extras must be read before setTabs schedules renderNotificationData.
 */
package com.evlerio.elffpluss.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.UserTabsAdapter;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.fragments.AgendaDetailFragment;
import com.evlerio.elffpluss.fragments.ArtistBaseFragment;
import com.evlerio.elffpluss.fragments.CategoryFragment;
import com.evlerio.elffpluss.fragments.CategoryTabFragment;
import com.evlerio.elffpluss.fragments.MusicAlbumFragment;
import com.evlerio.elffpluss.fragments.RadioDetailFragment;
import com.evlerio.elffpluss.fragments.VideoAlbumFragment;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnRadioTabClickListener;
import com.evlerio.elffpluss.models.AgendaDetailBean;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.ExploreBean;
import com.evlerio.elffpluss.models.ExploreCatBean;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.models.TabBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.HorizontalTabWidget.CustomViewPager;
import com.evlerio.elffpluss.widgets.TextView.IntroBookAltRegularTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Relies on fields and helpers not declared here, such as indicator, mToolBar, mThisActivity,
 * SEARCH_SCREEN, the tab arrays and get/setCurrentBaseFragment, which are inherited.
 */
public class HomeActivity extends MiniPlayerBaseActivity {
    /**
     * Filled from notification extras in onCreate and read by the notification handlers; artistId
     * is only sent by the agenda request.
     */
    private String contentType, artistId;
    private String contentId;
    /**
     * Chooses the branch in renderNotificationData; an id that matches no case routes nowhere.
     */
    private int actionId;
    /**
     * Also gates the first-run tutorial in onCreateOptionsMenu, so a launch from a notification
     * never starts it.
     */
    private boolean isFromNotification = false;
    private OnFragmentChangeListenerInterface mFragmentChangeListenerInterface;
    /**
     * Sent by the share menu item; initFragChangeListener empties them on every fragment change
     * and the handle*Fragment helpers refill them.
     */
    private String shareContentId = "", shareContentType = "", shareArtistId = "";
    private UserTabsAdapter mAdapter;
    private CustomViewPager mViewPager;
    /**
     * Only read for MusicAlbumFragment when shareAction is 4; it is not reset on fragment change,
     * but each handleMediaAlbumFragment call with enough arguments overwrites it.
     */
    private String isUserPlaylist = "";
    private LinearLayout mTabsLinear;
    /**
     * Fully qualified class name of the last fragment reported to the change listener; null until
     * the first report, which leaves the menu unpruned.
     */
    private String currentFragment;

    /**
     * Code passed to Utilities.shareAppUrl: 1 after every reset, 3 or 4 for albums, 5 radio, 6
     * artist, 7 category tab, 8 agenda, as set by the handlers below.
     */
    private int shareAction = 1;
    private CardView loadView;
    private IntroBookAltRegularTextView loadText;
    /**
     * Preferred share text; the handlers blank it so the share button falls back to
     * dynamicShareMsg.
     */
    private String shareMsg;
    private String dynamicShareMsg;
    private TapTargetSequence tapTargetSequence;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Makes the receiver ignore the first broadcast it gets, because a false condition in
     * onReceive only clears this flag.
     */
    private boolean isFirst = true;

    /**
     * Used as the share text only while shareMsg is null or blank.
     */
    public void setDynamicShareMsg(String dynamicShareMsg) {
        this.dynamicShareMsg = dynamicShareMsg;
    }

    /**
     * Overrides the id the share button sends, until the next fragment change resets it to "".
     */
    public void setShareContentId(String shareContentId) {
        this.shareContentId = shareContentId;
    }

    /**
     * Runs when the radio tab is tapped and checks the stored subscriptionStatus. "5" shows an
     * alert whose OK opens the payment dialog. "9" with trial_time at most 60 opens the
     * subscription screen. Any other status does nothing here.
     */
    private OnRadioTabClickListener radioTabClickListener = () -> {
        if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("5"))
            Utilities.showAlertActionDialog(mThisActivity, getString(R.string.radio_subscription_alert_msg), (position, buttonEnum, mArgs) -> {
                switch (buttonEnum) {
                    case ALERT_OK_CLICK:
                        Utilities.showPaymentDialog(getSupportFragmentManager());
                        break;
                }
            });
        else if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") && AppPreference.getInstance(AppController.getInstance()).getInt("trial_time") <= 60) {
            Utilities.subscriptionActivityOpen(getSupportFragmentManager());
        }
    };

    /**
     * Sets up the listener and tutorial sequence, shows a one-time trial toast, captures
     * notification extras, builds the tabs and may jump to downloads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run before setTabs, because the adapter and every handler receive
        // mFragmentChangeListenerInterface by value.
        initFragChangeListener();
        // Created before setTabs so the indicator can be given it; targets are added later in
        // onCreateOptionsMenu.
        tapTargetSequence = new TapTargetSequence(this);
        // With both flags, a tap outside a target counts as a cancel and the sequence moves on to
        // the next target instead of stopping.
        tapTargetSequence.considerOuterCircleCanceled(true);
        tapTargetSequence.continueOnCancel(true);

        // The stored trial_time is multiplied by 1000 before formatting, for example 90 becomes
        // 90000.
        String timeDuration = Utilities.getStreamTimeFormatHrsMins(AppPreference.getInstance(AppController.getInstance()).getInt("trial_time") * 1000);
        Log.i("message", timeDuration);
        Log.i("toast", String.valueOf(AppPreference.getInstance(AppController.getInstance()).getBoolean("is_show_active_toast")));
        // Both branches need a logged-in user with status "9" and the is_show_active_toast flag.
        // They differ only on whether the trial has expired. Clearing the flag afterwards keeps
        // the toast from repeating on later launches.
        if (AppPreference.getInstance(mThisActivity).getBoolean("isLoggedIn") && AppPreference.getInstance(mThisActivity).getString("subscriptionStatus").equals("9") && !Utilities.isTrialExpired() && AppPreference.getInstance(AppController.getInstance()).getBoolean("is_show_active_toast")) {
            Toast.makeText(this, timeDuration + " " + getString(R.string.trial_time_left_toast_text), Toast.LENGTH_LONG).show();
            AppPreference.getInstance(AppController.getInstance()).putBoolean("is_show_active_toast", false);
        } else if (AppPreference.getInstance(mThisActivity).getBoolean("isLoggedIn") && AppPreference.getInstance(mThisActivity).getString("subscriptionStatus").equals("9") && Utilities.isTrialExpired() && AppPreference.getInstance(AppController.getInstance()).getBoolean("is_show_active_toast")) {
            Toast.makeText(this, getString(R.string.trial_expire), Toast.LENGTH_LONG).show();
            AppPreference.getInstance(AppController.getInstance()).putBoolean("is_show_active_toast", false);
        }

        // Extras are read only on a fresh start; after recreation actionId keeps 0 and the id
        // fields stay null even though isFromNotification is true again.
        isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        if (isFromNotification && savedInstanceState == null) {
            actionId = getIntent().getIntExtra("actionId", 0);
            if (getIntent().getStringExtra("contentId") != null)
                contentId = getIntent().getStringExtra("contentId");
            if (getIntent().getStringExtra("contentType") != null)
                contentType = getIntent().getStringExtra("contentType");
            if (getIntent().getStringExtra("artistId") != null)
                artistId = getIntent().getStringExtra("artistId");
        }

        mTabsLinear = findViewById(R.id.tabs_linear);
        // Builds five TabBean entries from parallel inherited arrays indexed 0 to 4, so tab ids
        // are the strings "0" to "4".
        ArrayList<TabBean> mTabs = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            TabBean mTab = new TabBean();
            mTab.setTabId(String.valueOf(i));
            mTab.setTabTutorial(getString(tabTutorialTexts[i]));
            mTab.setTabName(getString(tabTexts[i]));
            mTab.setActiveTabIcon(tabActiveImages[i]);
            mTab.setInactiveTabIcon(tabInactiveImages[i]);
            mTabs.add(mTab);
        }
        setTabs(mTabs);
        updateMusicUI();
        // Posted 500 ms later on the main looper rather than called directly, so it runs after
        // onCreate returns and the tabs built above are in place.
        if (getIntent().getBooleanExtra("moveToDownloads", false))
            new Handler().postDelayed(this::moveToDownloads, 500);
    }

    /**
     * Clears the player notification of the bound music service, or else the bound video service;
     * at most one of them is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MusicUtilities.getInstance().isMusicBound() && MusicUtilities.getInstance().getMusicSrv() != null)
            MusicUtilities.getInstance().getMusicSrv().clearNotification();
        else if (VideoUtilities.getInstance().isVideoBound() && VideoUtilities.getInstance().getVideoSrv() != null)
            VideoUtilities.getInstance().getVideoSrv().clearNotification();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * A fresh receiver is registered on each resume and paired with the unregister in onPause;
     * unregistering a receiver that is not registered would throw IllegalArgumentException.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, intentFilter);
        // Forces onCreateOptionsMenu to run again so the menu matches currentFragment.
        supportInvalidateOptionsMenu();

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * Forwards connectivity changes to the top fragment of the current tab, but only while that
     * fragment has not finished rendering.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            boolean isConnected = Utilities.checkConnection(AppController.getInstance());

            // Each check guards the next call, since any link in the current-stack chain can be
            // null; the isFirst term routes the first broadcast to the else branch.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && getCurrentBaseFragment() != null && getCurrentBaseFragment().getTopFragment() != null && !getCurrentBaseFragment().getTopFragment().isRendered() && !isFirst) {
                if (isConnected)
                    getCurrentBaseFragment().getTopFragment().networkConnected();
                else
                    getCurrentBaseFragment().getTopFragment().networkDisconnected();
            } else
                isFirst = false;
        }
    }

    /**
     * Rebuilds the tab area from scratch: it drops every fragment the manager holds, inflates a
     * new pager, and wires the indicator to it.
     */
    private void setTabs(ArrayList<TabBean> tabBeans) {
        List<Fragment> al = getSupportFragmentManager().getFragments();
        // Each existing fragment is removed in its own committed transaction so that stale
        // fragments are not left beside the new adapter's ones.
        for (Fragment f : al) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
        mTabsLinear.removeAllViews();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.underline_tabs, null);
        mTabsLinear.addView(view);
        mViewPager = view.findViewById(R.id.pager);
        // Swiping is off, so tabs change only through the indicator or setCurrentItem calls.
        mViewPager.allowSwipe(false);
        mAdapter = new UserTabsAdapter(getSupportFragmentManager(), tabBeans, mFragmentChangeListenerInterface);
        mViewPager.setAdapter(mAdapter);
        // Keeping as many offscreen pages as there are tabs (five) keeps every tab's stack alive
        // with its back stack when the user switches tabs.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        indicator = findViewById(R.id.indicator);
        // The indicator receives the tutorial sequence, the page listener, the double-tap detector
        // and the radio-tab hook, so all of them must exist before this point.
        indicator.setShowcaseSequence(tapTargetSequence);
        indicator.setViewPager(mViewPager);
        indicator.setOnPageChangeListener(onPageChangeListener);
        indicator.setOnGestureDetector(gestureDetector);
        indicator.setOnRadioTabClickListener(radioTabClickListener);
        // Routing is delayed 1000 ms so that the pager and the current base fragment are set up
        // before any push.
        if (isFromNotification) {
            new Handler().postDelayed(HomeActivity.this::renderNotificationData, 1000L);
        }
    }

    /**
     * Dispatches on actionId; the handlers read contentId, contentType and artistId captured in
     * onCreate.
     */
    private void renderNotificationData() {
        switch (actionId) {
            case AppConstants.NOTIFICATION_ACTION_CONTENT:
                handleNotifContentAction(contentType);
                break;
            case AppConstants.NOTIFICATION_ACTION_ALBUM:
                handleNotifAlbumAction(contentType);
                break;
            case AppConstants.NOTIFICATION_ACTION_PLAYLIST:
                handleNotifPlaylistAction();
                break;
            case AppConstants.NOTIFICATION_ACTION_RADIO:
                handleNotifRadioAction();
                break;
            case AppConstants.NOTIFICATION_ACTION_ARTIST:
                handleNotifArtistAction();
                break;
            case AppConstants.NOTIFICATION_ACTION_EXPLORE:
                handleNotifExploreAction();
                break;
            case AppConstants.NOTIFICATION_ACTION_AGENDA:
                handleNotifAgendaAction();
                break;
        }
    }

    /**
     * contentType "1" requests music detail with type "1", and any other value requests video
     * detail with type "2"; for example "3" goes to VIDEO_CONTENT_DETAIL with "2". The response is
     * handled in mResponseCallBack.
     */
    private void handleNotifContentAction(String contentType) {
        getContentApi((contentType.equals("1") ? ApiConstants.MUSIC_CONTENT_DETAIL : ApiConstants.VIDEO_CONTENT_DETAIL), (!contentType.equals("1") ? "2" : "1"));
    }

    /**
     * Builds a radio bean holding only the notified id, with empty name, count and thumbnail. It
     * sets it as the current radio with restart on and the ad flag off before pushing the detail
     * screen.
     */
    private void handleNotifRadioAction() {
        MusicUtilities.getInstance().setRadioRestart(true);
        RadioDataBean radioData = new RadioDataBean();
        radioData.setRadioId(contentId);
        radioData.setFavouriteCount("");
        radioData.setRadioName("");
        radioData.setImageUrlThumbnail("");
        MusicUtilities.getInstance().setCurrentRadio(radioData);
        MusicUtilities.getInstance().setAd(false);
        RadioDetailFragment radioDetailFragment = new RadioDetailFragment();
        if (getCurrentBaseFragment() != null)
            getCurrentBaseFragment().pushFragments(radioDetailFragment.getClass().getName(), radioDetailFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
    }

    /**
     * The artist id comes from contentId, not artistId.
     */
    private void handleNotifArtistAction() {
        ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("artistId", contentId);
        artistBaseFragment.setArguments(bundle);
        artistBaseFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
        if (getCurrentBaseFragment() != null)
            getCurrentBaseFragment().pushFragments(artistBaseFragment.getClass().getName(), artistBaseFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
    }

    /**
     * Only audio playlists open, as a MusicAlbumFragment with categoryType "6"; any other
     * contentType is only logged.
     */
    private void handleNotifPlaylistAction() {
        //For Audio Only
        if (contentType.equals("1")) {
            MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
            Bundle bundle = new Bundle();
            bundle.putString("categoryType", "6");
            bundle.putString("albumId", contentId);
            bundle.putString("contentType", "1");
            musicAlbumFragment.setArguments(bundle);
            musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
            if (getCurrentBaseFragment() != null)
                getCurrentBaseFragment().pushFragments(musicAlbumFragment.getClass().getName(), musicAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
        } else {
            Log.e("", "Video Playlist");
        }
    }

    /**
     * Fetches the agenda item by artistId, contentId and contentType. On success it pushes a
     * detail fragment that receives the parcelable agenda from the response body; a failure opens
     * nothing.
     */
    private void handleNotifAgendaAction() {
        ApiClient.getRetrofitClient(mThisActivity, false, false, false).getAgendaData(ApiConstants.AGENDA_DATA, "get_agenda_detail", AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), "1", AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", "1"), artistId, contentId, contentType)
                .enqueue(new ApiResponseCallBack<AgendaDetailBean>() {
                    @Override
                    public void onSuccess(Response<AgendaDetailBean> response) {
                        super.onSuccess(response);
                        AgendaDetailFragment agendaDetailFragment = new AgendaDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("content", response.body().getAgendas());
                        agendaDetailFragment.setArguments(bundle);
                        if (getCurrentBaseFragment() != null)
                            getCurrentBaseFragment().pushFragments(agendaDetailFragment.getClass().getName(), agendaDetailFragment, true, true, mFragmentChangeListenerInterface, null, "", false);
                    }
                });
    }

    /**
     * Loads the explore data and passes the first category group whose trimmed cat_id is "3" to
     * categoryListHandling; if no group matches, nothing opens.
     */
    private void handleNotifExploreAction() {
        ApiClient.getRetrofitClient(mThisActivity, false, false, false).postExploreContent(ApiConstants.EXPLORE_CONTENT, "explore_kisom", AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), "1", AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", "1"))
                .enqueue(new ApiResponseCallBack<ExploreBean>() {
                    @Override
                    public void onSuccess(Response<ExploreBean> response) {
                        super.onSuccess(response);
                        for (ExploreCatBean exploreCatBean : response.body().getCat_data()) {
                            if (exploreCatBean.getCat_id().trim().equals("3")) {
                                categoryListHandling(exploreCatBean);
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Finds the category whose id equals the trimmed contentId. It opens a CategoryTabFragment
     * with the whole list and that index, so the tab view starts on the matched category. With no
     * match nothing is pushed.
     */
    private void categoryListHandling(ExploreCatBean exploreCatBean) {
        for (CategoryBean categoryBean : exploreCatBean.getCategories()) {
            if (contentId.trim().equals(categoryBean.getCategoryId())) {
                // indexOf returns the first equal element, which is the one just matched unless
                // the list holds an equal element earlier.
                int categoryPos = exploreCatBean.getCategories().indexOf(categoryBean);
                CategoryTabFragment categoryTabFragment = new CategoryTabFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("categoryList", exploreCatBean.getCategories());
                bundle.putInt("categoryPos", categoryPos);
                categoryTabFragment.setArguments(bundle);
                categoryTabFragment.setClickListener(mListener);
                if (getCurrentBaseFragment() != null)
                    getCurrentBaseFragment().pushFragments(categoryTabFragment.getClass().getName(), categoryTabFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                break;
            }
        }
    }

    /**
     * type "1" opens a music album, and anything else opens a video album; both use contentId as
     * albumId.
     */
    private void handleNotifAlbumAction(String type) {
        if (type.equals("1")) {
            MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
            Bundle bundle = new Bundle();
            bundle.putString("albumId", contentId);
            bundle.putString("contentType", "1");
            musicAlbumFragment.setArguments(bundle);
            musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
            if (getCurrentBaseFragment() != null)
                getCurrentBaseFragment().pushFragments(musicAlbumFragment.getClass().getName(), musicAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
        } else {
            VideoAlbumFragment videoAlbumFragment = new VideoAlbumFragment();
            Bundle bundle = new Bundle();
            bundle.putString("albumId", contentId);
            bundle.putString("contentType", "2");
            videoAlbumFragment.setArguments(bundle);
            videoAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
            if (getCurrentBaseFragment() != null)
                getCurrentBaseFragment().pushFragments(videoAlbumFragment.getClass().getName(), videoAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
        }
    }

    /**
     * Inflates the full menu, then removes items according to the class name stored in
     * currentFragment; names not listed keep every item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        if (currentFragment != null) {
            switch (currentFragment) {
                case "com.evlerio.elffpluss.fragments.MediaDashboardFragment":
                case "com.evlerio.elffpluss.fragments.CollectionDashboardFragment":
                case "com.evlerio.elffpluss.fragments.RadioDashboardFragment":
                case "com.evlerio.elffpluss.fragments.AgendaFragment":
                case "com.evlerio.elffpluss.fragments.ExploreDashboardFragment":
                case "com.evlerio.elffpluss.fragments.CategoryFragment":
                case "com.evlerio.elffpluss.fragments.ExploreMoreFragment":
                    menu.removeItem(R.id.more_btn);
                    menu.removeItem(R.id.share_btn);
                    break;
                case "com.evlerio.elffpluss.fragments.MusicAlbumFragment":
                    menu.removeItem(R.id.more_btn);
                    // Share is hidden only for user playlists. For example, mArgs with index 2 "6"
                    // and index 3 "1" give shareAction 4 and isUserPlaylist "1", so share is
                    // removed; with index 3 "0" it stays.
                    if (shareAction == 4 && isUserPlaylist != null && !isUserPlaylist.trim().isEmpty() && isUserPlaylist.trim().equals("1"))
                        menu.removeItem(R.id.share_btn);
                    break;
                case "com.evlerio.elffpluss.fragments.VideoAlbumFragment":
                case "com.evlerio.elffpluss.fragments.CategoryTabFragment":
                case "com.evlerio.elffpluss.fragments.CategoryDetailFragment":
                case "com.evlerio.elffpluss.fragments.ArtistFragment":
                    menu.removeItem(R.id.more_btn);
                    break;
                case "com.evlerio.elffpluss.fragments.AgendaDetailFragment":
                case "com.evlerio.elffpluss.fragments.CollectionCategoryFragment":
                case "com.evlerio.elffpluss.fragments.RadioDetailFragment":
                case "com.evlerio.elffpluss.fragments.ArtistMusicMoreFragment":
                    menu.removeItem(R.id.more_btn);
                    menu.removeItem(R.id.search_btn);
                    break;
                case "com.evlerio.elffpluss.fragments.CollectionDetailFragment":
                    menu.removeItem(R.id.more_btn);
                    menu.removeItem(R.id.search_btn);
                    menu.removeItem(R.id.share_btn);
                    break;
            }
            // Runs only on the media dashboard, while home_tutorial_completed is false and the
            // launch did not come from a notification. It highlights the navigation button and
            // then the menu button.
            if (currentFragment.equals("com.evlerio.elffpluss.fragments.MediaDashboardFragment") && tapTargetSequence != null && !AppPreference.getInstance(mThisActivity).getBoolean("home_tutorial_completed", false) && !isFromNotification) {
                tapTargetSequence.target(TapTarget.forView(getNavButtonView(mToolBar), getString(R.string.drawer_tutorial_text)).outerCircleColor(R.color.colorPrimary).outerCircleColor(R.color.colorPrimary).outerCircleAlpha(0.9F).textColor(R.color.text_color).transparentTarget(true));
                tapTargetSequence.target(TapTarget.forView(getMenuButtonView(mToolBar), getString(R.string.search_tutorial_text)).outerCircleColor(R.color.colorPrimary).outerCircleColor(R.color.colorPrimary).outerCircleAlpha(0.9F).textColor(R.color.text_color).transparentTarget(true));
                tapTargetSequence.listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                        // Storing the flag on finish stops the tutorial from starting on later
                        // menu builds; the cancel callback stores nothing.
                        AppPreference.getInstance(mThisActivity).putBoolean("home_tutorial_completed", true);
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {


                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {

                    }
                });
                tapTargetSequence.start();
            }
        }
        return true;
    }

    /**
     * Search results come back through onActivityResult under SEARCH_SCREEN. Share sends the
     * fields set by the last fragment change and prefers a non-blank shareMsg over
     * dynamicShareMsg.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.search_btn:
                startActivityForResult(new Intent(mThisActivity, SearchActivity.class), SEARCH_SCREEN);
                break;
            case R.id.share_btn:
                Utilities.shareAppUrl(mThisActivity, shareContentId, shareContentType, shareAction, shareArtistId, (shareMsg != null && !shareMsg.trim().isEmpty()) ? shareMsg : dynamicShareMsg);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Moves to tab 0 with animation if another tab is showing, then asks the current base fragment
     * to run its double-tap action.
     */
    public void setToFirstTab() {
        if (mViewPager.getCurrentItem() != 0)
            mViewPager.setCurrentItem(0, true);
        if (getCurrentBaseFragment() != null)
            getCurrentBaseFragment().doubleTapAction();
    }

    /**
     * Set by the first unhandled back press and cleared 2000 ms later, which gives the two-press
     * exit window.
     */
    private boolean backPressed = false;

    /**
     * super is not called, so back never finishes the activity. The soft keyboard is hidden first,
     * and then the current tab's stack gets the press.
     */
    @Override
    public void onBackPressed() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // Exit logic runs only when the current tab's stack returns false from onBackPressed. A
        // second such press within 2000 ms sends the task to the background instead of finishing
        // it.
        if (mAdapter != null && mAdapter.getmStacks() != null && indicator != null && indicator.getCurrentTabId() != null && mAdapter.getmStacks().get(indicator.getCurrentTabId()) != null && ! mAdapter.getmStacks().get(indicator.getCurrentTabId()).onBackPressed()) {
            if (backPressed) {
                moveTaskToBack(true);
            } else {
                Toast.makeText(mThisActivity, getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
                backPressed = true;
                new Handler().postDelayed(() -> backPressed = false, 2000);
            }
        }
    }

    /**
     * Handed to the indicator; a double tap there triggers the current base fragment's double-tap
     * action.
     */
    private GestureDetector gestureDetector = new GestureDetector(mThisActivity, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (getCurrentBaseFragment() != null)
                getCurrentBaseFragment().doubleTapAction();
            return super.onDoubleTap(e);
        }
    });

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        // Points the current base fragment at the stack for the newly selected tab and marks its
        // top fragment visible. It then re-reports the tab's tag so the toolbar and share fields
        // match the new tab.
        @Override
        public void onPageSelected(int i) {
            setCurrentBaseFragment(mAdapter.getmStacks().get(indicator.getCurrentTabId()));
            if (getCurrentBaseFragment() != null) {
                if (getCurrentBaseFragment().getTopFragment() != null)
                    getCurrentBaseFragment().getTopFragment().setUserVisibleHint(true);
                mFragmentChangeListenerInterface.onFragmentChanged(getCurrentBaseFragment().getCurrentTabTag());
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Builds the listener every stack and pushed fragment calls when its visible fragment changes;
     * mArgs carries screen-specific share data.
     */
    private void initFragChangeListener() {
        mFragmentChangeListenerInterface = (fragmentName, mArgs) -> {
            // Re-reads the current stack from the indicator's tab id on every change, so the
            // current base fragment follows the visible tab.
            setCurrentBaseFragment(mAdapter.getmStacks().get(indicator.getCurrentTabId()));
            currentFragment = fragmentName;

            // Share data is reset on every change so that ids from the previous screen never reach
            // the share button; screens without a handler share with action 1 and the stored
            // share_message_text.
            shareContentId = "";
            shareContentType = "";
            shareArtistId = "";
            shareAction = 1;
            shareMsg = AppPreference.getInstance(mThisActivity).getString("share_message_text");

            switch (fragmentName) {
                case "com.evlerio.elffpluss.fragments.MediaDashboardFragment":
                case "com.evlerio.elffpluss.fragments.CollectionDashboardFragment":
                case "com.evlerio.elffpluss.fragments.RadioDashboardFragment":
                case "com.evlerio.elffpluss.fragments.ExploreDashboardFragment":
                    setToolBar(true, true, "");
                    break;
                case "com.evlerio.elffpluss.fragments.CategoryFragment":
                case "com.evlerio.elffpluss.fragments.ExploreMoreFragment":
                case "com.evlerio.elffpluss.fragments.CategoryDetailFragment":
                case "com.evlerio.elffpluss.fragments.CollectionDetailFragment":
                case "com.evlerio.elffpluss.fragments.CollectionCategoryFragment":
                case "com.evlerio.elffpluss.fragments.AgendaFragment":
                case "com.evlerio.elffpluss.fragments.ArtistMusicMoreFragment":
                    setToolBar(false, true, "");
                    break;
                case "com.evlerio.elffpluss.fragments.MusicAlbumFragment":
                case "com.evlerio.elffpluss.fragments.VideoAlbumFragment":
                    setToolBar(false, false, "");
                    handleMediaAlbumFragment(mArgs);
                    break;
                case "com.evlerio.elffpluss.fragments.CategoryTabFragment":
                    setToolBar(false, true, "");
                    handleExploreCatFragment(mArgs);
                    break;
                case "com.evlerio.elffpluss.fragments.RadioDetailFragment":
                    setToolBar(false, true, "");
                    handleRadioDetailFragment(mArgs);
                    break;
                case "com.evlerio.elffpluss.fragments.ArtistBaseFragment":
                    // An artist container does not style the toolbar itself. It re-invokes this
                    // listener with the tag of its first inner fragment, so currentFragment,
                    // toolbar and share data end up describing that inner fragment.
                    mFragmentChangeListenerInterface.onFragmentChanged(getCurrentBaseFragment().getmStacks().get(0).getCurrentTabTag());
                    break;
                case "com.evlerio.elffpluss.fragments.ArtistFragment":
                    setToolBar(false, true, getString(R.string.artist_heading));
                    handleArtistFragment(mArgs);
                    break;

                case "com.evlerio.elffpluss.fragments.AgendaDetailFragment":
                    setToolBar(false, false, "");
                    handleAgendaDetailFragment(mArgs);
                    break;
            }

        };
    }

    /**
     * Needs at least three arguments (content id, artist id, content type); with fewer, the reset
     * defaults stay in place.
     */
    private void handleAgendaDetailFragment(Object[] mArgs) {
        if (mArgs != null && mArgs.length > 2) {
            shareContentId = (String) mArgs[0];
            shareArtistId = (String) mArgs[1];
            shareContentType = (String) mArgs[2];
            shareAction = 8;
            shareMsg = "";
        }
    }

    /**
     * Needs at least two arguments (id, type); sets share action 6 and blanks shareMsg so
     * dynamicShareMsg is used.
     */
    private void handleArtistFragment(Object[] mArgs) {
        if (mArgs != null && mArgs.length > 1) {
            shareContentId = (String) mArgs[0];
            shareContentType = (String) mArgs[1];
            shareAction = 6;
            shareMsg = "";
        }
    }

    /**
     * Needs at least two arguments (id, type); sets share action 5.
     */
    private void handleRadioDetailFragment(Object[] mArgs) {
        if (mArgs != null && mArgs.length > 1) {
            shareContentId = (String) mArgs[0];
            shareContentType = (String) mArgs[1];
            shareAction = 5;
            shareMsg = "";
        }
    }

    /**
     * Needs at least two arguments (id, type); sets share action 7.
     */
    private void handleExploreCatFragment(Object[] mArgs) {
        if (mArgs != null && mArgs.length > 1) {
            shareContentId = (String) mArgs[0];
            shareContentType = (String) mArgs[1];
            shareAction = 7;
            shareMsg = "";
        }
    }

    /**
     * Needs at least four arguments: id, type, a category value and the user-playlist flag.
     */
    private void handleMediaAlbumFragment(Object[] mArgs) {
        if (mArgs != null && mArgs.length > 3) {
            shareContentId = (String) mArgs[0];
            shareContentType = (String) mArgs[1];
            isUserPlaylist = (String) mArgs[3];
            // For example, mArgs of "12", "1", "8", "0" gives shareAction 4 and isUserPlaylist
            // "0"; a category value of "3" would give 3.
            shareAction = (mArgs[2].equals("6") || mArgs[2].equals("8")) ? 4 : 3;
            shareMsg = "";
        }
    }

    /**
     * Handles only RESULT_OK. A search result is dispatched on the string in player.action.intent,
     * from "1" to "6", and any other value does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == SEARCH_SCREEN) {
                ContentBean content = data.getParcelableExtra("content");
                boolean isAlbum = data.getBooleanExtra("isAlbum", false);
                String action = data.getStringExtra("action");
                switch (data.getStringExtra("player.action.intent")) {
                    case "1":
                        handleSearchSong(isAlbum, content, action);
                        break;
                    case "2":
                        handleSearchVideo(isAlbum, content);
                        break;
                    case "3":
                        handleSearchPlaylist(content);
                        break;
                    case "4":
                        handleSearchAlbum(content);
                        break;
                    case "5":
                        handleSearchArtist(content);
                        break;
                    case "6":
                        handleSearchRadio(content);
                        break;
                }
            } else {
                // Request code 1000 switches to the tab at index 3. Request code 2000 opens the
                // radio stored in contentId, the same way handleNotifRadioAction does, but without
                // a null check on the current base fragment.
                if (requestCode == 1000) {
                    mViewPager.setCurrentItem(3);
                } else if (requestCode == 2000) {
                    MusicUtilities.getInstance().setRadioRestart(true);
                    RadioDataBean radioData = new RadioDataBean();
                    radioData.setRadioId(contentId);
                    radioData.setFavouriteCount("");
                    radioData.setRadioName("");
                    radioData.setImageUrlThumbnail("");
                    MusicUtilities.getInstance().setCurrentRadio(radioData);
                    MusicUtilities.getInstance().setAd(false);
                    RadioDetailFragment radioDetailFragment = new RadioDetailFragment();
                    getCurrentBaseFragment().pushFragments(radioDetailFragment.getClass().getName(), radioDetailFragment, true, true, mFragmentChangeListenerInterface, null, null, false);

                }
            }
        }
    }

    /**
     * Utilities.handleSearchRadio is given the search result before the detail screen is pushed.
     */
    private void handleSearchRadio(ContentBean content) {
        Utilities.handleSearchRadio(content);
        RadioDetailFragment radioDetailFragment = new RadioDetailFragment();
        getCurrentBaseFragment().pushFragments(radioDetailFragment.getClass().getName(), radioDetailFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
    }

    /**
     * Uses the artist id carried on the search result, then pushes the artist container, which
     * reports its inner fragment to the listener.
     */
    private void handleSearchArtist(ContentBean content) {
        ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("artistId", content.getArtistId());
        artistBaseFragment.setArguments(bundle);
        artistBaseFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
        getCurrentBaseFragment().pushFragments(artistBaseFragment.getClass().getName(), artistBaseFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
    }

    /**
     * Passes the album's name, artist, thumbnail and description along with its id, so the album
     * screen has header data before loading.
     */
    private void handleSearchAlbum(ContentBean content) {
        MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", content.getAlbumId());
        bundle.putString("contentType", "1");
        bundle.putString("albumName", content.getAlbumName());
        bundle.putString("artistName", content.getArtistName());
        bundle.putString("albumIcon", content.getImageUrlThumbnail());
        bundle.putString("albumDesc", content.getAlbumDesc());
        musicAlbumFragment.setArguments(bundle);
        musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
        getCurrentBaseFragment().pushFragments(musicAlbumFragment.getClass().getName(), musicAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, true);
    }

    /**
     * Reuses the album screen with the playlist id as albumId and categoryType "6"; a null
     * user-playlist flag becomes "0".
     */
    private void handleSearchPlaylist(ContentBean content) {
        MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", content.getPlaylistId());
        bundle.putString("contentType", "1");
        bundle.putString("albumName", content.getPlaylistTitle());
        bundle.putString("artistName", content.getArtistName());
        bundle.putString("albumIcon", content.getImageUrlThumbnail());
        bundle.putString("albumDesc", content.getAlbumDesc());
        bundle.putString("categoryType", "6");
        bundle.putString("isUserPlaylist", (content.getIsUserPlaylist() != null) ? content.getIsUserPlaylist() : "0");
        musicAlbumFragment.setArguments(bundle);
        musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
        getCurrentBaseFragment().pushFragments(musicAlbumFragment.getClass().getName(), musicAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, true);
    }

    /**
     * An album result opens the video album screen; a single video plays at once through the
     * mini-player.
     */
    private void handleSearchVideo(boolean isAlbum, ContentBean content) {
        if (isAlbum) {
            VideoAlbumFragment videoAlbumFragment = new VideoAlbumFragment();
            Bundle bundle = new Bundle();
            bundle.putString("albumId", content.getAlbumId());
            bundle.putString("contentType", "2");
            bundle.putString("albumName", content.getAlbumName());
            bundle.putString("artistName", content.getArtistName());
            bundle.putString("albumIcon", content.getImageUrlThumbnail());
            bundle.putString("albumDesc", content.getAlbumDesc());
            videoAlbumFragment.setArguments(bundle);
            videoAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
            getCurrentBaseFragment().pushFragments(videoAlbumFragment.getClass().getName(), videoAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, true);
        } else {
            ((MiniPlayerBaseActivity) mThisActivity).playSingleVideo(content);
        }
    }

    /**
     * Album results go to handleSearchAlbum. A song is queued next only when the action is
     * CONTENT_NEXT_CLICK and a music service is bound and not playing radio; otherwise it plays at
     * once.
     */
    private void handleSearchSong(boolean isAlbum, ContentBean content, String action) {
        if (isAlbum) {
            handleSearchAlbum(content);
        } else {
            if (action != null && action.trim().equals(ListItemClickedButtonEnum.CONTENT_NEXT_CLICK.name()) && MusicUtilities.getInstance().isMusicBound() && !MusicUtilities.getInstance().isRadio()) {
                MusicUtilities.getInstance().addNextSongToQueue(content);
            } else {
                ((MiniPlayerBaseActivity) mThisActivity).playSingleSong(content);
            }
        }
    }

    /**
     * Shared callback for getContentApi; the request code travels in the header_tag request header
     * and is read back here to pick a handler.
     */
    private ApiResponseCallBack mResponseCallBack = new ApiResponseCallBack() {

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // Parses header_tag as an int, expecting one of the codes getContentApi sends; a
            // missing header would make parseInt throw.
            int requestCode = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (requestCode) {

                case ApiConstants.MUSIC_CONTENT_DETAIL:
                    ContentBean songDetailBean = (ContentBean) response.body();
                    playSingleSong(songDetailBean);
                    break;

                case ApiConstants.VIDEO_CONTENT_DETAIL:
                    ContentBean videoDetailBean = (ContentBean) response.body();
                    playSingleVideo(videoDetailBean);
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            Integer.parseInt(response.raw().request().header("header_tag"));

        }
    };

    /**
     * Fires an asynchronous content-detail request for contentId. requestCode decides the handler
     * in mResponseCallBack, and langId defaults to "1" when none is stored.
     */
    private void getContentApi(int requestCode, String contentType) {
        ApiClient.getRetrofitClient(mThisActivity, false, false, false).postContentDetails(requestCode, "get_content_details", AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), "1", AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId", "1"), contentType, contentId).enqueue(mResponseCallBack);
    }

    /**
     * Click handler passed to category screens, including itself, so nested category taps keep
     * pushing onto the current stack; each case casts mArgs by position.
     */
    private OnListItemButtonsClickListener mListener = new OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum buttonEnum, Object... mArgs) {
            switch (buttonEnum) {
                case KISOM_CATEGORY_CLICK:
                    CategoryTabFragment categoryTabFragment = new CategoryTabFragment();
                    Bundle bundle = new Bundle();
                    // mArgs[0] must be the category list, and the clicked position becomes the
                    // starting tab.
                    bundle.putParcelableArrayList("categoryList", (ArrayList<? extends Parcelable>) mArgs[0]);
                    bundle.putInt("categoryPos", position);
                    categoryTabFragment.setArguments(bundle);
                    categoryTabFragment.setClickListener(mListener);
                    if (getCurrentBaseFragment() != null)
                        getCurrentBaseFragment().pushFragments(categoryTabFragment.getClass().getName(), categoryTabFragment, true,
                                true, mFragmentChangeListenerInterface, null, null, false);
                    break;

                case MORE_CLICK:
                    CategoryFragment categoryFragment = new CategoryFragment();
                    categoryFragment.setClickListener(HomeActivity.this.mListener);
                    Bundle args = new Bundle();
                    // mArgs[0] must be a CategoryBean and mArgs[1] a Boolean; a wrong type throws
                    // ClassCastException.
                    args.putParcelable("categoryBean", (CategoryBean) mArgs[0]);
                    args.putBoolean("isFromArtist", false);
                    args.putBoolean("isFixed", (Boolean) mArgs[1]);
                    categoryFragment.setArguments(args);
                    if (getCurrentBaseFragment() != null)
                        getCurrentBaseFragment().pushFragments(categoryFragment.getClass().getName(), categoryFragment, true,
                                true, mFragmentChangeListenerInterface, null, null, false);
                    break;

                case ALBUM_CLICK:
                    MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("albumId", (String) mArgs[0]);
                    bundle2.putString("contentType", (String) mArgs[1]);
                    bundle2.putString("albumName", (String) mArgs[2]);
                    bundle2.putString("artistName", (String) mArgs[3]);
                    bundle2.putString("albumIcon", (String) mArgs[4]);
                    bundle2.putString("albumDesc", (String) mArgs[5]);
                    // Expects seven arguments. A value of "1" at index 6 maps to categoryType "6",
                    // and anything else to "3".
                    bundle2.putString("categoryType", (mArgs[6].equals("1")) ? "6" : "3");
                    musicAlbumFragment.setArguments(bundle2);
                    musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    if (getCurrentBaseFragment() != null)
                        getCurrentBaseFragment().pushFragments(musicAlbumFragment.getClass().getName(), musicAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;
                case ARTIST_CLICK:
                    ArtistBaseFragment artistFragment = new ArtistBaseFragment();
                    Bundle artistBundle = new Bundle();
                    artistBundle.putString("artistId", (String) mArgs[0]);
                    artistFragment.setArguments(artistBundle);
                    artistFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    if (getCurrentBaseFragment() != null)
                        getCurrentBaseFragment().pushFragments(artistFragment.getClass().getName(), artistFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;
                // Plays the clicked item at once; it is the last case, so the missing break has no
                // effect.
                case CONTENT_CLICK:
                    ContentBean mBean = (ContentBean) mArgs[0];
                    ((MiniPlayerBaseActivity) mThisActivity).playSingleSong(mBean);
            }
        }
    };
}
