/*
 * Keeps a navigation stack of child fragments in one container, with mStacks and fragmentId as
 * parallel lists whose index 0 is the top and whose last entry is the root. pushFragments adds to
 * both lists and to R.id.fragment_frame, and popFragments drops the entry for currentTabTag and
 * shows the next one. onBackPressed decides whether to pop here or inside a nested stack, and
 * doubleTapAction cuts the stack back to its root. After each change the stored listener gets the
 * new currentTabTag, with extra ids for some tags through handleFragmentChange. Transactions use
 * commitAllowingStateLoss, so they are allowed after state has been saved.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.player.music.MusicUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ALL")
public class PushPopBaseFragment extends BaseFragment {

    /**
     * Each add, remove and clear touches both lists, so an index in one refers to the same entry
     * in the other.
     */
    private List<BaseFragment> mStacks;
    private ArrayList<String> fragmentId;

    public PushPopBaseFragment() {
        mStacks = new ArrayList<>();
        fragmentId = new ArrayList<>();
    }


    public List<BaseFragment> getmStacks() {
        return mStacks == null ? null : Collections.unmodifiableList(mStacks);
    }

    public void pushFragments(String tag, BaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, OnFragmentChangeListenerInterface mFragmentChangeListenerInterface, View sharedView, String transitionName, boolean removeTop) {
        // Pushing the tag already on top adds no second copy; it only marks the fragment visible
        // and, with removeTop, pops the current entry. ArtistBaseFragment is exempt and may be
        // pushed onto itself.
        if (currentTabTag != null && !currentTabTag.trim().isEmpty() && currentTabTag.equals(tag)
                && !tag.equals("com.evlerio.elffpluss.fragments.ArtistBaseFragment")) {
            fragment.setUserVisibleHint(true);
            if (removeTop) {
                popFragments(false);
            }
            return;
        }
        this.mFragmentChangeListenerInterface = mFragmentChangeListenerInterface;
        currentTabTag = tag;
        // With shouldAdd false the fragment still goes into the container but is not tracked, so
        // pop and back never return to it.
        if (shouldAdd) {
            mStacks.add(0, fragment);
            fragmentId.add(0, tag);
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (sharedView != null && transitionName != null) {
            ViewCompat.setTransitionName(sharedView, transitionName);
            ft.addSharedElement(sharedView, transitionName);
        }
        if (shouldAnimate) {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // add, not replace, keeps earlier fragments in the container beneath the new one.
        ft.add(R.id.fragment_frame, fragment);
        fragment.setUserVisibleHint(true);
        ft.commitAllowingStateLoss();
        if (this.mFragmentChangeListenerInterface != null) {
            handleFragmentChange(fragment);
        }
    }

    private void handleFragmentChange(BaseFragment fragment) {
        // Maps the tag to a case so the listener gets that screen's ids; e.g. ArtistFragment gives
        // 2 and sends artistId with fixed "4", "4", "0", while unlisted tags stay at -1 and send
        // only the tag.
        int count = -1;
        switch (currentTabTag) {
            case "com.evlerio.elffpluss.fragments.VideoAlbumFragment":
                count = 1;
                break;
            case "com.evlerio.elffpluss.fragments.MusicAlbumFragment":
                count = 0;
                break;
            case "com.evlerio.elffpluss.fragments.ArtistFragment":
                count = 2;
                break;
            case "com.evlerio.elffpluss.fragments.AgendaDetailFragment":
                count = 5;
                break;
            case "com.evlerio.elffpluss.fragments.CategoryTabFragment":
                count = 4;
                break;
            case "com.evlerio.elffpluss.fragments.RadioDetailFragment":
                count = 3;
                break;
        }
        switch (count) {
            case 0:
            case 1:
                // Album fragments must carry arguments; categoryType defaults to "3" and
                // isUserPlaylist to "0" when absent.
                mFragmentChangeListenerInterface.onFragmentChanged(currentTabTag,
                        fragment.getArguments().getString("albumId"),
                        fragment.getArguments().getString("contentType"),
                        fragment.getArguments().getString("categoryType", "3"),
                        fragment.getArguments().getString("isUserPlaylist", "0"));
                break;
            case 2:
                mFragmentChangeListenerInterface.onFragmentChanged(currentTabTag,
                        fragment.getArguments().getString("artistId"), "4", "4", "0");
                break;
            case 3:
                mFragmentChangeListenerInterface.onFragmentChanged(currentTabTag,
                        MusicUtilities.getInstance().getCurrentRadio().getRadioId(), "5", "5", "0");
                break;
            case 4:
                // categoryPos indexes into categoryList, so both must be present and consistent.
                ArrayList<CategoryBean> categoryList = fragment.getArguments().getParcelableArrayList("categoryList");
                int position = fragment.getArguments().getInt("categoryPos");
                mFragmentChangeListenerInterface.onFragmentChanged(currentTabTag,
                        categoryList.get(position).getCategoryId(),
                        categoryList.get(position).getContentType(),
                        categoryList.get(position).getCategoryType(), "0");
                break;
            case 5:
                ContentBean agenda = fragment.getArguments().getParcelable("content");
                mFragmentChangeListenerInterface.onFragmentChanged(currentTabTag, agenda.getAgendaId(), agenda.getArtistId(), agenda.getAgendaType());
                break;
            default:
                mFragmentChangeListenerInterface.onFragmentChanged(currentTabTag);
                break;
        }
    }

    /**
     * Copies the given fragment's arguments, with isReRender set to true, onto the current top
     * fragment; a new bundle is used when it has none.
     */
    private void reRenderFragment(BaseFragment fragment) {
        if (fragment.getArguments() != null) {
            fragment.getArguments().putBoolean("isReRender", true);
            getTopFragment().setArguments(fragment.getArguments());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isReRender", true);
            getTopFragment().setArguments(bundle);
        }
    }

    //get current fragment from stack
    public BaseFragment getTopFragment() {
        return (mStacks == null || mStacks.isEmpty()) ? null : mStacks.get(0);
    }

    public BaseFragment getFirstFragment() {
        // The root is the last entry because new fragments are inserted at index 0.
        return (mStacks == null || mStacks.isEmpty()) ? null : mStacks.get(mStacks.size() - 1);
    }

    public String getFirstFragmentId() {
        return (fragmentId == null || fragmentId.isEmpty()) ? null : fragmentId.get(fragmentId.size() - 1);
    }

    public void clearFragmentStack() {
        mStacks.clear();
        fragmentId.clear();
    }

    //remove current fragment from stack
    public void popFragments(boolean shouldAnimate) {
        // Removes the first entry tagged currentTabTag from both lists; e.g. fragmentId [B, A]
        // with current B leaves [A], and A becomes the top.
        if (currentTabTag != null && !currentTabTag.isEmpty() && fragmentId.indexOf(currentTabTag) != -1) {
            mStacks.remove(fragmentId.indexOf(currentTabTag));
            fragmentId.remove(currentTabTag);
        }
        // At least one entry must remain after the removal.
        BaseFragment fragment = mStacks.get(0);
        currentTabTag = fragmentId.get(0);

        fragment.setUserVisibleHint(true);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (shouldAnimate) {
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // replace clears the fragments added by earlier pushes from the container and shows only
        // the new top.
        ft.replace(R.id.fragment_frame, fragment);
        ft.commitAllowingStateLoss();
        if (mFragmentChangeListenerInterface != null) {
            mFragmentChangeListenerInterface.onFragmentChanged(currentTabTag);
        }
    }

    //back pressed
    public boolean onBackPressed() {
        // With only the root left this returns false, so the caller handles back itself.
        if (mStacks != null && !mStacks.isEmpty() &&
                mStacks.size() > 1 && currentTabTag != null && !currentTabTag.isEmpty()) {
            // An ArtistBaseFragment on top is treated as a PushPopBaseFragment, and its own stack
            // is popped first while it holds more than one entry.
            if (fragmentId.get(0).equals("com.evlerio.elffpluss.fragments.ArtistBaseFragment")) {
                if (((PushPopBaseFragment) mStacks.get(0)).mStacks != null
                        && ((PushPopBaseFragment) mStacks.get(0)).mStacks.size() > 1) {
                    ((PushPopBaseFragment) mStacks.get(0)).onBackPressed();
                } else {
                    popFragments(true);
                }
            } else {
                popFragments(true);
            }
            return true;
        }
        return false;
    }

    //Double Tap action
    public void doubleTapAction() {
        // The root sits at the last index, and fragmentId is indexed with mStacks.size() on the
        // assumption that both lists have the same length.
        BaseFragment fragment = mStacks.get(mStacks.size() - 1);
        currentTabTag = fragmentId.get(mStacks.size() - 1);
        mStacks.clear();
        fragmentId.clear();
        mStacks.add(fragment);
        fragmentId.add(currentTabTag);
        fragment.setUserVisibleHint(true);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_frame, fragment);
        ft.commitAllowingStateLoss();
        if (mFragmentChangeListenerInterface != null) {
            mFragmentChangeListenerInterface.onFragmentChanged(currentTabTag);
        }
    }
}
