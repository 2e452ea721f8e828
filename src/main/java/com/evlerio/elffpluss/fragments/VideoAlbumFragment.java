/*
 * Shows one video album screen. It takes the album id and preview fields from the fragment
 * arguments, requests the album's contents over Retrofit, and then fills the header and a paged
 * RecyclerView. A single response callback handles both the first load and later pages, choosing
 * the branch by the request's "header_tag" header. The collapsing app bar's offset drives the
 * scale and position of the album image, play button, labels and background, and the bar snaps
 * open or shut once scrolling stops. Subscription values from preferences decide whether the
 * subscribe actions show, and local video broadcasts refresh rows while the fragment is resumed.
 */
package com.evlerio.elffpluss.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.MiniPlayerBaseActivity;
import com.evlerio.elffpluss.adapters.VideoAdapter;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.SimpleDividerItemDecoration;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class VideoAlbumFragment extends BaseFragment {

    private ImageView avatar;
    private IntroBoldRegularTextView albumNameView;
    private IntroBookRegularTextView artistNameView, albumDesc;
    private boolean isFav = false;
    private ImageButton playAllBtn, albumMoreBtn;
    private Bundle argBundle;
    private AlbumDataBean albumDataBean;
    private Handler handler;
    private LocalBroadcastManager localBroadcastManager;
    private LinearLayout unSubscribedActions;
    private RecyclerView contentRecycler;
    private ArrayList<ContentBean> contentList;
    private IntroBoldRegularTextView noDataTv;
    private VideoAdapter mAdapter;
    private ProgressBar progressBar;
    private String albumId;
    private String contentType;
    private AppBarLayout appbar;
    /**
     * Expanded fraction of the app bar, from 1 when fully open to 0 when fully collapsed; the snap
     * runnable reads it.
     */
    private double percentage;
    /**
     * Last offset handled, so repeated callbacks with an unchanged offset skip all view updates.
     */
    private int prevOffset = 0;
    private View albumImageView, orangeBgView;
    /**
     * Pixel distances measured from the laid-out views on first use; zero or less means not yet
     * measured.
     */
    private float playBtnMargin, albumImageViewMargin;

    private Runnable changeScrollState = new Runnable() {
        @Override
        public void run() {
            appbar.addOnOffsetChangedListener(null);
            // Snaps to whichever state is nearer: 0.6 expands, while exactly 0.5 collapses.
            if (percentage > 0.5) {
                appbar.setExpanded(true, true);
            } else {
                appbar.setExpanded(false, true);
            }
            appbar.addOnOffsetChangedListener(offsetChangedListener);
        }
    };
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            if (prevOffset != offset) {
                // Example: with a total scroll range of 400 and an offset of -100, this gives 1 -
                // 100/400 = 0.75; an offset of 0 gives 1.
                percentage = 1 - (double) Math.abs(offset) / (double) appBarLayout.getTotalScrollRange() * 1.0d;
                // The image scale is clamped at 0.5, so the album image never shrinks below half
                // size, while the labels and background still follow the full range.
                if (percentage >= .5f) {
                    changeAvatarImage(percentage);
                } else {
                    changeAvatarImage(0.5f);
                }
                changeLabelView(percentage);
                changeBgViewHeight(percentage);
                // Re-arms the delayed snap on every movement, so the snap fires only after
                // scrolling pauses.
                changeScrolledState();
                prevOffset = offset;
            }
        }
    };
    /**
     * -1 means subscription state not yet evaluated; otherwise it holds 0, 1 or 2 as set in
     * subUnsubView.
     */
    private int subsState = -1;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebinds rows when the page becomes visible, since playback or subscription may have
        // changed elsewhere.
        if (isVisibleToUser) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        // Flags from the base fragment; the view fields are only usable once the view exists and
        // data has been rendered.
        if (isCreated && isRendered) {
            subUnsubView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the whole fragment lifetime; the receiver itself is registered in onResume and
        // unregistered in onPause.
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_album_video, null);
        isCreated = true;
        argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("albumId")) {
                albumId = argBundle.getString("albumId");
            }
            if (argBundle.containsKey("contentType")) {
                contentType = argBundle.getString("contentType");
            }
            // Whenever a bundle is present, this runs after the lookup, so requests then carry
            // contentType "2" whatever the bundle held.
            contentType = "2";
        }
        initUI(view);
        return view;
    }

    @Override
    public void onPause() {
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    private void initUI(View view) {
        // Consumes every touch on the root so it does not fall through to views underneath this
        // fragment.
        view.setOnTouchListener((v, event) -> true);
        appbar = view.findViewById(R.id.appbar);
        avatar = view.findViewById(R.id.avatar);
        contentRecycler = view.findViewById(R.id.content_list);
        noDataTv = view.findViewById(R.id.tv_no_result);
        playAllBtn = view.findViewById(R.id.play_all_btn);
        albumNameView = view.findViewById(R.id.album_name);
        artistNameView = view.findViewById(R.id.artist_name);
        albumDesc = view.findViewById(R.id.album_desc);
        albumMoreBtn = view.findViewById(R.id.album_more_btn);
        albumImageView = view.findViewById(R.id.album_image_view);
        orangeBgView = view.findViewById(R.id.orange_bg_view);
        unSubscribedActions = (LinearLayout) view.findViewById(R.id.un_subscribed_actions);
        IntroBoldRegularTextView subscribeBtn = (IntroBoldRegularTextView) view.findViewById(R.id.subscribe_btn);
        progressBar = view.findViewById(R.id.progress);
        // Fills the header from the arguments at once, so name, icon and description show before
        // the network reply; renderUI overwrites them later.
        if (argBundle != null) {
            if (argBundle.containsKey("albumName")) {
                albumNameView.setText(argBundle.getString("albumName"));
            }
            if (argBundle.containsKey("albumIcon")) {
                Glide.with(getBaseActivity())
                        .load(argBundle.getString("albumIcon"))
                        .apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125), getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)))
                        .apply(RequestOptions.placeholderOf(R.drawable.default_album))
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .into(avatar);
            }
            if (argBundle.containsKey("albumDesc")) {
                albumDesc.setText(argBundle.getString("albumDesc"));
            }
        }
        // Starts the player at index 0 of the current list; contentList is null until renderUI has
        // run.
        playAllBtn.setOnClickListener(v -> ((MiniPlayerBaseActivity) getBaseActivity()).initVideoPlayer(contentList, 0));
        albumMoreBtn.setOnClickListener(v -> utils.showAlbumOptionDialog(albumDataBean, "0", albumId, null, argBundle.getString("albumName"), argBundle.getString("artistName"), isFav, responseCallBack, getBaseActivity(), "3"));
        subscribeBtn.setOnClickListener(v -> Utilities.showPaymentDialog(getChildFragmentManager()));
        appbar.addOnOffsetChangedListener(offsetChangedListener);
        // Fetching last ensures every view field used by the callbacks has been looked up.
        fetchData();
    }

    /**
     * Works out subscription state 0 (all packs), 1 (status "10", or status "11" with packType not
     * "1") or 2 (otherwise), and shows the subscribe actions only for state 2.
     */
    public void subUnsubView() {
        int currentState;
        if (Utilities.allSubPack()) {
            unSubscribedActions.setVisibility(View.GONE);
            currentState = 0;
        } else if (AppPreference.getInstance(getBaseActivity()).getString("subscriptionStatus").equals("10")) {
            unSubscribedActions.setVisibility(View.GONE);
            currentState = 1;
        } else if (AppPreference.getInstance(getBaseActivity()).getString("subscriptionStatus").equals("11") && !AppPreference.getInstance(getBaseActivity()).getString("packType").equals("1")) {
            unSubscribedActions.setVisibility(View.GONE);
            currentState = 1;
        } else {
            currentState = 2;
            unSubscribedActions.setVisibility(View.VISIBLE);
        }
        // The list is re-filtered only when a state already known changes, because
        // Utilities.getFilteredList may give a different result per subscription.
        if (subsState != -1 && subsState != currentState) {
            if (albumDataBean != null) {
                contentList = albumDataBean.getContents();
                contentList = Utilities.getFilteredList(contentList);
            }
        }
        subsState = currentState;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            // Builds the adapter here only if none exists yet and there are rows; the adapter
            // takes total_count as its full size and current_count as how many are loaded.
            if (contentList != null && !contentList.isEmpty()) {
                contentRecycler.setVisibility(View.VISIBLE);
                noDataTv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mAdapter = new VideoAdapter(getBaseActivity(), mListener, contentList, contentRecycler, Integer.parseInt(albumDataBean.getTotal_count()));
                mAdapter.updateCurrentCount(Integer.parseInt(albumDataBean.getCurrent_count()));
                contentRecycler.setAdapter(mAdapter);
                contentRecycler.addItemDecoration(new SimpleDividerItemDecoration(getBaseActivity()));
            }
        }
    }

    private void fetchData() {
        // A retained bean skips the network and renders straight from memory, for example when the
        // view is recreated. Otherwise the first page uses tag 12 and start offset "0".
        if (albumDataBean == null) {
            ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                    .postAlbumData(12,
                            "get_album_content",
                            AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"),
                            "1",
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId", "1"),
                            contentType,
                            "0",
                            albumId).enqueue(responseCallBack);
        } else {
            renderUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        IntentFilter intentFilter = new IntentFilter("com.evlerio.elffpluss.video");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Shared by the first load, paging and the option dialogs; the tag read from the original
     * request decides which list update applies.
     */
    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack<AlbumDataBean>() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (headerTag) {
                case ApiConstants.ALBUM_MORE_DATA:
                    // Drops the trailing null row that onLoadMore appended before the new page is
                    // added.
                    contentList.remove(contentList.size() - 1);
                    mAdapter.setLoaded();
                    // Stores the server's new current_count so the next onLoadMore requests from
                    // that offset.
                    albumDataBean.setCurrent_count(((AlbumDataBean) response.body()).getCurrent_count());
                    mAdapter.updateCurrentCount(Integer.parseInt(((AlbumDataBean) response.body()).getCurrent_count()));
                    contentList.addAll(((AlbumDataBean) response.body()).getContents());
                    mAdapter.notifyDataSetChanged();
                    break;

                case 12:
                    albumDataBean = (AlbumDataBean) response.body();
                    // Marks the bean as video content before renderUI and the dialogs use it.
                    albumDataBean.setContentType("2");
                    Utilities.updateSubscriptionStatus(albumDataBean.getSubs_state());
                    renderUI();
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (headerTag) {
                case ApiConstants.ALBUM_MORE_DATA:
                    progressBar.setVisibility(View.GONE);
                    contentList.remove(contentList.size() - 1);
                    // After removal the size equals the removed row's index; for example, 11 rows
                    // become 10, so row 10 is reported removed.
                    mAdapter.notifyItemRemoved(contentList.size());
                    mAdapter.setLoaded();
                    break;
            }
            super.onFailure(response);
        }

        @Override
        public void onFailure(Call<AlbumDataBean> call, Throwable t) {
            super.onFailure(call, t);
            int apiTag = Integer.parseInt(call.request().header("header_tag"));
            // Checks are guarded here because a transport failure can arrive before the adapter or
            // list exist.
            if (apiTag == ApiConstants.ALBUM_MORE_DATA && mAdapter != null && contentList != null && !contentList.isEmpty()) {
                contentList.remove(contentList.size() - 1);
                mAdapter.notifyItemRemoved(contentList.size());
                mAdapter.setLoaded();
            }
            // If the first load fails before anything was rendered, the fragment is left via back
            // navigation instead of showing an empty screen.
            if (apiTag == 12 && !isRendered) {
                if (getBaseActivity() != null) {
                    getBaseActivity().onBackPressed();
                }
            }

        }
    };

    private void renderUI() {
        // On first load contentList is still null here, so this only sets the subscription views;
        // the list is built in the delayed block below.
        subUnsubView();
        if (handler == null) {
            handler = new Handler();
        }
        // Runs after 200 ms, and returns early if the fragment has lost its activity by then.
        handler.postDelayed(() -> {
            if (getBaseActivity() == null) {
                return;
            }
            isRendered = true;
            albumNameView.setText(albumDataBean.getAlbumName());
            artistNameView.setText(Utilities.getArtistDetailData(Utilities.getArtistName(albumDataBean.getArtistName()), getString(R.string.songs_count, albumDataBean.getTotal_count()), albumDataBean.getYearOfRelease()));
            Glide.with(getBaseActivity())
                    .load(albumDataBean.getImageUrlThumbnail())
                    .apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125), getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)))
                    .apply(RequestOptions.placeholderOf(R.drawable.default_album))
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(avatar);
            albumDesc.setText(albumDataBean.getAlbumDesc());
            String shareMessage = AppPreference.getInstance(getBaseActivity()).getString("share_album_message_text");
            // Fills the <artist_name> and <album_name> placeholders in the share template from
            // preferences.
            shareMessage = shareMessage.replace("<artist_name>", albumDataBean.getArtistName()).replace("<album_name>", albumDataBean.getAlbumName());
            ((HomeActivity)getBaseActivity()).setDynamicShareMsg(shareMessage);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            contentRecycler.setLayoutManager(layoutManager);
            // Replaces the list with the filtered contents, so an empty result after filtering
            // shows the no-data text.
            contentList = albumDataBean.getContents();
            contentList = Utilities.getFilteredList(contentList);
            if (contentList != null && !contentList.isEmpty()) {
                contentRecycler.setVisibility(View.VISIBLE);
                noDataTv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mAdapter = new VideoAdapter(getBaseActivity(), mListener, contentList, contentRecycler, Integer.parseInt(albumDataBean.getTotal_count()));
                mAdapter.updateCurrentCount(Integer.parseInt(albumDataBean.getCurrent_count()));
                contentRecycler.setAdapter(mAdapter);
                contentRecycler.addItemDecoration(new SimpleDividerItemDecoration(getBaseActivity()));
            } else {
                contentRecycler.setVisibility(View.GONE);
                noDataTv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            // Paging is attached only when an adapter was created, meaning there was at least one
            // row.
            if (mAdapter != null && mLoadListener != null)
                mAdapter.setOnLoadMoreListener(mLoadListener);
        }, 200);
    }

    private OnListItemButtonsClickListener mListener = (position, buttonEnum, objects) -> {
        switch (buttonEnum) {
            case VIDEO_CONTENT_CLICK:
                ((MiniPlayerBaseActivity) getBaseActivity()).initVideoPlayer(contentList, position);
                break;

            case MORE_CLICK:
                // For MORE_CLICK the first extra object is expected to be the row's ContentBean.
                ContentBean contentBean = (ContentBean) objects[0];
                utils.showMoreOptionDialog(getBaseActivity(), contentBean, position, true, mAdapter, isFav, "2", responseCallBack, null, getChildFragmentManager());
                break;
        }
    };

    private void changeBgViewHeight(double percentage) {
        // Shrinks the background to half height at full collapse: percentage 1 gives 1.0, 0.6
        // gives 0.8, 0 gives 0.5.
        float stretchRatio = (float) (1 - ((1 - percentage) / 2));
        orangeBgView.setScaleY(stretchRatio);
        // A top pivot keeps the background's top edge fixed, so scaling shortens it from the
        // bottom.
        orangeBgView.setPivotY(0);
    }

    private void changeBgView(double stretchRatio) {
        // Same vertical shift formula as the album image: the margin times (1 - ratio).
        orangeBgView.setTranslationY((float) ((albumImageViewMargin) - (albumImageViewMargin * stretchRatio)));
    }

    private void changeLabelView(double percentage) {
        // Alpha follows the expanded fraction, and at exactly 0 (fully collapsed) the labels and
        // more button are removed.
        if (percentage > 0) {
            albumMoreBtn.setVisibility(View.VISIBLE);
            albumMoreBtn.setAlpha((float) percentage);
            albumNameView.setVisibility(View.VISIBLE);
            albumNameView.setAlpha((float) percentage);
            artistNameView.setVisibility(View.VISIBLE);
            artistNameView.setAlpha((float) percentage);
        } else {
            albumMoreBtn.setVisibility(View.GONE);
            albumNameView.setVisibility(View.GONE);
            artistNameView.setVisibility(View.GONE);
        }
    }

    private void changeScrolledState() {
        // The Handler is created lazily and shared with renderUI; removing pending callbacks makes
        // this a 200 ms debounce.
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacks(changeScrollState);
        }
        handler.postDelayed(changeScrollState, 200);
    }

    private void changeAvatarImage(double percentage) {
        // Measured lazily because view bounds are zero before layout; a zero result is retried on
        // the next call.
        if (albumImageViewMargin <= 0f) {
            albumImageViewMargin = playAllBtn.getBottom() - albumImageView.getBottom();
        }
        if (playBtnMargin <= 0f) {
            playBtnMargin = playAllBtn.getTop() - albumImageView.getTop();
        }
        albumImageView.setScaleX((float) percentage);
        albumImageView.setScaleY((float) percentage);
        // The image moves down by margin × (1 - p); for example, margin 80 and p 0.5 move it 40
        // px.
        albumImageView.setTranslationY((float) ((albumImageViewMargin) - (albumImageViewMargin * percentage)));
        // Slides left by the play button width times (1 - p); a width of 100 at p 0.5 gives -50.
        albumImageView.setTranslationX((float) ((playAllBtn.getWidth() * percentage) - playAllBtn.getWidth()));
        playAllBtn.setTranslationY((float) ((playBtnMargin * percentage) - playBtnMargin));
        // Moves the play button right by dimen_65 × (1 - p) and up by playBtnMargin × (1 - p) as
        // the bar collapses.
        playAllBtn.setTranslationX((float) (getResources().getDimension(R.dimen.dimen_65) - (getResources().getDimension(R.dimen.dimen_65) * percentage)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful subscription flow re-evaluates the subscribe actions and the filtered list.
        if (requestCode == SUBSCRIPTION_REQUEST && resultCode == Activity.RESULT_OK) {
            subUnsubView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private OnLoadMoreListener mLoadListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Appends a null row and announces it at the last index; the success and failure
            // branches remove it again.
            contentList.add(null);
            mAdapter.notifyItemInserted(contentList.size() - 1);
            //Load more data for recyclerview
            new Handler().postDelayed(() -> ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                    .postAlbumData(
                            ApiConstants.ALBUM_MORE_DATA,
                            "get_album_content",
                            AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"),
                            "1",
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId", "1"),
                            contentType,
                            albumDataBean.getCurrent_count(),
                            albumId
                    ).enqueue(responseCallBack), 500);
        }
    };

    /**
     * Active only between onResume and onPause; the action string is read from the extra
     * "com.evlerio.elffpluss.video.actions".
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("com.evlerio.elffpluss.video.actions");
            switch (type) {
                case "action.videoChanged":
                case "action.videoCompleted":
                    if (mAdapter != null) {
                        // The row is located by the video id carried in the broadcast.
                        mAdapter.notifyItemChanged(mAdapter.getItemPosition(intent.getStringExtra("value.video.id")));
                    }
                    break;
                case "value.videoSubscriptionChange":
                    // A subscription change can alter both the subscribe actions and which rows
                    // the filter keeps.
                    subUnsubView();
                    break;
            }
        }
    };
}
