/*
 * Base class for the app's fragments: it applies the saved language when each fragment is created
 * and gives access to the hosting BaseActivity. It holds the isCreated and isRendered flags that
 * subclasses use to load their data once, when created and visible. It also carries a tab tag, a
 * tabs fragment reference and a fragment-change listener for other code to set and read.
 */
package com.evlerio.elffpluss.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evlerio.elffpluss.activities.BaseActivity;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.DialogUtils;
import com.evlerio.elffpluss.utils.Utilities;

public class BaseFragment extends Fragment {

    protected BaseFragment tabsFragment;
    protected DialogUtils utils;
    protected String currentTabTag;
    protected OnFragmentChangeListenerInterface mFragmentChangeListenerInterface;

    /**
     * Subclasses set isCreated when their view is built and isRendered once loading has started or
     * finished, depending on the subclass.
     */
    protected boolean isCreated = false, isRendered = false;
    protected int SUBSCRIPTION_REQUEST = 2000;

    public boolean isCreated() {
        return isCreated;
    }

    public boolean isRendered() {
        return isRendered;
    }

    public String getCurrentTabTag() {
        // A null or blank tag comes back as an empty string, so callers never receive null.
        return (currentTabTag != null && !currentTabTag.trim().isEmpty()) ? currentTabTag : "";
    }

    public void setCurrentTabTag(String currentTabTag) {
        this.currentTabTag = currentTabTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a non-blank stored langCode changes the locale; otherwise the current locale is
        // left as it is.
        String currentLangCode = AppPreference.getInstance(getBaseActivity()).getString("langCode", "");
        if (currentLangCode != null && !currentLangCode.trim().isEmpty())
        {
            Utilities.setAppLocale(getBaseActivity(), currentLangCode);
        }
        utils = new DialogUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected BaseActivity getBaseActivity() {
        // The host activity must be a BaseActivity or the cast throws ClassCastException; before
        // attach or after detach getActivity returns null, and so does this.
        return (BaseActivity) getActivity();
    }

    public BaseFragment getTabsFragment() {
        return tabsFragment;
    }

    public void setTabsFragment(BaseFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
    }

    public void setFragmentChangeListenerInterface(OnFragmentChangeListenerInterface anInterface)
    {
        mFragmentChangeListenerInterface = anInterface;
    }

    public OnFragmentChangeListenerInterface getFragmentChangeListenerInterface() {
        return mFragmentChangeListenerInterface;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These do nothing here; a subclass can override them to react to connectivity changes.
     */
    public void networkConnected()
    {

    }

    public void networkDisconnected()
    {

    }
}
