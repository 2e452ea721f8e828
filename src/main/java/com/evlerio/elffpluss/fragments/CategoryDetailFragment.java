/*
 * Shows the detail list for one category in a RecyclerView, loading it when the fragment is both
 * created and visible. The CategoryBean from the arguments doubles as a cache. fetchData first
 * uses a CategoryDetailBean already stored on it, and otherwise requests one from the server and
 * stores the result back on the bean. With no connection, or when the request fails, a no-network
 * view replaces the list. Becoming visible again retries, since isRendered is set only once
 * renderUI runs.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.CategoryDetailAdapter;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.models.CategoryDetailBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryDetailFragment extends BaseFragment {

    private View view;
    private CategoryBean categoryBean;
    private RecyclerView categoryRecycler;
    private OnListItemButtonsClickListener mClickListener;
    private CategoryDetailBean categoryDetailBean;

    /**
     * Only the bean goes into the arguments; the click listener is set directly on the new
     * instance.
     */
    public static CategoryDetailFragment newInstance(CategoryBean categoryBean, OnListItemButtonsClickListener listener) {
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("categoryBean", categoryBean);
        fragment.setArguments(bundle);
        fragment.mClickListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCreated is set in onCreateView just before view is assigned, so view is non-null here;
        // this is also the retry path after a no-network result.
        if (isVisibleToUser && isCreated && !isRendered) {
            // Clears any earlier no-network state before the next attempt.
            view.findViewById(R.id.no_network_view).setVisibility(View.GONE);
            view.findViewById(R.id.category_recycler).setVisibility(View.VISIBLE);
            initUI(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("categoryBean")) {
            categoryBean = arguments.getParcelable("categoryBean");
        }
        isCreated = true;
        // Reset for each new view, so a recreated view is loaded and rendered again even if an
        // earlier one was.
        isRendered = false;
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_category_detail, container, false);
        // Handles a fragment that is already visible; otherwise setUserVisibleHint starts the load
        // later.
        if (getUserVisibleHint() && isCreated && !isRendered) {
            initUI(view);
        }
        return view;
    }

    private void initUI(View view) {
        categoryRecycler = view.findViewById(R.id.category_recycler);
        fetchData();
    }

    private void renderUI(CategoryDetailBean data) {
        // isRendered is set only here, so offline and failed loads leave it false and the next
        // visibility change tries again.
        isRendered = true;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryRecycler.setLayoutManager(mLayoutManager);
        // The adapter gets the cat_data list from the detail bean along with the id of the
        // category this fragment shows.
        CategoryDetailAdapter adapter = new CategoryDetailAdapter(getBaseActivity(), mClickListener, data.getCat_data(), categoryBean.getCategoryId());
        categoryRecycler.setAdapter(adapter);
    }

    private void fetchData() {
        // A detail bean already stored on categoryBean is reused, so showing the same category
        // again makes no new request.
        if (categoryBean != null && categoryBean.getCategoryDetailBean() != null) {
            categoryDetailBean = categoryBean.getCategoryDetailBean();
        }
        if (categoryDetailBean == null) {
            // When offline, no request is made, the no-network view is shown and isRendered stays
            // false.
            if(!Utilities.checkConnection(getBaseActivity()))
            {
                view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                view.findViewById(R.id.category_recycler).setVisibility(View.GONE);
                return;
            }

            ApiClient.getRetrofitClient(getBaseActivity(),false,false, true)
                    .postExploreCategoryData(ApiConstants.EXPLORE_CATEGORY_DATA,
                            "get_category_data",
                            AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"),
                            "1",
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId", "1"),
                            categoryBean.getCategoryId()).enqueue(new ApiResponseCallBack<CategoryDetailBean>() {
                        @Override
                        public void onSuccess(Response<CategoryDetailBean> response) {
                            super.onSuccess(response);
                            categoryDetailBean = response.body();
                            // Storing the result on categoryBean lets a later fetchData reuse it
                            // without a network call.
                            categoryBean.setCategoryDetailBean(categoryDetailBean);
                            renderUI(categoryDetailBean);
                        }

                        @Override
                        public void onFailure(Response<CategoryDetailBean> response) {
                            super.onFailure(response);
                            // Once a list has been rendered, a failure leaves it on screen instead
                            // of swapping in the no-network view.
                            if(!isRendered) {
                                view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.category_recycler).setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<CategoryDetailBean> call, Throwable t) {
                            super.onFailure(call, t);
                            // A call that fails without any response gets the same handling.
                            if(!isRendered) {
                                view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.category_recycler).setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            // Cached data is rendered straight away, with no connectivity check.
            renderUI(categoryDetailBean);
        }
    }
}
