/*
 * Hosts the music tab. The first time it is both created and visible, it pushes a
 * MediaDashboardFragment for content "1" and then acts as the click handler for what that
 * dashboard and its child screens show. The single listener mClickListener turns each
 * ListItemClickedButtonEnum into either a player call on the hosting MiniPlayerBaseActivity or a
 * new fragment pushed through pushFragments with an argument bundle. isCreated and isRendered gate
 * the first render so it happens once, whichever of onCreateView or setUserVisibleHint comes last.
 */
package com.evlerio.elffpluss.fragments;

import android.app.Activity;
import android.content.Intent;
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
import com.evlerio.elffpluss.utils.Utilities;

/**
 * Base fragment of the music tab.
 */
public class MusicBaseFragment extends PushPopBaseFragment {

    private ListItemClickedButtonEnum btnClick;
    private Object[] beanObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate.inflate(R.layout.fragment_music, container, false);
        isCreated = true;
        // setUserVisibleHint can arrive before the view exists, so the same guarded check runs
        // here after isCreated is set; isRendered keeps the dashboard from being pushed twice.
        if (getUserVisibleHint() && isCreated && !isRendered) {
            renderUI();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreated && !isRendered) {
            renderUI();
        }
    }

    private void renderUI() {
        MediaDashboardFragment mediaDashboardFragment = new MediaDashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", "1");
        mediaDashboardFragment.setArguments(bundle);
        // The listener is set before the push because the dashboard passes it to its adapters when
        // it renders. The mClickListener field is initialized at construction, so it is non-null
        // here even though it is declared below.
        mediaDashboardFragment.setClickListener(mClickListener);
        pushFragments(mediaDashboardFragment.getClass().getName(), mediaDashboardFragment
                , false, true, getFragmentChangeListenerInterface(), null, null, false);
        isRendered = true;
    }

    private OnListItemButtonsClickListener mClickListener = (position, buttonEnum, objects) -> {

        // objects carries different values for each button, so each case casts its own indexes. A
        // layout that does not match fails with a ClassCastException or an
        // ArrayIndexOutOfBoundsException.
        switch (buttonEnum) {
            case MORE_CLICK:
                CategoryFragment categoryFragment = new CategoryFragment();
                // The category screen gets this same listener, so clicks inside it come back
                // through this switch.
                categoryFragment.setClickListener(MusicBaseFragment.this.mClickListener);
                Bundle moreBundle = new Bundle();
                moreBundle.putParcelable("categoryBean", (CategoryBean) objects[0]);
                moreBundle.putBoolean("isFromArtist", false);
                moreBundle.putBoolean("isFixed", false);
                categoryFragment.setArguments(moreBundle);
                pushFragments(categoryFragment.getClass().getName(), categoryFragment
                        , true, true, getFragmentChangeListenerInterface(), null, null, false);

                break;

            // The play actions cast the host activity to MiniPlayerBaseActivity, so this fragment
            // must live in such an activity.
            case MUSIC_CONTENT_CLICK:
                ((MiniPlayerBaseActivity) getBaseActivity()).playSingleSong((ContentBean) objects[0]);
                break;

            case VIDEO_CONTENT_CLICK:
                ((MiniPlayerBaseActivity) getBaseActivity()).playSingleVideo((ContentBean) objects[0]);
                break;

            case ALBUM_CLICK:
                // ALBUM_CLICK expects seven strings in objects: id, content type, name, artist,
                // icon, description and a flag checked below.
                MusicAlbumFragment multipleSongsFragment = new MusicAlbumFragment();
                Bundle bundle = new Bundle();
                bundle.putString("albumId", (String) objects[0]);
                bundle.putString("contentType", (String) objects[1]);
                bundle.putString("albumName", (String) objects[2]);
                bundle.putString("artistName", (String) objects[3]);
                bundle.putString("albumIcon", (String) objects[4]);
                bundle.putString("albumDesc", (String) objects[5]);
                // objects[6] must be non-null. "1" maps to categoryType "6", and any other value,
                // for example "2", maps to "3".
                bundle.putString("categoryType", !objects[6].equals("1") ? "3" : "6");
                multipleSongsFragment.setArguments(bundle);
                multipleSongsFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                pushFragments(multipleSongsFragment.getClass().getName(), multipleSongsFragment
                        , true, true, getFragmentChangeListenerInterface(), null, null, false);
                break;

            case ARTIST_CLICK:
                ContentBean artistContentData = (ContentBean) objects[0];
                ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("artistId", artistContentData.getArtistId());
                artistBaseFragment.setArguments(bundle1);
                artistBaseFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                pushFragments(artistBaseFragment.getClass().getName(), artistBaseFragment
                        , true, true, mFragmentChangeListenerInterface, null, null, false);
                break;

            case RADIO_CLICK:
                Utilities.handleSearchRadio((ContentBean) objects[0]);
                // RadioDetailFragment gets no argument bundle; the chosen ContentBean goes only to
                // Utilities.handleSearchRadio before the push.
                RadioDetailFragment radioDetailFragment = new RadioDetailFragment();
                pushFragments(radioDetailFragment.getClass().getName(), radioDetailFragment
                        , true, true, mFragmentChangeListenerInterface, null, null, false);
                break;

            // Builds the same keys as ALBUM_CLICK from one ContentBean, with contentType fixed at
            // "1" and categoryType fixed at "6".
            case PLAYLIST_CLICK:
                ContentBean playlistData = (ContentBean) objects[0];
                MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
                Bundle bundleP = new Bundle();
                bundleP.putString("albumId", playlistData.getPlaylistId());
                bundleP.putString("contentType", "1");
                bundleP.putString("albumName", playlistData.getPlaylistTitle());
                bundleP.putString("artistName", playlistData.getArtistName());
                bundleP.putString("albumIcon", playlistData.getImageUrlThumbnail());
                bundleP.putString("albumDesc", playlistData.getAlbumDesc());
                bundleP.putString("categoryType", "6");
                // A null isUserPlaylist is sent as "0".
                bundleP.putString("isUserPlaylist", playlistData.getIsUserPlaylist() != null
                        ? playlistData.getIsUserPlaylist() : "0");
                musicAlbumFragment.setArguments(bundleP);
                musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                // Unlike the other pushes here, this one passes true as the last argument.
                pushFragments(musicAlbumFragment.getClass().getName(), musicAlbumFragment
                        , true, true, mFragmentChangeListenerInterface, null, null, true);
                break;

            // Any other button is ignored.
            default:
                break;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to SUBSCRIPTION_REQUEST re-dispatches through mClickListener,
        // with position 0 and the button and objects held in btnClick and beanObj.
        if (requestCode == SUBSCRIPTION_REQUEST && resultCode == Activity.RESULT_OK) {
            mClickListener.onListItemButtonClick(0, btnClick, beanObj);
        }
    }
}
