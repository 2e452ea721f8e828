/*
 * Supplies the artist screen's tab pages, one per option and titled by its category name. getItem
 * chooses the fragment from the option's category id string: "1" albums, "2" music, "3" biography
 * and "4" agenda. Any other id gets no page. The artist id, listener, biography URL and album and
 * song counts given at construction are forwarded to the fragments that use them.
 */
package com.evlerio.elffpluss.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evlerio.elffpluss.fragments.ArtistAgendaFragment;
import com.evlerio.elffpluss.fragments.ArtistAlbumFragment;
import com.evlerio.elffpluss.fragments.ArtistBiographyFragment;
import com.evlerio.elffpluss.fragments.ArtistMusicFragment;
import com.evlerio.elffpluss.fragments.BaseFragment;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ArtistSubBean;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistTabAdapter extends FragmentPagerAdapter {

    private int songCount, albumCount;
    private ArrayList<ArtistSubBean> mOptions;
    private String artistId, biographyUrl;
    /**
     * Passed only to the album fragment, and the same map is shared by every album fragment this
     * adapter creates.
     */
    private HashMap<String, BaseFragment> stack = new HashMap<>();
    private OnListItemButtonsClickListener mListener;

    public ArtistTabAdapter(FragmentManager fm, ArrayList<ArtistSubBean> options, String artistId, OnListItemButtonsClickListener mListener, String biographyUrl, int albumCount, int songCount) {
        super(fm);
        this.mOptions = options;
        this.artistId = artistId;
        this.biographyUrl = biographyUrl;
        this.mListener = mListener;
        this.albumCount = albumCount;
        this.songCount = songCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mOptions.get(position).getCategoryName();
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A switch on a String throws NullPointerException if the category id is null.
        switch (mOptions.get(position).getCategoryId()) {
            case "1":
                return ArtistAlbumFragment.newInstance(stack, mOptions.get(position), mListener, artistId, albumCount);
            case "2":
                return ArtistMusicFragment.newInstance(mOptions.get(position).getCategoryId(), artistId, mListener, songCount);
            case "3":
                return ArtistBiographyFragment.newInstance(biographyUrl);
            case "4":
                return ArtistAgendaFragment.newInstance(artistId, mOptions.get(position).getCategoryId(), mListener);
            default:
                // Unknown category ids return null instead of a fragment.
                return null;
        }
    }

}
