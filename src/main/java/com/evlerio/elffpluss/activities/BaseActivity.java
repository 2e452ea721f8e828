/*
 * Base activity that sets up the window, the toolbar and the left navigation drawer for its
 * subclasses. onCreate applies the saved language and shows the splash layout. A subclass then
 * sets its own layout and calls setToolBar, which builds the drawer through setDrawerLayout when
 * navigation is wanted. Every drawer item click goes through mBaseClickListener. The agenda and
 * downloads items push fragments onto currentBaseFragment, which a subclass provides through
 * setCurrentBaseFragment.
 */
package com.evlerio.elffpluss.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTabHost;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.fragments.AgendaFragment;
import com.evlerio.elffpluss.fragments.CollectionDetailFragment;
import com.evlerio.elffpluss.fragments.PushPopBaseFragment;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.DialogUtils;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.HorizontalTabWidget.CustomViewPager;
import com.evlerio.elffpluss.widgets.HorizontalTabWidget.TabPageIndicator;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

public class BaseActivity extends AppCompatActivity {
    protected static final String ACTION_INTENT = "player.action.intent";
    /**
     * Action and request codes for subclasses. Each has a distinct value, so a code alone tells
     * the cases apart.
     */
    protected static final int ALBUM_ACTION = 555;
    protected static final int ARTIST_ACTION = 111;
    protected static final int MUSIC_ACTION = 333;
    protected static final int NOTIFICATION_SUBSCRIPTION_REQUEST = 2000;
    protected static final int PLAYER_SCREEN = 1001;
    protected static final int RADIO_ACTION = 444;
    protected static final int SEARCH_SCREEN = 1002;
    protected static final int SUBSCRIPTION_REQUEST = 1000;
    protected static final int VIDEO_ACTION = 222;
    /**
     * Fragment that the drawer's agenda and downloads entries push onto. It stays null until
     * setCurrentBaseFragment is called.
     */
    private PushPopBaseFragment currentBaseFragment;
    protected String currentTabTag;
    /**
     * Default profile bitmap, decoded again each time the drawer opens.
     */
    private Bitmap icon;
    protected TabPageIndicator indicator;
    private DrawerLayout mDrawerLayout;
    protected OnFragmentChangeListenerInterface mFragmentListener;
    protected FragmentTabHost mTabHost;
    /**
     * Set to this in onCreate; nested listeners use it as the Context.
     */
    public Context mThisActivity;
    protected Toolbar mToolBar;
    protected RelativeLayout parentRelative;
    protected DialogUtils utils;
    protected View videoMiniPlayer;
    protected CustomViewPager viewPager;
    /**
     * The four tab arrays run in parallel: index i in each one refers to the same tab, with five
     * tabs in the order music, video, explore, radio, collections.
     */
    protected int[] tabInactiveImages = {R.drawable.music_inactive, R.drawable.video_inactive, R.drawable.explore_inactive, R.drawable.radio_inactive, R.drawable.collection_inactive};
    protected int[] tabActiveImages = {R.drawable.music_active, R.drawable.video_active, R.drawable.explore_active, R.drawable.radio_active, R.drawable.collection_active};
    protected int[] tabTexts = {R.string.music_text, R.string.video_text, R.string.explore_text, R.string.playdio, R.string.collections_text};
    protected int[] tabTutorialTexts = {R.string.music_tutorial_text, R.string.video_tutorial_text, R.string.explore_tutorial_text, R.string.radio_tutorial_text, R.string.collection_tutorial_text};
    protected boolean stopSeekUpdate = false;
    /**
     * Shared by all drawer views; every handled item closes the drawer before acting.
     */
    private View.OnClickListener mBaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_agenda:
                    BaseActivity.this.mDrawerLayout.closeDrawers();
                    AgendaFragment agendaFragment = new AgendaFragment();
                    // The agenda click does not check for null, so currentBaseFragment must
                    // already be set. The fragment gets the same change listener as the current
                    // base fragment, once it has been pushed.
                    BaseActivity.this.currentBaseFragment.pushFragments(agendaFragment.getClass().getName(), agendaFragment, true, true, BaseActivity.this.currentBaseFragment.getFragmentChangeListenerInterface(), null, null, false);
                    agendaFragment.setFragmentChangeListenerInterface(BaseActivity.this.currentBaseFragment.getFragmentChangeListenerInterface());
                    return;
                case R.id.menu_downloads:
                    BaseActivity.this.mDrawerLayout.closeDrawers();
                    BaseActivity.this.moveToDownloads();
                    return;
                case R.id.menu_home:
                    BaseActivity.this.mDrawerLayout.closeDrawers();
                    // On HomeActivity this jumps to the first tab; any other subclass goes back to
                    // the previous screen.
                    if (BaseActivity.this.mThisActivity instanceof HomeActivity) {
                        ((HomeActivity) BaseActivity.this.mThisActivity).setToFirstTab();
                        return;
                    } else {
                        BaseActivity.this.onBackPressed();
                        return;
                    }
                case R.id.menu_settings:
                    BaseActivity.this.mDrawerLayout.closeDrawers();
                    Intent mIntent2 = new Intent(BaseActivity.this.mThisActivity, SettingActivity.class);
                    BaseActivity.this.startActivity(mIntent2);
                    return;
                // The three profile views share one case and open ProfileActivity.
                case R.id.profile_image:
                case R.id.update_profile:
                case R.id.user_name:
                    BaseActivity.this.mDrawerLayout.closeDrawers();
                    Intent mIntent3 = new Intent(BaseActivity.this.mThisActivity, ProfileActivity.class);
                    BaseActivity.this.startActivity(mIntent3);
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mThisActivity = this;
        // Subclasses replace this splash layout with their own by calling setContentView again.
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // which is why the flag above is added first.
        getWindow().setStatusBarColor(Utilities.getColor(this.mThisActivity, R.color.colorPrimary));
        this.utils = new DialogUtils();
        String mString = AppPreference.getInstance(this.mThisActivity).getString("langCode", "");
        // A stored language code that is missing or blank leaves the current locale as it is.
        if (mString != null && !mString.trim().isEmpty()) {
            Utilities.setAppLocale(this.mThisActivity, mString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public PushPopBaseFragment getCurrentBaseFragment() {
        return this.currentBaseFragment;
    }

    public void setCurrentBaseFragment(PushPopBaseFragment currentBaseFragment) {
        this.currentBaseFragment = currentBaseFragment;
    }

    void hideStatusBar() {
        // Window flag 1024 is added here and removed again by showStatusBar.
        getWindow().addFlags(1024);
    }

    void showStatusBar() {
        getWindow().clearFlags(1024);
    }

    /**
     * Call after setContentView with a layout that has toolbar, toolbar_title and toolbar_image,
     * and the drawer views too when showNav is true. Up navigation is enabled only when showNav is
     * false.
     */
    protected void setToolBar(boolean showNav, boolean showTitle, String titleText) {
        this.mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(this.mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(!showNav);
            getSupportActionBar().setHomeButtonEnabled(!showNav);
            getSupportActionBar().setDisplayUseLogoEnabled(!showNav);
        }
        IntroBoldRegularTextView toolbarTitle = findViewById(R.id.toolbar_title);
        ImageView toolbarImage = findViewById(R.id.toolbar_image);
        this.parentRelative = findViewById(R.id.parent_relative_layout);
        // With showTitle true, the title "Lyrics" shows the text and hides the image, while a null
        // or blank title shows the image instead. With showTitle false, both are hidden.
        if (showTitle) {
            if (titleText != null && !titleText.trim().isEmpty()) {
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarImage.setVisibility(View.GONE);
            } else {
                toolbarTitle.setVisibility(View.GONE);
                toolbarImage.setVisibility(View.VISIBLE);
            }
        } else {
            toolbarTitle.setVisibility(View.GONE);
            toolbarImage.setVisibility(View.GONE);
        }
        if (showNav) {
            setDrawerLayout(this.mToolBar);
            this.mDrawerLayout.setDrawerLockMode(0);
        } else {
            // mDrawerLayout is non-null only if an earlier call built the drawer.
            DrawerLayout drawerLayout = this.mDrawerLayout;
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(1);
            }
            // The back icon replaces the drawer toggle when there is no navigation.
            this.mToolBar.setNavigationIcon(R.drawable.ic_back);
        }
        // The text is set even when the title is hidden; a null title keeps the old text.
        if (titleText != null) {
            toolbarTitle.setText(titleText);
        }
    }

    /**
     * Returns the first ImageButton child of the toolbar, or null if it has none.
     */
    public static ImageButton getNavButtonView(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the first ActionMenuView child of the toolbar, or null if it has none.
     */
    public static ActionMenuView getMenuButtonView(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                return (ActionMenuView) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Finds the drawer views, sets up the toggle and fills in the profile header, then routes
     * every item's clicks to mBaseClickListener.
     */
    private void setDrawerLayout(final Toolbar toolbar) {
        this.mDrawerLayout = findViewById(R.id.drawer_layout);
        IntroBookRegularTextView version_name = findViewById(R.id.version_name);
        final IntroBoldRegularTextView user_name = findViewById(R.id.user_name);
        IntroBoldRegularTextView update_profile = findViewById(R.id.update_profile);
        final ImageView profile_image = findViewById(R.id.profile_image);
        RelativeLayout left_drawer_layout = findViewById(R.id.left_drawer_layout);
        IntroBookRegularTextView menu_home = findViewById(R.id.menu_home);
        IntroBookRegularTextView menu_settings = findViewById(R.id.menu_settings);
        LinearLayout profile_linear = findViewById(R.id.profile_linear);
        // Consume touches so they don't reach the content behind the drawer
        left_drawer_layout.setOnTouchListener((view, motionEvent) -> true);
        try {
            // If decoding fails, the error is logged and icon stays null on this first call.
            this.icon = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile);
        } catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }
        // Both string resources are the toggle's accessibility text, for opening and for closing.
        ActionBarDrawerToggle mActionBarDrawerToggle = new ActionBarDrawerToggle((Activity) this.mThisActivity, this.mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The image and name are refreshed on every open, so preference values saved after
                // setup are shown.
                BaseActivity.this.icon = null;
                try {
                    BaseActivity.this.icon = BitmapFactory.decodeResource(BaseActivity.this.getResources(), R.drawable.default_profile);
                } catch (Exception e) {
                    Utilities.logError(e, AppController.getInstance());
                }
                Utilities.setRoundedImage(profile_image, BaseActivity.this.icon, AppPreference.getInstance(BaseActivity.this.mThisActivity).getString("profileImage"), 25, BaseActivity.this.mThisActivity);
                // A stored userName is passed through getDecryptedValue before display; a missing
                // or blank one shows the guest text.
                if (AppPreference.getInstance(BaseActivity.this.mThisActivity).getString("userName") != null && !AppPreference.getInstance(BaseActivity.this.mThisActivity).getString("userName").trim().isEmpty()) {
                    user_name.setText(Utilities.getDecryptedValue(AppPreference.getInstance(BaseActivity.this.mThisActivity).getString("userName")));
                } else {
                    user_name.setText(BaseActivity.this.getString(R.string.guest_text));
                }
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        this.mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        // syncState matches the toggle icon to the drawer's current open or closed state.
        mActionBarDrawerToggle.syncState();
        // The drawer starts closed.
        this.mDrawerLayout.closeDrawer(left_drawer_layout);
        Utilities.setRoundedImage(profile_image, this.icon, AppPreference.getInstance(this.mThisActivity).getString("profileImage"), 25, this.mThisActivity);
        // version_text is formatted with the app version name and the build type.
        version_name.setText(getString(R.string.version_text, new Object[]{Utilities.getAppVersionName(this.mThisActivity), Utilities.buildType()}));
        update_profile.setOnClickListener(this.mBaseClickListener);
        user_name.setOnClickListener(this.mBaseClickListener);
        profile_image.setOnClickListener(this.mBaseClickListener);
        menu_home.setOnClickListener(this.mBaseClickListener);
        menu_settings.setOnClickListener(this.mBaseClickListener);
        profile_linear.setOnClickListener(this.mBaseClickListener);
        View menu_agenda = findViewById(R.id.menu_agenda);
        menu_agenda.setOnClickListener(this.mBaseClickListener);
        IntroBookRegularTextView menu_downloads = findViewById(R.id.menu_downloads);
        menu_downloads.setOnClickListener(this.mBaseClickListener);
        // Same name logic as onDrawerOpened, for the first display before any open.
        if (AppPreference.getInstance(this.mThisActivity).getString("userName") != null && !AppPreference.getInstance(this.mThisActivity).getString("userName").trim().isEmpty()) {
            user_name.setText(Utilities.getDecryptedValue(AppPreference.getInstance(this.mThisActivity).getString("userName")));
        } else {
            user_name.setText(getString(R.string.guest_text));
        }
    }

    protected void moveToDownloads() {
        // The stored count is a String parsed to an int, so non-numeric text throws
        // NumberFormatException. A count of zero or less, or no base fragment, shows a toast
        // instead of navigating.
        if (Integer.parseInt(DownloadSongOperations.getDownloadedContentCount()) <= 0 || this.currentBaseFragment == null) {
            Toast.makeText(AppController.getInstance(), getString(R.string.no_downloads_text), Toast.LENGTH_SHORT).show();
            return;
        }
        CollectionDetailFragment collectionDetailFragment = new CollectionDetailFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("catType", "7");
        // The detail screen's name is taken from the downloads menu label, so it matches the
        // drawer text.
        mBundle.putString("catName", ((IntroBookRegularTextView) findViewById(R.id.menu_downloads)).getText().toString());
        collectionDetailFragment.setArguments(mBundle);
        this.currentBaseFragment.pushFragments(collectionDetailFragment.getClass().getName(), collectionDetailFragment, true, true, this.currentBaseFragment.getFragmentChangeListenerInterface(), null, null, false);
        // Like agenda, the listener is attached once the fragment has been pushed.
        collectionDetailFragment.setFragmentChangeListenerInterface(this.currentBaseFragment.getFragmentChangeListenerInterface());
    }
}
