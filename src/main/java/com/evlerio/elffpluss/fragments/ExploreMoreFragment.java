/*
 * Shows the full contents of one category passed in as a CategoryBean argument: the category name
 * as a heading, then either a vertical ExploreMoreAdapter list of its search data or a no-data
 * text. Row clicks go through a local lambda: the more-options button opens a dialog built here,
 * and every other click is forwarded to the listener the host set through setmListener. The
 * argument is dereferenced without a check in initUI, and the listener is used without a check on
 * non-more clicks, so both must be in place.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.ExploreMoreAdapter;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import retrofit2.Response;

public class ExploreMoreFragment extends BaseFragment {
    private IntroBoldRegularTextView categoryHeading;
    private IntroBoldRegularTextView tvNoData;
    private RecyclerView rvSearchResults;
    private ExploreMoreAdapter mAdapter;
    private CategoryBean categoryBean;
    private OnListItemButtonsClickListener mListener;
    private static final String ACTION_INTENT = "player.action.intent";

    public void setmListener(OnListItemButtonsClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_category, null);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("categoryBean")) {
            categoryBean = bundle.getParcelable("categoryBean");
        }
        initUI(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initUI(View view) {
        // Returning true consumes touches that reach the root, so they are not passed on to views
        // behind this screen.
        view.setOnTouchListener((v, event) -> true);
        this.categoryHeading = view.findViewById(R.id.category_heading);
        this.tvNoData = view.findViewById(R.id.tv_no_data);
        this.rvSearchResults = view.findViewById(R.id.category_list);
        // Needs the categoryBean argument; without it the field is still null here.
        this.categoryHeading.setText(categoryBean.getCategoryName());
        renderUI();
    }

    private void renderUI() {
        // A null or empty list shows the no-data text, and no adapter is created.
        if (categoryBean.getSearchDataList() == null || categoryBean.getSearchDataList().isEmpty()) {
            rvSearchResults.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            rvSearchResults.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvSearchResults.setLayoutManager(layoutManager);
            mAdapter = new ExploreMoreAdapter(getBaseActivity(),
                    (position, clickedButton, optional_extra_info) -> {
                        if (clickedButton == ListItemClickedButtonEnum.MORE_CONTENT_CLICK) {
                            // MORE_CONTENT_CLICK expects [0] a ContentBean and [1] the category
                            // type string; the dialog is handled here instead of being forwarded.
                            showDialog((ContentBean) optional_extra_info[0], (String) optional_extra_info[1], position, false);
                        } else {
                            mListener.onListItemButtonClick(position, clickedButton, optional_extra_info);
                        }
                    }
                    , categoryBean.getSearchDataList(), rvSearchResults, categoryBean.getContentType(), Integer.parseInt(categoryBean.getTotalCount()));
            rvSearchResults.setAdapter(mAdapter);
            mAdapter.updateCurrentCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
            rvSearchResults.setAdapter(mAdapter);
        }
    }

    private void showDialog(ContentBean contentBean, String catType, int pos, boolean isFromRecommended) {
        boolean isFav = SongOperations.checkFav(contentBean.getPrimaryId(), contentBean.getContentType());
        String actualType;
        // Category type "6" or "8" takes precedence; any other uses the item's own type. For
        // example catType "3" with item type "1" gives "1", while catType "8" gives "8".
        if (!catType.equals("6") && !catType.equals("8")) {
            actualType = contentBean.getContentType();
        } else {
            actualType = catType;
        }
        // The dialog gets the whole list with the clicked position, the adapter, the favourite
        // state computed above and responseCallBack for the request result.
        utils.showMoreOptionDialogWithList(getBaseActivity(), categoryBean.getSearchDataList(), pos, true, mAdapter, isFav, actualType, responseCallBack, "0", getChildFragmentManager());
    }

    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            Integer.parseInt(response.raw().request().header("header_tag"));
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            Integer.parseInt(response.raw().request().header("header_tag"));
        }
    };

}
