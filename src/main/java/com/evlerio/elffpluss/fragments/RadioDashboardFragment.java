/*
 * Shows two radio lists, a curated sideways grid and a vertical paged list of all radios, both
 * filled from one radio-list request and extended page by page. fetchData sends the first request
 * only while no data is held. responseCallBack reads the request's header_tag back to tell two
 * cases apart: a first page fills radioBean and builds both adapters, and a later page is appended
 * to radioBean's all-radio list. onLoadMoreListener is registered on the all-radio adapter; it
 * adds a temporary null entry, then requests the next page using the stored current count. Network
 * and visibility callbacks switch between the no-network view and the content, and reuse fetchData
 * to retry.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.AllRadioAdapter;
import com.evlerio.elffpluss.adapters.RadioAdapter;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.models.RadioBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import retrofit2.Call;
import retrofit2.Response;

public class RadioDashboardFragment extends BaseFragment {

    private RecyclerView rvCuratedList;
    private RecyclerView rvRadioList;
    private RadioAdapter mAdapter;
    private AllRadioAdapter mRadioAdapter;
    /**
     * Handed to each adapter when it is built, so it must be set before the first response renders
     * the lists; a later call only changes this field, not adapters already created.
     */
    private OnListItemButtonsClickListener mClickListener;
    /**
     * Null until the first page arrives; fetchData and setUserVisibleHint treat null as nothing
     * loaded yet, and later pages are merged into this object.
     */
    private RadioBean radioBean;
    private IntroBoldRegularTextView tvNoCuratedData;
    private IntroBoldRegularTextView tvNoAllRadio;
    /**
     * The inflated root, assigned before initUI runs because initUI and the network handlers look
     * up the no-network, try-again and content views through it.
     */
    private View categoryView;

    public RadioDashboardFragment() {

    }

    public void setClickListener(OnListItemButtonsClickListener listener) {
        mClickListener = listener;
    }

    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // Integer.parseInt needs this header to be present and numeric, or it throws before
            // either branch runs.
            String requestTag = response.raw().request().header("header_tag");
            // 30: first page with curated list, 31: next page of all radios
            switch (Integer.parseInt(requestTag)) {
                case ApiConstants.RADIO_DATA:
                    // Replaces any earlier data; each list is rendered only when non-null and
                    // non-empty, otherwise its empty-state text is shown in its place.
                    radioBean = (RadioBean) response.body();
                    if (radioBean.getPopularRadio() != null && !radioBean.getPopularRadio().isEmpty()) {
                        rvCuratedList.setVisibility(View.VISIBLE);
                        tvNoCuratedData.setVisibility(View.GONE);

                        // renderUI and renderAllRadioUI both set isRendered, so a later failed
                        // request only switches to the no-network view when neither was shown.
                        renderUI();
                    } else {
                        rvCuratedList.setVisibility(View.GONE);
                        tvNoCuratedData.setVisibility(View.VISIBLE);
                    }

                    if (radioBean.getAllRadio() != null && !radioBean.getAllRadio().isEmpty()) {
                        rvRadioList.setVisibility(View.VISIBLE);
                        tvNoAllRadio.setVisibility(View.GONE);

                        renderAllRadioUI();
                    } else {
                        rvRadioList.setVisibility(View.GONE);
                        tvNoAllRadio.setVisibility(View.VISIBLE);
                    }
                    break;
                case ApiConstants.RADIO_MORE_DATA:
                    RadioBean tempRadio = (RadioBean) response.body();
                    if (tempRadio.getAllRadio() != null && !tempRadio.getAllRadio().isEmpty()) {
                        // The page's current count replaces the stored one and is passed to the
                        // adapter, then the new items are appended after the existing ones; for
                        // example 20 held plus 10 received gives 30 entries before
                        // notifyDataSetChanged redraws the list.
                        radioBean.setCurrentCount(tempRadio.getCurrentCount());
                        mRadioAdapter.updateCurrentCount(Integer.parseInt(radioBean.getCurrentCount()));
                        radioBean.getAllRadio().addAll(tempRadio.getAllRadio());
                        mRadioAdapter.setLoaded();
                        mRadioAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);

            // Replaces the content only when nothing has been rendered yet, so a failed next-page
            // request leaves loaded lists on screen; unlike a disconnect, this shows the try-again
            // button.
            if (!isRendered) {
                categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.parent_linear).setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            super.onFailure(call, t);

            // Same handling for a call that got no response at all.
            if (!isRendered) {
                categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.parent_linear).setVisibility(View.GONE);
            }

        }
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Appends a null entry and notifies insertion at the last index; for example 20
            // entries become 21 with the insert at index 20.
            radioBean.getAllRadio().add(null);
            mRadioAdapter.notifyItemInserted(radioBean.getAllRadio().size() - 1);

            // After a one-second delay the last entry is removed again; with 21 entries it removes
            // index 20 and notifies removal at the new size, 20, which is the same position that
            // was inserted.
            new Handler().postDelayed(() -> {
                radioBean.getAllRadio().remove(radioBean.getAllRadio().size() - 1);
                mRadioAdapter.notifyItemRemoved(radioBean.getAllRadio().size());

                // The next-page request uses the RADIO_MORE_DATA tag and sends the stored current
                // count where the first request sends "0"; the RADIO_MORE_DATA branch of
                // responseCallBack merges its result.
                ApiClient.getRetrofitClient(getBaseActivity(), false, false, false).
                        postRadioData(
                                ApiConstants.RADIO_MORE_DATA,
                                "get_radio_list",
                                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                                "1",
                                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                                AppPreference.getInstance(getBaseActivity()).
                                        getString("langId", "1"),
                                radioBean.getCurrentCount())
                        .enqueue(responseCallBack);
            }, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater and no parent, so the supplied inflater and
        // container are not used. isCreated is set only after initUI, so setUserVisibleHint does
        // not touch views before they exist.
        categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_radio, null);
        initUI(categoryView);
        isCreated = true;
        return categoryView;
    }

    @Override
    public void networkConnected() {
        super.networkConnected();
        // Restores the content and calls fetchData, which sends a request only when no data is
        // held and otherwise rebuilds the curated grid.
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.parent_linear).setVisibility(View.VISIBLE);

        fetchData();
    }

    @Override
    public void networkDisconnected() {
        super.networkDisconnected();
        // The try-again button stays hidden while offline; only a failed request shows it.
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.parent_linear).setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Fetches only when no data is held, the view exists and nothing has been rendered; the
        // try-again button calls this method with true to take the same path.
        if (radioBean == null) {
            if (isCreated && !isRendered) {
                categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
                categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
                categoryView.findViewById(R.id.parent_linear).setVisibility(View.VISIBLE);

                fetchData();
            }
        }
    }

    private void initUI(View parent) {
        rvCuratedList = parent.findViewById(R.id.rv_radio_curated);
        rvRadioList = parent.findViewById(R.id.rv_all_radio);
        tvNoCuratedData = parent.findViewById(R.id.tv_no_data);
        tvNoAllRadio = parent.findViewById(R.id.tv_no_radio);

        categoryView.findViewById(R.id.try_again_btn).setOnClickListener(v -> {
            setUserVisibleHint(true);
        });

        // The first fetch is posted 200 ms later rather than run inline.
        new Handler().postDelayed(() -> {
            fetchData();
        }, 200);
    }

    private void fetchData() {
        if (radioBean == null) {
            // With no connection no request is made; the no-network view and a short toast are
            // shown, without the try-again button.
            if (Utilities.checkConnection(getBaseActivity())) {
                ApiClient.getRetrofitClient(getBaseActivity(), false, false, true).
                        postRadioData(
                                ApiConstants.RADIO_DATA,
                                "get_radio_list",
                                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                                "1",
                                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                                AppPreference.getInstance(getBaseActivity()).
                                        getString("langId", "1"),
                                "0")
                        .enqueue(responseCallBack);
            } else {
                categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
                categoryView.findViewById(R.id.parent_linear).setVisibility(View.GONE);

                Toast.makeText(AppController.getInstance(),
                        AppController.getInstance().getString(R.string.error_no_internet),
                        Toast.LENGTH_SHORT).show();

            }
        } else {
            // With data already held, only the curated grid is rebuilt from it; the all-radio list
            // is left as it is.
            renderUI();
        }
    }

    private void renderAllRadioUI() {
        isRendered = true;

        rvRadioList.setHasFixedSize(true);
        rvRadioList.setItemViewCacheSize(10);
        rvRadioList.setDrawingCacheEnabled(true);
        rvRadioList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRadioList.setLayoutManager(manager);
        // Both counts arrive as strings and are parsed, the current one after trimming; the
        // adapter takes the total, then the current count, before the load-more listener is
        // attached.
        mRadioAdapter = new AllRadioAdapter(getBaseActivity(), radioBean.getAllRadio(),
                rvRadioList, mClickListener, Integer.parseInt(radioBean.getTotalCount()));
        mRadioAdapter.updateCurrentCount(Integer.parseInt(radioBean.getCurrentCount().trim()));
        mRadioAdapter.setOnLoadMoreListener(onLoadMoreListener);
        rvRadioList.setAdapter(mRadioAdapter);
        rvRadioList.setNestedScrollingEnabled(false);
    }

    private void renderUI() {
        isRendered = true;

        rvCuratedList.setHasFixedSize(true);
        rvCuratedList.setItemViewCacheSize(8);
        rvCuratedList.setDrawingCacheEnabled(true);
        rvRadioList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Two spans with horizontal orientation give two rows that scroll sideways; for example 7
        // curated radios fill 4 columns, the last holding one item.
        GridLayoutManager manager = new GridLayoutManager(getBaseActivity(), 2, GridLayoutManager.HORIZONTAL, false);
        rvCuratedList.setLayoutManager(manager);
        mAdapter = new RadioAdapter(getBaseActivity(), radioBean.getPopularRadio(), mClickListener);
        rvCuratedList.setAdapter(mAdapter);
        rvCuratedList.setNestedScrollingEnabled(false);
    }
}
