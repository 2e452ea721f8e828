/*
 * Shows one list section of an artist's page as a vertical RecyclerView, taken from an
 * ArtistSubBean passed in the arguments. newInstance packs the bean, the artist id and a count
 * into the arguments, and onCreateView unpacks them before building the views. initUI chooses
 * between the list and a "no result" label. The adapter is built lazily by renderUI, which runs
 * either from initUI or from setUserVisibleHint, whichever first sees a created view, a visible
 * hint and a non-empty list. The isCreated and isRendered flags from BaseFragment make that happen
 * once per instance.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.ArtistAlbumAdapter;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ArtistSubBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import java.util.HashMap;

public class ArtistAlbumFragment extends BaseFragment {

    private ArtistSubBean artistSubBean;
    private int renderingCount;
    private String artistId;
    private RecyclerView rvCategories;
    private IntroBoldRegularTextView tvNoResult;
    /**
     * Set by newInstance for this instance only, and supplied to this instance's adapter.
     */
    private OnListItemButtonsClickListener mListener;

    /**
     * The bundle keys "category", "artistId" and "count" must match the keys read back in
     * onCreateView.
     */
    public static ArtistAlbumFragment newInstance(HashMap<String, BaseFragment> fragmentMap, ArtistSubBean artistSubBean, OnListItemButtonsClickListener mClickListener, String artistId, int rendering_count) {
        ArtistAlbumFragment artistAlbumFragment = new ArtistAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", artistSubBean);
        bundle.putString("artistId", artistId);
        bundle.putInt("count", rendering_count);
        artistAlbumFragment.mListener = mClickListener;
        artistAlbumFragment.setArguments(bundle);
        return artistAlbumFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before initUI because initUI and renderUI use artistSubBean,
        // artistId and renderingCount.
        Bundle bundle = getArguments();
        if(bundle!=null){
            if (bundle.containsKey("category")) {
                artistSubBean = bundle.getParcelable("category");
            }
            if (bundle.containsKey("artistId")) {
                artistId = bundle.getString("artistId");
            }
            if (bundle.containsKey("count")) {
                renderingCount = bundle.getInt("count");
            }
        }
        // isCreated is set before initUI so that the visibility check inside initUI can render
        // straight away.
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_artist_album, null);
        initUI(view);
        return view;
    }

    private void initUI(View view){
        rvCategories = view.findViewById(R.id.category_list);
        tvNoResult = view.findViewById(R.id.tv_no_result);
        // A null or empty list shows tv_no_result and never builds an adapter, because
        // setUserVisibleHint tests the same condition.
        if (artistSubBean.getArtistDataList() != null && !artistSubBean.getArtistDataList().isEmpty()) {
            rvCategories.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            // If the fragment is not yet visible, rendering waits for setUserVisibleHint(true).
            if (getUserVisibleHint() && isCreated && !isRendered) {
                renderUI();
            }
        } else {
            rvCategories.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView; isCreated guards against using views that don't
        // exist yet, and isRendered keeps the adapter from being rebuilt.
        if (isVisibleToUser && isCreated && !isRendered
                && artistSubBean.getArtistDataList() != null && !artistSubBean.getArtistDataList().isEmpty()) {
            renderUI();
        }
    }

    private void renderUI(){
        ArtistAlbumAdapter mAdapter = new ArtistAlbumAdapter(getBaseActivity(), mListener, artistSubBean.getArtistDataList(), artistId, renderingCount);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvCategories.setLayoutManager(mLayoutManager);
        rvCategories.setAdapter(mAdapter);
        // The flag is set only after the adapter is attached.
        isRendered=true;
    }
}
