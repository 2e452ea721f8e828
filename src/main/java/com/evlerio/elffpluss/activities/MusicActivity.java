/*
 * Full-screen player screen that mirrors and drives the shared MusicUtilities singleton and its
 * music service. Player events arrive as local broadcasts and refresh the play button, seek bar,
 * song details, favourite icon and the lyrics and video actions. User taps flow back to the
 * service through mClickListener, queue row buttons through mListener, and favourite or collection
 * API results through responseCallBack. songPos and contentBean remember which queue row a
 * favourite action or more-options dialog started from, so late results only repaint the like
 * button when they concern the song now playing. The receiver is registered in onCreate after the
 * views and adapter exist and unregistered in onDestroy, and the shuffle and repeat tutorial runs
 * from onResume until it has been finished once.
 */
package com.evlerio.elffpluss.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.MusicQueueAdapter;
import com.evlerio.elffpluss.adapters.QueueItemTouchHelperCallback;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnStartDragListener;
import com.evlerio.elffpluss.interfaces.OnSwipeTouchListener;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.models.ContentBean;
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

import retrofit2.Response;

/**
 * Implements OnStartDragListener so the queue adapter, which is given this activity, can hand a
 * row to the ItemTouchHelper to start a reorder drag.
 */
public class MusicActivity extends BaseActivity implements OnStartDragListener {

    private ImageButton playPauseBtn, likeBtn,minimizeBtn,shuffleBtn, repeatBtn,musicMoreBtn;
    private ImageView contentImage;
    private IntroBoldRegularTextView songName;
    private SeekBar musicSeekBar;
    private RecyclerView queueRecyclerView;
    private IntroBookRegularTextView artistName;
    private LocalBroadcastManager localBroadcastManager;
    private FrameLayout watchVideo, tvLyrics;
    private ProgressBar playProgress;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Whether the playing song is a favourite; read from SongOperations.checkFav on create and on
     * each song change, flipped by the like button, and overwritten by API results.
     */
    private boolean isFav = false;
    private MusicQueueAdapter mAdapter;
    private TapTargetSequence tapTargetSequence;
    /**
     * Queue position a favourite action or more dialog was started for; callbacks compare it with
     * MusicUtilities.getSongPos() to decide whether the player's own like button is affected.
     */
    private int songPos;
    /**
     * Row item the more dialog was last opened for, reused when a favourite-status response comes
     * back for a row that is not playing.
     */
    private ContentBean contentBean;

/*receives music player state updates*/
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast on this filter must carry the
            // "com.evlerio.elffpluss.music.actions" extra, because a switch on a null
            // String throws NullPointerException; unknown values fall through and are ignored.
            switch (intent.getStringExtra("com.evlerio.elffpluss.music.actions")) {
                // Playing and paused both go through updatePlayBtn, which also hides the loading
                // spinner shown by songLoading.
                case "action.songPlaying":
                    updatePlayBtn(true);
                    break;
                case "action.songPaused":
                    updatePlayBtn(false);
                    break;
                // The spinner replaces the button until a later playing, paused or completed
                // broadcast calls updatePlayBtn and swaps them back.
                case "action.songLoading":
                    playProgress.setVisibility(View.VISIBLE);
                    playPauseBtn.setVisibility(View.GONE);
                    break;
                // The whole queue is redrawn so its highlighting follows the new song, and isFav
                // is recomputed before updateSongView because handleFavBtn paints the icon from
                // it.
                case "action.songChanged":
                    mAdapter.notifyDataSetChanged();
                    isFav = SongOperations.checkFav(MusicUtilities.getInstance().getCurrentSongId(),"1");
                    updateSongView();
                    break;
                case "action.songDuration":
                    // Skipped while the user drags the thumb (stopSeekUpdate is raised in
                    // onStartTrackingTouch), so incoming positions do not pull it away. Max is set
                    // before progress because SeekBar clamps progress to the current max.
                    if(!stopSeekUpdate && musicSeekBar!=null) {
                        musicSeekBar.setMax(intent.getIntExtra("value.songTotalDuration", 0));
                        musicSeekBar.setProgress(intent.getIntExtra("value.songCurrentDuration", 0));
                    }
                    break;
                // A finished song shows the play icon and the thumb goes back to the start.
                case "action.songCompleted":
                    updatePlayBtn(false);
                    if(musicSeekBar!=null){
                        musicSeekBar.setProgress(0);
                    }
                    break;
                case "action.lyricsUpdate":
                    updateLyricsUI();
                    break;
            }
        }
    };


    /*callback for favourite and collection API results*/
    private  ApiResponseCallBack responseCallBack = new ApiResponseCallBack<AlbumDataBean>() {

        // args[0] must be the integer tag; the cast unboxes it. Tags 28 and 29 only repaint the
        // like button when songPos still equals the playing position, so acting on another queue
        // row leaves the player's heart alone.
        @Override
        public void onSuccessAction(Object... args) {
            int tag = (int) args[0];
            super.onSuccessAction(tag);
            switch (tag) {
                case 28:
                    if (songPos == MusicUtilities.getInstance().getSongPos()) {
                        likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.collection_active));
                        isFav = true;
                    }
                    break;
                case 29:
                    if (songPos == MusicUtilities.getInstance().getSongPos()) {
                        likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.fav));
                        isFav = false;
                    }
                    break;
            }
        }
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
           // The request type is read back from a numeric "header_tag" request header, so requests
           // routed to this callback must carry one.
           switch (Integer.parseInt(response.raw().request().header("header_tag")))
           {
               case ApiConstants.CHECK_FAV_STATUS:
                   // A differing songPos means the status was fetched for a queue row's more
                   // dialog, so the dialog is opened now with that result instead of touching the
                   // like button.
                   if(songPos!=MusicUtilities.getInstance().getSongPos()) {
                       // Any value other than "0" counts as favourite, e.g. "1" gives true and "0"
                       // gives false.
                       boolean songFav = !((CollectionDataBean) response.body()).getIsFav().equals("0");
                       utils.showMoreOptionDialog(mThisActivity, contentBean, songPos, false, mAdapter, songFav, "1", responseCallBack, null, getSupportFragmentManager());
                   }else {
                       isFav = !((CollectionDataBean) response.body()).getIsFav().equals("0");
                       if(isFav){likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.collection_active));}
                       else {likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.fav));}
                   }
           }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);

        }
    };



    /*listener of buttons in music queue*/
    private OnListItemButtonsClickListener mListener = (pos, clickedButtonEnum, args) -> {
        switch (clickedButtonEnum) {
            // Only the service is told to switch; the screen itself updates when the songChanged
            // broadcast comes back.
            case MUSIC_CONTENT_CLICK:
                MusicUtilities.getInstance().getMusicSrv().setSong(pos);
                break;
            case MORE_CLICK:
                // Stored before the dialog opens so responseCallBack can tell which row its result
                // belongs to.
                contentBean = (ContentBean) args[0];
                songPos = pos;
                // For the playing song the live isFav is reused; any other row reads its favourite
                // flag from the local database.
                if (MusicUtilities.getInstance().getCurrentSongId().equals(MusicUtilities.getInstance().getSongList().get(pos).getPrimaryId())) {
                    utils.showMoreOptionDialog(mThisActivity, contentBean, pos, false, mAdapter, isFav, "1", responseCallBack, null, getSupportFragmentManager());
                } else {
                    boolean isFavorite = SongOperations.checkFav(contentBean.getPrimaryId(),"1");
                    utils.showMoreOptionDialog(mThisActivity, contentBean, pos, false, mAdapter,isFavorite, "1",responseCallBack, null, getSupportFragmentManager());
                }
                break;
            case CANCEL_DOWNLOAD:
                // Acts only when a download task is registered under this song id; otherwise the
                // click does nothing.
                String songId = ((ContentBean) args[0]).getPrimaryId();

                MusicDownloadTask downloadTask=MusicUtilities.getInstance().getDownloadTask(songId);
                if(downloadTask!=null){
                    // Download status "E" is sent with the task's download id before the task is
                    // cancelled and dropped.
                    Utilities.sendDownloadStatus("E",downloadTask.getDownloadId());
                    // The file reference is taken from the task before it is removed from the
                    // registry, so the partial file can still be deleted afterwards.
                    File downloadFile = downloadTask.getFile();
                    downloadTask.cancel(true);
                    MusicUtilities.getInstance().removeDownloadTask(songId);
                    MusicUtilities.getInstance().removeDownloadProgressBar(songId);
                    if (downloadFile!=null && downloadFile.exists()) {
                        boolean deleted = downloadFile.delete();
                        if (deleted) {
                            Log.i("", "File Deleted Successfully");
                        }
                    }
                    // Redraws just this row so its progress indicator reflects the removed task.
                    mAdapter.notifyItemChanged(pos);
                }

                break;
        }

    };
    private View.OnClickListener mClickListener = view -> {
        switch (view.getId()) {
            case R.id.like_btn:
                // songPos is pinned to the playing song so later tag 28 or 29 results match and
                // repaint this button.
                songPos = MusicUtilities.getInstance().getSongPos();
                // The icon flips at once and the new isFav value is then written via
                // addRemoveCollectionDB, true adding and false removing.
                if (isFav) {
                    isFav = false;
                    likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.fav));
                } else {
                    isFav = true;
                    likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.collection_active));
                }
                Utilities.addRemoveCollectionDB("1", null, null, null, MusicUtilities.getInstance().getCurrentSong(), isFav);
                break;
            case R.id.watch_video_frame:
                Utilities.swapIds(MusicUtilities.getInstance().getCurrentSong(),"2",VIDEO_ACTION,(MusicActivity) mThisActivity);
                break;
            case R.id.play_pause_btn:
                // The tag mirrors the shown icon: "0" (play icon) asks the service to play, "1"
                // (pause icon) asks it to pause. The icon itself changes only when the service's
                // broadcast arrives.
                String tag =(String) view.getTag();
                switch (tag){
                    case "0": MusicUtilities.getInstance().getMusicSrv().changeSongState(true);break;
                    case "1": MusicUtilities.getInstance().getMusicSrv().changeSongState(false);break;
                }
                break;
            case R.id.next_btn:
                MusicUtilities.getInstance().getMusicSrv().nextSong();
                break;
            case R.id.prev_btn:
                MusicUtilities.getInstance().getMusicSrv().prevSong();
                break;
            case R.id.minimize_btn:
                onBackPressed();
                break;
            // Turning shuffle on also advances the shuffle index via stepShuffleIndex(true);
            // turning it off only clears the flag.
            case R.id.shuffle_btn:
                if (MusicUtilities.getInstance().isShuffleOn()) {
                    shuffleBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.shuffle));
                    MusicUtilities.getInstance().setShuffleOn(false);
                } else {
                    shuffleBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.shuffle_on));
                    MusicUtilities.getInstance().setShuffleOn(true);
                    MusicUtilities.getInstance().stepShuffleIndex(true);
                }
                break;
            case R.id.repeat_btn:
                // Repeat cycles NONE to ONE to ALL and back to NONE; any value other than NONE or
                // ONE is treated as ALL and goes to NONE.
                if (MusicUtilities.getInstance().getRepeatValue() == AppConstants.REPEAT_NONE) {
                    repeatBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.repeat_one));
                    MusicUtilities.getInstance().setRepeatValue(AppConstants.REPEAT_ONE);
                } else if (MusicUtilities.getInstance().getRepeatValue() == AppConstants.REPEAT_ONE) {
                    repeatBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.repeat_all));
                    MusicUtilities.getInstance().setRepeatValue(AppConstants.REPEAT_ALL);
                    // Entering repeat-all with shuffle on and an empty shuffle list builds the
                    // list first via initShuffle.
                    if (MusicUtilities.getInstance().isShuffleOn() && MusicUtilities.getInstance().getShuffleList().isEmpty()) {
                        MusicUtilities.getInstance().initShuffle();
                    }
                } else {
                    repeatBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.repeat_off));
                    MusicUtilities.getInstance().setRepeatValue(AppConstants.REPEAT_NONE);
                }
                break;
            case R.id.share_btn:
                String title;
                // Content type "1" picks the song share text, anything else the video text. With a
                // template "Hear <track_name> by <artist_name>", title "Rain" and artist "Ana" it
                // becomes "Hear Rain by Ana".
                if (MusicUtilities.getInstance().getCurrentSong().getContentType().trim().equals("1")) {
                    title = AppPreference.getInstance(mThisActivity).getString("share_song_message_text");
                } else {
                    title = AppPreference.getInstance(mThisActivity).getString("share_video_message_text");
                }
                title = title.replace("<artist_name>", MusicUtilities.getInstance().getCurrentSong().getArtistName());
                title = title.replace("<track_name>", MusicUtilities.getInstance().getCurrentSong().getTitle());
                Utilities.shareAppUrl(mThisActivity, MusicUtilities.getInstance().getCurrentSong().getPrimaryId(), MusicUtilities.getInstance().getCurrentSong().getContentType(), 2, "", title);
                break;
            case R.id.tv_lyrics_frame:
                // The lyrics screen gets the URL and title as extras and slides up over this one.
                Intent lyricsIntent = new Intent(mThisActivity, LyricsActivity.class);
                lyricsIntent.putExtra("lyricsUrl",MusicUtilities.getInstance().getLyricsUrl());
                lyricsIntent.putExtra("songTitle",MusicUtilities.getInstance().getCurrentSong().getTitle());
                startActivity(lyricsIntent);
                overridePendingTransition(R.anim.slide_up,R.anim.no_change);
                break;
            case R.id.album_more_btn:
                // The more dialog for the playing song uses the live isFav rather than a database
                // lookup.
                utils.showMoreOptionDialog(mThisActivity, MusicUtilities.getInstance().getCurrentSong(), MusicUtilities.getInstance().getSongPos(), false, mAdapter,isFav, "1",responseCallBack, null,getSupportFragmentManager());
                break;
            case R.id.clear_queue:
                    // The list is redrawn only when clearQueue reports that it changed something.
                    if(MusicUtilities.getInstance().clearQueue()&& mAdapter!=null){
                        mAdapter.notifyDataSetChanged();
                    }
                break;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // mThisActivity is set before initUI because drawable lookups and the Glide load there use
        // it.
        mThisActivity = this;
        songPos = MusicUtilities.getInstance().getSongPos();
        // isFav must be known before initUI, since its updateSongView call paints the like icon
        // from it.
        isFav = SongOperations.checkFav(MusicUtilities.getInstance().getCurrentSongId(),"1");
        initUI();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        queueRecyclerView.setHasFixedSize(true);
        // Keeps up to 15 off-screen rows bound so scrolling back does not rebind them.
        queueRecyclerView.setItemViewCacheSize(15);
        queueRecyclerView.setDrawingCacheEnabled(true);
        queueRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView.LayoutManager queueLayoutManager = new LinearLayoutManager(this);
        queueRecyclerView.setLayoutManager(queueLayoutManager);
        // The tutorial sequence is shared with the adapter. A tap outside the circle counts as a
        // cancel, and a cancel still moves on to the next target.
        tapTargetSequence = new TapTargetSequence(this);
        tapTargetSequence.considerOuterCircleCanceled(true);
        tapTargetSequence.continueOnCancel(true);
        mAdapter = new MusicQueueAdapter(mThisActivity, this, tapTargetSequence, mListener);
        // The touch helper callback wraps the adapter so drag and swipe gestures act on the queue
        // data.
        QueueItemTouchHelperCallback callback = new QueueItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(queueRecyclerView);
        queueRecyclerView.setAdapter(mAdapter);
        queueRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mThisActivity));
        IntentFilter intentFilterDownload = new IntentFilter("com.evlerio.elffpluss.music");
        // Registered only after mAdapter exists, because a songChanged broadcast calls
        // notifyDataSetChanged on it.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilterDownload);
        // Shuffle and repeat targets are queued here; the sequence starts in onResume.
        tapTargetSequence.target(TapTarget.forView(shuffleBtn, getString(R.string.shuffle_tutorial_text)).outerCircleColor(R.color.colorPrimary).outerCircleAlpha(0.9f).textColor(R.color.text_color).transparentTarget(true));
        tapTargetSequence.target(TapTarget.forView(repeatBtn, getString(R.string.repeat_tutorial_text)).outerCircleColor(R.color.colorPrimary).outerCircleAlpha(0.9f).textColor(R.color.text_color).transparentTarget(true));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No items are handled here; every selection goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    private void initUI() {
        musicSeekBar=findViewById(R.id.music_seek);
        queueRecyclerView =  findViewById(R.id.queue_recycler);
        playPauseBtn =  findViewById(R.id.play_pause_btn);
        playProgress =  findViewById(R.id.play_progress);
        minimizeBtn =  findViewById(R.id.minimize_btn);
        contentImage = findViewById(R.id.content_img);
        songName =  findViewById(R.id.song_name);
        artistName = findViewById(R.id.artist_name);
        shuffleBtn =  findViewById(R.id.shuffle_btn);
        ImageButton nextBtn =  findViewById(R.id.next_btn);
        ImageButton prevBtn =  findViewById(R.id.prev_btn);
        repeatBtn =  findViewById(R.id.repeat_btn);
        watchVideo =  findViewById(R.id.watch_video_frame);
        // Root layout that takes the swipe gesture; the local name is used as it stands.
        RelativeLayout setOnTouchListener =  findViewById(R.id.parent_relative_layout);
        IntroBookRegularTextView clearQueue = findViewById(R.id.clear_queue);
        tvLyrics = findViewById(R.id.tv_lyrics_frame);
        musicMoreBtn = findViewById(R.id.album_more_btn);
        // Removes the seek bar's padding so the track lines up with the layout edges.
        musicSeekBar.setPadding(0,0,0,0);
        likeBtn= findViewById(R.id.like_btn);
        // Paints song details, play state and favourite icon before the listeners are attached.
        updateSongView();
        // Shuffle and repeat icons are restored from the singleton, since the screen holds no
        // state of its own for them.
        if (MusicUtilities.getInstance().isShuffleOn()) {
            shuffleBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.shuffle_on));
        } else {
            shuffleBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.shuffle));
        }
        if (MusicUtilities.getInstance().getRepeatValue() == AppConstants.REPEAT_NONE) {
            repeatBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.repeat_off));
        } else if (MusicUtilities.getInstance().getRepeatValue() == AppConstants.REPEAT_ONE) {
            repeatBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.repeat_one));
        } else {
            repeatBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.repeat_all));
        }
        minimizeBtn.setOnClickListener(mClickListener);
        playPauseBtn.setOnClickListener(mClickListener);
        nextBtn.setOnClickListener(mClickListener);
        prevBtn.setOnClickListener(mClickListener);
        shuffleBtn.setOnClickListener(mClickListener);
        repeatBtn.setOnClickListener(mClickListener);
        tvLyrics.setOnClickListener(mClickListener);
        musicMoreBtn.setOnClickListener(mClickListener);
        clearQueue.setOnClickListener(mClickListener);
        watchVideo.setOnClickListener(mClickListener);
        likeBtn.setOnClickListener(mClickListener);
        findViewById(R.id.share_btn).setOnClickListener(mClickListener);
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Freezes broadcast-driven seek updates while the finger is on the thumb.
                stopSeekUpdate = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is sent in the same units as the songTotalDuration max from the
                // broadcasts, and updates resume afterwards.
                MusicUtilities.getInstance().getMusicSrv().changeSongSeek(seekBar.getProgress());
                stopSeekUpdate = false;
            }
        });
        // Asks the service for its current state, only when both the singleton and the service
        // exist.
        if(MusicUtilities.getInstance()!=null && MusicUtilities.getInstance().getMusicSrv()!=null) {
            MusicUtilities.getInstance().getMusicSrv().getSongState();
        }
        setOnTouchListener.setOnTouchListener(new OnSwipeTouchListener(mThisActivity) {
            @Override
            public void onSwipeBottom() {
                // Swiping down anywhere on the screen closes it, as the minimize button does.
                onBackPressed();
            }
        });
    }

    private void updateSongView(){
        // With no current song the previous views are left unchanged.
        if(MusicUtilities.getInstance().getCurrentSong()!=null){
            songName.setText(MusicUtilities.getInstance().getCurrentSong().getTitle());
            artistName.setText(MusicUtilities.getInstance().getCurrentSong().getArtistName());
            // The thumbnail is decoded at a dimen_200 square, shows default_music while loading
            // and cross-fades in over 200 ms.
            Glide.with(mThisActivity).load(MusicUtilities.getInstance().getCurrentSong().getImageUrlThumbnail()).
                    apply(RequestOptions.overrideOf(mThisActivity.getResources().getDimensionPixelSize(R.dimen.dimen_200), mThisActivity.getResources().getDimensionPixelSize(R.dimen.dimen_200))).
                    apply(RequestOptions.placeholderOf( R.drawable.default_music)).
                    transition(DrawableTransitionOptions.withCrossFade(200)).into(contentImage);
            updateLyricsUI();
            handlePlayPauseBtn();
            handleFavBtn();
        }
    }

    private void updateLyricsUI(){
        // The whole action row is hidden only when both lyrics and video are unavailable.
        if(isAssociatedVideoUnavailable()&&isLyricsUnavailable()){
            findViewById(R.id.action_linear).setVisibility(View.GONE);
        }else {
            // Both come back at equal weight first, as a song before may have hidden one.
            findViewById(R.id.action_linear).setVisibility(View.VISIBLE);
            watchVideo.setVisibility(View.VISIBLE);
            tvLyrics.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) watchVideo.getLayoutParams()).weight = 1.0f;
            ((LinearLayout.LayoutParams) tvLyrics.getLayoutParams()).weight = 1.0f;
            // With only one action available, it takes weight 2 and fills the row alone.
            if(isAssociatedVideoUnavailable()){
                watchVideo.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvLyrics.getLayoutParams();
                params.weight = 2.0f;
                tvLyrics.setLayoutParams(params);
            }else if(isLyricsUnavailable()){
                tvLyrics.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) watchVideo.getLayoutParams();
                params.weight = 2.0f;
                // The video frame alone gets the lyrics_bg background.
                watchVideo.setBackground(Utilities.getDrawable(mThisActivity,R.drawable.lyrics_bg));
                watchVideo.setLayoutParams(params);
            }
        }
    }

    /**
     * Lyrics count as unavailable for cached or downloaded songs, or when the URL is null, blank
     * or "0" after trimming; " 0 " trims to "0" and so is unavailable.
     */
    private boolean isLyricsUnavailable(){
        return DownloadSongOperations.isSongCached(MusicUtilities.getInstance().getCurrentSongId())||
        DownloadSongOperations.isSongDownloaded(MusicUtilities.getInstance().getCurrentSongId())||
               (MusicUtilities.getInstance().getLyricsUrl()==null||MusicUtilities.getInstance().getLyricsUrl().trim().isEmpty()||MusicUtilities.getInstance().getLyricsUrl().trim().equals("0"));
    }

    /**
     * True when the associated id is null, blank or "0" after trimming, the same test as the
     * lyrics URL.
     */
    private boolean isAssociatedVideoUnavailable(){
        return (MusicUtilities.getInstance().getCurrentSong().getAssociatedId()==null||MusicUtilities.getInstance().getCurrentSong().getAssociatedId().trim().isEmpty()||MusicUtilities.getInstance().getCurrentSong().getAssociatedId().trim().equals("0"));
    }

    private void handleFavBtn() {
        if (isFav) {
            likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.collection_active));
        } else {
            likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.fav));
        }
    }
    /**
     * Reads the play state straight from the service, so the service must exist when the view is
     * refreshed. The spinner is left as it is, unlike updatePlayBtn.
     */
    private void handlePlayPauseBtn() {
        if (MusicUtilities.getInstance().getMusicSrv().isSongPlaying()) {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.pause));
            playPauseBtn.setTag("1");
        } else {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.play));
            playPauseBtn.setTag("0");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so no more broadcasts reach this destroyed screen's views.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slide-down exit animation, used by the minimize button and the swipe gesture as well.
        overridePendingTransition(R.anim.stay, R.anim.activity_slide_down);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tutorial runs on every resume until onSequenceFinish stores the flag; cancelling it
        // leaves the flag unset.
        if (!AppPreference.getInstance(mThisActivity).getBoolean("player_tutorial_completed", false)) {
            tapTargetSequence.listener(new TapTargetSequence.Listener() {
                @Override
                public void onSequenceFinish() {
                    AppPreference.getInstance(mThisActivity).putBoolean("player_tutorial_completed", true);
                }
                @Override
                public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {}

                @Override
                public void onSequenceCanceled(TapTarget lastTarget) {}
            });
            tapTargetSequence.start();
        }
    }

    /**
     * Used for every settled play state: the spinner is hidden, the button shown, and its icon and
     * tag set ("1" pause icon while playing, "0" play icon otherwise).
     */
    private void updatePlayBtn(boolean isPlay){
        playProgress.setVisibility(View.GONE);
        playPauseBtn.setVisibility(View.VISIBLE);
        if(isPlay){
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.pause));
            playPauseBtn.setTag("1");
        }else {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity,R.drawable.play));
            playPauseBtn.setTag("0");
        }
    }
}
