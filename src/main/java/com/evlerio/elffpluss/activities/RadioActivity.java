/*
 * Full-screen radio player that mirrors the playback state held by the MusicUtilities singleton
 * and sends user commands back to its music service. On creation it reads the current position,
 * the liked radio list and the favourite flag, and builds the views. It then registers a local
 * broadcast receiver so that player events (playing, loading, paused, song or ad changes, elapsed
 * time, lyrics) redraw the play button, title, artwork and duration. Picking a radio in the
 * horizontal list returns it to the caller through setResult and closes the screen. The receiver
 * is registered in onCreate after initUI, because its handlers touch the views, and removed in
 * onDestroy.
 */
package com.evlerio.elffpluss.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.RadioDetailAdapter;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnSwipeTouchListener;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

import retrofit2.Response;

public class RadioActivity extends BaseActivity {

    private ImageButton playPauseBtn, shareBtn, nextBtn, minimizeBtn;
    private ImageView contentImage;
    private int songPos;
    private IntroBoldRegularTextView songName, tvDuration, tvAdDuration;
    private IntroBookRegularTextView artistName, tvLyrics, tvRadioLike;
    private SeekBar musicSeekBar;
    private ProgressBar playProgress;

    private RecyclerView radioRecyclerView;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Liked radios shown in the horizontal list; when this is null or empty the list is hidden and
     * the no-result text is shown instead.
     */
    private List<RadioDataBean> radioList;
    /**
     * Favourite state of the current song. It is set from SongOperations.checkFav on creation and
     * on each song change, toggled by the like button, and overwritten by responseCallBack
     * results.
     */
    private boolean isFav = false;
    /**
     * Extra key and value put into the result intent so the calling screen can recognise that a
     * radio was chosen.
     */
    private String ACTION_INTENT = "player.action.intent";
    private int RADIO_ACTION = 444;
    /**
     * Created only in renderUI, so it stays null when the radio list is empty.
     */
    private RadioDetailAdapter mAdapter;
    /**
     * Both ad layouts are visible only while an ad plays in radio mode, and hidden again when a
     * song is shown.
     */
    private RelativeLayout adRelative;
    private RelativeLayout adRelativePlayer;
    /**
     * Half the width of the first list item in pixels, measured on the first scroll and used as
     * the distance over which the list header fades out.
     */
    private double viewWidth;

    /**
     * Passed to the more-options dialog so that favourite changes made there keep isFav in step.
     * Tag 28 sets it true and tag 29 sets it false.
     */
    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack<AlbumDataBean>() {
        @Override
        public void onSuccessAction(Object... params) {
            // The first parameter must be an int tag, because it is cast straight to int.
            int tag = (int) params[0];
            super.onSuccessAction(tag);
            switch (tag) {
                case 28:
                    isFav = true;
                    break;
                case 29:
                    isFav = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The tag is read back from the "header_tag" header of the raw request, so each
            // request using this callback must carry a numeric header for parseInt.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 28:
                    isFav = true;
                    break;
                case 29:
                    isFav = false;
                    break;
                case ApiConstants.CHECK_FAV_STATUS:
                    CollectionDataBean collectionDataBean = (CollectionDataBean) response.body();
                    // Any value other than "0" counts as a favourite; for example "1" gives true
                    // and "0" gives false.
                    isFav = !collectionDataBean.getIsFav().equals("0");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
        }
    };
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_pause_btn:
                    // The tag mirrors what the button shows. "1" means the pause icon is up, so a
                    // click pauses with changeSongState(false), and "0" resumes. updatePlayBtn and
                    // updateSongView keep the tag in step, and any other tag is ignored.
                    switch ((String) v.getTag()) {
                        case "1":
                            MusicUtilities.getInstance().getMusicSrv().changeSongState(false);
                            break;
                        case "0":
                            MusicUtilities.getInstance().getMusicSrv().changeSongState(true);
                            break;
                        default:
                            break;
                    }

                    break;
                case R.id.next_btn:
                    // Skipping works only in radio mode and never past the last entry. With 5
                    // songs, position 3 advances, but position 4 fails 4 < 4 and does nothing.
                    if (MusicUtilities.getInstance().isRadio()) {
                        if (MusicUtilities.getInstance().getSongPos() < MusicUtilities.getInstance().getSongList().size() - 1) {
                            MusicUtilities.getInstance().getMusicSrv().nextSong();
                        }
                    }
                    break;
                case R.id.like_btn:
                    // The flag is flipped first, so addRemoveCollectionDB gets the new state: true
                    // adds the song to the collection and false removes it.
                    if (isFav) {
                        isFav = false;
                    } else {
                        isFav = true;
                    }

                    Utilities.addRemoveCollectionDB("1", null, null, null, MusicUtilities.getInstance().getCurrentSong(), isFav);
                    break;

                case R.id.album_more_btn:
                    // Hands the dialog the adapter, the current favourite flag and
                    // responseCallBack, so the dialog's favourite actions feed back into isFav.
                    utils.showMoreOptionDialog(mThisActivity, MusicUtilities.getInstance().getCurrentSong(), MusicUtilities.getInstance().getSongPos(), false, mAdapter, isFav, "1", responseCallBack, null, getSupportFragmentManager());

                    break;
                case R.id.tv_lyrics:
                    Intent lyricsIntent = new Intent(mThisActivity, LyricsActivity.class);

                    // During an ad this button reads "learn more", as set by updateSongView, so
                    // LyricsActivity opens the ad's link and title instead of the song's lyrics.
                    if (MusicUtilities.getInstance().isAd()) {
                        lyricsIntent.putExtra("lyricsUrl", MusicUtilities.getInstance().getAdContentBean().getAdSoftlinkUrl());
                        lyricsIntent.putExtra("songTitle", MusicUtilities.getInstance().getAdContentBean().getAdTitle());
                    } else {
                        lyricsIntent.putExtra("lyricsUrl", MusicUtilities.getInstance().getLyricsUrl());
                        lyricsIntent.putExtra("songTitle", MusicUtilities.getInstance().getCurrentSong().getTitle());
                    }

                    startActivity(lyricsIntent);
                    overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    break;
                case R.id.minimize_btn:
                    onBackPressed();
                    break;
                case R.id.share_btn:
                    String messageText = "";
                    // Content type "1" uses the song share template and anything else uses the
                    // video template. In the chosen text, <artist_name> and <track_name> are
                    // replaced, so "Hear <track_name> by <artist_name>" becomes the current title
                    // and artist.
                    if (MusicUtilities.getInstance().getCurrentSong().getContentType().trim().equals("1")) {
                        messageText = AppPreference.getInstance(mThisActivity).getString("share_song_message_text");
                    } else {
                        messageText = AppPreference.getInstance(mThisActivity).getString("share_video_message_text");
                    }
                    messageText = messageText.replace("<artist_name>", MusicUtilities.getInstance().getCurrentSong().getArtistName()).replace("<track_name>", MusicUtilities.getInstance().getCurrentSong().getTitle());
                    Utilities.shareAppUrl(mThisActivity, MusicUtilities.getInstance().getCurrentSong().getPrimaryId(), MusicUtilities.getInstance().getCurrentSong().getContentType(), 2, "", messageText);
                    break;
                default:
                    break;
            }
        }
    };
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The event name travels in this extra, and every case below reads its data from
            // MusicUtilities rather than from the intent, except the duration text.
            String action = intent.getStringExtra("com.evlerio.elffpluss.music.actions");
            switch (action) {
                case "action.songPlaying":
                    updatePlayBtn(true);
                    break;

                // While loading, the spinner replaces the play button. updatePlayBtn swaps them
                // back on the playing, paused or completed event.
                case "action.songLoading":
                    playProgress.setVisibility(View.VISIBLE);
                    playPauseBtn.setVisibility(View.GONE);
                    break;

                case "action.songPaused":
                    updatePlayBtn(false);
                    break;

                case "action.songChanged":
                    // The favourite lookup runs only for real content, so during an ad isFav keeps
                    // the value it had for the last song.
                    if (!MusicUtilities.getInstance().isAd()) {
                        isFav = SongOperations.checkFav(MusicUtilities.getInstance().getCurrentSongId(), "1");
                    }
                    updateSongView(MusicUtilities.getInstance().isAd());
                    break;
                case "action.songDuration":
                    // During an ad the elapsed time is wrapped in the ad_duration_text format and
                    // shown in the ad field; otherwise the plain value goes to the song duration
                    // field.
                    if (MusicUtilities.getInstance().isAd()) {
                        tvAdDuration.setText(getResources().getString(R.string.ad_duration_text, intent.getStringExtra("value.songCurrentDuration")));
                    } else {
                        tvDuration.setText(intent.getStringExtra("value.songCurrentDuration"));
                    }
                    break;
                case "action.songCompleted":
                    updatePlayBtn(false);
                    break;
                // This event redraws according to the current ad flag, while adCompleted always
                // redraws the song layout.
                case "value.adPlaying":
                    updateSongView(MusicUtilities.getInstance().isAd());
                    break;
                case "action.adCompleted":
                    updateSongView(false);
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
     * Total horizontal scroll of the radio list in pixels since it was created. Scrolling right
     * adds and scrolling left subtracts.
     */
    private float overallScroll = 0;
    /**
     * Only content clicks act. The current audio stream data is sent first, then the chosen radio
     * is returned to the caller and the screen closes.
     */
    private OnListItemButtonsClickListener mListener = (pos, clickedButton, extraValue) -> {
        if (clickedButton == ListItemClickedButtonEnum.CONTENT_CLICK) {
            // send stream data
            if (MusicUtilities.getInstance() != null)
                MusicUtilities.getInstance().sendAudioStreamData();

            Intent intent = new Intent();
            intent.putExtra(ACTION_INTENT, RADIO_ACTION);
            // extraValue[0] must be a RadioDataBean, since it is cast and put into the intent as
            // the "radio" extra.
            intent.putExtra("radio", (RadioDataBean) extraValue[0]);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        mThisActivity = this;
        songPos = MusicUtilities.getInstance().getSongPos();
        radioList = MusicUtilities.getInstance().getLikeRadioList();
        // Loaded before initUI so that the first render and the like toggle start from the stored
        // favourite state.
        isFav = SongOperations.checkFav(MusicUtilities.getInstance().getCurrentSongId(), "1");
        initUI();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("com.evlerio.elffpluss.music");
        // Player events use the action "com.evlerio.elffpluss.music", with the event name held in
        // an extra that the receiver reads.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initUI() {
        musicSeekBar = findViewById(R.id.music_seek);
        radioRecyclerView = findViewById(R.id.radio_recycler);
        playPauseBtn = findViewById(R.id.play_pause_btn);
        playProgress = findViewById(R.id.play_progress);
        minimizeBtn = findViewById(R.id.minimize_btn);
        contentImage = findViewById(R.id.content_img);
        songName = findViewById(R.id.song_name);
        artistName = findViewById(R.id.artist_name);
        nextBtn = findViewById(R.id.next_btn);
        RelativeLayout rvMain = findViewById(R.id.parent_relative_layout);
        tvLyrics = findViewById(R.id.tv_lyrics);
        FrameLayout lyricsFrame = findViewById(R.id.tv_lyrics_frame);
        FrameLayout videoFrame = findViewById(R.id.watch_video_frame);
        tvDuration = findViewById(R.id.tv_duration);
        tvAdDuration = findViewById(R.id.tv_ad_duration);
        shareBtn = findViewById(R.id.share_btn);
        // Removes the SeekBar's default padding so the track runs to the edges of its container.
        musicSeekBar.setPadding(0, 0, 0, 0);
        IntroBoldRegularTextView tvNoFavFound = findViewById(R.id.tv_no_result);
        tvRadioLike = findViewById(R.id.tv);
        adRelative = findViewById(R.id.ad_linear);
        adRelativePlayer = findViewById(R.id.ad_linear_player);

        //  Check song is ad and update ui
        updateSongView(MusicUtilities.getInstance().isAd());

        minimizeBtn.setOnClickListener(mClickListener);
        playPauseBtn.setOnClickListener(mClickListener);
        nextBtn.setOnClickListener(mClickListener);
        tvLyrics.setOnClickListener(mClickListener);
        shareBtn.setOnClickListener(mClickListener);

        // The video option is always hidden on this screen, and the lyrics frame's weight is
        // raised to 2 within its LinearLayout.
        videoFrame.setVisibility(View.GONE);
        LinearLayout.LayoutParams lyricsFrameParam = (LinearLayout.LayoutParams) lyricsFrame.getLayoutParams();
        lyricsFrameParam.weight = 2;
        lyricsFrame.setLayoutParams(lyricsFrameParam);
        // The list header and the list are hidden together, so renderUI and its adapter are only
        // set up when there is something to show.
        if (radioList == null || radioList.isEmpty()) {
            radioRecyclerView.setVisibility(View.GONE);
            (findViewById(R.id.tv)).setVisibility(View.GONE);
            tvNoFavFound.setVisibility(View.VISIBLE);
        } else {
            radioRecyclerView.setVisibility(View.VISIBLE);
            (findViewById(R.id.tv)).setVisibility(View.VISIBLE);
            tvNoFavFound.setVisibility(View.GONE);
            renderUI();
        }
        // Only the release of the thumb seeks, so dragging sends one changeSongSeek with the final
        // progress instead of one per step.
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                MusicUtilities.getInstance().getMusicSrv().changeSongSeek(seekbar.getProgress());
            }
        });
        // check the status of song playing
        MusicUtilities.getInstance().getMusicSrv().getSongState();

        // A downward swipe anywhere on the root layout closes the screen the same way as the
        // minimize button.
        rvMain.setOnTouchListener(new OnSwipeTouchListener(mThisActivity) {
            @Override
            public void onSwipeBottom() {
                onBackPressed();
            }
        });
    }

    /**
     * The ad layout is used only when radio mode and the ad flag are both true. Otherwise the song
     * layout is drawn, but only if a current song exists; with no song, the views are left
     * unchanged.
     */
    private void updateSongView(boolean isAd) {
        if (MusicUtilities.getInstance().isRadio() && isAd) {
            adRelative.setVisibility(View.VISIBLE);
            adRelativePlayer.setVisibility(View.VISIBLE);
            // Sharing is dimmed but not disabled during an ad, so the share button still reacts to
            // clicks.
            shareBtn.setAlpha(0.6f);

            songName.setText(MusicUtilities.getInstance().getAdContentBean().getAdTitle());
            artistName.setText(MusicUtilities.getInstance().getAdContentBean().getAdDescription());

            Glide
                    .with(mThisActivity)
                    .load(MusicUtilities.getInstance().getAdContentBean().getAdThumbnailUrl())
                    .apply(RequestOptions.overrideOf(mThisActivity.getResources().getDimensionPixelSize(R.dimen.dimen_200), mThisActivity.getResources().getDimensionPixelSize(R.dimen.dimen_200)))
                    .apply(RequestOptions.placeholderOf(R.drawable.default_radio))
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(contentImage);
            tvLyrics.setText(getString(R.string.learn_more_text));
            tvLyrics.setVisibility(View.VISIBLE);
            // During an ad the info icon goes to the right of the text, while the song branch puts
            // the lyrics icon on the left; both are resized to 18dp.
            Drawable imgLyrics = Utilities.resizeDrawable(mThisActivity, Utilities.getDrawable(mThisActivity, R.drawable.ic_info), Utilities.dpToPx(18, mThisActivity), Utilities.dpToPx(18, mThisActivity));
            tvLyrics.setCompoundDrawablesWithIntrinsicBounds(null, null, imgLyrics, null);

            // Play/pause and next are disabled for the length of the ad; the song branch enables
            // play/pause again and leaves next to handleNextButtonVisibility.
            playPauseBtn.setEnabled(false);
            nextBtn.setEnabled(false);
        } else {
            if (MusicUtilities.getInstance().getCurrentSong() != null) {
                adRelative.setVisibility(View.GONE);
                adRelativePlayer.setVisibility(View.GONE);
                shareBtn.setAlpha(1.0f);
                tvLyrics.setText(getString(R.string.lyrics_text));
                Drawable imgLyrics = Utilities.resizeDrawable(mThisActivity, Utilities.getDrawable(mThisActivity, R.drawable.lyrics), Utilities.dpToPx(18, mThisActivity), Utilities.dpToPx(18, mThisActivity));
                tvLyrics.setCompoundDrawablesWithIntrinsicBounds(imgLyrics, null, null, null);
                songName.setText(MusicUtilities.getInstance().getCurrentSong().getTitle());
                artistName.setText(MusicUtilities.getInstance().getCurrentSong().getArtistName());

                Glide
                        .with(mThisActivity)
                        .load(MusicUtilities.getInstance().getCurrentSong().getImageUrlThumbnail())
                        .apply(RequestOptions.overrideOf(mThisActivity.getResources().getDimensionPixelSize(R.dimen.dimen_200), mThisActivity.getResources().getDimensionPixelSize(R.dimen.dimen_200)))
                        .apply(RequestOptions.placeholderOf(R.drawable.default_radio))
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .into(contentImage);

                // The icon and tag are set together from the service's actual state, so the next
                // click on the button toggles in the right direction.
                if (MusicUtilities.getInstance().getMusicSrv().isSongPlaying()) {
                    playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.pause));
                    playPauseBtn.setTag("1");
                } else {
                    playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.play));
                    playPauseBtn.setTag("0");
                }

                playPauseBtn.setEnabled(true);
                handleNextButtonVisibility();
                // Run last, because it may hide the lyrics button that the lines above relabelled
                // for the song.
                updateLyricsUI();
            }
        }
    }

    private void updateLyricsUI() {
        if (isLyricsUnavailable()) {
            tvLyrics.setVisibility(View.GONE);
        } else {
            tvLyrics.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lyrics count as missing when the URL is null, blank or "0" after trimming; for example " 0 "
     * is missing and "http..." is present.
     */
    private boolean isLyricsUnavailable() {
        return MusicUtilities.getInstance().getLyricsUrl() == null
                || MusicUtilities.getInstance().getLyricsUrl().trim().isEmpty()
                || MusicUtilities.getInstance().getLyricsUrl().trim().equals("0");
    }

    /**
     * Uses the same bound as the next-button click handler. With one song at position 0 the test 0
     * < 0 fails, so the button is dimmed to 0.6 and disabled.
     */
    private void handleNextButtonVisibility() {
        if (MusicUtilities.getInstance().getSongPos() < MusicUtilities.getInstance().getSongList().size() - 1) {
            nextBtn.setAlpha(1.0f);
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setAlpha(0.6f);
            nextBtn.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops touching views once this
        // activity is gone.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slide-down exit, the reverse of the slide-up used to open the lyrics screen.
        overridePendingTransition(R.anim.stay, R.anim.activity_slide_down);
    }


    /**
     * Any final state of the player ends the loading state. The spinner is hidden, the button
     * comes back, and its icon and tag are set for the next click.
     */
    private void updatePlayBtn(boolean play) {
        playProgress.setVisibility(View.GONE);
        playPauseBtn.setVisibility(View.VISIBLE);
        if (play) {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.pause));
            playPauseBtn.setTag("1");
        } else {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.play));
            playPauseBtn.setTag("0");
        }
    }

    /**
     * Sets up the liked radios as a horizontal, fixed-size list that caches up to 15 item views,
     * and makes the header text fade as the list scrolls.
     */
    private void renderUI() {
        radioRecyclerView.setHasFixedSize(true);
        radioRecyclerView.setItemViewCacheSize(15);
        radioRecyclerView.setDrawingCacheEnabled(true);
        radioRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mThisActivity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        radioRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RadioDetailAdapter(mThisActivity, mListener, radioList);
        radioRecyclerView.setAdapter(mAdapter);
        radioRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The width is measured only once, on the first scroll. It needs the view for
                // position 0 from the layout manager, and half of that width becomes the fade
                // distance.
                if (viewWidth <= 0) {
                    viewWidth = (float) layoutManager.findViewByPosition(0).getWidth() / 2;
                }
                overallScroll = overallScroll + dx;
                // alpha = (viewWidth - overallScroll) / viewWidth. With a 300px first item,
                // viewWidth is 150: a 75px scroll gives 0.5, a 150px scroll gives 0, and scrolling
                // back brings the header back.
                tvRadioLike.setAlpha((float) ((viewWidth - overallScroll) / viewWidth));
            }
        });
    }
}
