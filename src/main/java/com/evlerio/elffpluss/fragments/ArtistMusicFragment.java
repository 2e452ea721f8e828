/*
 * Shows the music list for one artist and category in a RecyclerView, loading it from the server
 * the first time the fragment is both created and visible to the user. onCreateView and
 * setUserVisibleHint both lead into getMusicData. The isCreated and isRendered flags from
 * BaseFragment guard that call so the load starts once. The response is kept in artistBean, and
 * renderArtistMusicData either builds a SearchAdapter over its list or shows the no-result text
 * when the list is missing or empty. If artistBean is already set, it is rendered again without a
 * new request.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.SearchAdapter;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ArtistSubBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import retrofit2.Response;

public class ArtistMusicFragment extends BaseFragment {

    private OnListItemButtonsClickListener mListener;
    private RecyclerView rvContent;
    private String categoryId, artistId;
    private IntroBoldRegularTextView tvNoResult;
    private int renderingCount;
    private ArtistSubBean artistBean;

    /**
     * Only the ids and the count go into the arguments, under the keys onCreateView reads back;
     * the listener is set directly on the new instance's field.
     */
    public static ArtistMusicFragment newInstance(String catId, String artistId, OnListItemButtonsClickListener mListener, int count) {
        ArtistMusicFragment fragment = new ArtistMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("catId", catId);
        bundle.putString("artistId", artistId);
        bundle.putInt("count", count);
        fragment.mListener = mListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each value is read only if its key is present, so a missing key leaves categoryId or
        // artistId null and renderingCount at 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("artistId")) {
                artistId = arguments.getString("artistId");
            }
            if (arguments.containsKey("catId")) {
                categoryId = arguments.getString("catId");
            }
            if (arguments.containsKey("count")) {
                renderingCount = arguments.getInt("count");
            }
        }
        // Set before initUI so the visibility check there can start the load when the fragment is
        // already visible.
        isCreated = true;
        View view =  LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_artist_music, null);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        rvContent = view.findViewById(R.id.category_list);
        tvNoResult = view.findViewById(R.id.tv_no_result);
        // Covers a fragment that is already visible when its view is created; setUserVisibleHint
        // covers one that becomes visible later.
        if (getUserVisibleHint() && isCreated && !isRendered) {
            getMusicData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreated && !isRendered) {
            getMusicData();
        }
    }

    private void getMusicData() {
        // With no cached artistBean, a request tagged ARTIST_MUSIC_DATA is queued and its response
        // arrives in responseCallBack.
        if(artistBean==null) {
            ApiClient.getRetrofitClient(getBaseActivity(),false,false, true)
                    .postArtistCategoryData(ApiConstants.ARTIST_MUSIC_DATA,
                            "get_artists_category",
                            AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"),
                            "1",
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId"),
                            artistId,
                            categoryId
                    ).enqueue(responseCallBack);
        }
        else {
            renderArtistMusicData();
        }
        // Set as soon as the request is queued, so later visibility changes do not queue another
        // request while this one is pending, and they do not retry a failed one either.
        isRendered =true;
    }

    private void renderUI() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvContent.setLayoutManager(mLayoutManager);
        // renderingCount is the count given to newInstance, and artistId is passed along with the
        // list from the response.
        SearchAdapter searchAdapter = new SearchAdapter(getBaseActivity(), mListener, artistBean.getArtistDataList(), true,artistId, renderingCount);
        rvContent.setAdapter(searchAdapter);
    }

    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack<ArtistSubBean>() {

        @Override
        public void onSuccess(Response<ArtistSubBean> response) {
            super.onSuccess(response);
            // The request's header_tag header is compared with ARTIST_MUSIC_DATA and only a match
            // is handled; a value that is not an integer makes parseInt throw
            // NumberFormatException.
            int type = Integer.parseInt(response.raw().request().header("header_tag"));
            if (type == ApiConstants.ARTIST_MUSIC_DATA) {
                artistBean = response.body();
                renderArtistMusicData();

            }
        }

        @Override
        public void onFailure(Response<ArtistSubBean> response) {
            super.onFailure(response);
            int type = Integer.parseInt(response.raw().request().header("header_tag"));
            if (type == ApiConstants.ARTIST_MUSIC_DATA) {
                // A failed request hides the list and shows the no-result text, the same view an
                // empty result gets.
                rvContent.setVisibility(View.GONE);
                tvNoResult.setVisibility(View.VISIBLE);
            }

        }
    };

    private void renderArtistMusicData(){

        // A null list and an empty list both lead to the no-result view; only a non-empty list
        // builds an adapter.
        if (artistBean.getArtistDataList() != null && !artistBean.getArtistDataList().isEmpty()) {
            rvContent.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            renderUI();
        } else {
            rvContent.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }

    }
}
