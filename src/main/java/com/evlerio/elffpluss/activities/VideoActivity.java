/*
 * Full-screen video player screen that mirrors a shared video service and lets the user manage its
 * queue. The service's player is attached to the PlayerView on resume and detached on pause. Local
 * broadcasts from the service drive the queue list, title, like state, lyrics row and seek bar. A
 * device-orientation listener and the full-screen button request portrait or landscape.
 * onConfigurationChanged then swaps the video between its saved inline layout and a full-window
 * layout. Like state is held in isFav, and videoPos records which queue position the pending
 * favourite callbacks refer to.
 */
package com.evlerio.elffpluss.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.VideoQueueAdapter;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnOrientationChange;
import com.evlerio.elffpluss.interfaces.OnSwipeTouchListener;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.SimpleDividerItemDecoration;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import retrofit2.Response;

/**
 * Most playback state is read from the VideoUtilities singleton rather than held here, so each
 * handler re-reads the current video and position when it runs.
 */
public class VideoActivity extends BaseActivity {
    private ImageButton minimizeBtn, musicMoreBtn, shareBtn, likeBtn;
    private RecyclerView queueRecyclerView;
    private IntroBoldRegularTextView songName;
    private IntroBookRegularTextView artistName, clearQueue, remainingTime;
    private VideoQueueAdapter mAdapter;
    private ContentBean contentBean;
    private View songDetailView, bgView;
    private ImageButton fullScreenBtn;
    private RelativeLayout videoParentRelative;
    /**
     * needPlayOnResume and needToPlay must both be true for onResume to start playback; isFav
     * mirrors the like icon for the playing video.
     */
    private boolean needRotation = false, needPlayOnResume = false, needToPlay = false, isFav = false;
    /**
     * Queue position that the last like or more-options action targeted; callbacks compare it with
     * the playing position to decide whether to touch the like button.
     */
    private int videoPos;
    private SeekBar progressSeek;
    private PlayerView surfaceView;
    private ProgressBar loading;
    private FrameLayout watchVideoFrame, tvLyricsFrame;
    private Intent localIntent;
    private LocalBroadcastManager localBroadcastManager;
    private Player.EventListener playerListener;
    /**
     * Shared by the like and more-options flows, so one callback must tell apart results for the
     * playing video and results for another queue item.
     */
    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack<AlbumDataBean>() {

        @Override
        public void onSuccessAction(Object... arg) {
            // The first argument carries the request tag; it is cast to int before the switch.
            int tag = (int) arg[0];
            super.onSuccessAction(tag);
            switch (tag) {
                // Tag 29 sets the empty like icon and isFav to false, but only when the action
                // targeted the video now playing.
                case 29:
                    if (videoPos == VideoUtilities.getInstance().getVideoPos()) {
                        likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.fav));
                        isFav = false;
                    }
                    break;
                // Tag 28 is the reverse case: it sets the active icon and isFav to true under the
                // same playing-position check.
                case 28:
                    if (videoPos == VideoUtilities.getInstance().getVideoPos()) {
                        likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.collection_active));
                        isFav = true;
                    }
                    break;
            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The request's tag is read back from the "header_tag" request header; parseInt throws
            // if that header is not a number.
            String header = response.raw().request().header("header_tag");
            int tag = Integer.parseInt(header);
            // Only the favourite-status reply is handled; all other tags fall through without
            // effect.
            if (tag == ApiConstants.CHECK_FAV_STATUS) {
                // The reply was for a queue item other than the playing one, so the options dialog
                // opens with the fetched state. The local isFav here shadows the field, and the
                // like button is left alone.
                if (videoPos != VideoUtilities.getInstance().getVideoPos()) {
                    // Any value other than "0" counts as favourite.
                    boolean isFav = (((CollectionDataBean) response.body()).getIsFav().equals("0")) ? false : true;
                    utils.showMoreOptionDialog(mThisActivity, contentBean, videoPos, false, mAdapter, isFav, "2", responseCallBack, null, getSupportFragmentManager());
                } else {
                    // The reply was for the playing video, so the field and the like icon are both
                    // updated.
                    VideoActivity.this.isFav = (((CollectionDataBean) response.body()).getIsFav().equals("0")) ? false : true;
                    if (VideoActivity.this.isFav) {
                        likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.collection_active));
                    } else {
                        likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.fav));
                    }
                }

            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
        }
    };
    /**
     * Handles button taps inside the queue rows; the adapter passes the row position and the row's
     * ContentBean in os[0].
     */
    private OnListItemButtonsClickListener mListener = (position, clickedButton, os) -> {

        switch (clickedButton) {
            case VIDEO_CONTENT_CLICK:
                // Tapping a row asks the video service to switch to that queue position; the UI
                // refresh comes later through the videoChanged broadcast.
                VideoUtilities.getInstance().getVideoSrv().setVideo(position);
                break;
            case MORE_CLICK:
                // These are stored so the callbacks can later tell whether the dialog's result
                // concerns the playing video.
                contentBean = (ContentBean) os[0];
                videoPos = position;
                // The playing video's like state is already in isFav. Any other row is looked up
                // with SongOperations.checkFav before the dialog opens.
                if (position == VideoUtilities.getInstance().getVideoPos()) {
                    utils.showMoreOptionDialog(mThisActivity, contentBean, position, false, mAdapter, isFav, "2", responseCallBack, null, getSupportFragmentManager());
                } else {
                    boolean isFav = SongOperations.checkFav(contentBean.getPrimaryId(), "2");
                    utils.showMoreOptionDialog(mThisActivity, contentBean, position, false, mAdapter, isFav, "2", responseCallBack, null, getSupportFragmentManager());
                }

                break;
            default:
                break;
        }
    };
    /**
     * One click listener serves every button wired in initUI, dispatching on the view id.
     */
    private View.OnClickListener mClickListener = view -> {
        switch (view.getId()) {
            case R.id.tv_lyrics:
                Intent intent = new Intent(mThisActivity, LyricsActivity.class);
                // The lyrics screen gets the URL and title of the current video, then slides up
                // over this screen.
                intent.putExtra("lyricsUrl", VideoUtilities.getInstance().getLyricsUrl());
                intent.putExtra("songTitle", VideoUtilities.getInstance().getCurrentVideo().getTitle());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                break;
            case R.id.album_more_btn:
                utils.showMoreOptionDialog(mThisActivity, VideoUtilities.getInstance().getCurrentVideo(), VideoUtilities.getInstance().getVideoPos(), false, mAdapter, isFav, "2", responseCallBack, null, getSupportFragmentManager());
                break;
            case R.id.minimize_btn:
                onBackPressed();
                break;
            case R.id.full_screen:
                // The button's tag is set to "1" by landscapeViewConfig and to "0" by
                // portraitViewConfig, so "1" means full screen is showing and a tap asks for
                // portrait.
                if (fullScreenBtn.getTag().equals("1")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.share_btn:
                String message;
                // The share template is chosen by content type: "1" uses the song message,
                // anything else the video message.
                if (VideoUtilities.getInstance().getCurrentVideo().getContentType().trim().equals("1"))
                    message = AppPreference.getInstance(mThisActivity).getString("share_song_message_text");
                else
                    message = AppPreference.getInstance(mThisActivity).getString("share_video_message_text");

                // The placeholders are filled from the current video. For example, "Play
                // <track_name> by <artist_name>" with title "Song" and artist "Band" becomes "Play
                // Song by Band".
                message = message.replace("<artist_name>", VideoUtilities.getInstance().getCurrentVideo().getArtistName()).replace("<track_name>", VideoUtilities.getInstance().getCurrentVideo().getTitle());

                Utilities.shareAppUrl(mThisActivity, VideoUtilities.getInstance().getCurrentVideo().getPrimaryId(), VideoUtilities.getInstance().getCurrentVideo().getContentType(), 2, "", message);
                break;
            case R.id.clear_queue:
                // The list is refreshed only when clearQueue reports a change and the adapter
                // exists.
                if (VideoUtilities.getInstance().clearQueue() && mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                break;
            case R.id.watch_video_frame:
                // Switches the current item to its associated audio track by passing the "1" type
                // to Utilities.swapIds.
                Utilities.swapIds(VideoUtilities.getInstance().getCurrentVideo(), "1", MUSIC_ACTION, (VideoActivity) mThisActivity);
                break;
            case R.id.like_btn:
                // videoPos is pinned to the playing position so any favourite callback that
                // follows updates this screen's like button.
                videoPos = VideoUtilities.getInstance().getVideoPos();
                // The icon flips at once; the stored collection is then updated with the new value
                // through addRemoveCollectionDB.
                if (isFav) {
                    isFav = false;
                    likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.fav));
                } else {
                    isFav = true;
                    likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.collection_active));

                }
                Utilities.addRemoveCollectionDB("2", null, null, null, VideoUtilities.getInstance().getCurrentVideo(), isFav);
                break;
            default:
                break;
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; the event kind arrives in the
     * "com.evlerio.elffpluss.video.actions" extra on a single shared action.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("com.evlerio.elffpluss.video.actions");
            switch (type) {
                // A new video means a new queue highlight, a fresh like lookup and a reset of the
                // title, lyrics row and seek bar. isFav must be refreshed before updateSongView so
                // the icon matches.
                case "action.videoChanged":
                    mAdapter.notifyDataSetChanged();
                    isFav = SongOperations.checkFav(VideoUtilities.getInstance().getCurrentVideoId(), "2");
                    updateSongView();
                    break;
                // On completion the buffering spinner is hidden, since no STATE_READY may follow
                // to hide it.
                case "action.videoCompleted":
                    loading.setVisibility(View.GONE);
                    break;
                case "action.videoDuration":
                    if (progressSeek != null) {
                        // Durations arrive as longs and are cast to int for the SeekBar, so max,
                        // buffered and current positions all share the same units.
                        progressSeek.setMax((int) intent.getLongExtra("value.videoTotalDuration", 0));
                        progressSeek.setSecondaryProgress((int) intent.getLongExtra("value.videoBufferDuration", 0));
                        remainingTime.setText(intent.getStringExtra("value.videoRemainingDuration"));
                        // While the user drags the thumb, stopSeekUpdate skips the progress update
                        // so the thumb is not pulled back mid-drag.
                        if (!stopSeekUpdate)
                            progressSeek.setProgress((int) intent.getLongExtra("value.videoCurrentDuration", 0));
                    }
                    break;
                case "action.lyricsUpdate":
                    updateLyricsUI();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Inline layout params captured on the first switch to landscape; portraitViewConfig restores
     * them, and skips restoring while they are still null.
     */
    private RelativeLayout.LayoutParams paramsVideoViewNotFullscreen = null;
    private LinearLayout.LayoutParams paramsVideoParentNotFullScreen = null;
    private OrientationEventListener orientationListener;
    /**
     * Converts the orientation chosen by the sensor listener into a requested orientation. Sensor
     * landscape becomes plain landscape, and BEHIND is treated like portrait.
     */
    private OnOrientationChange mOrientationChange = orientation -> {
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_BEHIND:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    };
    /**
     * Last orientation sent to mOrientationChange. Starting at -1 ensures the first valid sensor
     * reading always dispatches; later readings dispatch only when the bucket changes.
     */
    private int prevRotation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_video);
        // needPlayOnResume starts true so the first onResume can start playback if the caller
        // asked for it.
        needPlayOnResume = true;
        needToPlay = getIntent().getBooleanExtra("needToPlay", false);
        // isFav must be set before initUI, because initUI calls updateSongView, which draws the
        // like icon from it.
        videoPos = VideoUtilities.getInstance().getVideoPos();
        isFav = SongOperations.checkFav(VideoUtilities.getInstance().getCurrentVideoId(), "2");
        initUI();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // queueRecyclerView is assigned inside initUI, so this setup must come after that call.
        queueRecyclerView.setHasFixedSize(true);

        queueRecyclerView.setItemViewCacheSize(15);
        queueRecyclerView.setDrawingCacheEnabled(true);
        queueRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        queueRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new VideoQueueAdapter(mThisActivity, mListener);
        queueRecyclerView.setAdapter(mAdapter);
        queueRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mThisActivity));
        // Listening starts only after the adapter and views exist, because the receiver touches
        // both.
        IntentFilter intentFilter = new IntentFilter("com.evlerio.elffpluss.video");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is created in initSensors during onCreate, so it is never null here.
        orientationListener.enable();
        surfaceView.setPlayer(VideoUtilities.getInstance().getVideoSrv().getSimpleExoPlayer());
        // The listener is kept in playerListener so onPause can remove the same instance; each
        // resume adds a fresh one.
        VideoUtilities.getInstance().getVideoSrv().getSimpleExoPlayer().addListener(playerListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        loading.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_READY:
                        loading.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Playback starts once when the caller passed needToPlay; needPlayOnResume is then
        // cleared, so later resumes only restart it if onPause set it again.
        if (needPlayOnResume && needToPlay) {
            VideoUtilities.getInstance().getVideoSrv().changeSongState(true);
            needPlayOnResume = false;
            needToPlay = true;
        }
    }

    private void initUI() {
        // initSensors runs first so orientationListener exists before onResume enables it.
        initSensors();
        queueRecyclerView = findViewById(R.id.queue_recycler);
        minimizeBtn = findViewById(R.id.minimize_btn);
        shareBtn = findViewById(R.id.share_btn);
        songName = findViewById(R.id.song_name);
        artistName = findViewById(R.id.artist_name);
        IntroBookRegularTextView watchVideo = findViewById(R.id.watch_video);
        watchVideoFrame = findViewById(R.id.watch_video_frame);
        tvLyricsFrame = findViewById(R.id.tv_lyrics_frame);
        LinearLayout linearLayout = findViewById(R.id.parent_linear_layout);
        IntroBookRegularTextView tvLyrics = findViewById(R.id.tv_lyrics);
        musicMoreBtn = findViewById(R.id.album_more_btn);
        songDetailView = findViewById(R.id.song_detail_view);
        clearQueue = findViewById(R.id.clear_queue);
        videoParentRelative = findViewById(R.id.video_parent_relative);
        bgView = findViewById(R.id.bg_view);
        progressSeek = findViewById(R.id.video_seek);
        fullScreenBtn = findViewById(R.id.full_screen);
        remainingTime = findViewById(R.id.remaining_time);
        surfaceView = findViewById(R.id.video_surface);
        ImageButton playBtn = findViewById(R.id.exo_play);
        // Playback is blocked by the subscription screen in two cases: status "9" with an expired
        // trial, or a current video that Utilities.isTrialOver rejects. The second case also sets
        // is_trial_time_insufficient first.
        playBtn.setOnClickListener(view -> {
            if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") &&
                    Utilities.isTrialExpired()) {
                Utilities.subscriptionActivityOpen(getSupportFragmentManager());
            } else if (Utilities.isTrialOver(VideoUtilities.getInstance().getCurrentVideo())) {
                AppPreference.getInstance(AppController.getInstance()).putBoolean("is_trial_time_insufficient", true);
                Utilities.subscriptionActivityOpen(getSupportFragmentManager());
            } else {
                VideoUtilities.getInstance().getVideoSrv().changeSongState(true);
            }
        });
        likeBtn = findViewById(R.id.like_btn);
        loading = findViewById(R.id.progress_bar);

        watchVideo.setText(getString(R.string.listen_audio_text));
        updateSongView();
        // Before the first draw, the player height is set to two thirds of its width. For example,
        // width 1080 gives 1080 / 3 * 2 = 720, and width 1000 gives 333 * 2 = 666 through integer
        // division. The listener removes itself so this runs only once, and returning false
        // cancels that first frame so the new height applies.
        surfaceView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                params.height = surfaceView.getWidth() / 3 * 2;
                surfaceView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        // init listeners
        minimizeBtn.setOnClickListener(mClickListener);
        tvLyrics.setOnClickListener(mClickListener);
        musicMoreBtn.setOnClickListener(mClickListener);
        fullScreenBtn.setOnClickListener(mClickListener);
        clearQueue.setOnClickListener(mClickListener);
        watchVideoFrame.setOnClickListener(mClickListener);
        likeBtn.setOnClickListener(mClickListener);
        shareBtn.setOnClickListener(mClickListener);
        // A downward swipe anywhere on the parent layout acts like back: it leaves full screen or
        // closes the screen.
        linearLayout.setOnTouchListener(new OnSwipeTouchListener(mThisActivity) {
            @Override
            public void onSwipeBottom() {
                onBackPressed();
            }

        });

        progressSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set on touch-down so duration broadcasts stop moving the thumb while the user
                // drags it.
                stopSeekUpdate = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared on release, and the dragged position is sent as the seek target in the
                // same units the duration broadcast uses.
                stopSeekUpdate = false;
                VideoUtilities.getInstance().getVideoSrv().changeSongSeek(seekBar.getProgress());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The state listener is removed so a hidden screen no longer toggles the spinner; each
        // guard avoids calling into a missing service or player.
        if (playerListener != null && VideoUtilities.getInstance().getVideoSrv() != null && VideoUtilities.getInstance().getVideoSrv().getSimpleExoPlayer() != null) {
            VideoUtilities.getInstance().getVideoSrv().getSimpleExoPlayer().removeListener(playerListener);
            playerListener = null;
        }
        // The player is detached only while video plays. Pausing outside portrait also sets
        // needPlayOnResume, which lets onResume start playback again when needToPlay is true.
        if (VideoUtilities.getInstance().getVideoSrv() != null && VideoUtilities.getInstance().getVideoSrv().isVideoPlaying()) {
            surfaceView.setPlayer(null);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                needPlayOnResume = true;
            }
        }
    }

    /**
     * Used at start-up and on every videoChanged broadcast. It reattaches the player, redraws the
     * details and resets the seek bar to 0 of 100 until the first duration broadcast arrives.
     */
    private void updateSongView() {
        if (surfaceView != null && VideoUtilities.getInstance() != null && VideoUtilities.getInstance().getVideoSrv() != null && VideoUtilities.getInstance().getVideoSrv().getSimpleExoPlayer() != null) {
            surfaceView.setPlayer(VideoUtilities.getInstance().getVideoSrv().getSimpleExoPlayer());
        }
        renderSongDetails();
        if (progressSeek != null) {
            progressSeek.setMax(100);
            progressSeek.setSecondaryProgress(0);
            progressSeek.setProgress(0);
            remainingTime.setText(getString(R.string.zero_duration));
        }
    }

    /**
     * Nothing is drawn when there is no current video; otherwise the like icon follows isFav.
     */
    private void renderSongDetails() {
        if (VideoUtilities.getInstance().getCurrentVideo() != null) {
            songName.setText(VideoUtilities.getInstance().getCurrentVideo().getTitle());
            artistName.setText(VideoUtilities.getInstance().getCurrentVideo().getArtistName());
            updateLyricsUI();
            if (isFav) {
                likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.collection_active));
            } else {
                likeBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.fav));
            }
        }
    }

    private void updateLyricsUI() {

        // The action row is hidden when both targets are missing. When one is missing, the
        // remaining frame takes weight 2 to fill the row. Both come back at equal weight first, as
        // a video before may have hidden one.
        findViewById(R.id.action_linear).setVisibility(View.VISIBLE);
        watchVideoFrame.setVisibility(View.VISIBLE);
        tvLyricsFrame.setVisibility(View.VISIBLE);
        ((LinearLayout.LayoutParams) watchVideoFrame.getLayoutParams()).weight = 1f;
        ((LinearLayout.LayoutParams) tvLyricsFrame.getLayoutParams()).weight = 1f;
        if (isAssociatedSongUnavailable() && isLyricsUnavailable()) {
            findViewById(R.id.action_linear).setVisibility(View.GONE);
        } else if (isAssociatedSongUnavailable()) {
            watchVideoFrame.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tvLyricsFrame.getLayoutParams();
            param.weight = 2f;
            tvLyricsFrame.setLayoutParams(param);
        } else if (isLyricsUnavailable()) {
            tvLyricsFrame.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) watchVideoFrame.getLayoutParams();
            param.weight = 2f;
            // When only the audio frame remains, it also takes the lyrics_bg background.
            watchVideoFrame.setBackground(Utilities.getDrawable(mThisActivity, R.drawable.lyrics_bg));
            watchVideoFrame.setLayoutParams(param);
        }

    }

    /**
     * Lyrics count as missing when the URL is null, blank or "0" after trimming, so " 0 " is
     * missing too.
     */
    private boolean isLyricsUnavailable() {
        return VideoUtilities.getInstance().getLyricsUrl() == null || VideoUtilities.getInstance().getLyricsUrl().trim().isEmpty() || VideoUtilities.getInstance().getLyricsUrl().trim().equals("0");
    }

    /**
     * Uses the same null, blank or "0" rule on the current video's associated id. It reads
     * getCurrentVideo without a null check, so callers need a current video.
     */
    private boolean isAssociatedSongUnavailable() {
        return VideoUtilities.getInstance().getCurrentVideo().getAssociatedId() == null || VideoUtilities.getInstance().getCurrentVideo().getAssociatedId().trim().isEmpty()
                || VideoUtilities.getInstance().getCurrentVideo().getAssociatedId().trim().equals("0");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disables the sensor listener enabled in onResume, clears any keep-screen-on flag left by
        // landscape mode and unregisters the receiver registered in onCreate.
        orientationListener.disable();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // When landscape was requested, back returns to portrait instead of leaving. Any other
        // requested value closes the screen with the slide-down animation.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.stay, R.anim.activity_slide_down);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Picks the layout from the new orientation and does nothing before surfaceView is
        // assigned.
        if (surfaceView != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscapeViewConfig(surfaceView);
            } else {
                portraitViewConfig(surfaceView);
            }
        }
    }

    private void portraitViewConfig(PlayerView videoView) {
        // The screen may sleep again once the video is inline.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The inline params exist only after a first landscape pass; until then only the status
        // bar is shown again.
        if (paramsVideoViewNotFullscreen != null && paramsVideoParentNotFullScreen != null) {
            videoView.setLayoutParams(paramsVideoViewNotFullscreen);
            videoParentRelative.setLayoutParams(paramsVideoParentNotFullScreen);
            // Falls back to the primary color when the gradient drawable cannot be loaded.
            Drawable background = Utilities.getDrawable(mThisActivity, R.drawable.gradient_background);
            if (background != null) {
                bgView.setBackground(background);
            } else {
                bgView.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.colorPrimary));
            }
            videoParentRelative.setBackgroundColor(Utilities.getColor(mThisActivity, android.R.color.transparent));
            songDetailView.setVisibility(View.VISIBLE);
            minimizeBtn.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.VISIBLE);
            fullScreenBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_full));
            // Tag "0" makes the next full-screen tap request landscape.
            fullScreenBtn.setTag("0");

        }
        showStatusBar();
    }

    private void landscapeViewConfig(PlayerView videoView) {
        // Keeps the screen awake while the video fills the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The inline params are saved only on the first landscape pass, so later passes never
        // overwrite them with full-screen values.
        if (paramsVideoViewNotFullscreen == null) {
            paramsVideoViewNotFullscreen = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            paramsVideoParentNotFullScreen = (LinearLayout.LayoutParams) videoParentRelative.getLayoutParams();
        }
        RelativeLayout.LayoutParams paramsVideoViewFullscreen;
        LinearLayout.LayoutParams paramsVideoParentFullScreen;
        // Copies of the saved params are edited, so the saved inline layout stays as it was for
        // portraitViewConfig. The constructor used depends on Utilities.checkVersion for KITKAT.
        if (Utilities.checkVersion(Build.VERSION_CODES.KITKAT)) {
            paramsVideoViewFullscreen = new RelativeLayout.LayoutParams(paramsVideoViewNotFullscreen);
            paramsVideoParentFullScreen = new LinearLayout.LayoutParams(paramsVideoParentNotFullScreen);
        } else {
            paramsVideoViewFullscreen = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) paramsVideoViewNotFullscreen);
            paramsVideoParentFullScreen = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) paramsVideoParentNotFullScreen);
        }
        paramsVideoViewFullscreen.setMargins(0, 0, 0, 0);
        paramsVideoViewFullscreen.height = ViewGroup.LayoutParams.MATCH_PARENT;
        paramsVideoViewFullscreen.width = ViewGroup.LayoutParams.MATCH_PARENT;
        paramsVideoParentFullScreen.setMargins(0, 0, 0, 0);
        paramsVideoParentFullScreen.height = ViewGroup.LayoutParams.MATCH_PARENT;
        paramsVideoParentFullScreen.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both the parent and the player fill the window with zero margins, on a black background.
        videoParentRelative.setLayoutParams(paramsVideoParentFullScreen);
        videoView.setLayoutParams(paramsVideoViewFullscreen);
        bgView.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.black));
        videoParentRelative.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.black));
        minimizeBtn.setVisibility(View.GONE);
        shareBtn.setVisibility(View.GONE);
        songDetailView.setVisibility(View.GONE);
        fullScreenBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_video_exit_full));
        // Tag "1" makes the next full-screen tap request portrait.
        fullScreenBtn.setTag("1");
        hideStatusBar();
    }

    /**
     * Sorts raw device angles into portrait, landscape or reverse landscape and forwards each
     * change once through mOrientationChange. That in turn requests the matching screen
     * orientation.
     */
    private void initSensors() {
        orientationListener =
                new OrientationEventListener(mThisActivity, SensorManager.SENSOR_DELAY_UI) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        // Unknown orientation (e.g. device lying flat): keep the last known one.
                        if (orientation < 0) {
                            return;
                        }
                        // A reading counts as portrait when Utilities.isPortraitRotation accepts
                        // it or needRotation is set; needRotation is cleared once it has been
                        // used.
                        if (needRotation || Utilities.isPortraitRotation(orientation)) {
                            needRotation = false;
                            if (prevRotation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                prevRotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                mOrientationChange.onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }

                        } else if (Utilities.isStraightLandscapeRotation(orientation)) {
                            // A request is sent only when the bucket changes, so a steady device
                            // does not keep re-requesting the same orientation.
                            if (prevRotation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                prevRotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                mOrientationChange.onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            }

                        } else if (prevRotation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            prevRotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            mOrientationChange.onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    }
                };

    }
}
