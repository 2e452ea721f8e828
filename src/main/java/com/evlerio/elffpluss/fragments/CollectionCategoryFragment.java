/*
 * Loads the fixed category list from the server and shows it in a vertical list, or a no-data
 * message when the list is null or empty. A request is sent from initUI on view creation and again
 * each time the fragment becomes visible, so each visible refresh rebuilds the adapter. Row clicks
 * go to the listener injected through setClickListener, which must be set before renderUI runs,
 * since the adapter receives the listener value of that moment.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.FixedCategoryAdapter;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.FixedCategoryBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import retrofit2.Call;
import retrofit2.Response;

public class CollectionCategoryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private IntroBoldRegularTextView tvNoData;
    /**
     * Stays null unless setClickListener is called; the adapter is built with whatever value it
     * holds then.
     */
    private OnListItemButtonsClickListener mListener;
    private FixedCategoryAdapter fixedCategoryAdapter;
    private FixedCategoryBean categoryData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes in the XML are not applied
        // against a container.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.activity_category, null);
        initUI(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // No caching here: every time the fragment becomes visible, a fresh request is sent and
        // the list is rebuilt.
        if (isVisibleToUser) {
            getCategoryList();
        }
    }

    private void initUI(View view) {
        recyclerView = view.findViewById(R.id.rv_categories);
        tvNoData = view.findViewById(R.id.tv_no_data);
        // First load, issued as soon as the views are found so the request callbacks can update
        // them.
        getCategoryList();
    }

    private void getCategoryList() {
        ApiClient.getRetrofitClient(getBaseActivity(), false, false, true)
                .postFixedCategoryData(ApiConstants.FIXED_CATEGORY_DATA,
                        "get_fixed_category",
                        AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"),
                        "1",
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId"))
                .enqueue(new ApiResponseCallBack<FixedCategoryBean>() {
                    @Override
                    public void onFailure(Call<FixedCategoryBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // A failed request closes the screen only if nothing was rendered yet;
                        // after a successful render, later failures keep the shown list.
                        if (!isRendered) {
                            getBaseActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onSuccess(Response<FixedCategoryBean> response) {
                        super.onSuccess(response);
                        categoryData = response.body();
                        // A null or empty categories list shows the no-data text instead of the
                        // list, and renderUI is not called.
                        if (categoryData.getCategories() != null && !categoryData.getCategories().isEmpty()) {
                            recyclerView.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            renderUI();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Response<FixedCategoryBean> response) {
                        super.onFailure(response);
                    }
                });
    }

    private void renderUI() {
        // Set first so that a failure on a later refresh no longer triggers the back navigation.
        isRendered = true;
        LinearLayoutManager membersLayoutManager = new LinearLayoutManager(getBaseActivity());
        membersLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter takes the listener's current value, so a later setClickListener does not
        // reach an adapter already built.
        fixedCategoryAdapter = new FixedCategoryAdapter(getBaseActivity(), categoryData.getCategories(), mListener);
        recyclerView.setLayoutManager(membersLayoutManager);
        recyclerView.setAdapter(fixedCategoryAdapter);

    }

    public void setClickListener(OnListItemButtonsClickListener clickListener) {
        mListener = clickListener;
    }
}
