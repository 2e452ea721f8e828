/*
 * Loads the explore categories from the server once and shows them as a vertical list of category
 * rows through ExploreAdapter, passing on the click listener given by the host. fetchData is the
 * single loading path: it reuses an ExploreBean already loaded, shows the no-network state without
 * calling the server when offline, or posts the request and renders on success. Network callbacks,
 * the visibility hint and the try-again button all lead into fetchData while switching among three
 * states: no-network view, list, or no-data text. While resumed, a local broadcast receiver
 * redraws the nested content adapter when the song changes or completes.
 */
package com.evlerio.elffpluss.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.ExploreAdapter;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ExploreBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import retrofit2.Call;
import retrofit2.Response;

public class ExploreDashboardFragment extends BaseFragment {

    /**
     * Root view of this screen; the network callbacks and setUserVisibleHint dereference it, so
     * they rely on onCreateView having run.
     */
    private View categoryView;
    private ExploreAdapter mCategoryAdapter;
    private OnListItemButtonsClickListener mClickListener;

    /**
     * Must be set before renderUI runs: the adapter receives the value at construction, and later
     * calls do not reach an adapter already built.
     */
    public void setClickListener(OnListItemButtonsClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    private RecyclerView parentRecycler;
    private ExploreBean exploreBean;
    private IntroBoldRegularTextView tvNoData;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("com.evlerio.elffpluss.music.actions");
            // Both handled actions do the same redraw; any other action is ignored.
            switch (action) {
                case "action.songChanged":
                    // The null checks cover broadcasts that arrive before renderUI has built the
                    // adapter, or before the adapter has a nested content adapter.
                    if (mCategoryAdapter != null && mCategoryAdapter.getContentAdapter() != null) {
                        mCategoryAdapter.getContentAdapter().notifyDataSetChanged();
                    }
                    break;

                case "action.songCompleted":
                    if (mCategoryAdapter != null && mCategoryAdapter.getContentAdapter() != null) {
                        mCategoryAdapter.getContentAdapter().notifyDataSetChanged();
                    }
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here so the onResume registration and onPause unregistration share one manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_explore, null);
        // initUI starts loading right away, so data is requested when the view is created, whether
        // or not the page is visible yet.
        initUI(categoryView);
        // Set only after the view is inflated, so setUserVisibleHint, which checks this flag,
        // never touches a null categoryView.
        this.isCreated = true;
        return this.categoryView;
    }

    @Override
    public void networkConnected() {
        super.networkConnected();
        // On reconnect the list is shown again and loading retried; with data already cached,
        // fetchData renders it without a new request.
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.parent_recycler).setVisibility(View.VISIBLE);
        fetchData();
    }

    @Override
    public void networkDisconnected() {
        super.networkDisconnected();
        // Try-again stays hidden while offline; it is shown only after a server failure.
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.parent_recycler).setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs on any visibility change, hidden included; it reloads only while nothing is loaded
        // and nothing is rendered, resetting the views first.
        if (exploreBean == null && isCreated && !isRendered) {
            categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
            categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
            categoryView.findViewById(R.id.parent_recycler).setVisibility(View.VISIBLE);
            fetchData();
        }
    }

    private void initUI(View view) {
        this.parentRecycler = view.findViewById(R.id.parent_recycler);
        this.tvNoData = view.findViewById(R.id.tv_no_result);
        // The button reuses the visibility path, which resets the views and calls fetchData when
        // no data is held.
        categoryView.findViewById(R.id.try_again_btn).setOnClickListener(v -> {
            setUserVisibleHint(true);
        });
        fetchData();
    }

    private void fetchData() {
        // A held exploreBean means data was already loaded on this fragment instance, so the else
        // branch rebuilds the list from it with no network call, for example when the view is
        // created again.
        if (exploreBean == null) {
            if (!Utilities.checkConnection(getBaseActivity())) {
                categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
                categoryView.findViewById(R.id.parent_recycler).setVisibility(View.GONE);
                Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            // Arguments in order: endpoint, "explore_kisom", appKey, userId, "1", sessionId, and
            // langId from preferences defaulting to "1".
            Call<ExploreBean> exploreBeanCall = ApiClient.getRetrofitClient(getBaseActivity(), false, false, true)
                    .postExploreContent(ApiConstants.EXPLORE_CONTENT, "explore_kisom", AppPreference.getInstance(getBaseActivity()).getString("appKey")
                    , AppPreference.getInstance(getBaseActivity()).getString("userId"), "1", AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                    AppPreference.getInstance(getBaseActivity()).getString("langId", "1"));

            exploreBeanCall.enqueue(new ApiResponseCallBack<ExploreBean>() {
                @Override
                public void onSuccess(Response<ExploreBean> response) {
                    super.onSuccess(response);
                    // Stored before the checks, so later fetchData calls take the cached branch
                    // and make no new request, even when the result was empty.
                    ExploreDashboardFragment.this.exploreBean = response.body();
                    if (exploreBean.getCat_data() == null || exploreBean.getCat_data().isEmpty()) {
                        ExploreDashboardFragment.this.parentRecycler.setVisibility(View.GONE);
                        ExploreDashboardFragment.this.tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        ExploreDashboardFragment.this.parentRecycler.setVisibility(View.VISIBLE);
                        ExploreDashboardFragment.this.tvNoData.setVisibility(View.GONE);
                        renderUI();
                    }

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    // Once a list is on screen, a failure leaves it in place instead of covering
                    // it with the error views; both failure overloads follow the same rule.
                    if (isRendered) {
                        return;
                    }
                    categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                    categoryView.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                    categoryView.findViewById(R.id.parent_recycler).setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Response<ExploreBean> response) {
                    super.onFailure(response);
                    if (isRendered) {
                        return;
                    }
                    categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                    categoryView.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                    categoryView.findViewById(R.id.parent_recycler).setVisibility(View.GONE);
                }

            });
        } else {
            this.parentRecycler.setVisibility(View.VISIBLE);
            ExploreDashboardFragment.this.tvNoData.setVisibility(View.GONE);
            renderUI();
        }

    }

    private void renderUI() {
        // Set first so setUserVisibleHint and the failure callbacks see the list as rendered.
        isRendered = true;
        parentRecycler.setHasFixedSize(true);
        parentRecycler.setItemViewCacheSize(3);
        parentRecycler.setDrawingCacheEnabled(true);
        parentRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // A new adapter is built on every render; the receiver reads the mCategoryAdapter field,
        // so it always targets the newest one.
        mCategoryAdapter = new ExploreAdapter(getBaseActivity(), mClickListener, exploreBean.getCat_data());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        parentRecycler.setLayoutManager(layoutManager);
        parentRecycler.setAdapter(mCategoryAdapter);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is active only while resumed;
        // song changes during a pause cause no redraw.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("com.evlerio.elffpluss.music");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }
}
