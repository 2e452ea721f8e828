/*
 * Hosts the explore tab: once its view exists and the page is visible, it pushes an
 * ExploreDashboardFragment as the first child screen and hands it one shared click listener. That
 * listener is where list clicks from the dashboard and the screens pushed after it arrive; it
 * unpacks positional extras and either starts playback through the MiniPlayerBaseActivity host or
 * pushes a detail screen. The category tab, category and explore-list screens are given the same
 * listener again, so clicks deeper in the stack come back through the same switch. The inherited
 * isCreated and isRendered flags let either onCreateView or setUserVisibleHint do the first push,
 * whichever runs last, and only once.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.MiniPlayerBaseActivity;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.player.music.MusicDownloadTask;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.utils.Utilities;

import java.util.ArrayList;

public class ExploreBaseFragment extends PushPopBaseFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Handles the order where the page becomes visible after its view was built; the isRendered
     * check stops a second dashboard push when visibility is turned on again later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isCreated && !isRendered) {
                renderUI();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        this.isCreated = true;
        // Handles the opposite order, where the visibility hint was already true before the view
        // existed, so the push has to happen here.
        if (getUserVisibleHint() && isCreated && !isRendered) {
            renderUI();
        }
        return view;
    }

    private void renderUI() {
        ExploreDashboardFragment exploreDashboardFragment = new ExploreDashboardFragment();
        exploreDashboardFragment.setClickListener(mListener);
        pushFragments(exploreDashboardFragment.getClass().getName(), exploreDashboardFragment, false, true, getFragmentChangeListenerInterface(), null, null, false);
        // Set after the push so both entry points skip any further dashboard push for this
        // fragment instance.
        this.isRendered = true;
    }

    /**
     * Each case reads the varargs extras by fixed index and casts them, so a sender must supply
     * exactly the layout its case expects; a short array or wrong type throws at the cast or
     * index.
     */
    private OnListItemButtonsClickListener mListener = new OnListItemButtonsClickListener() {

        @Override
        public void onListItemButtonClick(int position, final ListItemClickedButtonEnum clickedButton, Object... optional_extra_info) {
            // Enum values without a case fall through the switch and the click is ignored.
            switch (clickedButton) {

                case TOP_CONTENT_CLICK:
                    // TOP_CONTENT_CLICK expects [0] the whole content list and [1] the content
                    // type string; position is passed on with the list so the player starts at
                    // that item.
                    String contentType = (String) optional_extra_info[1];
                    ArrayList<ContentBean> contentBeanArrayList = (ArrayList<ContentBean>) optional_extra_info[0];
                    // Runs for both branches, before either player is started.
                    MusicUtilities.getInstance().changeRadioStatus();
                    // Type "2", compared ignoring case, sends the list to the video player; any
                    // other value, null included, goes to the music player with false as its
                    // second argument.
                    if (contentType != null && contentType.equalsIgnoreCase("2")) {
                        ((MiniPlayerBaseActivity) getBaseActivity()).initVideoPlayer(contentBeanArrayList, position);
                    } else {
                        ((MiniPlayerBaseActivity) getBaseActivity()).initMusicPlayer(contentBeanArrayList, false, position);
                    }
                    break;

                case CONTENT_CLICK:
                    // Only the single bean in [0] is used; position is ignored for this case.
                    ContentBean contentBean = (ContentBean) optional_extra_info[0];
                    ((MiniPlayerBaseActivity) getBaseActivity()).playSingleSong(contentBean);
                    break;

                case CANCEL_DOWNLOAD:
                    // Extra [0] is the ContentBean. The row is redrawn on the adapter the running
                    // download last drew its progress on.
                    ContentBean downloadBean = (ContentBean) optional_extra_info[0];
                    // The task is looked up by primary id; when none is running there is nothing
                    // to cancel and the click does nothing.
                    MusicDownloadTask downloadTask = MusicUtilities.getInstance().getDownloadTask(downloadBean.getPrimaryId());
                    if (downloadTask != null) {
                        Utilities.cancelDownload(downloadBean.getPrimaryId(), downloadBean, position, downloadTask.getAdapter());
                    }
                    break;

                case ALBUM_CLICK:
                    MusicAlbumFragment albumFragment = new MusicAlbumFragment();
                    Bundle bundle = new Bundle();
                    // ALBUM_CLICK expects seven extras: strings at indexes 0 to 5 copied as named,
                    // then the flag at index 6.
                    bundle.putString("albumId", (String) optional_extra_info[0]);
                    bundle.putString("contentType", (String) optional_extra_info[1]);
                    bundle.putString("albumName", (String) optional_extra_info[2]);
                    bundle.putString("artistName", (String) optional_extra_info[3]);
                    bundle.putString("albumIcon", (String) optional_extra_info[4]);
                    bundle.putString("albumDesc", (String) optional_extra_info[5]);
                    // Index 6 is mapped rather than copied: "1" becomes category type "6" and any
                    // other value becomes "3". Calling equals on the extra means it must not be
                    // null.
                    bundle.putString("categoryType", optional_extra_info[6].equals("1") ? "6" : "3");
                    albumFragment.setArguments(bundle);

                    albumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragments(albumFragment.getClass().getName(), albumFragment, true, true,
                            getFragmentChangeListenerInterface(), null, null, false);
                    break;

                case KISOM_CATEGORY_CLICK:
                    CategoryTabFragment categoryTabFragment = new CategoryTabFragment();
                    Bundle mBundle = new Bundle();
                    // The list goes in as a parcelable list, so its elements must be Parcelable;
                    // the clicked position is stored alongside it as categoryPos.
                    mBundle.putParcelableArrayList("categoryList", (ArrayList) optional_extra_info[0]);
                    mBundle.putInt("categoryPos", position);
                    categoryTabFragment.setArguments(mBundle);
                    // The tab screen gets this same listener, so its clicks return to this switch.
                    categoryTabFragment.setClickListener(mListener);
                    pushFragments(categoryTabFragment.getClass().getName(), categoryTabFragment, true, true,
                            mFragmentChangeListenerInterface, null, null, false);
                    break;

                case ARTIST_CLICK:
                    ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
                    Bundle data = new Bundle();
                    // ARTIST_CLICK uses only the artist id in extra [0].
                    data.putString("artistId", (String) optional_extra_info[0]);
                    artistBaseFragment.setArguments(data);
                    artistBaseFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragments(artistBaseFragment.getClass().getName(), artistBaseFragment, true, true,
                            mFragmentChangeListenerInterface, null, null, false);
                    break;

                case MORE_CLICK:
                    // A null extras array makes MORE_CLICK do nothing.
                    if (optional_extra_info != null) {
                        // A true third extra opens the explore list instead of the category page
                        boolean isCategoryList = false;
                        // A missing third extra, or one that is not a Boolean, leaves the flag
                        // false and opens the category page.
                        if (optional_extra_info.length > 2 && optional_extra_info[2]
                                instanceof Boolean) {
                            isCategoryList = (boolean) optional_extra_info[2];
                        }

                        if (!isCategoryList) {

                            CategoryFragment categoryFragment = new CategoryFragment();
                            categoryFragment.setClickListener(mListener);
                            Bundle bundleData = new Bundle();
                            // The category page needs [0] a CategoryBean and [1] a Boolean;
                            // unboxing a null in [1] would throw.
                            bundleData.putParcelable("categoryBean", ((CategoryBean) optional_extra_info[0]));
                            bundleData.putBoolean("isFromArtist", false);
                            bundleData.putBoolean("isFixed", (boolean) optional_extra_info[1]);
                            categoryFragment.setArguments(bundleData);
                            pushFragments(categoryFragment.getClass().getName(), categoryFragment, true, true,
                                    getFragmentChangeListenerInterface(), null, null, false);

                        } else {
                            ExploreMoreFragment fragment = new ExploreMoreFragment();
                            Bundle bundle1 = new Bundle();
                            bundle1.putParcelable("categoryBean", (CategoryBean) optional_extra_info[0]);
                            fragment.setArguments(bundle1);
                            pushFragments(fragment.getClass().getName(), fragment, true, true,
                                    getFragmentChangeListenerInterface(), null, null, false);
                            // The list screen reads its listener only when a row is clicked, so
                            // setting it after the push still reaches its clicks.
                            fragment.setmListener(mListener);
                        }
                    }
            }
        }
    };

}
