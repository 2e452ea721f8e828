/*
 * Loads dashboard data for one content type from the server and shows it as an auto-scrolling
 * banner pager above a vertical list of categories. The content type comes from the "content"
 * argument read in onCreateView, which then finds the views and calls fetchData. Once
 * dashboardData holds a response, fetchData no longer posts the request; it only reapplies
 * visibility and rebuilds the adapters from that cached copy. Three views are toggled together on
 * every state change: no_network_view, try_again_btn and coordinator_layout. The connectivity
 * callbacks, setUserVisibleHint and the try-again button all lead back into fetchData.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.CategoryAdapter;
import com.evlerio.elffpluss.adapters.ScreenSlidePagerAdapter;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.DashboardBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.HorizontalTabWidget.AutoScrollViewPager;
import com.evlerio.elffpluss.widgets.PageIndicators.CirclePageIndicator;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Dashboard showing the slide banner and categories for a media content type.
 */
public class MediaDashboardFragment extends BaseFragment {


    /**
     * Null until the first successful response. While it is null, fetchData goes to the network;
     * once set, it is reused and never cleared here.
     */
    private DashboardBean dashboardData;
    /**
     * Kept as the raw string from the response and parsed with Integer.parseInt only when the
     * category adapter is built.
     */
    private String renderingCount;

    private View categoryView;
    private RecyclerView CategoryList;
    /**
     * Null when the arguments lack a "content" key, and sent unchanged as the last request
     * parameter.
     */
    private String contentType;

    /**
     * Handed to both adapters when they are constructed, so it must be set before the views render
     * if it is to reach the list items.
     */
    private OnListItemButtonsClickListener mClickListener;
    private IntroBoldRegularTextView tvNoData;
    //Slide banner
    private AppBarLayout bannerLayout;
    private AutoScrollViewPager mPager;
    private CirclePageIndicator pageIndicator;

    /**
     * Set listener for list item click
     *
     * @param onListItemButtonsClickListener listener instance
     */
    public void setClickListener(OnListItemButtonsClickListener onListItemButtonsClickListener) {
        this.mClickListener = onListItemButtonsClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. The root is kept in categoryView because the network,
        // visibility and failure handlers look up their views through it.
        categoryView = LayoutInflater.from(getBaseActivity()).inflate(
                R.layout.fragment_music_dashboard, null);

        // Arguments are read before initUI because initUI ends in fetchData, which sends
        // contentType.
        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey("content")) {
            contentType = bundle.getString("content");
        }

        initUI(categoryView);
        // Set only after initUI, so setUserVisibleHint cannot reach categoryView before it exists.
        isCreated = true;
        return categoryView;
    }

    @Override
    public void networkConnected() {
        super.networkConnected();
        // On reconnect the offline screen is hidden and fetchData runs; if data is already cached,
        // that call makes no request.
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
        fetchData();
    }

    @Override
    public void networkDisconnected() {
        super.networkDisconnected();
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.coordinator_layout).setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refetches only when nothing has been loaded, the view exists and no category list has
        // been drawn. The try-again button calls this method with true to reuse the same path.
        if (dashboardData == null && isCreated && !isRendered) {
            categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
            categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
            categoryView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
            fetchData();
        }
    }

    private void fetchData() {
        if (dashboardData == null) {
            // On the offline path the offline view is shown but try_again_btn stays hidden, unlike
            // in failureViewHandling, and a toast is shown through the application context.
            if (!Utilities.checkConnection(getBaseActivity())) {
                categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
                categoryView.findViewById(R.id.coordinator_layout).setVisibility(View.GONE);
                Toast.makeText(AppController.getInstance()
                        , AppController.getInstance().getString(R.string.error_no_internet)
                        , Toast.LENGTH_SHORT).show();
                return;
            }

            // Every identifying value is read from AppPreference; contentType is the only
            // per-fragment parameter.
            ApiClient.getRetrofitClient(getBaseActivity(), false, false, true).
                    postDashboardData(ApiConstants.DASHBOARD_DATA
                            , "get_dashboard_data"
                            , AppPreference.getInstance(getBaseActivity()).getString("appKey")
                            , AppPreference.getInstance(getBaseActivity()).getString("userId")
                            , "1"
                            , AppPreference.getInstance(getBaseActivity()).getString("sessionId")
                            , AppPreference.getInstance(getBaseActivity()).getString("langId")
                            , contentType
                    ).enqueue(new ApiResponseCallBack<DashboardBean>() {
                @Override
                public void onSuccess(Response<DashboardBean> response) {
                    super.onSuccess(response);
                    // The body is stored before rendering because both render methods and renderUI
                    // read dashboardData and renderingCount.
                    dashboardData = response.body();
                    renderingCount = dashboardData.getRenderingCount();
                    // The banner renders first, then the categories. When promotions exist but
                    // categories are empty, the banner step hides tvNoData and the category step
                    // shows it again; for example, 3 banners and 0 categories ends with both the
                    // banner and the no-result text visible.
                    renderSlideBanner(dashboardData, bannerLayout, tvNoData);
                    renderCategoryData(dashboardData, tvNoData);

                }

                @Override
                public void onFailure(Call<DashboardBean> call, Throwable t) {
                    // Both failure overloads, a thrown call error and an error response, end in
                    // the same view handling.
                    super.onFailure(call, t);
                    failureViewHandling();
                }

                @Override
                public void onFailure(Response<DashboardBean> error) {
                    super.onFailure(error);
                    failureViewHandling();
                }
            });
        } else {
            // On the cached path the same checks as the success callback are applied to
            // dashboardData, with no request.
            checkBannersVisibility();
            checkDataVisibility();
        }
    }

    private void checkDataVisibility() {
        // Uses the same test as renderCategoryData: the list is shown only when it is non-null and
        // non-empty.
        if (dashboardData.getCategory() != null
                && !dashboardData.getCategory().isEmpty()) {
            CategoryList.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            renderUI();
        } else {
            CategoryList.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void checkBannersVisibility() {
        if (dashboardData.getPromotionalContent() != null
                && !dashboardData.getPromotionalContent().isEmpty()) {
            bannerLayout.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            renderBannerUI();
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void failureViewHandling() {
        // Once a category list has been drawn, a failed request leaves the screen as it is. Before
        // that, the error view appears with the try-again button visible.
        if (!isRendered) {
            categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
            categoryView.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
            categoryView.findViewById(R.id.coordinator_layout).setVisibility(View.GONE);
        }
    }

    private void renderCategoryData(DashboardBean dashboardData
            , IntroBoldRegularTextView tvNoData) {
        if (dashboardData.getCategory() != null && !dashboardData.getCategory().isEmpty()) {
            CategoryList.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            renderUI();
        } else {
            CategoryList.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }


    /**
     * This method handles slide-banner.
     *
     * @param dashboardData dashboard object
     * @param bannerLayout  app bar layout
     * @param tvNoData      no data text view
     */
    private void renderSlideBanner(DashboardBean dashboardData, AppBarLayout bannerLayout
            , IntroBoldRegularTextView tvNoData) {
        if (dashboardData.getPromotionalContent() != null && !dashboardData.getPromotionalContent().isEmpty()) {
            bannerLayout.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            renderBannerUI();
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void initUI(View view) {
        // Returning true consumes every touch on the root, so touches do not fall through to
        // whatever lies beneath this fragment.
        view.setOnTouchListener((v, event) -> true);
        CategoryList = view.findViewById(R.id.category_list);
        //banner
        mPager = view.findViewById(R.id.custom_pager);
        pageIndicator = view.findViewById(R.id.pager_indicator);
        bannerLayout = view.findViewById(R.id.appbar);
        tvNoData = view.findViewById(R.id.tv_no_result);
        // The retry button re-enters setUserVisibleHint(true), whose guards decide whether a new
        // request is made.
        categoryView.findViewById(R.id.try_again_btn).setOnClickListener(v -> setUserVisibleHint(true));
        fetchData();
    }

    private void renderUI() {
        // isRendered is set only here, so an empty category list leaves it false and a later
        // failure can still show the error view.
        isRendered = true;
        CategoryList.setHasFixedSize(true);
        CategoryList.setItemViewCacheSize(3);
        CategoryList.setDrawingCacheEnabled(true);
        CategoryList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // A new adapter is built on each call, including calls from the cached path.
        CategoryAdapter adapter = new CategoryAdapter(getBaseActivity(), mClickListener,
                dashboardData.getCategory(), Integer.parseInt(renderingCount));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        CategoryList.setLayoutManager(layoutManager);
        CategoryList.setAdapter(adapter);
    }

    /**
     * This method handles banner image. A slide view.
     */
    private void renderBannerUI() {

        // The banner height keeps a 350:750 ratio to screen width. Multiplying before dividing
        // keeps integer precision; for example, a screen 1080 px wide gives 1080*350/750 = 504 px.
        int height = Utilities.getScreenWidth() * 350 / 750;
        // The cast requires bannerLayout's parent to be a CoordinatorLayout; otherwise a
        // ClassCastException is thrown.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) bannerLayout.getLayoutParams();
        lp.height = height;
        bannerLayout.setLayoutParams(lp);

        ScreenSlidePagerAdapter screenSlidePagerAdapter =
                new ScreenSlidePagerAdapter(getBaseActivity(),
                        mClickListener, dashboardData.getPromotionalContent(), bannerLayout);
        mPager.setAdapter(screenSlidePagerAdapter);
        // The indicator is optional. When present, it is bound to the pager after the adapter is
        // set and raised above the pager.
        if (pageIndicator != null) {
            pageIndicator.setViewPager(mPager);
            pageIndicator.bringToFront();
        }
        // Auto-scroll starts only after the adapter is attached.
        mPager.startAutoScroll();
    }
}
