/*
 * Acts as the stack container for an artist's screen. onCreateView pushes an ArtistFragment for
 * the argument's artistId as the root. Every fragment it pushes that accepts a listener gets the
 * same mClickListener, so list actions deep in the stack come back here. The listener either
 * pushes a further fragment onto this container's stack, cancels a download, plays a song, or
 * opens the more-options dialog. mAdapter, pos and contentBean hold the last clicked item, shared
 * between the listener and responseCallBack so that the dialog can be reopened with a favourite
 * status returned by the server.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.MiniPlayerBaseActivity;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.utils.Utilities;

import retrofit2.Response;

public class ArtistBaseFragment extends PushPopBaseFragment {

    private String artistId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getTopFragment() != null)
            getTopFragment().setUserVisibleHint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_artist, container, false);

        Bundle bundle = getArguments();
        if(bundle!=null){
            if (bundle.containsKey("artistId")) {
                artistId = bundle.getString("artistId");
            }
        }

        // The root push passes false as its third flag, unlike the pushes from the click listener,
        // which pass true.
        ArtistFragment artistFragment = new ArtistFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("artistId", artistId);
        // The root gets this container's listener so that clicks in its tabs reach the switch
        // below.
        artistFragment.setClickListener(mClickListener);
        artistFragment.setArguments(bundle1);
        pushFragments(artistFragment.getClass().getName(), artistFragment, false, true, getFragmentChangeListenerInterface(), null, null, false);
        return view;
    }

    /**
     * These three fields keep the item from the last CANCEL_DOWNLOAD or MORE_CONTENT_CLICK, so
     * that responseCallBack can reopen the dialog for that same item.
     */
    private RecyclerView.Adapter mAdapter;
    private int pos;
    private ContentBean contentBean;

    private OnListItemButtonsClickListener mClickListener = new OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int pos, ListItemClickedButtonEnum id, Object... object) {
            // The layout of the object payload depends on the case, and each case casts by
            // position. A caller that sends other types gets a ClassCastException.
            switch (id) {
                case CANCEL_DOWNLOAD:
                    ContentBean downloadBean = (ContentBean) object[0];
                    String songId = downloadBean.getPrimaryId();
                    // When no adapter is passed, the adapter kept from an earlier click is reused.
                    if (object[1] != null)
                        mAdapter = (RecyclerView.Adapter) object[1];
                    Utilities.cancelDownload(songId, downloadBean, pos, mAdapter);
                    break;
                case CONTENT_CLICK:
                    ((MiniPlayerBaseActivity)getBaseActivity()).playSingleSong((ContentBean) object[0]);
                    break;
                case MORE_ALBUM_CLICK:
                    CategoryFragment albumFragment = new CategoryFragment();
                    // The pushed list gets the same listener, so its own clicks push onto this
                    // stack too.
                    albumFragment.setClickListener(mClickListener);
                    Bundle albumBundle = new Bundle();
                    albumBundle.putParcelable("categoryBean", (CategoryBean) object[0]);
                    albumBundle.putBoolean("isFromArtist", true);
                    albumBundle.putBoolean("isFixed", false);
                    albumBundle.putString("artistId", (String) object[1]);
                    albumFragment.setArguments(albumBundle);
                    pushFragments(albumFragment.getClass().getName(), albumFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                    break;
                case ALBUM_CLICK:
                    // The payload must hold six strings, in this order: album id, content type,
                    // name, artist name, icon and description.
                    MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("albumId", (String) object[0]);
                    bundle.putString("contentType", (String) object[1]);
                    bundle.putString("albumName", (String) object[2]);
                    bundle.putString("artistName", (String) object[3]);
                    bundle.putString("albumIcon", (String) object[4]);
                    bundle.putString("albumDesc", (String) object[5]);
                    musicAlbumFragment.setArguments(bundle);
                    musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragments(musicAlbumFragment.getClass().getName(), musicAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;
                case MORE_CLICK:
                    ArtistMusicMoreFragment musicMoreFragment = new ArtistMusicMoreFragment();
                    musicMoreFragment.setClickListener(mClickListener);
                    Bundle moreBundle = new Bundle();
                    moreBundle.putParcelable("categoryBean", (CategoryBean) object[0]);
                    moreBundle.putBoolean("isFromArtist", true);
                    moreBundle.putBoolean("isFixed", false);
                    moreBundle.putString("artistId", (String) object[1]);
                    musicMoreFragment.setArguments(moreBundle);
                    pushFragments(musicMoreFragment.getClass().getName(), musicMoreFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                    break;
                case MORE_CONTENT_CLICK:
                    // The item and its position are kept in fields because responseCallBack needs
                    // them when the favourite status arrives.
                    contentBean = (ContentBean) object[0];
                    ArtistBaseFragment.this.pos = pos;
                    if (object[2] != null)
                        mAdapter = (RecyclerView.Adapter) object[2];
                    // The dialog opens first with the favourite state from the local database.
                    // responseCallBack is passed in so that a server status check can reopen it.
                    boolean isFav = SongOperations.checkFav(contentBean.getPrimaryId(), contentBean.getContentType());
                    utils.showMoreOptionDialog(getBaseActivity(), contentBean, pos, true, mAdapter, isFav, "1", responseCallBack, null, getChildFragmentManager());
                    break;
                case AGENDA_CLICK:
                    AgendaDetailFragment fragment = new AgendaDetailFragment();
                    Bundle contentBundle = new Bundle();
                    contentBundle.putParcelable("content", (ContentBean) object[0]);
                    fragment.setArguments(contentBundle);
                    // object[1] is the view shared with the detail screen under the transition
                    // name "image".
                    pushFragments(fragment.getClass().getName(), fragment, true,true, getFragmentChangeListenerInterface(), (View) object[1], "image", false);
                    break;
            }
        }
    };

    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack<AlbumDataBean>() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The request header "header_tag" tells the responses apart. Integer.parseInt throws
            // NumberFormatException if it is missing or not a number, and responses with any tag
            // other than CHECK_FAV_STATUS are ignored.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == ApiConstants.CHECK_FAV_STATUS) {
                CollectionDataBean collectionDataBean = (CollectionDataBean) response.body();
                // Only "0" means not a favourite; any other value, including an empty string,
                // counts as a favourite.
                boolean favClicked = collectionDataBean.getIsFav().equals("0") ? false : true;
                utils.showMoreOptionDialog(getBaseActivity(), contentBean, pos, true, mAdapter, favClicked, "1", responseCallBack, null, getChildFragmentManager());
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
        }
    };
}
