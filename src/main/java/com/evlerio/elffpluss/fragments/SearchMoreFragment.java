/*
 * Shows one search category's results in a paged list and fetches further pages from the server as
 * the user scrolls. onCreateView reads the search string and CategoryBean from the arguments,
 * initUI binds the views, and renderUI builds the adapter from categoryBean's search list. The
 * adapter's load-more callback adds a null placeholder row, removes it a second later and sends a
 * search request; responseCallBack then appends the next page to that same list. After each page,
 * slideUpDown slides in a panel showing how many results remain, and moreRunnable hides it once
 * five seconds pass with no new page. Row button taps either return the chosen content to the host
 * activity as its result or open the host's options dialog.
 */
package com.evlerio.elffpluss.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.SearchActivity;
import com.evlerio.elffpluss.adapters.SearchMoreAdapter;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.DashboardBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookAltRegularTextView;

import retrofit2.Response;

public class SearchMoreFragment extends BaseFragment {

    private RecyclerView rvSearchResults;
    private IntroBoldRegularTextView tvNoData;
    private CategoryBean categoryBean;
    /**
     * Starts empty so the request still sends a value when the arguments carry no search string.
     */
    private String searchString = "";
    private SearchMoreAdapter mAdapter;
    private CardView loadView;
    private IntroBookAltRegularTextView loadText;
    /**
     * True from the start of the slide-in animation until the end of the slide-out animation.
     */
    private boolean isPanelShown;
    /**
     * True while moreRunnable is waiting on the handler to hide the panel.
     */
    private boolean isTimerOn;
    /**
     * The row position and category type of the last more-options tap, kept so the
     * CHECK_FAV_STATUS reply can hand them to showDialog.
     */
    private int pos;
    private IntroBoldRegularTextView categoryHeading;
    /**
     * Extra key under which the tapped row's string from the adapter is returned to the caller.
     */
    private static final String ACTION_INTENT = "player.action.intent";
    private String categoryType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the layout's root does not get layout params from a
        // container.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_category, null);

        Bundle bundle = getArguments();
        if (null != bundle) {
            if (bundle.containsKey("searchString"))
                searchString = bundle.getString("searchString");

            // categoryBean has no fallback: initUI reads it with no null check, so creating this
            // fragment without a "categoryBean" argument throws a NullPointerException.
            if (bundle.containsKey("categoryBean"))
                categoryBean = bundle.getParcelable("categoryBean");
        }

        initUI(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initUI(View view) {
        // Returns true for every touch on the root view, so touches on empty areas are consumed
        // here and do not reach views beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        loadView = view.findViewById(R.id.load_card);
        loadText = view.findViewById(R.id.load_text);
        categoryHeading = view.findViewById(R.id.category_heading);
        rvSearchResults = view.findViewById(R.id.category_list);
        tvNoData = view.findViewById(R.id.tv_no_data);
        categoryHeading.setText(categoryBean.getCategoryName());
        renderUI();

    }

    /**
     * Sends the search string, the category type and categoryBean's current count. The reply comes
     * back through responseCallBack, which tells replies apart by the request's "header_tag"
     * header.
     */
    private void getSearchResults() {
        ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                .postSearchSpecificData(ApiConstants.SEARCH_RESULTS, "search_specific",
                        AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"),
                        "1",
                        AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId"),
                        searchString,
                        categoryBean.getCategoryType(),
                        categoryBean.getCurrentCount())
                .enqueue(responseCallBack);
    }

    private void renderUI() {
        // With a null or empty list only the no-data text is shown and no adapter is created, so
        // mAdapter stays null and load-more can never fire.
        if (null != categoryBean.getSearchDataList() && !categoryBean.getSearchDataList().isEmpty()) {
            rvSearchResults.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            LinearLayoutManager mLayoutManager
                    = new LinearLayoutManager(getBaseActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvSearchResults.setLayoutManager(mLayoutManager);

            // Both counts are strings parsed with Integer.parseInt, so a non-numeric value throws
            // NumberFormatException. The adapter's total and current counts later give the
            // remaining number, e.g. total 45 and current 20 leave 25.
            mAdapter = new SearchMoreAdapter(getBaseActivity(), mListener,
                    categoryBean.getSearchDataList(), rvSearchResults, categoryBean.getCategoryType(),
                    Integer.parseInt(categoryBean.getTotalCount()));
            rvSearchResults.setAdapter(mAdapter);
            mAdapter.updateCurrentCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
            mAdapter.setOnLoadMoreListener(mSearchLoadListener);
            rvSearchResults.setAdapter(mAdapter);
        } else {
            rvSearchResults.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private OnLoadMoreListener mSearchLoadListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            final Handler handler = new Handler();
            // The null element is a placeholder row. It is added at the end and notified at size -
            // 1, so with 20 rows it sits at index 20.
            categoryBean.getSearchDataList().add(null);
            mAdapter.notifyItemInserted(categoryBean.getSearchDataList().size() - 1);

            // After 1000 ms the placeholder is taken off the end and notified at the new size,
            // index 20 in the example above, and only then is the next page requested.
            handler.postDelayed(() -> {
                //remove progress item
                categoryBean.getSearchDataList().remove(categoryBean.getSearchDataList().size() - 1);
                mAdapter.notifyItemRemoved(categoryBean.getSearchDataList().size());
                getSearchResults();
            }, 1000);
        }
    };

    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // Integer.parseInt throws if the request has no "header_tag" header.
            int tag = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (tag) {
                case ApiConstants.SEARCH_RESULTS:
                    DashboardBean responseBean = (DashboardBean) response.body();
                    // A reply with no categories changes nothing here: counts, list and panel stay
                    // as they were.
                    if (null != responseBean.getCategory() && !responseBean.getCategory().isEmpty()) {

                        // Only the first category of the reply is read, both for the new current
                        // count and for the rows to append.
                        categoryBean.setCurrentCount(responseBean.getCategory().get(0).getCurrentCount());
                        mAdapter.updateCurrentCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
                        // Drops a trailing null placeholder if one is still there, so it does not
                        // end up between the old rows and the new ones.
                        if (categoryBean.getSearchDataList().get(categoryBean.getSearchDataList().size() - 1) == null)
                            categoryBean.getSearchDataList().remove(categoryBean.getSearchDataList().size() - 1);

                        categoryBean.getSearchDataList().addAll(responseBean.getCategory().get(0)
                                .getSearchDataList());

                        mAdapter.setLoaded();
                        mAdapter.notifyDataSetChanged();
                        // Scrolls by one pixel, which runs the RecyclerView's scroll callbacks
                        // once the refreshed list is in place.
                        rvSearchResults.smoothScrollBy(0, 1);

                        slideUpDown();
                    }
                    break;

                case ApiConstants.CHECK_FAV_STATUS:
                    final CollectionDataBean favResponseBean = (CollectionDataBean) response.body();
                    // Any value other than "0" counts as a favourite; a null value throws here.
                    boolean isFav = !favResponseBean.getIsFav().equals("0");
                    // The bean is null on this path; the position and type come from the fields
                    // saved by the last MORE_CONTENT_CLICK.
                    showDialog(null, categoryType, pos, isFav);
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            int tag = Integer.parseInt(response.raw().request().header("header_tag"));
            // Only a failed search request resets the adapter through setLoaded; other tags are
            // left to the base callback.
            if (tag == ApiConstants.SEARCH_RESULTS)
                mAdapter.setLoaded();
        }
    };

    /**
     * Handles adapter buttons. objects[0] is a ContentBean and objects[1] is a String; objects[2],
     * an optional boolean, applies to CONTENT_CLICK and CONTENT_NEXT_CLICK only.
     */
    private OnListItemButtonsClickListener mListener = (position, buttonType, objects) -> {

        // CONTENT_CLICK and CONTENT_NEXT_CLICK end the host activity with RESULT_OK. The "action"
        // extra carries the enum name, so the receiver can tell the two apart.
        switch (buttonType) {
            case CONTENT_CLICK:
            case CONTENT_NEXT_CLICK:
                Intent intent = new Intent();
                intent.putExtra("content", (ContentBean) objects[0]);
                intent.putExtra(ACTION_INTENT, (String) objects[1]);
                if (objects.length > 2)
                    intent.putExtra("isAlbum", (boolean) objects[2]);
                intent.putExtra("action", buttonType.name());
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
                break;

            case MORE_CONTENT_CLICK:
                ContentBean bean = (ContentBean) objects[0];
                categoryType = (String) objects[1];
                pos = position;
                // Category types "1" and "2" check the favourite state locally through
                // SongOperations and open the dialog; any other type does nothing.
                switch (categoryType) {
                    case "2": {
                        boolean isFav = SongOperations.checkFav(bean.getPrimaryId(), "2");
                        showDialog(bean, categoryType, pos, isFav);
                        break;
                    }
                    case "1": {
                        boolean isFav = SongOperations.checkFav(bean.getPrimaryId(), "1");
                        showDialog(bean, categoryType, pos, isFav);
                        break;
                    }
                }
                break;

            case CANCEL_DOWNLOAD:
                final ContentBean contentBean = (ContentBean) objects[0];
                // Hands the adapter and position on so Utilities can cancel the download and
                // update that row.
                Utilities.cancelDownload(contentBean.getPrimaryId(), contentBean, position, mAdapter);
                break;

        }
    };

    /**
     * Casts the host to SearchActivity, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    private void showDialog(ContentBean bean, String categoryType, int pos, boolean isFav) {
        ((SearchActivity) getBaseActivity()).showOptionDialog(bean, pos, mAdapter, isFav, categoryType, mListener);
    }

    /**
     * Three cases: panel hidden slides it in to negative_dimen_15 and starts the 5 s hide timer;
     * panel shown with the timer running updates the count and restarts the timer; panel shown
     * with the timer stopped, as when moreRunnable calls it, slides it out to dimen_60.
     */
    public void slideUpDown() {

        // Does nothing while the fragment is not visible, including when moreRunnable fires.
        if (!isVisible())
            return;

        // Clamped so the panel never shows a negative number, e.g. total 45 and current 50 show 0.
        int remaining = mAdapter.getmTotalCount() - mAdapter.getmCurrentCount();
        if (remaining < 0)
            remaining = 0;

        if (!isPanelShown) {
            loadText.setText(getString(R.string.load_text, remaining));

            if (null != getBaseActivity()) {
                // Start your animation
                ObjectAnimator animation = ObjectAnimator.ofFloat(loadView, "translationY",
                        getResources().getDimension(R.dimen.negative_dimen_15));
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        loadView.setVisibility(View.VISIBLE);
                        isPanelShown = true;
                        isTimerOn = true;
                        // Flags and timer are set when the slide-in starts, so a page arriving
                        // during the 250 ms animation takes the timer-restart path.
                        handler.postDelayed(moreRunnable, 5 * 1000);
                    }
                });
                animation.setDuration(250);
                animation.start();
            }
        } else {
            if (isTimerOn) {
                loadText.setText(getString(R.string.load_text, remaining));
                // The pending hide is removed before reposting, so each new page gives a full five
                // seconds.
                handler.removeCallbacks(moreRunnable);
                handler.postDelayed(moreRunnable, 5 * 1000);
            } else if (null != getBaseActivity()) {
                // Start your animation
                ObjectAnimator animation = ObjectAnimator.ofFloat(loadView, "translationY",
                        getResources().getDimension(R.dimen.dimen_60));
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // isPanelShown is cleared only once the slide-out finishes.
                        isPanelShown = false;
                    }
                });
                animation.setDuration(250);
                animation.start();
            }
        }
    }

    /**
     * Shared by slideUpDown and moreRunnable. Created with the fragment, it runs posts on the
     * looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();

    private Runnable moreRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the flag first so slideUpDown takes the slide-out path.
            isTimerOn = false;
            slideUpDown();
        }
    };
}
