/*
 * Shows a full, paged list of one artist's items in a category, starting from a CategoryBean
 * passed in the arguments and appending further pages from the server. renderUI builds an
 * ArtistMoreMusicAdapter over the bean's own search list, so items added to that list later show
 * once the adapter is notified. When the adapter calls mLoadListener, a null placeholder entry is
 * added for one second, then getSearchResults requests more items, sending the bean's current
 * count. Each successful response advances the current count and appends items, and each outcome
 * calls setLoaded so another load can start.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.ArtistMoreMusicAdapter;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import retrofit2.Call;
import retrofit2.Response;

public class ArtistMusicMoreFragment extends BaseFragment {


    private CategoryBean categoryBean;
    private RecyclerView rvContent;
    private String artistId;
    private ArtistMoreMusicAdapter mAdapter;
    private IntroBoldRegularTextView categoryHeading, tvNoData;
    private OnListItemButtonsClickListener mClickListener;

    /**
     * renderUI reads this field once, when it builds the adapter, so only a listener set before
     * onCreateView reaches the list.
     */
    public void setClickListener(OnListItemButtonsClickListener listener) {
        mClickListener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_category, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // categoryBean is required: initUI reads its name and renderUI its list and counts
            // with no null check.
            if (arguments.containsKey("categoryBean")) {
                categoryBean = arguments.getParcelable("categoryBean");
            }

            if (arguments.containsKey("artistId")) {
                artistId = arguments.getString("artistId");
            }
        }
        initUI(view);
        return view;
    }
    private void initUI(final View view) {
        // Returning true consumes every touch that reaches the root view, so it is not passed on
        // to views behind this layout.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        categoryHeading = view.findViewById(R.id.category_heading);
        rvContent = view.findViewById(R.id.category_list);
        tvNoData = view.findViewById(R.id.tv_no_data);

        categoryHeading.setText(categoryBean.getCategoryName());
        renderUI();
    }


    private OnLoadMoreListener mLoadListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The null entry goes at the end of the list the adapter shares, and the adapter is
            // told about the insert at that last index.
            categoryBean.getSearchDataList().add(null);
            mAdapter.notifyItemInserted(categoryBean.getSearchDataList().size() - 1);

            // Handler() binds to the current thread's Looper, so the runnable runs on this same
            // thread 1000 ms later.
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    // The placeholder is still the last entry; with 10 real items it sits at index
                    // 10, removing it drops the size back to 10, and notifyItemRemoved(10) names
                    // that same index.
                    categoryBean.getSearchDataList().remove(categoryBean.getSearchDataList().size() - 1);
                    mAdapter.notifyItemRemoved(categoryBean.getSearchDataList().size());

                    //Generating more data
                    getSearchResults();
                }
            };
            handler.postDelayed(r, 1000);
        }
    };

    private void getSearchResults() {

            // The bean's current count is sent with the request, and on success the count from the
            // response replaces it.
            ApiClient.getRetrofitClient(getBaseActivity(),false,false,false)
                    .postArtistMoreData(11,
                            "get_artists_category_more",
                            AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"),
                            "1",
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId", "1"),
                            artistId,
                            "2",
                            categoryBean.getCurrentCount()).enqueue(new ApiResponseCallBack<CategoryBean>()
                    {

                        @Override
                        public void onSuccess(Response<CategoryBean> response) {
                            super.onSuccess(response);

                            // The count is updated before the new items are added, and the adapter
                            // gets the same value as an int after trimming whitespace.
                            categoryBean.setCurrentCount(response.body().getCurrentCount());
                            mAdapter.updateCurrentCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
                            categoryBean.getSearchDataList().addAll(response.body().getSearchDataList());
                            // setLoaded lets the adapter fire onLoadMore again. A failure also
                            // calls it.
                            mAdapter.setLoaded();
                            mAdapter.notifyDataSetChanged();
                            rvContent.smoothScrollBy(0,1);
                        }

                        @Override
                        public void onFailure(Response<CategoryBean> response) {
                            // On an error response nothing is appended and the current count stays
                            // the same, so the next load sends the same count again.
                            super.onFailure(response);
                            mAdapter.setLoaded();
                        }

                        @Override
                        public void onFailure(Call<CategoryBean> call, Throwable t) {
                            // A call that fails without any response, such as with no network,
                            // gets the same handling.
                            super.onFailure(call, t);
                            mAdapter.setLoaded();
                        }
                    });

    }

    //Render categoryData
    private void renderUI()
    {
        // The adapter and load listener are set up only for a non-empty initial list; with a null
        // or empty list mAdapter stays null and no further items are loaded.
        if(categoryBean.getSearchDataList() != null && !categoryBean.getSearchDataList().isEmpty())
        {
            rvContent.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvContent.setLayoutManager(mLayoutManager);
            // getTotalCount and getCurrentCount must hold integer strings; they are trimmed first,
            // so " 25 " parses as 25.
            mAdapter = new ArtistMoreMusicAdapter(getBaseActivity(), rvContent, mClickListener, categoryBean.getSearchDataList(), categoryBean.getCategoryType() ,Integer.parseInt(categoryBean.getTotalCount().trim()));
            mAdapter.updateCurrentCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
            mAdapter.setOnLoadMoreListener(mLoadListener);
            rvContent.setAdapter(mAdapter);

        }else
        {
            rvContent.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }
}
