/*
 * Shows one category's albums, playlists or artists in an auto-fit grid and pages more of them in
 * as the user scrolls. onCreateView reads the bundle, then initUI binds the views and renderUI
 * picks an ArtistAdapter or an AlbumAdapter, both sharing mLoadListener. When an adapter asks for
 * more, the listener appends a null loading row, removes it a second later and sends a paged
 * request. responseCallBack then reads the request's tag: 11 merges albums or playlists, 18 merges
 * artists, and 13 replaces the whole bean. After each merge, slideUpDown slides in a panel showing
 * how many items remain, and moreRunnable hides it after five seconds unless another page arrives.
 */
package com.evlerio.elffpluss.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.AlbumAdapter;
import com.evlerio.elffpluss.adapters.ArtistAdapter;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.widgets.EqualSpacingItemDecoration;
import com.evlerio.elffpluss.widgets.GridAutofitLayoutManager;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookAltRegularTextView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Class that renders Category Details
 */
public class CategoryFragment extends BaseFragment {

    // UI references
    private IntroBoldRegularTextView categoryHeading, tvNoData;
    private IntroBookAltRegularTextView loadText;
    private CardView loadView;
    private RecyclerView categoryList;

    // variable to get value from bundle
    private CategoryBean categoryBean;
    /**
     * isFromArtist and isFixed choose which endpoint a load-more calls. isPanelShown and isTimerOn
     * record the state of the remaining-count panel for slideUpDown.
     */
    private boolean isFromArtist = false, isFixed = false, isPanelShown, isTimerOn;
    private String artistId = "", categoryId = "";
    /**
     * Tag of the last merged page, 11 or 18. slideUpDown uses it to pick the adapter whose total
     * and current counts it subtracts.
     */
    private int header;

    // album adapter to bind data
    private AlbumAdapter mAlbumAdapter;
    private ArtistAdapter mArtistAdapter;

    // interface objects
    private OnListItemButtonsClickListener mClickListener;
    /**
     * Called by the adapter when the list nears its end. It uses the same three-way choice as
     * renderArtistAlbumList: category type "4" means artists, otherwise isPlaylistCat "1" means
     * playlists, otherwise albums.
     */
    private OnLoadMoreListener mLoadListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Does nothing unless the bean exists and at least one of its three lists is non-null.
            if (categoryBean != null && (categoryBean.getAlbums() != null || categoryBean.getPlaylists() != null || categoryBean.getArtists() != null)) {
                if (categoryBean.getCategoryType() != null && categoryBean.getCategoryType().equals("4")) {
                    // The appended null entry is the loading row. The insert notice is posted to
                    // the list's queue so it runs on a later UI pass, not inside the scroll
                    // callback that triggered the load.
                    categoryBean.getArtists().add(null);
                    categoryList.post(() -> mArtistAdapter.notifyItemInserted(categoryBean.getArtists().size() - 1));
                } else if (categoryBean.getIsPlaylistCat().equals("1")) {
                    categoryBean.getPlaylists().add(null);
                    categoryList.post(() -> mAlbumAdapter.notifyItemInserted(categoryBean.getPlaylists().size() - 1));
                } else {
                    categoryBean.getAlbums().add(null);
                    categoryList.post(() -> mAlbumAdapter.notifyItemInserted(categoryBean.getAlbums().size() - 1));
                }
                // After 1000 ms the same three-way choice removes the placeholder from the list it
                // was added to. The notified index is the size after removal, which is the removed
                // position: with 21 entries, index 20 is removed, the size becomes 20 and position
                // 20 is notified. The next page is then requested with the bean's current count as
                // the offset.
                new Handler().postDelayed(() -> {
                    if (categoryBean.getCategoryType() != null && categoryBean.getCategoryType().equals("4")) {
                        categoryBean.getArtists().remove(categoryBean.getArtists().size() - 1);
                        mArtistAdapter.notifyItemRemoved(categoryBean.getArtists().size());
                    } else if (categoryBean.getIsPlaylistCat().equals("1")) {
                        categoryBean.getPlaylists().remove(categoryBean.getPlaylists().size() - 1);
                        mAlbumAdapter.notifyItemRemoved(categoryBean.getPlaylists().size());
                    } else {
                        categoryBean.getAlbums().remove(categoryBean.getAlbums().size() - 1);
                        mAlbumAdapter.notifyItemRemoved(categoryBean.getAlbums().size());
                    }
                    /*Call the API to get more list*/
                    if (isFromArtist) {
                        ApiClient.getRetrofitClient(getBaseActivity(), false, false, false).postArtistMoreData(11, "get_artists_category_more",
                                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                                "1",
                                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                                AppPreference.getInstance(getBaseActivity()).getString("langId", "1"),
                                artistId, "1",
                                categoryBean.getCurrentCount()).enqueue(responseCallBack);
                    } else if (isFixed) {
                        if (categoryBean.getCategoryType() != null && categoryBean.getCategoryType().trim().equals("4")) {
                            getCategoryPlaylistsOrArtists(18, "get_artist_list", categoryBean.getContentType(), categoryBean.getCurrentCount());
                        } else {
                            getCategoryPlaylistsOrArtists(11, "get_playlist_list", categoryBean.getContentType(), categoryBean.getCurrentCount());
                        }
                    } else {
                        // Neither artist nor fixed: a plain sub-category album or playlist page.
                        getAlbums(11, categoryBean.getCategoryType(), categoryBean.getCurrentCount());
                    }
                }, 1000);
            }
        }
    };
    // response call back
    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The tag is read back from the sent request's "header_tag" header. Integer.parseInt
            // throws if that header is missing or not a number.
            int tag = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (tag) {
                case 11:
                    // The new current count goes to both the bean and the adapter, so the next
                    // load-more sends it as the offset and the panel count stays right.
                    categoryBean.setCurrentCount(((CategoryBean) response.body()).getCurrentCount());
                    mAlbumAdapter.updateCurrentCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
                    if (categoryBean.getIsPlaylistCat().equals("1")) {
                        // Drops a trailing null loading row if one is still at the end, so none is
                        // left between the old items and the new page.
                        if (categoryBean.getPlaylists().get(categoryBean.getPlaylists().size() - 1) == null)
                            categoryBean.getPlaylists().remove(categoryBean.getPlaylists().size() - 1);
                        categoryBean.getPlaylists().addAll(((CategoryBean) response.body()).getPlaylists());
                        // header is set before slideUpDown so the panel reads the album adapter's
                        // counts.
                        header = Integer.parseInt(response.raw().request().header("header_tag"));
                        slideUpDown();
                    } else {
                        header = Integer.parseInt(response.raw().request().header("header_tag"));
                        if (categoryBean.getAlbums().get(categoryBean.getAlbums().size() - 1) == null)
                            categoryBean.getAlbums().remove(categoryBean.getAlbums().size() - 1);
                        categoryBean.getAlbums().addAll(((CategoryBean) response.body()).getAlbums());
                        slideUpDown();
                    }
                    // Calls setLoaded and then refreshes the whole list, since items were both
                    // removed and appended.
                    mAlbumAdapter.setLoaded();
                    mAlbumAdapter.notifyDataSetChanged();
                    break;
                // Artist page: the same steps as case 11, but against the artist list and
                // ArtistAdapter.
                case 18:
                    categoryBean.setCurrentCount(((CategoryBean) response.body()).getCurrentCount());
                    mArtistAdapter.updateCurrentCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
                    if (categoryBean.getArtists().get(categoryBean.getArtists().size() - 1) == null)
                        categoryBean.getArtists().remove(categoryBean.getArtists().size() - 1);
                    categoryBean.getArtists().addAll(((CategoryBean) response.body()).getArtists());
                    header = Integer.parseInt(response.raw().request().header("header_tag"));
                    slideUpDown();
                    mArtistAdapter.setLoaded();
                    mArtistAdapter.notifyDataSetChanged();
                    break;
                // Replaces the bean outright and rebuilds the layout manager and adapter through
                // renderUI.
                case 13:
                    categoryBean = (CategoryBean) response.body();
                    renderUI();
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            Integer.parseInt(response.raw().request().header("header_tag"));
            // Calls setLoaded on whichever adapters exist, just as the success path does, so a
            // failed page does not leave an adapter in its loading state.
            if (mAlbumAdapter != null)
                mAlbumAdapter.setLoaded();
            if (mArtistAdapter != null)
                mArtistAdapter.setLoaded();
        }

        @Override
        public void onFailure(Call call, Throwable throwable) {
            super.onFailure(call, throwable);
            if (mAlbumAdapter != null)
                mAlbumAdapter.setLoaded();
            if (mArtistAdapter != null)
                mArtistAdapter.setLoaded();
            // A network-level failure before anything has rendered closes the fragment through the
            // activity's back handling. isRendered becomes true in renderUI.
            if (!isRendered) {
                getBaseActivity().onBackPressed();
            }
        }
    };

    /**
     * Handler used to hide the load-more panel after a delay
     */
    private Handler handler = new Handler();

    /**
     * Must be called before onCreateView. renderArtistAlbumList passes the current listener into
     * the adapter's constructor, so a later call does not reach an existing adapter.
     */
    public void setClickListener(OnListItemButtonsClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_category, null);
        // check for the any bundle value
        Bundle b = getArguments();
        // "categoryBean" is required, because initUI dereferences it without a check. The other
        // keys keep their defaults of false and "" when absent.
        if (b != null) {
            if (b.containsKey("categoryBean"))
                categoryBean = b.getParcelable("categoryBean");
            if (b.containsKey("isFixed"))
                isFixed = b.getBoolean("isFixed");
            if (b.containsKey("isFromArtist"))
                isFromArtist = b.getBoolean("isFromArtist");
            if (b.containsKey("artistId"))
                artistId = b.getString("artistId");
        }

        // hook up ui
        initUI(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hook up the ui and set data to it
     *
     * @param v reference of the view
     */
    private void initUI(View v) {
        // Consumes every touch on the root, so taps do not fall through to views underneath this
        // fragment.
        v.setOnTouchListener((view, motionEvent) -> true);
        categoryHeading = v.findViewById(R.id.category_heading);
        loadView = v.findViewById(R.id.load_card);
        loadText = v.findViewById(R.id.load_text);
        categoryList = v.findViewById(R.id.category_list);
        tvNoData = v.findViewById(R.id.tv_no_data);

        // render the UI
        categoryHeading.setText(categoryBean.getCategoryName());
        // The id is saved from the first bean. getAlbums and the fixed-category calls keep sending
        // it even after tag 13 replaces the bean.
        categoryId = categoryBean.getCategoryId();
        renderUI();
    }

    /**
     * Function to get album data
     *
     * @param header       to differentiate the response type
     * @param categoryType is the category type to pass in the params
     * @param offset       last retrieved item's count
     */
    private void getAlbums(int header, String categoryType, String offset) {
        // Falls back to content id "1" when the bean has no content type.
        // getCategoryPlaylistsOrArtists does the same with cType.
        String contentId = "1";
        if (categoryBean.getContentType() != null)
            contentId = categoryBean.getContentType();
        ApiClient.getRetrofitClient(getBaseActivity(), false, false, false).postCategoryData(header,
                "get_subcategory_data",
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                "1",
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", "1"),
                categoryId, categoryType,
                contentId,
                categoryBean.getIsPlaylistCat(), offset).enqueue(responseCallBack);
    }

    /**
     * Function that makes call to backend APIs to fetch the category's playlists or artists
     *
     * @param requestCode type of call
     * @param methodName  is the method name to pass in the params
     * @param contentType content type
     * @param offset      last retrieved item's count
     */
    private void getCategoryPlaylistsOrArtists(final int requestCode, final String methodName, final String contentType, final String offset) {
        String cType = "1";
        if (categoryBean.getContentType() != null)
            cType = categoryBean.getContentType();
        // A fixed category sends the saved categoryId, otherwise the current bean's id. The
        // contentType parameter is not used; cType is sent instead.
        ApiClient.getRetrofitClient(getBaseActivity(), false, false, false).postCategoryPlaylistArtistData(requestCode,
                methodName,
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                "1",
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", "1"),
                isFixed ? categoryId : categoryBean.getCategoryId(), offset, cType, categoryBean.getIsPlaylistCat()).enqueue(responseCallBack);
    }

    /**
     * Function to render the UI's content
     */
    private void renderUI() {
        isRendered = true;
        // Shows the grid when any of the albums, playlists or artists lists is non-empty.
        // Otherwise it hides the grid and shows the no-data text.
        if (categoryBean != null && (((categoryBean.getAlbums() != null && !categoryBean.getAlbums().isEmpty()) || (categoryBean.getPlaylists() != null && !categoryBean.getPlaylists().isEmpty())) || ((categoryBean.getArtists() != null && !categoryBean.getArtists().isEmpty())))) {
            categoryList.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            // create grid layout manager
            GridAutofitLayoutManager lLayout = new GridAutofitLayoutManager(getBaseActivity(), getResources().getDimensionPixelSize(R.dimen.dimen_105), 1, false, true, true, getResources().getDimensionPixelSize(R.dimen.dimen_10), categoryList);
            categoryList.addItemDecoration(new EqualSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_10), 0));
            categoryList.setLayoutManager(lLayout);
            // render category item list
            renderArtistAlbumList();
        } else {
            categoryList.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Function to render the UI of album list
     */

    private void renderArtistAlbumList() {
        // The trimmed type "4" picks the artist adapter. Both branches parse the total and current
        // counts from trimmed strings, and slideUpDown later subtracts them.
        if (categoryBean.getCategoryType() != null && categoryBean.getCategoryType().trim().equals("4")) {
            mArtistAdapter = new ArtistAdapter(getBaseActivity(), categoryBean.getContentType(), mClickListener, categoryBean.getArtists(), categoryList, Integer.parseInt(categoryBean.getTotalCount().trim()), -1, R.layout.item_content_grid);
            mArtistAdapter.updateCurrentCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
            mArtistAdapter.setOnLoadMoreListener(mLoadListener);
            categoryList.setAdapter(mArtistAdapter);
        } else {
            // Coming from an artist, the content type is taken from the first album, so the albums
            // list must be non-empty there. Playlist categories bind the playlists list, and all
            // other categories bind albums.
            mAlbumAdapter = new AlbumAdapter(getBaseActivity(), isFromArtist ? categoryBean.getAlbums().get(0).getContentType() : categoryBean.getContentType(), mClickListener, categoryBean.getIsPlaylistCat() != null && categoryBean.getIsPlaylistCat().equals("1") ? categoryBean.getPlaylists() : categoryBean.getAlbums(), categoryList, Integer.parseInt(categoryBean.getTotalCount().trim()), -1, R.layout.item_content_grid);
            mAlbumAdapter.updateCurrentCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
            mAlbumAdapter.setOnLoadMoreListener(mLoadListener);
            categoryList.setAdapter(mAlbumAdapter);
        }
    }

    /**
     * Works as a three-state panel. Hidden: it slides in, shows the remaining count and starts a 5
     * s timer. Shown with the timer running: it restarts the timer and updates the count. Shown
     * with the timer expired, as called from moreRunnable: it slides out, and isPanelShown clears
     * when the animation ends.
     */
    public void slideUpDown() {
        int loadCount = 0;
        switch (header) {
            case 18:
                // Remaining is total minus current, so 50 total and 20 loaded gives 30. A header
                // other than 18 or 11 leaves 0, and a negative result is clamped to 0.
                loadCount = mArtistAdapter.getmTotalCount() - mArtistAdapter.getmCurrentCount();
                break;
            case 11:
                loadCount = mAlbumAdapter.getmTotalCount() - mAlbumAdapter.getmCurrentCount();
                break;
        }
        if (loadCount < 0)
            loadCount = 0;

        // Skips all work if the fragment has no activity, for example when the delayed runnable
        // fires after detach.
        if (getBaseActivity() != null) {
            if (!isPanelShown) {
                final int finalLoadCount = loadCount;
                ObjectAnimator animator = ObjectAnimator.ofFloat(loadView, "translationY", getResources().getDimension(R.dimen.negative_dimen_15));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        loadView.setVisibility(View.VISIBLE);
                        // The flags and the 5 s timer are set when the slide-in starts.
                        isPanelShown = true;
                        isTimerOn = true;
                        handler.postDelayed(moreRunnable, 5000);
                    }
                });

                loadText.setText(getString(R.string.load_text, finalLoadCount));
                animator.setDuration(250);
                animator.start();
            } else {
                if (isTimerOn) {
                    // Another page arrived while the panel is up, so the hide timer restarts from
                    // five seconds.
                    handler.removeCallbacks(moreRunnable);
                    handler.postDelayed(moreRunnable, 5000);
                    loadText.setText(getString(R.string.load_text, loadCount));
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(loadView, "translationY", getResources().getDimension(R.dimen.dimen_60));
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            isPanelShown = false;
                        }
                    });
                    animator.setDuration(250);
                    animator.start();
                }
            }
        }
    }

    /**
     * Clears isTimerOn before calling slideUpDown, so that call takes the slide-out branch.
     */
    private Runnable moreRunnable = new Runnable() {
        @Override
        public void run() {
            isTimerOn = false;
            slideUpDown();
        }
    };
}
