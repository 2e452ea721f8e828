package com.evlerio.elffpluss.activities;

import androidx.fragment.app.FragmentTransaction;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.fragments.BaseFragment;
import com.evlerio.elffpluss.fragments.SettingReportFragment;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Push Pop base activity
 * Use to push and pop fragments
 *
 */
public class PushPopBaseActivity extends BaseActivity {
    // Insertion order is kept so that popping returns to the most recently pushed fragment
    private HashMap<String, BaseFragment> mStacks = new LinkedHashMap<>();

    /**
     * Method to get saved fragment
     *
     * @return hashMap of fragment
     */
    public HashMap<String, BaseFragment> getStacks() {
        return mStacks;
    }

    /**
     * Method to push fragment in stack
     *
     * @param tag                String fragment name
     * @param fragment           BaseFragment
     * @param shouldAnimate      boolean if fragment transition should be animated
     * @param isSavedToStack     boolean if fragment should be saved to stack
     * @param fragmentListener OnFragmentChangeListenerInterface
     */
    public void pushFragments(String tag, BaseFragment fragment, boolean shouldAnimate, boolean isSavedToStack,
                              OnFragmentChangeListenerInterface fragmentListener) {
        if ((currentTabTag != null && !currentTabTag.trim().isEmpty()) &&
                currentTabTag.equals(tag) && !currentTabTag.equals("com.evlerio.elffpluss.fragments.PaymentStatusFragment")) {
            fragment.setUserVisibleHint(true);
            return;
        }
        mFragmentListener = fragmentListener;
        currentTabTag = tag;
        if (isSavedToStack) {
            // Removing first moves a re-pushed tag to the end of the
            // order.
            mStacks.remove(tag);
            mStacks.put(tag, fragment);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (shouldAnimate) ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // Added, not replaced, so earlier fragments stay in the frame underneath.
        ft.add(R.id.fragment_frame, fragment);
        fragment.setUserVisibleHint(true);
        // This does not throw after state is saved, but the transaction may be lost on restore.
        ft.commitAllowingStateLoss();
        mFragmentListener.onFragmentChanged(currentTabTag);
    }

    /**
     * Method to clear saved stack
     */
    public void clearFragmentStack() {
        mStacks.clear();
    }

    /**
     * Method to pop fragment from stack
     */
    public void popFragments() {
        // currentTabTag must not be null here. onBackPressed checks this before calling.
        if (currentTabTag.equals("com.evlerio.elffpluss.fragments.SettingReportFragment")) {
            SettingReportFragment settingReportFragment = (SettingReportFragment) mStacks.get(currentTabTag);
            // While its list view is open, back closes that view and leaves the stack unchanged.
            if (settingReportFragment != null && settingReportFragment.isListViewVisible()) {
                settingReportFragment.closeView();
                return;
            }
        }
        mStacks.remove(currentTabTag);
        Map.Entry<String, BaseFragment> entry = null;
        // Walks to the last entry, which is the most recently inserted tag still stored.
        for (Map.Entry<String, BaseFragment> tMapEntry : mStacks.entrySet()) {
            entry = tMapEntry;
        }
        if (entry != null) {
            currentTabTag = entry.getKey();
            BaseFragment fragment = mStacks.get(currentTabTag);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            // Replace clears every fragment added to the frame and shows only this one.
            ft.replace(R.id.fragment_frame, fragment);
            fragment.setUserVisibleHint(true);
            ft.commit();
            // mFragmentListener is the listener passed to the latest pushFragments call.
            mFragmentListener.onFragmentChanged(currentTabTag);
        }
    }

    /**
     * To override method when user press back
     */
    @Override
    public void onBackPressed() {
        // Pops only while more than one fragment is stored. Otherwise back goes to the first tab,
        // or to default handling if that tab is already selected.
        if (mStacks != null && !mStacks.isEmpty() && (mStacks.size() > 1) &&
                currentTabTag != null && !currentTabTag.isEmpty()) {
            popFragments();
        } else {
            if (mTabHost != null && !mTabHost.getTabWidget().getChildAt(0).isSelected())
                mTabHost.setCurrentTab(0);
            else
                super.onBackPressed();
        }
    }
}
