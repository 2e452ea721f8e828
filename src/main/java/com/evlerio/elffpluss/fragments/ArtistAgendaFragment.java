/*
 * Shows one artist's agenda entries in a vertical list, unfiltered. The artist and category come
 * from the arguments Bundle, and the row click listener is handed in through newInstance. The list
 * is requested once, the first time the fragment is created and visible. That request is marked as
 * started immediately so later visibility changes do not repeat it. A shared callback matches
 * responses by the "header_tag" request header. Each result is rendered after a 200 ms delay,
 * showing either the list or a no-result text.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.ArtistAgendaAdapter;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ArtistSubBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import retrofit2.Response;

public class ArtistAgendaFragment extends BaseFragment {

    private RecyclerView rvEvents;
    private ArtistSubBean eventData;
    private IntroBoldRegularTextView tvNoResult;
    private String artistId;
    private Handler handler;
    private OnListItemButtonsClickListener mListener;
    private String mCategoryId;
    private ArtistAgendaAdapter mAdapter;

    /**
     * One callback for all requests made here. It reads the "header_tag" header of the originating
     * request to tell which call answered, and it only acts on EVENT_DATA.
     */
    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack() {

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case ApiConstants.EVENT_DATA:
                    eventData = (ArtistSubBean) response.body();
                    renderEventsData();
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case ApiConstants.EVENT_DATA:
                    // A failed agenda request hides the list and shows the no-result text.
                    rvEvents.setVisibility(View.GONE);
                    tvNoResult.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public static ArtistAgendaFragment newInstance(String artistId, String categoryId, OnListItemButtonsClickListener listener) {
        ArtistAgendaFragment fragment = new ArtistAgendaFragment();
        Bundle args = new Bundle();
        args.putString("artistId", artistId);
        // The listener is stored only in the field, not in the arguments Bundle that carries the
        // two ids.
        fragment.mListener = listener;
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // artistId is read only when its key is present, while categoryId is read whenever
        // arguments exist and can be null.
        if (getArguments() != null && getArguments().containsKey("artistId")) {
            artistId = getArguments().getString("artistId");
        }
        if (getArguments() != null) {
            mCategoryId = getArguments().getString("categoryId");
        }
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_artist_album, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        rvEvents = view.findViewById(R.id.category_list);
        tvNoResult = view.findViewById(R.id.tv_no_result);
        // Loads immediately if the fragment was already visible when its view was built. The
        // header tag passed here comes back in "header_tag" for the callback's switch.
        if (getUserVisibleHint() && isCreated && !isRendered) {
            getEventList("0", 16, true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreated && !isRendered) {
            getEventList("0", ApiConstants.EVENT_DATA, true);
        }
    }

    private void getEventList(String pageNo, int headerTag, boolean isDialog) {
        // eventData caches the first successful response; once it is set, calls only re-render.
        if (eventData == null) {
            ApiClient.getRetrofitClient(getBaseActivity(), false, false, isDialog)
                    .postArtistAgendaData(headerTag, "get_agendas", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"), "1",
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId"), artistId, pageNo, "0", mCategoryId)
                    .enqueue(responseCallBack);
        } else {
            renderEventsData();
        }
        // Set as soon as the request is queued, not when it succeeds, so a failed load is not
        // retried by later visibility changes.
        isRendered = true;
    }

    private void renderEventsData() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> {
            if (getBaseActivity() == null) {
                return;
            }
            // Relies on eventData having been set by a successful response before this runs.
            if (eventData.getAgendaList() != null && !eventData.getAgendaList().isEmpty()) {
                rvEvents.setVisibility(View.VISIBLE);
                tvNoResult.setVisibility(View.GONE);
                renderUI();
            } else {
                rvEvents.setVisibility(View.GONE);
                tvNoResult.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    private void renderUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvents.setLayoutManager(layoutManager);
        // The adapter is given the response's list directly, with no de-duplication or filtering,
        // and row clicks go to the listener from newInstance.
        mAdapter = new ArtistAgendaAdapter(getBaseActivity(), mListener, eventData.getAgendaList(), rvEvents, 0);
        rvEvents.setAdapter(mAdapter);
    }

}
