/*
 * Shows one album or playlist: a collapsing header with artwork, title, artist or song details and
 * description, above a paged song list with play, shuffle, favourite and download actions, plus
 * reorder and delete when isUserPlaylist is "1". The arguments set categoryType, albumId,
 * contentType and isUserPlaylist. fetchData then either sends a tagged network request or reads
 * local playlist data, and renderUI binds the result to a MusicAdapter after a short delay. A
 * single ApiResponseCallBack handles all responses and dialog results, choosing a branch by an
 * integer tag. Scrolling the app bar scales and moves the artwork and play button, and a debounced
 * runnable snaps the bar open or shut. A local broadcast receiver, registered in onResume and
 * removed in onPause, redraws rows on song changes and re-filters on subscription changes.
 */
package com.evlerio.elffpluss.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.appbar.AppBarLayout;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.MiniPlayerBaseActivity;
import com.evlerio.elffpluss.adapters.MusicAdapter;
import com.evlerio.elffpluss.adapters.QueueItemTouchHelperCallback;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.models.Playlist;
import com.evlerio.elffpluss.database.operations.AlbumOperations;
import com.evlerio.elffpluss.database.operations.PlaylistOperations;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.interfaces.OnStartDragListener;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.player.music.MusicDownloadTask;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.SimpleDividerItemDecoration;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MusicAlbumFragment extends BaseFragment {
    /**
     * Loaded album or playlist data. It stays null until the tag-12 response or a local playlist
     * read sets it, and fetchData only makes a request while it is null or isReRender is set.
     */
    private AlbumDataBean albumDataBean;
    /**
     * The list behind the adapter. Each render and each subscription change replace it with
     * filtered contents, and each ALBUM_MORE_DATA page adds to it in place. A null entry at its
     * end stands for a pending page load.
     */
    private ArrayList<ContentBean> contentList;
    /**
     * The song whose more-options dialog was opened last, paired with songPos. The
     * CHECK_SONG_FAV_STATUS branch reuses both.
     */
    private ContentBean contentBean;
    private RecyclerView contentRecycler;
    private ProgressBar progressBar;
    /**
     * Read from the arguments. It makes fetchData request again even when data exists, and makes
     * setUserVisibleHint rebuild the views once, after which it is cleared.
     */
    private boolean isReRender;
    private ImageView avatar;
    private View albumImageView;
    private View categoryView;
    private View orangeBgView;
    private ImageButton playAllBtn;
    private ImageButton favBtn;
    private ImageButton albumMoreBtn;
    private AppBarLayout appbar;
    /**
     * Created lazily and shared by the render delay and the scroll-snap debounce.
     * changeScrolledState removes only its own runnable, so a pending render is left in place.
     */
    private Handler handler;
    /**
     * Adapter position of the row whose options were opened. The tag-38 branch removes this row.
     */
    private int songPos;
    private String albumId;
    private String albumName;
    private String contentType;
    private String categoryType;
    private Bundle argBundle;
    private MusicAdapter mAdapter;
    private IntroBoldRegularTextView albumNameView;
    private IntroBookRegularTextView artistNameView;
    private IntroBookRegularTextView albumDesc;
    private IntroBookRegularTextView deleteBtn;
    private RelativeLayout subscribedActions;
    private LinearLayout unSubscribedActions;
    private TapTargetSequence tapTargetSequence;
    private ImageButton editBtn;
    private LinearLayout deleteActions;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * "1" switches to local playlist data and the edit controls. Any other value keeps the
     * favourite button and the subscription rows visible.
     */
    private String isUserPlaylist = "0";
    private IntroBoldRegularTextView noDataTv;
    /**
     * Favourite state shown by favBtn. It is changed from local tables, from server responses and
     * from dialog results, and is passed to the album options dialog.
     */
    private boolean isAlbumFav = false;
    /**
     * Given to the adapter so a row can start a drag. mItemTouchHelper is only created together
     * with an adapter, and adapters are only built for a non-empty list.
     */
    private OnStartDragListener dragListener = holder -> {
        mItemTouchHelper.startDrag(holder);
    };
    /**
     * Shared callback for network responses and for dialog actions. Dialog actions report through
     * onSuccessAction with an integer tag in args[0] and optional extra values after it.
     */
    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack<AlbumDataBean>() {
        @Override
        public void onSuccessAction(Object... args) {
            super.onSuccessAction(args[0]);
            // The branch depends only on the integer tag. Each branch updates the views or leaves
            // the screen, depending on the action the dialog finished.
            switch (((int) args[0])) {
                case 38:
                    // The thumbnail comes from whatever item is last in contentList after the
                    // adapter's removal. With an empty list, both URLs stay empty.
                    mAdapter.contentDeleted(songPos);

                    // Read before the thumbnail update. updatePlaylistData draws nothing when this
                    // returns null.
                    Playlist playlist = PlaylistOperations.getUserPlaylistData(albumId);

                    String playlistImageUrl = "";
                    String smallImageUrl = "";
                    if (contentList != null && !contentList.isEmpty()) {
                        playlistImageUrl = contentList.get(contentList.size() - 1).getImageUrl();
                        smallImageUrl = contentList.get(contentList.size() - 1).getSmallImageUrl();
                    }
                    PlaylistOperations.updatePlaylistThumb(playlistImageUrl, smallImageUrl, albumId);
                    closeEditMode();
                    updatePlaylistData(playlist, playlistImageUrl);
                    break;

                case 31:
                    // Leaves this screen through the activity's back handling.
                    getBaseActivity().onBackPressed();
                    break;
                case 23:
                    // Keeps the flag and the icon in step after the dialog changed the favourite
                    // state. Tag 23 clears it and tag 22 sets it.
                    isAlbumFav = false;
                    favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_inactive));
                    break;
                case 22:
                    favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_active));
                    isAlbumFav = true;
                    break;
                case 32:
                    // The new title arrives in args[1]. Storing it in albumName too means later
                    // option dialogs receive the updated name.
                    albumName = (String) args[1];
                    albumNameView.setText(albumName);
                    break;
            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // Each request carries its tag in the header_tag request header, and parsing it
            // chooses the branch. For example, pages use ApiConstants.ALBUM_MORE_DATA and the
            // first load uses 12.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case ApiConstants.ALBUM_MORE_DATA:
                    // Clears the adapter's loading state so that a later scroll can ask for
                    // another page.
                    mAdapter.setLoaded();
                    AlbumDataBean albumPaginatedData = ((AlbumDataBean) response.body());
                    // The returned current_count becomes the offset that the next onLoadMore
                    // sends. It is also given to the adapter as an int, so it must be numeric.
                    albumDataBean.setCurrent_count(albumPaginatedData.getCurrent_count());
                    mAdapter.updateCurrentCount(Integer.parseInt(albumPaginatedData.getCurrent_count()));
                    // New songs are appended after the existing ones, and the whole list is
                    // redrawn.
                    contentList.addAll(albumPaginatedData.getContents());
                    mAdapter.notifyDataSetChanged();
                    break;
                case ApiConstants.CHECK_SONG_FAV_STATUS:
                    // Any value other than "0" counts as favourite.
                    boolean isFav = !((CollectionDataBean) response.body()).getIsFav().equals("0");
                    // For categoryType "6" or "8", the song gets albumId as its playlist id and
                    // the dialog gets categoryType as its type. All other types pass "1".
                    if (categoryType.equals("6") || categoryType.equals("8")) {
                        contentBean.setPlaylistId(albumId);
                    }
                    utils.showMoreOptionDialogWithList(getBaseActivity(), contentList, songPos, true, mAdapter, isFav,
                            categoryType.equals("6") || categoryType.equals("8") ? categoryType : "1", responseCallBack,
                            isUserPlaylist, getChildFragmentManager());
                    break;
                case ApiConstants.CHECK_FAV_STATUS:
                    // Sets the album or playlist favourite state from the server and shows the
                    // matching icon.
                    isAlbumFav = !((CollectionDataBean) response.body()).getIsFav().equals("0");
                    if (isAlbumFav) {
                        favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_active));
                    } else {
                        favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_inactive));
                    }
                    break;
                case 12:
                    // First load: the response replaces albumDataBean, its content type is forced
                    // to "1", and the reported subscription state is stored before renderUI builds
                    // the list from it.
                    albumDataBean = ((AlbumDataBean) response.body());
                    albumDataBean.setContentType("1");
                    Utilities.updateSubscriptionStatus(albumDataBean.getSubs_state());
                    renderUI();
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // Only a failed page load needs cleanup. A trailing null entry is dropped if present,
            // and the loading state is cleared so that paging can be tried again.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == ApiConstants.ALBUM_MORE_DATA) {
                if (!contentList.isEmpty() && contentList.get(contentList.size() - 1) == null) {
                    contentList.remove(contentList.size() - 1);
                    mAdapter.notifyItemRemoved(contentList.size());
                }
                mAdapter.setLoaded();
            }
            super.onFailure(response);
        }

        @Override
        public void onFailure(Call<AlbumDataBean> call, Throwable t) {
            super.onFailure(call, t);
            // A failed first load (tag 12) before anything has rendered leaves the screen, but
            // only while the fragment still has an activity.
            if (Integer.parseInt(call.request().header("header_tag")) == 12 && !isRendered) {
                if (getBaseActivity() != null) {
                    getBaseActivity().onBackPressed();
                }
            }
        }
    };
    /**
     * Is -1 until subUnsubView first runs. After that it is 0 when Utilities.allSubPack() is true
     * and 2 otherwise. A change between 0 and 2 makes subUnsubView rebuild the filtered list.
     */
    private int subsState = -1;
    private OnListItemButtonsClickListener mListener = (position, clickedButtonTag, extraData) -> {
        switch (clickedButtonTag) {
            // Tapping a song plays the whole contentList from that position. The playlist id is
            // albumDataBean's playlist_id only for a categoryType "6" list that is not a user
            // playlist, and is empty otherwise. The same value is set on the song and passed to
            // the player.
            case MUSIC_CONTENT_CLICK:
                ((ContentBean) extraData[0]).setPlaylistId(categoryType.trim().equals("6") && !isUserPlaylist.equals("1") ? albumDataBean.getPlaylist_id() : "");
                MusicUtilities.getInstance().changeRadioStatus();
                ((MiniPlayerBaseActivity) getBaseActivity()).initMusicPlayer(contentList, false, position, categoryType.trim().equals("6") && !isUserPlaylist.equals("1") ? albumDataBean.getPlaylist_id() : "");
                break;
            case MORE_CLICK:
                // Stores the row and song for the shared callback. It then reads the favourite
                // state from the local song table, not from the server, before opening the options
                // dialog.
                songPos = position;
                contentBean = ((ContentBean) extraData[0]);
                boolean isFav = SongOperations.checkFav(contentBean.getPrimaryId(), "1");
                if (categoryType.equals("6") || categoryType.equals("8")) {
                    contentBean.setPlaylistId(albumId);
                }
                utils.showMoreOptionDialogWithList(getBaseActivity(), contentList, songPos, true,
                        mAdapter, isFav, categoryType.equals("6") || categoryType.equals("8") ? categoryType : "1", responseCallBack, isUserPlaylist, getChildFragmentManager());
                break;
            // Stops an in-progress download for this song, identified by its primary id.
            case CANCEL_DOWNLOAD: {
                String msgId = ((ContentBean) extraData[0]).getPrimaryId();
                MusicDownloadTask musicDownloadTask = MusicUtilities.getInstance().getDownloadTask(msgId);
                // Nothing happens when no task is registered for this song id.
                if (musicDownloadTask != null) {
                    // Cancel download
                    Utilities.sendDownloadStatus("E", musicDownloadTask.getDownloadId());
                    // The task's file is read before the task is cancelled and removed. It is
                    // deleted afterwards only if it exists, and a successful delete is logged.
                    File file = musicDownloadTask.getFile();
                    musicDownloadTask.cancel(true);
                    // Both the task registry and the progress-bar registry in MusicUtilities are
                    // keyed by the song's primary id.
                    MusicUtilities.getInstance().removeDownloadTask(msgId);
                    MusicUtilities.getInstance().removeDownloadProgressBar(msgId);
                    if (file != null && file.exists() && file.delete()) {
                        Log.i("", "File Deleted Successfully");
                    }
                    // Redraws only this row, so its download state is shown again.
                    mAdapter.notifyItemChanged(position);
                }
            }
        }
    };
    /**
     * Called by the adapter when more rows are needed. The next page is requested only after a
     * one-second delay.
     */
    private OnLoadMoreListener mLoadListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A null entry is added and announced as an insertion at the end. After 1000 ms it is
            // removed again, and the next page is requested with albumDataBean's current_count as
            // the offset.
            contentList.add(null);
            mAdapter.notifyItemInserted(contentList.size() - 1);

            new Handler().postDelayed(() -> {
                // The removal index is contentList.size() after the removal, which is the old
                // position of the null. Example: with 20 songs the null sits at index 20, the list
                // shrinks back to 20, and item 20 is reported removed.
                contentList.remove(contentList.size() - 1);
                mAdapter.notifyItemRemoved(contentList.size());

                //   Load data
                switch (categoryType) {
                    // Only "6" pages through the playlist endpoint, passing isUserPlaylist and
                    // albumId. Every other type, "8" included, pages through the album endpoint.
                    // Both requests are tagged ALBUM_MORE_DATA.
                    case "6":
                        //Call playlist pagination
                        ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                                .postPlaylistSongsData(ApiConstants.ALBUM_MORE_DATA, "retrieve_song_playlist", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), "1", AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId","1"), albumDataBean.getCurrent_count(), contentType, isUserPlaylist, albumId)
                                .enqueue(responseCallBack);
                        break;
                    default:
                        //Call album pagination
                        ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                                .postAlbumData(ApiConstants.ALBUM_MORE_DATA, "get_album_content", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), "1", AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId","1"), contentType, albumDataBean.getCurrent_count(), albumId)
                                .enqueue(responseCallBack);
                        break;
                }
            }, 1000);
        }
    };
    /**
     * How far the app bar is expanded at the last offset change, from 1 (fully open) to 0 (fully
     * collapsed). changeScrollState reads it to decide which way to snap.
     */
    private double percentage;
    /**
     * Measured from view positions on the first offset change and then reused. A value of zero or
     * less means it has not been measured yet.
     */
    private float albumImageViewMargin;
    private float playBtnMargin;
    /**
     * Pixel distance the play button moves right when the bar is fully collapsed, read from
     * dimen_134 in initUI.
     */
    private int playBtnXScale;

    /**
     * Last handled offset. A callback that repeats the same offset is ignored, which also avoids
     * restarting the snap debounce.
     */
    private int prevOffset = 0;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (prevOffset != verticalOffset) {
                // Example: with a total scroll range of 400 and an offset of -100, percentage is 1
                // - 100/400 = 0.75. At -400 it is 0.
                percentage = 1 - ((double) Math.abs(verticalOffset) / (double) appBarLayout.getTotalScrollRange());

                // The artwork never shrinks below half size. Example: a percentage of 0.25 is
                // passed on as 0.5, while labels and background still get 0.25.
                if (percentage >= 0.5f) {
                    changeAvatarImage(percentage);
                } else {
                    changeAvatarImage(0.5f);
                }

                changeLabelView(percentage);
                changeBgViewHeight(percentage);
                // Every offset change restarts the snap timer, so the bar only snaps once
                // scrolling has paused.
                changeScrolledState();
                prevOffset = verticalOffset;
            }
        }
    };
    /**
     * Snaps the bar to whichever end is nearer. The offset listener is re-added afterwards so
     * scrolling keeps driving the animation.
     */
    private Runnable changeScrollState = new Runnable() {
        @Override
        public void run() {
            appbar.addOnOffsetChangedListener(null);
            // Example: a pause at 0.6 expands the bar, and a pause at 0.5 or below collapses it.
            if (percentage > 0.5f) {
                appbar.setExpanded(true, true);
            } else {
                appbar.setExpanded(false, true);
            }
            appbar.addOnOffsetChangedListener(offsetChangedListener);
        }
    };
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Listens on the music action filter registered in onResume. The concrete event is read from a
     * string extra.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getStringExtra("com.evlerio.elffpluss.music.actions")) {
                case "action.songChanged":
                case "action.songCompleted":
                    // Only the changed song's row is redrawn, found by the id in value.song.id.
                    if (mAdapter != null)
                        mAdapter.notifyItemChanged(mAdapter.getItemPosition(intent.getStringExtra("value.song.id")));
                    break;
                case "action.subscriptionStateChange":
                    // Shows the action row that matches the new subscription state and re-filters
                    // the list if the state changed.
                    subUnsubView();
                    break;
            }
        }
    };

    /**
     * Builds the tutorial sequence once. A tap on the outer circle counts as a cancel, and a
     * cancel moves on to the next target. The broadcast manager is fetched here for use in
     * onResume and onPause.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tapTargetSequence = new TapTargetSequence(getBaseActivity());
        tapTargetSequence.considerOuterCircleCanceled(true);
        tapTargetSequence.continueOnCancel(true);
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseActivity());
    }

    /**
     * Runs when the fragment becomes visible, for example inside a pager.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
            // Refreshing only after the first render avoids work before views and data exist.
            // Local playlists are re-read, the favourite icon is refreshed and the subscription
            // rows are re-checked.
            if (isCreated && isRendered) {
                reFetchPlaylistData();
                fetchUpdateFav();
                subUnsubView();
            }

            // Rebuilds the views on the existing root once, then clears the flag so later
            // visibility changes do not repeat it.
            if (isReRender) {
                initUI(categoryView);
                isReRender = false;
            }
        }
    }

    /**
     * Reads the arguments and builds the views. isCreated is set first, which setUserVisibleHint
     * checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root.
        categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_album_music, null);
        argBundle = getArguments();
        if (argBundle != null) {
            isReRender = argBundle.getBoolean("isReRender", false);
            // Without a categoryType argument, "3" is used, which is the album branch in fetchData
            // and fetchUpdateFav.
            categoryType = argBundle.getString("categoryType", "3");
            if (argBundle.containsKey("albumId")) {
                albumId = argBundle.getString("albumId");
            }
            if (argBundle.containsKey("contentType")) {
                contentType = argBundle.getString("contentType");
            }
            // A missing or blank contentType becomes "1" before it is sent in any request.
            if (contentType == null || contentType.trim().isEmpty()) {
                contentType = "1";
            }

            if (argBundle.containsKey("isUserPlaylist")) {
                isUserPlaylist = argBundle.getString("isUserPlaylist");
            }
        }
        initUI(categoryView);

        return categoryView;
    }

    /**
     * Paired with the registration in onResume, so row updates are only received while the
     * fragment is resumed.
     */
    @Override
    public void onPause() {
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Binds views and click handlers, shows argument values straight away, sets up the
     * user-playlist layout and the one-time tutorial, then starts loading.
     */
    private void initUI(View rootView) {
        // Returning true consumes touches that reach the root view itself, so they are not handled
        // further up.
        rootView.setOnTouchListener((v, event) -> true);
        appbar = rootView.findViewById(R.id.appbar);
        avatar = rootView.findViewById(R.id.avatar);
        contentRecycler = rootView.findViewById(R.id.content_list);
        noDataTv = rootView.findViewById(R.id.tv_no_result);
        progressBar = rootView.findViewById(R.id.progress);
        playAllBtn = rootView.findViewById(R.id.play_all_btn);
        LinearLayout shuffleBtn = rootView.findViewById(R.id.shuffle_all_btn);
        albumNameView = rootView.findViewById(R.id.album_name);
        artistNameView = rootView.findViewById(R.id.artist_name);
        subscribedActions = rootView.findViewById(R.id.subscribed_actions);
        unSubscribedActions = rootView.findViewById(R.id.un_subscribed_actions);
        IntroBoldRegularTextView subscribeBtn = rootView.findViewById(R.id.subscribe_btn);
        albumDesc = rootView.findViewById(R.id.album_desc);
        deleteBtn = rootView.findViewById(R.id.delete_btn);
        albumMoreBtn = rootView.findViewById(R.id.album_more_btn);
        albumImageView = rootView.findViewById(R.id.album_image_view);
        orangeBgView = rootView.findViewById(R.id.orange_bg_view);
        favBtn = rootView.findViewById(R.id.fav_btn);
        editBtn = rootView.findViewById(R.id.edit_btn);
        deleteActions = rootView.findViewById(R.id.delete_actions);

        // Name, icon and description from the arguments are shown before any data loads. renderUI
        // later replaces them when the loaded data has values.
        if (argBundle != null) {
            if (argBundle.containsKey("albumName")) {
                albumName = argBundle.getString("albumName");
                albumNameView.setText(albumName);
            }
            if (argBundle.containsKey("albumIcon")) {
                Glide.with(getBaseActivity()).load(argBundle.getString("albumIcon"))
                        .apply(RequestOptions.centerCropTransform())
                        .apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125),
                                getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)))
                        .apply(RequestOptions.placeholderOf(categoryType.equals("3") ? R.drawable.default_album : R.drawable.default_playlist))
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .into(avatar);
            }
            if (argBundle.containsKey("albumDesc")) {
                String albumDescText = argBundle.getString("albumDesc");
                albumDesc.setText(albumDescText);
            }
        }

        subscribeBtn.setOnClickListener(view -> {
            subscriptionClick();
        });
        rootView.findViewById(R.id.download_all_btn).setOnClickListener(v ->
                downloadAllClick()
        );
        //   Check if this is a user playlist. Then update button configuration
        if (isUserPlaylist.equals("1")) {
            editBtn.setVisibility(View.VISIBLE);
            favBtn.setVisibility(View.GONE);
            subscribedActions.setVisibility(View.GONE);
            unSubscribedActions.setVisibility(View.GONE);
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
            // Both START_OF and LEFT_OF are added so the play-all button sits beside the now
            // visible edit button.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playAllBtn.getLayoutParams();
            layoutParams.addRule(RelativeLayout.START_OF, editBtn.getId());
            layoutParams.addRule(RelativeLayout.LEFT_OF, editBtn.getId());
        }

        // Saves the current row order to the local playlist, updates the artwork from the last
        // song's thumbnail, and leaves edit mode. Edit mode only opens for a non-empty list.
        rootView.findViewById(R.id.done_btn).setOnClickListener(v -> {
            Playlist playlist = PlaylistOperations.updatePlaylistSequence(contentList, albumId);
            String playlistImageUrl = contentList.get(contentList.size() - 1).getImageUrlThumbnail();
            updatePlaylistData(playlist, playlistImageUrl);
            closeEditMode();
        });

        deleteBtn.setOnClickListener(v ->
                deleteBtnClick()
        );
        editBtn.setOnClickListener(v ->
                editBtnClickHandling()
        );

        // Plays the list in order from the first song, with repeat off. A playlist id is passed
        // only when data has loaded and the list is a categoryType "6" playlist that is not a user
        // playlist.
        playAllBtn.setOnClickListener(v -> {
            MusicUtilities.getInstance().changeRadioStatus();
            MusicUtilities.getInstance().setRepeatValue(AppConstants.REPEAT_NONE);
            ((MiniPlayerBaseActivity) getBaseActivity()).initMusicPlayer(contentList, false, 0, albumDataBean != null &&
                    categoryType.trim().equals("6") && !isUserPlaylist.equals("1") ? albumDataBean.getPlaylist_id() : "");
        });

        albumMoreBtn.setOnClickListener(v -> {
            // The options dialog gets the shared callback, so renames, deletes and favourite
            // changes come back through onSuccessAction.
            utils.showAlbumOptionDialog(albumDataBean, isUserPlaylist, albumId, rootView.findViewById(R.id.download_all_btn), albumName, argBundle.getString("artistName"), isAlbumFav, responseCallBack, getBaseActivity(), categoryType);
        });

        // Same start as play-all, but shuffled and without a playlist id.
        shuffleBtn.setOnClickListener(v -> {
            MusicUtilities.getInstance().changeRadioStatus();
            MusicUtilities.getInstance().setRepeatValue(AppConstants.REPEAT_NONE);
            ((MiniPlayerBaseActivity) getBaseActivity()).initMusicPlayer(contentList, true, 0);
        });

        rootView.findViewById(R.id.add_album_playlist).setOnClickListener(v -> {
            utils.retrievePlaylist(albumDataBean, true, getBaseActivity());
        });

        favBtn.setOnClickListener(v -> {
            favClickHandling();
        });

        playBtnXScale = getResources().getDimensionPixelSize(R.dimen.dimen_134);

        // Registered before loading, so the header follows scrolling once content arrives.
        appbar.addOnOffsetChangedListener(offsetChangedListener);
        fetchUpdateFav();
        // The tutorial appears until the completion flag is stored. The flag is written only in
        // onSequenceFinish.
        if (!AppPreference.getInstance(getBaseActivity()).getBoolean("album_tutorial_completed", false)) {
            tapTargetSequence.target(TapTarget.forView(playAllBtn, getString(R.string.play_all_tutorial_text))
                    .outerCircleColor(R.color.colorPrimary)      // Specify a color for the outer circle
                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                    .textColor(R.color.text_color)            // Specify a color for the text
                    .transparentTarget(true));

            tapTargetSequence.target(TapTarget.forView(favBtn, getString(R.string.fav_tutorial_text))
                    .outerCircleColor(R.color.colorPrimary)      // Specify a color for the outer circle
                    .outerCircleAlpha(.9f)            // Specify the alpha amount for the outer circle
                    .textColor(R.color.text_color)            // Specify a color for the text
                    .transparentTarget(true));

            tapTargetSequence.listener(new TapTargetSequence.Listener() {
                @Override
                public void onSequenceFinish() {
                    AppPreference.getInstance(getBaseActivity()).putBoolean("album_tutorial_completed", true);
                }

                @Override
                public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                }

                @Override
                public void onSequenceCanceled(TapTarget lastTarget) {

                }
            });
            tapTargetSequence.start();
        }
        // Loading starts last because renderUI and the callbacks use the views and listeners bound
        // above.
        fetchData();
    }

    /**
     * Flips the favourite state and icon locally first, then writes the new state to the
     * collection table through Utilities.addRemoveCollectionDB.
     */
    private void favClickHandling() {
        if (isAlbumFav) {
            favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_inactive));
            isAlbumFav = false;
        } else {
            favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_active));
            isAlbumFav = true;
        }
        Utilities.addRemoveCollectionDB(categoryType, null, null, albumDataBean, null, isAlbumFav);
    }

    /**
     * Enters edit mode. It does nothing on an empty list, which also means mItemTouchHelper exists
     * whenever it is attached here.
     */
    private void editBtnClickHandling() {
        if (contentList == null || contentList.isEmpty()) {
            return;
        }
        // The adapter gets the delete button so that selecting rows can update it.
        mAdapter.deleteBtn(deleteBtn);
        mItemTouchHelper.attachToRecyclerView(contentRecycler);
        mAdapter.updateEditMode(true);
        editBtn.setVisibility(View.GONE);
        playAllBtn.setVisibility(View.GONE);
        deleteActions.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Asks for confirmation before removing the selected songs from the local playlist. It does
     * nothing when no rows are selected.
     */
    private void deleteBtnClick() {
        if (mAdapter.getDeleteIds() == null || mAdapter.getDeleteIds().isEmpty()) {
            return;
        }
        Utilities.showAlertActionDialog(getBaseActivity(), getString(R.string.song_remove_msg), (dialog, clickedButtonTag, extraData) -> {
            switch (clickedButtonTag) {
                case ALERT_OK_CLICK:
                    // The local table is changed first and then the adapter removes the rows.
                    // closeEditMode, which clears the selected ids, must come after both or the
                    // selection would be lost.
                    Playlist playlist = PlaylistOperations.deletePlaylistSongs(mAdapter.getDeleteIds(), albumId);
                    mAdapter.deleteSelectedData();
                    String playlistImageUrl = "";
                    String smallImageUrl = "";
                    if (contentList != null && !contentList.isEmpty()) {
                        playlistImageUrl = contentList.get(contentList.size() - 1).getImageUrlThumbnail();
                        smallImageUrl = contentList.get(contentList.size() - 1).getSmallImageUrl();
                    }
                    PlaylistOperations.updatePlaylistThumb(playlistImageUrl, smallImageUrl, albumId);
                    closeEditMode();
                    updatePlaylistData(playlist, playlistImageUrl);
                    break;
            }
        });
    }

    /**
     * Downloads every song in the list after confirmation, or opens the subscription screen for
     * the account state checked below.
     */
    public void downloadAllClick() {
        // The click is recorded before the branch, so it is stored on both paths.
        AppPreference.getInstance(AppController.getInstance()).putBoolean("is_download_click", true);
        // Both stored values must match for the subscription screen to open instead of
        // downloading.
        if (AppPreference.getInstance(getBaseActivity()).getString("subscriptionStatus").equals("9") && AppPreference.getInstance(getBaseActivity()).getString("trial_mode_status").equals("A")) {
            Utilities.subscriptionActivityOpen(getChildFragmentManager());
        } else {
            //Check if content list null
            if (contentList == null || contentList.isEmpty()) return;

            Utilities.showAlertActionDialog(getBaseActivity(), getString(R.string.all_songs_download_msg), (dialog, clickedButtonTag, extraData) -> {
                switch (clickedButtonTag) {
                    case ALERT_OK_CLICK:
                        // Each song's index is passed with the adapter so that row j can show its
                        // own download progress.
                        for (int j = 0; j < contentList.size(); j++) {
                            Utilities.downloadFile(contentList.get(j), mAdapter, j, getChildFragmentManager());
                        }
                        break;
                }
            });
        }
    }

    private void subscriptionClick() {
        Utilities.showPaymentDialog(getChildFragmentManager());
    }

    /**
     * Loads the favourite state from local tables and updates the icon. The album table is used
     * for categoryType "3" and the playlist table otherwise.
     */
    private void fetchUpdateFav() {
        if (!isUserPlaylist.equals("1")) {
            //   Check if album or playlist is favourite
            isAlbumFav = categoryType.equals("3") ? AlbumOperations.checkFav(albumId, "1") : PlaylistOperations.checkFav(albumId);
        }
        // For user playlists the flag keeps its current value, since the favourite button is
        // hidden for them.
        if (isAlbumFav) {
            favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_active));
        } else {
            favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_inactive));
        }
    }

    /**
     * Refreshes the artwork and the detail line after a local playlist edit. It does nothing when
     * the playlist lookup returned null.
     */
    private void updatePlaylistData(Playlist playlist, String imageUrlThumbnail) {
        if (playlist == null) return;
        Glide.with(getBaseActivity()).load(imageUrlThumbnail)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125),
                        getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)))
                .apply(RequestOptions.placeholderOf(categoryType.equals("3") ? R.drawable.default_album : R.drawable.default_playlist))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(avatar);
        // For albums ("3"), the line joins artist, song count and release year from albumDataBean.
        // For others it uses the edited playlist's song count and its duration converted from
        // seconds.
        artistNameView.setText(categoryType.equals("3") ? Utilities.getArtistDetailData(Utilities.getArtistName(albumDataBean.getArtistName())
                , getString(R.string.songs_count, albumDataBean.getTotal_count()), albumDataBean.getYearOfRelease()) : getBaseActivity().getResources().getString(R.string.playlist_songs_detail, playlist.getSongCount(), Utilities.timeSecsToString(playlist.getPlaylistDuration())));
    }

    /**
     * Re-reads a user playlist of categoryType "6" from the local database and renders it again,
     * so edits made elsewhere show when the screen returns.
     */
    private void reFetchPlaylistData() {
        //   Check if album type is user playlist
        if ((categoryType.equals("6") && isUserPlaylist.equals("1"))) {
            albumDataBean = PlaylistOperations.getPlaylistData(albumId);
            albumDataBean.setContentType("1");
            renderUI();
        }
    }

    /**
     * A request or local read happens only while no data is loaded or a rebuild is forced;
     * otherwise the loaded data is rendered again. First loads use tag 12 and offset "0".
     */
    private void fetchData() {
        if (albumDataBean == null || isReRender) {
            switch (categoryType) {
                case "3":
                    // Call album content
                    ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                            .postAlbumData(12, "get_album_content", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), "1", AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId","1"), contentType, "0", albumId)
                            .enqueue(responseCallBack);
                    break;

                case "8":
                case "6":

                    // Only "0" goes to the server. Any other isUserPlaylist value reads the
                    // playlist from the local database and renders at once, without a network
                    // call.
                    if (isUserPlaylist.equals("0")) {
                        // Call playlist content
                        ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                                .postPlaylistSongsData(12, "retrieve_song_playlist", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), "1", AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId","1"), "0", contentType, isUserPlaylist, albumId)
                                .enqueue(responseCallBack);
                    } else {
                        albumDataBean = PlaylistOperations.getPlaylistData(albumId);
                        albumDataBean.setContentType("1");
                        renderUI();
                    }
                    break;

                default:
                    // Call album content
                    ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                            .postAlbumData(12, "get_album_content", AppPreference.getInstance(getBaseActivity()).getString("appKey"), AppPreference.getInstance(getBaseActivity()).getString("userId"), "1", AppPreference.getInstance(getBaseActivity()).getString("sessionId"), AppPreference.getInstance(getBaseActivity()).getString("langId","1"), contentType, "0", albumId)
                            .enqueue(responseCallBack);
                    break;
            }
        } else {
            renderUI();
        }
    }

    /**
     * Leaves edit mode: drag is detached, selections are cleared, normal buttons come back and the
     * delete button returns to its disabled look.
     */
    private void closeEditMode() {
        mAdapter.updateEditMode(false);
        // Detaching with null turns off drag and swipe until edit mode is entered again.
        mItemTouchHelper.attachToRecyclerView(null);
        mAdapter.getDeleteIds().clear();
        editBtn.setVisibility(View.VISIBLE);
        deleteActions.setVisibility(View.GONE);
        playAllBtn.setVisibility(View.VISIBLE);
        deleteBtn.setBackground(Utilities.getDrawable(getBaseActivity(), R.drawable.rounded_corner_bg_button_gray));
        deleteBtn.setText(getString(R.string.delete_disabled_text));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the subscribed or the unsubscribed action row from Utilities.allSubPack(). On a later
     * change of state it also rebuilds contentList from the loaded contents through the filter.
     */
    public void subUnsubView() {
        int subsStateLoc;
        if (Utilities.allSubPack()) {
            subscribedActions.setVisibility(View.VISIBLE);
            unSubscribedActions.setVisibility(View.GONE);
            subsStateLoc = 0;
        } else {
            unSubscribedActions.setVisibility(View.VISIBLE);
            subscribedActions.setVisibility(View.GONE);
            subsStateLoc = 2;
        }
        // Skipped on the first call (-1), so the first list is built by renderUI. Example: a
        // render made while subscribed (0) followed by an unsubscribed broadcast (2) re-filters.
        if (subsState != -1 && subsState != subsStateLoc) {
            if (albumDataBean != null) {
                contentList = albumDataBean.getContents();
                contentList = Utilities.getFilteredList(contentList);
            }
        }

        subsState = subsStateLoc;
        // An existing adapter is only notified. A new adapter is built only when none exists and
        // the list has items.
        if (mAdapter != null) {
            //   Adapter already attached
            mAdapter.notifyDataSetChanged();
        } else if (contentList != null && !contentList.isEmpty()) {
            //   Attach adapter
            contentRecycler.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // The adapter gets the total song count and the count loaded so far, both parsed from
            // strings, so it can tell when to ask for more.
            mAdapter = new MusicAdapter(getBaseActivity(), dragListener, mListener, contentList, contentRecycler, Integer.parseInt(albumDataBean.getTotal_count()));
            QueueItemTouchHelperCallback callback = new QueueItemTouchHelperCallback(mAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mAdapter.updateCurrentCount(Integer.parseInt(albumDataBean.getCurrent_count()));
            contentRecycler.setAdapter(mAdapter);
            mAdapter.setOnLoadMoreListener(mLoadListener);
            contentRecycler.addItemDecoration(new SimpleDividerItemDecoration(getBaseActivity()));
        }
    }

    /**
     * Redraws rows in case playback or downloads changed while paused, then registers for music
     * broadcasts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        IntentFilter intentFilter = new IntentFilter("com.evlerio.elffpluss.music");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Updates the subscription rows at once. The rest of the binding runs 200 ms later on the
     * shared handler.
     */
    private void renderUI() {
        subUnsubView();
        if (handler == null) handler = new Handler();
        handler.postDelayed(() -> {
            // The delayed work stops if the fragment no longer has an activity.
            if (getBaseActivity() == null) return;
            // Set here, so refreshes that check isRendered only run after a render has actually
            // happened.
            isRendered = true;

            //   Album and playlist diff
            albumNameRendering();

            //   Artist name diff
            artistNameRendering();

            //   Handling for thumb image
            albumThumbRendering();

            //   Handling for description
            albumDescRendering();

            // The layout manager is replaced on every render, so a re-render starts from a fresh
            // vertical list.
            contentRecycler.setHasFixedSize(true);
            contentRecycler.setItemViewCacheSize(15);
            contentRecycler.setDrawingCacheEnabled(true);
            contentRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            contentRecycler.setLayoutManager(linearLayoutManager);
            // User playlists show every stored song. Other lists go through
            // Utilities.getFilteredList first.
            contentList = albumDataBean.getContents();
            if (!isUserPlaylist.equals("1")) {
                //   Filter the contents
                contentList = Utilities.getFilteredList(contentList);
            }
            if (contentList == null || contentList.isEmpty()) {
                contentRecycler.setVisibility(View.GONE);
                noDataTv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                contentRecycler.setVisibility(View.VISIBLE);
                noDataTv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mAdapter = new MusicAdapter(getBaseActivity(), dragListener, mListener, contentList, contentRecycler, Integer.parseInt(albumDataBean.getTotal_count()));
                QueueItemTouchHelperCallback callback = new QueueItemTouchHelperCallback(mAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mAdapter.updateCurrentCount(Integer.parseInt(albumDataBean.getCurrent_count()));
                contentRecycler.setAdapter(mAdapter);
                mAdapter.setOnLoadMoreListener(mLoadListener);
                // Adds the divider only when none exists, so repeated renders do not stack
                // dividers.
                if (contentRecycler.getItemDecorationCount() == 0) {
                    contentRecycler.addItemDecoration(new SimpleDividerItemDecoration(getBaseActivity()));
                }
            }
        }, 200);
    }

    /**
     * Changes the text only if an album or playlist description is present. Albums ("3") show the
     * album description and all others the playlist description.
     */
    private void albumDescRendering() {
        if ((albumDataBean.getAlbumDesc() != null && !albumDataBean.getAlbumDesc().trim().isEmpty()) || (albumDataBean.getPlaylist_description() != null && !albumDataBean.getPlaylist_description().trim().isEmpty())) {
            albumDesc.setText(categoryType.equals("3") ? albumDataBean.getAlbumDesc() : albumDataBean.getPlaylist_description());
        }
    }

    /**
     * The artwork is replaced only when the loaded data has a thumbnail URL. Otherwise the image
     * from the arguments stays.
     */
    private void albumThumbRendering() {
        if (albumDataBean.getImageUrlThumbnail() != null && !albumDataBean.getImageUrlThumbnail().trim().isEmpty()) {
            Glide.with(getBaseActivity()).load(albumDataBean.getImageUrlThumbnail())
                    .apply(RequestOptions.centerCropTransform())
                    .apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125),
                            getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)))
                    .apply(RequestOptions.placeholderOf(categoryType.equals("3") ? R.drawable.default_album : R.drawable.default_playlist))
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(avatar);
        }
    }

    /**
     * Changes the detail line only if an artist name or a song count is present. The text is built
     * the same way as in updatePlaylistData, but from albumDataBean.
     */
    private void artistNameRendering() {
        if ((albumDataBean.getArtistName() != null && !albumDataBean.getArtistName().trim().isEmpty()) || (albumDataBean.getSong_count() != null && !albumDataBean.getSong_count().trim().isEmpty())) {
            artistNameView.setText(categoryType.equals("3") ? Utilities.getArtistDetailData(Utilities.getArtistName(albumDataBean.getArtistName()), getString(R.string.songs_count, albumDataBean.getTotal_count()), albumDataBean.getYearOfRelease()) : getBaseActivity().getResources().getString(R.string.playlist_songs_detail, albumDataBean.getSong_count(), Utilities.timeSecsToString(albumDataBean.getPlaylist_duration())));
        }
    }

    /**
     * Sets the title and the share message on HomeActivity. The getBaseActivity() cast assumes the
     * host is a HomeActivity.
     */
    private void albumNameRendering() {
        // Starts empty, so the share message is still set, with that initial value, when neither
        // title is available.
        String dynamicMsg = "";
        // The album branch needs categoryType "3" and a non-blank album name. The template's
        // placeholders are replaced with the artist, or an empty string when it is null, and the
        // album name. Otherwise a non-blank playlist title fills its own template.
        if (albumDataBean.getAlbumName() != null && !albumDataBean.getAlbumName().trim().isEmpty() && categoryType.equals("3")) {
            albumNameView.setText(albumDataBean.getAlbumName());
            //   Add Song Share message
            dynamicMsg = AppPreference.getInstance(getBaseActivity()).getString("share_album_message_text").replace("<artist_name>", albumDataBean.getArtistName() != null ? albumDataBean.getArtistName() : "").replace("<album_name>", albumDataBean.getAlbumName());
            ((HomeActivity) getBaseActivity()).setDynamicShareMsg(dynamicMsg);

        } else if (albumDataBean.getPlaylist_title() != null && !albumDataBean.getPlaylist_title().trim().isEmpty()) {
            albumNameView.setText(albumDataBean.getPlaylist_title());
            //   Add Song Share message
            dynamicMsg = AppPreference.getInstance(getBaseActivity()).getString("share_playlist_message_text")
                    .replace("<playlist_name>", albumDataBean.getPlaylist_title());
        }
        ((HomeActivity) getBaseActivity()).setDynamicShareMsg(dynamicMsg);
    }


    /**
     * Debounces the snap. Any pending snap is removed and a new one is posted 200 ms out. A newly
     * created handler has nothing to remove.
     */
    private void changeScrolledState() {
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacks(changeScrollState);
        }
        handler.postDelayed(changeScrollState, 200);
    }

    /**
     * Shrinks the background from its top edge. Example: percentage 0.75 gives scaleY 1 - 0.25/2 =
     * 0.875, and 0 gives 0.5.
     */
    private void changeBgViewHeight(double percentage) {
        orangeBgView.setScaleY((float) (1 - ((1 - percentage) / 2)));
        orangeBgView.setPivotY(0);
    }

    /**
     * Moves the background down by the part of the margin already scrolled. Example: with a 200 px
     * margin and percentage 0.75 the shift is 200 - 150 = 50 px.
     */
    private void changeBgView(double percentage) {
        orangeBgView.setTranslationY((float) (albumImageViewMargin - (percentage * albumImageViewMargin)));
    }

    /**
     * Fades the title, artist line and more button with the expansion fraction, and removes them
     * from layout once the bar is fully collapsed (0).
     */
    private void changeLabelView(double percentage) {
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

    /**
     * Moves the artwork toward the play button and the play button toward its collapsed spot as
     * the bar collapses. The margins are measured on first use, after layout has given the views
     * positions.
     */
    private void changeAvatarImage(double percentage) {
        if (albumImageViewMargin <= 0) {
            albumImageViewMargin = playAllBtn.getBottom() - albumImageView.getBottom();
        }
        if (playBtnMargin <= 0) {
            playBtnMargin = playAllBtn.getTop() - albumImageView.getTop();
        }
        // Example: with a 200 px margin at percentage 0.5, the artwork is half size and shifted
        // down 200 - 100 = 100 px.
        albumImageView.setScaleX((float) percentage);
        albumImageView.setScaleY((float) percentage);
        albumImageView.setTranslationY((float) (albumImageViewMargin - (percentage * albumImageViewMargin)));
        // The sideways move is skipped in edit mode, when the play button is hidden. Example: a
        // 120 px wide button at 0.5 shifts the artwork by 60 - 120 = -60 px.
        if (mAdapter == null || !mAdapter.isEditModeOn()) {
            albumImageView.setTranslationX((float) (percentage * playAllBtn.getWidth()) - playAllBtn.getWidth());
        }
        // Example: with playBtnMargin 150 and playBtnXScale 300 at percentage 0.5, the button
        // moves 75 px up and 150 px right. At 1 both shifts are zero.
        playAllBtn.setTranslationY((float) (percentage * playBtnMargin - playBtnMargin));
        playAllBtn.setTranslationX((float) (playBtnXScale - (percentage * playBtnXScale)));
    }

    /**
     * A successful return from the subscription flow refreshes the action rows and, if the state
     * changed, the filtered list.
     */
    @Override
    public void onActivityResult(int requestCodeSub, int resultCode, Intent data) {
        if (requestCodeSub == SUBSCRIPTION_REQUEST && resultCode == Activity.RESULT_OK) {
            subUnsubView();
        }
        super.onActivityResult(requestCodeSub, resultCode, data);
    }

    /**
     * Returns null until a non-empty list has been rendered.
     */
    public RecyclerView.Adapter<?> getAdapter() {
        return mAdapter;
    }
}
