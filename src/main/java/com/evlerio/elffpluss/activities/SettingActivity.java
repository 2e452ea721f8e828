/*
 * Runs the settings screen. It builds a fixed list of nine option beans, hands them to a
 * SettingListFragment as a parcelable list, and answers row taps through mClickListener. Each
 * bean's action type decides the response: 1 confirms logout, 2 opens the bean's URL in a web view
 * fragment, and 3 pushes a settings fragment chosen by the action id. The title field is shared: a
 * tap sets it to the row's menu title before the push, and the fragment-change listener writes it
 * to the toolbar.
 */
package com.evlerio.elffpluss.activities;

import android.os.Bundle;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.fragments.SettingCacheFragment;
import com.evlerio.elffpluss.fragments.SettingLanguageFragment;
import com.evlerio.elffpluss.fragments.SettingListFragment;
import com.evlerio.elffpluss.fragments.SettingNotificationFragment;
import com.evlerio.elffpluss.fragments.SettingReportFragment;
import com.evlerio.elffpluss.fragments.SettingSubscriptionFragment;
import com.evlerio.elffpluss.fragments.SettingWebViewFragment;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.SettingOptionBean;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;

import java.util.ArrayList;

public class SettingActivity extends PushPopBaseActivity {

    /**
     * Toolbar text. The click listener sets it from the tapped row, and the change listener
     * overwrites it only when the list fragment returns.
     */
    private String title;
    private ArrayList<SettingOptionBean> settingOptions = new ArrayList<>(9);

    private OnFragmentChangeListenerInterface mFragmentChangeListenerInterface = new OnFragmentChangeListenerInterface() {
        @Override
        public void onFragmentChanged(String name, Object... args) {
            switch (name) {
                case "com.evlerio.elffpluss.fragments.SettingListFragment":
                    title = getString(R.string.settings_text);
                    break;
            }
            // setToolBar runs for every fragment name with whatever title is current at that
            // moment.
            setToolBar(false, true, title);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus");
        initUI();
    }

    private void initUI() {
        // Action type: 1 alert, 2 web page, 3 settings screen chosen by action id
        settingOptions.add(new SettingOptionBean(getString(R.string.notification_text), R.drawable.ic_push_notification, 3, "", 1));
        settingOptions.add(new SettingOptionBean(getString(R.string.language_title_text), R.drawable.ic_language, 3, "", 2));
        settingOptions.add(new SettingOptionBean(getString(R.string.cache_title_text), R.drawable.ic_cache_icon, 3, "", 3));
        settingOptions.add(new SettingOptionBean(getString(R.string.submanagement_title_text), R.drawable.ic_subscription, 3, "", 4));
        settingOptions.add(new SettingOptionBean(getString(R.string.report_title_text), R.drawable.ic_report_problem, 3, "", 5));
        // The web row URLs are read from preferences once, when the list is built. A later change
        // to the preference is not seen until the activity builds the list again.
        settingOptions.add(new SettingOptionBean(getString(R.string.help_title_text), R.drawable.ic_help, 2, AppPreference.getInstance(mThisActivity).getString("help_url"), 1));
        settingOptions.add(new SettingOptionBean(getString(R.string.policies_title_text), R.drawable.ic_privacy_policy, 2, AppPreference.getInstance(mThisActivity).getString("tnc_url"), 1));
        settingOptions.add(new SettingOptionBean(getString(R.string.about_title_text), R.drawable.ic_about_us, 2, AppPreference.getInstance(mThisActivity).getString("about_url"), 1));
        // Logout has action type 1, so the click listener shows a confirmation instead of pushing
        // a fragment.
        settingOptions.add(new SettingOptionBean(getString(R.string.logout_text), R.drawable.ic_logout, 1, "", 1));

        SettingListFragment settingListFragment = new SettingListFragment();
        settingListFragment.setClickListener(mClickListener);
        Bundle mBundle = new Bundle();
        // The list travels in the fragment arguments under "settingOptions", which requires
        // SettingOptionBean to be Parcelable.
        mBundle.putParcelableArrayList("settingOptions", settingOptions);
        settingListFragment.setArguments(mBundle);
        pushFragments(settingListFragment.getClass().getName(), settingListFragment, false, true, mFragmentChangeListenerInterface);
    }

    /**
     * position indexes settingOptions directly, so the fragment must report positions in the same
     * order as the list. The enum and object arguments are not used.
     */
    private OnListItemButtonsClickListener mClickListener = (position, listItemClickedButtonEnum, object) -> {
        title = settingOptions.get(position).getMenuTitle();
        switch (settingOptions.get(position).getActionType()) {
            case 1:
                // The logout API is called only when the user confirms with OK. Any other action
                // leaves the user logged in.
                Utilities.showAlertActionDialog(mThisActivity, getString(R.string.logout_msg_text), (alertIndex, action, packet) -> {
                    switch (action) {
                        case ALERT_OK_CLICK:
                            Utilities.getLogOutApi(mThisActivity);
                            break;
                    }
                });
                break;
            case 2:
                SettingWebViewFragment settingWebViewFragment = new SettingWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("webViewUrl", settingOptions.get(position).getUrl());
                settingWebViewFragment.setArguments(bundle);
                pushFragments(settingWebViewFragment.getClass().getName(), settingWebViewFragment, true, true, mFragmentChangeListenerInterface);
                break;

            case 3:
                // Action ids map by value: 1 notification, 2 language, 3 cache, 4 subscription, 5
                // report. The case order does not matter, and an unknown id pushes nothing.
                switch (settingOptions.get(position).getActionId()) {
                    case 1:
                        SettingNotificationFragment settingNotificationFragment = new SettingNotificationFragment();
                        pushFragments(settingNotificationFragment.getClass().getName(), settingNotificationFragment, true, true, mFragmentChangeListenerInterface);
                        break;
                    case 2:
                        SettingLanguageFragment settingLanguageFragment = new SettingLanguageFragment();
                        pushFragments(settingLanguageFragment.getClass().getName(), settingLanguageFragment, true, true, mFragmentChangeListenerInterface);
                        break;
                    case 3:
                        SettingCacheFragment settingCacheFragment = new SettingCacheFragment();
                        pushFragments(settingCacheFragment.getClass().getName(), settingCacheFragment, true, true, mFragmentChangeListenerInterface);
                        break;
                    case 5:
                        SettingReportFragment settingReportFragment = new SettingReportFragment();
                        pushFragments(settingReportFragment.getClass().getName(), settingReportFragment, true, true, mFragmentChangeListenerInterface);
                        break;
                    case 4:
                        SettingSubscriptionFragment settingSubscriptionFragment = new SettingSubscriptionFragment();
                        pushFragments(settingSubscriptionFragment.getClass().getName(), settingSubscriptionFragment, true, true, mFragmentChangeListenerInterface);
                        break;
                }
                break;
        }
    };
}
