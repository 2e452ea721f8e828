/*
 * Hosts a footer mini player for music or video over an activity's layout, and keeps page content
 * clear of it by setting the pager's bottom margin to the footer's height. Playback state lives in
 * the MusicUtilities and VideoUtilities singletons and in the inMusicBound and inVideoBound
 * preferences; this class starts or binds the services and then redraws the footer from the local
 * broadcasts they send. Music and video share one set of widget fields, filled from whichever
 * footer was inflated last, and starting the video service stops bound music first. Tapping or
 * swiping the footer opens a full-screen player activity, whose result is routed back here into
 * album, artist, radio or single-item playback. The broadcast manager is set in onCreate, and
 * every receiver call depends on it.
 */
package com.evlerio.elffpluss.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ui.PlayerView;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.operations.QueueSongOperations;
import com.evlerio.elffpluss.fragments.ArtistBaseFragment;
import com.evlerio.elffpluss.fragments.MusicAlbumFragment;
import com.evlerio.elffpluss.fragments.RadioDetailFragment;
import com.evlerio.elffpluss.fragments.VideoAlbumFragment;
import com.evlerio.elffpluss.interfaces.OnSwipeTouchListener;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.player.video.VideoService;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.CircleImageView;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class MiniPlayerBaseActivity extends BaseActivity
{
    /**
     * Set in onCreate; every register and unregister call in this class goes through it.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * The inflated music footer, replaced on each addMusicPlayer call. removeMusicView detaches it
     * from the layout but keeps this reference.
     */
    private View musicMiniPlayer;
    /**
     * Strip shown in place of the seek bar while the current stream is radio.
     */
    private View seekView;
    /**
     * Scratch params shared by footer placement and the pager margin updates; each use reloads it
     * from the view it is about to change.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Set when the delayed margin update ran while the music footer still measured zero height;
     * onResume clears it and repeats the update once.
     */
    private boolean refreshMusicViewPos = false;
    /**
     * Same retry flag for the video footer, handled the same way in onResume.
     */
    private boolean refreshVideoViewPos = false;

    // Player Elements
    private SeekBar seekBar;
    /**
     * These widgets are looked up again by addMusicPlayer and addVideoPlayer, so the handlers that
     * use them act on whichever footer was built most recently.
     */
    private IntroBoldRegularTextView songName;
    private IntroBookRegularTextView albumName;
    private PlayerView playerView;
    private ImageButton playPauseBtn;
    private CircleImageView thumbImage;
    /**
     * Connection of the current bind to VideoService. initVideoService unbinds the previous one
     * before replacing it, and onDestroy unbinds the last one.
     */
    private VideoServiceConnection videoServiceConnection;
    private ProgressBar loadingProgress;
    private ImageView swipeUpBtn;

    private boolean isVideoScreenOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before onResume, which registers the video receiver through this manager.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this.mThisActivity);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Video events are received only in the foreground: the receiver is registered here and
        // removed in onPause.
        final IntentFilter intentFilter = new IntentFilter("com.evlerio.elffpluss.video");
        this.localBroadcastManager.registerReceiver(this.videoBroadcastReceiver, intentFilter);

        // With true, the service's player is attached to the footer's view again, then title,
        // artist and button are refreshed; nothing happens while no video footer exists.
        updateMiniVideoPlayerUI(true);

        // Repeats a margin update that ran before the footer had a height, for example while the
        // activity was not yet laid out.
        if (refreshMusicViewPos)
        {
            refreshMusicViewPos = false;
            updateMusicViewPos();
        }

        if (refreshVideoViewPos)
        {
            refreshVideoViewPos = false;
            updateVideoViewPos();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Matches the registration in onResume, so pause and resume never stack video
        // registrations.
        this.localBroadcastManager.unregisterReceiver(this.videoBroadcastReceiver);
        // False refreshes the labels and button but leaves the player attached to the view as it
        // is.
        updateMiniVideoPlayerUI(false);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Unlike the video receiver, the music receiver stays registered across pause and resume
        // and is dropped only here or in stopMusic.
        this.localBroadcastManager.unregisterReceiver(this.musicBroadcastReceiver);
        // The music connection is held by the application object, so it is unbound there and then
        // cleared; the null check then skips unbinding on later calls.
        if (AppController.getInstance().getMusicServiceConnection() != null)
        {
            AppController.getInstance().unbindService(AppController.getInstance().getMusicServiceConnection());
            AppController.getInstance().setMusicServiceConnection(null);
        }

        // The video connection was bound on this activity's own context, so it is unbound here.
        if (videoServiceConnection != null)
            unbindService(videoServiceConnection);
    }

    /* ----------------------------------------------- Music Start ------------------------------------------------- */

    protected void updateMusicUI()
    {
        // Checks service state one second later. Bound non-radio music re-registers the receiver,
        // then either reloads the queue through the application object when no service object
        // exists yet, or rebuilds the footer. Bound video follows the same split, and
        // addVideoPlayer(false) rebuilds the footer without opening the full screen.
        new Handler().postDelayed(() ->
        {
            if (MusicUtilities.getInstance().isMusicBound() && !MusicUtilities.getInstance().isRadio())
            {
                // Unregistering first leaves exactly one registration even when this runs
                // repeatedly.
                localBroadcastManager.unregisterReceiver(musicBroadcastReceiver);
                final IntentFilter intentFilter = new IntentFilter("com.evlerio.elffpluss.music");
                localBroadcastManager.registerReceiver(musicBroadcastReceiver, intentFilter);

                if (MusicUtilities.getInstance().getMusicSrv() == null)
                    AppController.getInstance().getMusicQueueData(false);
                else
                    addMusicPlayer();
            }

            if (VideoUtilities.getInstance().isVideoBound())
            {
                if (VideoUtilities.getInstance().getVideoSrv() == null)
                    getVideoQueueData();
                else
                    addVideoPlayer(false);
            }
        }, 1000L);
    }

    /**
     * A null or empty list does nothing. Only the first playlistId value is used, and it is
     * stamped on every item; calls without it leave the items' playlist ids untouched.
     */
    public void initMusicPlayer(ArrayList<ContentBean> mSongList, boolean isShuffle, int songPos, String... playlistId)
    {
        if (mSongList != null && !mSongList.isEmpty())
        {
            if (playlistId != null && playlistId.length > 0)
            {
                for (ContentBean contentBean : mSongList)
                    contentBean.setPlaylistId(playlistId[0]);
            }

            // An existing session is stopped before the new list starts. For radio, the current
            // radio and its ad positions are saved before stopMusic and restored after it, so
            // they survive the stop.
            if (AppPreference.getInstance(AppController.getInstance()).getBoolean("inMusicBound", false) && MusicUtilities.getInstance().getMusicSrv() != null)
            {
                if (MusicUtilities.getInstance().isRadio())
                {
                    final RadioDataBean radioDataBean = MusicUtilities.getInstance().getCurrentRadio();
                    final List<String> adContentList = MusicUtilities.getInstance().getAdContentList();
                    MusicUtilities.getInstance().stopMusic();
                    MusicUtilities.getInstance().setCurrentRadio(radioDataBean);
                    if (adContentList != null)
                        MusicUtilities.getInstance().setAdContentList(new ArrayList<>(adContentList));
                }
                else
                {
                    MusicUtilities.getInstance().stopMusic();
                }

                initNewMusicService(mSongList, isShuffle, songPos);
            }
            else
            {
                initNewMusicService(mSongList, isShuffle, songPos);
            }
        }
    }

    /**
     * Sets up the session state in MusicUtilities and then asks the application object to start
     * the music service; the broadcast receiver is armed first so events from the new service are
     * not missed.
     */
    private void initNewMusicService(ArrayList<ContentBean> mSongList, boolean isShuffle, int songPos)
    {
        // Playback is refused only when the device is offline and the subscription is not valid;
        // an online device, or an offline one with a valid subscription, proceeds.
        if (!Utilities.checkConnection(this.mThisActivity) && !Utilities.isSubscriptionValid())
        {
            if (videoMiniPlayer != null || musicMiniPlayer != null)
            {
                // performClick runs the close button's listener, which slides the footer out and
                // then stops music or video, depending on which footer was built last.
                if (swipeUpBtn != null)
                    swipeUpBtn.performClick();
            }

            Toast.makeText(mThisActivity, getString(R.string.subscription_offline_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        // Checked again because this method is also reached directly from initMusicPlayer's
        // branches after the offline check.
        if (mSongList != null && !mSongList.isEmpty())
        {
            localBroadcastManager.unregisterReceiver(musicBroadcastReceiver);
            final IntentFilter intentFilter = new IntentFilter("com.evlerio.elffpluss.music");
            localBroadcastManager.registerReceiver(musicBroadcastReceiver, intentFilter);

            MusicUtilities.getInstance().setSongList(mSongList);
            MusicUtilities.getInstance().setShuffleOn(isShuffle);
            // Every new list starts with repeat cleared, whatever the previous session used.
            MusicUtilities.getInstance().setRepeatValue(AppConstants.REPEAT_NONE);

            // With shuffle on, the songPos argument is ignored and the start index comes from
            // Utilities.getNextSongNumber.
            if (MusicUtilities.getInstance().isShuffleOn())
                MusicUtilities.getInstance().setSongPos(Utilities.getNextSongNumber());
            else
                MusicUtilities.getInstance().setSongPos(songPos);

            // Only non-radio lists are written to the queue table.
            if (!MusicUtilities.getInstance().isRadio())
                QueueSongOperations.insertQueueList(mSongList);

            AppController.getInstance().initMusicService(true);
        }
    }

    public void playSingleSong(ContentBean songContent)
    {
        // Radio status is changed before the list is built, so the isRadio check inside
        // initMusicPlayer already sees the new state.
        MusicUtilities.getInstance().changeRadioStatus();

        ArrayList<ContentBean> mList = new ArrayList<>(1);
        mList.add(songContent);
        initMusicPlayer(mList, false, 0);
    }

    /**
     * Builds the music footer, wires its controls, and positions it above the indicator; an
     * existing footer is removed first so only one is ever in the layout.
     */
    private void addMusicPlayer()
    {
        if (parentRelative != null && musicMiniPlayer != null)
            parentRelative.removeView(musicMiniPlayer);

        // Inflated without a parent, so the view has no layout params until addView gives it
        // defaults.
        musicMiniPlayer = LayoutInflater.from(this.mThisActivity).inflate(R.layout.footer_music_player, null);

        viewPager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);

        thumbImage = musicMiniPlayer.findViewById(R.id.music_thumb);
        seekBar = musicMiniPlayer.findViewById(R.id.music_seek);
        seekView = musicMiniPlayer.findViewById(R.id.music_seek_view);
        songName = musicMiniPlayer.findViewById(R.id.song_name);
        albumName = musicMiniPlayer.findViewById(R.id.album_name);
        playPauseBtn = musicMiniPlayer.findViewById(R.id.play_pause_btn);
        loadingProgress = musicMiniPlayer.findViewById(R.id.progress_bar);
        swipeUpBtn = musicMiniPlayer.findViewById(R.id.swipe_up_btn);

        // Radio shows the plain seekView strip, while songs show a seek bar with its padding
        // cleared.
        if (MusicUtilities.getInstance().isRadio())
        {
            seekView.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
        }
        else
        {
            seekView.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setPadding(0, 0, 0, 0);
        }

        if (parentRelative != null)
            parentRelative.addView(musicMiniPlayer);

        final Animation animation = AnimationUtils.loadAnimation(mThisActivity, R.anim.slide_in_right);
        musicMiniPlayer.startAnimation(animation);

        // Null when parentRelative was null, since the view was never added; then placement, the
        // first UI refresh and the pager margin update are all skipped.
        this.layoutParams = (RelativeLayout.LayoutParams) musicMiniPlayer.getLayoutParams();

        if (layoutParams != null)
        {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Bottom margin is the indicator's height minus 2 dp, so the footer overlaps the
            // indicator by 2 dp; for example a 56 px indicator at density 2 gives 56 - 4 = 52 px.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (indicator.getHeight() - Utilities.dpToPx(2, mThisActivity)));
            musicMiniPlayer.setLayoutParams(layoutParams);

            // The labels are filled now, while the pager margin is set 100 ms later by
            // updateMusicViewPos.
            updateMiniMusicPlayerUI();
            updateMusicViewPos();
        }

        // The tag mirrors the icon: "0" shows play, so a tap calls changeSongState(true); "1"
        // shows pause, so a tap calls changeSongState(false). Any other tag does nothing.
        playPauseBtn.setOnClickListener(view ->
        {
            switch (playPauseBtn.getTag().toString())
            {
                case "0":
                    MusicUtilities.getInstance().getMusicSrv().changeSongState(true);
                    break;

                case "1":
                    MusicUtilities.getInstance().getMusicSrv().changeSongState(false);
                    break;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // While the user drags, stopSeekUpdate makes the duration broadcasts leave the
                // thumb alone.
                stopSeekUpdate = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                stopSeekUpdate = false;
                // The seek is sent once, on release, using the bar's progress in the units last
                // set by the songDuration broadcast.
                MusicUtilities.getInstance().getMusicSrv().changeSongSeek(seekBar.getProgress());
            }
        });

        // A swipe up or a tap both open the full player for the current music.
        musicMiniPlayer.setOnTouchListener(new OnSwipeTouchListener(mThisActivity)
        {
            public void onSwipeTop()
            {
                openPlayer();
            }

            @Override
            public void onTap()
            {
                super.onTap();
                openPlayer();
            }
        });

        swipeUpBtn.setOnClickListener(v ->
        {
            // Stopping waits for the slide-out animation to end; see closePlayerAnimation.
            closePlayerAnimation(musicMiniPlayer, true);
        });
    }

    private void updateMusicViewPos()
    {
        // After 100 ms the pager's bottom margin is set to the footer's height, e.g. a 64 px
        // footer gives a 64 px margin. A zero height still writes 0 but sets the retry flag for
        // onResume.
        new Handler().postDelayed(() ->
        {
            if (musicMiniPlayer.getHeight() <= 0)
                refreshMusicViewPos = true;

            layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, musicMiniPlayer.getHeight());
            viewPager.setLayoutParams(layoutParams);
        }, 100L);
    }

    /**
     * Radio opens RadioActivity and anything else opens MusicActivity; both reuse an existing
     * instance through the flags and report back under PLAYER_SCREEN.
     */
    private void openPlayer()
    {
        if (MusicUtilities.getInstance().isRadio())
        {
            final Intent intent = new Intent(this.mThisActivity, RadioActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivityForResult(intent, PLAYER_SCREEN);
            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        }
        else
        {
            final Intent intent = new Intent(this.mThisActivity, MusicActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivityForResult(intent, PLAYER_SCREEN);
            overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        }
    }

    private void updateMiniMusicPlayerUI()
    {
        if (this.musicMiniPlayer == null)
            return;

        // default_music is shown while the image loads and when loading fails.
        final RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_music)
                .error(R.drawable.default_music)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        // Radio needs both a current radio and a current song, and the thumbnail comes from the
        // song. During an ad, only the title changes, and the album line is filled by the
        // songDuration broadcast with the ad text.
        if (MusicUtilities.getInstance().isRadio() && MusicUtilities.getInstance().getCurrentRadio() != null && MusicUtilities.getInstance().getCurrentSong() != null)
        {
            Glide.with(this.mThisActivity)
                    .load(MusicUtilities.getInstance().getCurrentSong().getSmallImageUrl())
                    .apply(options)
                    .into(thumbImage);

            if (MusicUtilities.getInstance().isAd())
            {
                songName.setText(MusicUtilities.getInstance().getAdContentBean().getAdTitle());
            }
            else
            {
                songName.setText(MusicUtilities.getInstance().getCurrentRadio().getRadioName());
                albumName.setText(MusicUtilities.getInstance().getCurrentSong().getTitle());
            }
        }
        else if (MusicUtilities.getInstance().getCurrentSong() != null)
        {
            Glide.with(this.mThisActivity)
                    .load(MusicUtilities.getInstance().getCurrentSong().getSmallImageUrl())
                    .apply(options)
                    .into(thumbImage);

            songName.setText(MusicUtilities.getInstance().getCurrentSong().getTitle());
            albumName.setText(MusicUtilities.getInstance().getCurrentSong().getArtistName());
        }

        // Without a service object the button shows play with tag "0".
        if (MusicUtilities.getInstance().getMusicSrv() != null && MusicUtilities.getInstance().getMusicSrv().isSongPlaying())
        {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.pause));
            playPauseBtn.setTag("1");
        }
        else
        {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.play));
            playPauseBtn.setTag("0");
        }
    }

    public void stopMusic()
    {
        // End-of-stream is reported only for radio, and only when the service, current song and
        // current radio all exist.
        if (MusicUtilities.getInstance() != null && MusicUtilities.getInstance().getMusicSrv() != null && MusicUtilities.getInstance().getCurrentSong() != null &&
                MusicUtilities.getInstance().isRadio() && MusicUtilities.getInstance().getCurrentRadio() != null)
        {
            Log.i("syncStreamData", "SyncAlarm stopMusic syncStreamData radioId " + (MusicUtilities.getInstance().isRadio() && MusicUtilities.getInstance().getCurrentRadio() != null ? MusicUtilities.getInstance().getCurrentRadio().getRadioId() : ""));
            // Duration in seconds: the int cast applies to the millisecond value before dividing,
            // so 185000 ms gives 185. Without a player, the song's duration string is parsed
            // instead.
            MusicUtilities.getInstance().sendContentEndStream((MusicUtilities.getInstance().getMusicSrv().getPlayer() != null) ? ((int) MusicUtilities.getInstance().getMusicSrv().getPlayer().getContentDuration() / 1000) : Integer.parseInt(MusicUtilities.getInstance().getCurrentSong().getDuration()), MusicUtilities.getInstance().getMusicSrv().getContentPlayedDuration(), MusicUtilities.getInstance().getPlayedType());
        }

        // After the report, the notification is cleared, playback is stopped, the bound flag is
        // reset, the receiver is dropped and the footer is removed.
        MusicUtilities.getInstance().changeRadioStatus();

        if (MusicUtilities.getInstance().getMusicSrv() != null)
            MusicUtilities.getInstance().getMusicSrv().clearNotification();

        MusicUtilities.getInstance().stopMusic();
        // With the flag false, initMusicPlayer and initVideoService skip their stop-music step on
        // later calls.
        AppPreference.getInstance(mThisActivity).putBoolean("inMusicBound", false);
        this.localBroadcastManager.unregisterReceiver(musicBroadcastReceiver);
        removeMusicView();
    }

    /**
     * Reverses updateMusicViewPos by subtracting the footer's height from the pager margin, e.g.
     * 64 - 64 = 0. The field is not cleared, so null checks on musicMiniPlayer still pass
     * afterwards.
     */
    public void removeMusicView()
    {
        if (this.musicMiniPlayer != null)
        {
            if (viewPager != null)
            {
                this.layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (layoutParams.bottomMargin - musicMiniPlayer.getHeight()));
                viewPager.setLayoutParams(layoutParams);
            }

            if (parentRelative != null)
                parentRelative.removeView(musicMiniPlayer);
        }
    }

    /**
     * Hides the spinner shown by the songLoading event and restores the button with the icon and
     * tag that match isPlaying.
     */
    private void updateMusicPlayBtn(boolean isPlaying)
    {
        if (musicMiniPlayer == null)
            return;

        loadingProgress.setVisibility(View.GONE);
        playPauseBtn.setVisibility(View.VISIBLE);

        if (isPlaying)
        {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.pause));
            playPauseBtn.setTag("1");
        }
        else
        {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.play));
            playPauseBtn.setTag("0");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are acted on only with RESULT_OK, non-null data and the PLAYER_SCREEN request
        // used by both player launches; any action value not listed below is ignored.
        if (resultCode == RESULT_OK && data != null)
        {
            if (requestCode == PLAYER_SCREEN)
            {
                switch (data.getIntExtra("player.action.intent", 0))
                {
                    case ALBUM_ACTION:
                        final ContentBean albumContent = data.getParcelableExtra("content");
                        handleAlbumAction(albumContent);
                        break;

                    case RADIO_ACTION:
                        final RadioDataBean radio = data.getParcelableExtra("radio");
                        handleRadioAction(radio);
                        break;

                    case MUSIC_ACTION:
                        final ContentBean songContent = data.getParcelableExtra("content");
                        handleMusicAction(songContent);
                        break;

                    case VIDEO_ACTION:
                        final ContentBean videoContent = data.getParcelableExtra("content");
                        handleVideoAction(videoContent);
                        break;

                    case ARTIST_ACTION:
                        final String artistId = data.getStringExtra("artistId");
                        handleArtistAction(artistId);
                        break;
                }
            }
        }
    }

    private void handleAlbumAction(ContentBean albumContent)
    {
        // Content type "1" opens a music album and "2" a video album; any other value does
        // nothing. The two bundles differ only in contentType.
        switch (albumContent.getContentType())
        {
            case "1":
                final MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
                final Bundle musicAlbumBundle = new Bundle();

                musicAlbumBundle.putString("albumId", albumContent.getAlbumId());
                musicAlbumBundle.putString("contentType", "1");
                musicAlbumBundle.putString("albumName", albumContent.getAlbumName());
                musicAlbumBundle.putString("artistName", albumContent.getArtistName());
                musicAlbumBundle.putString("albumIcon", albumContent.getImageUrlThumbnail());
                musicAlbumBundle.putString("albumDesc", albumContent.getAlbumDesc());

                musicAlbumFragment.setArguments(musicAlbumBundle);
                // The listener is set on the new fragment before it is pushed.
                musicAlbumFragment.setFragmentChangeListenerInterface(getCurrentBaseFragment().getFragmentChangeListenerInterface());
                getCurrentBaseFragment().pushFragments(musicAlbumFragment.getClass().getName(), musicAlbumFragment, true, true, getCurrentBaseFragment().getFragmentChangeListenerInterface(), null, null, true);
                break;

            case "2":
                final VideoAlbumFragment videoAlbumFragment = new VideoAlbumFragment();
                final Bundle videoAlbumBundle = new Bundle();

                videoAlbumBundle.putString("albumId", albumContent.getAlbumId());
                videoAlbumBundle.putString("contentType", "2");
                videoAlbumBundle.putString("albumName", albumContent.getAlbumName());
                videoAlbumBundle.putString("artistName", albumContent.getArtistName());
                videoAlbumBundle.putString("albumIcon", albumContent.getImageUrlThumbnail());
                videoAlbumBundle.putString("albumDesc", albumContent.getAlbumDesc());

                videoAlbumFragment.setArguments(videoAlbumBundle);
                videoAlbumFragment.setFragmentChangeListenerInterface(getCurrentBaseFragment().getFragmentChangeListenerInterface());
                getCurrentBaseFragment().pushFragments(videoAlbumFragment.getClass().getName(), videoAlbumFragment, true, true, getCurrentBaseFragment().getFragmentChangeListenerInterface(), null, null, true);
                break;
        }
    }

    private void handleRadioAction(RadioDataBean radioDataBean)
    {
        // Restart is requested when no radio is current or the ids differ; choosing the current
        // radio again keeps it playing without restart.
        if (MusicUtilities.getInstance().getCurrentRadio() == null || !MusicUtilities.getInstance().getCurrentRadio().getRadioId().equals(radioDataBean.getRadioId()))
        {
            MusicUtilities.getInstance().setRadioRestart(true);
            MusicUtilities.getInstance().setCurrentRadio(radioDataBean);
        }
        else
        {
            MusicUtilities.getInstance().setRadioRestart(false);
        }

        // A detail screen already on top is popped so the new one replaces it instead of stacking.
        if (getCurrentBaseFragment().getTopFragment() instanceof RadioDetailFragment)
            getCurrentBaseFragment().popFragments(false);

        // The new detail fragment is pushed 250 ms later, after the pop has been issued.
        new Handler().postDelayed(() ->
        {
            final RadioDetailFragment radioDetailFragment = new RadioDetailFragment();
            getCurrentBaseFragment().pushFragments(radioDetailFragment.getClass().getName(), radioDetailFragment, true, true,
                    getCurrentBaseFragment().getFragmentChangeListenerInterface(), null, null, true);
        }, 250);
    }

    private void handleMusicAction(ContentBean songContent)
    {
        playSingleSong(songContent);
    }

    private void handleVideoAction(ContentBean videoContent)
    {
        playSingleVideo(videoContent);
    }

    private void handleArtistAction(String artistId)
    {
        final ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("artistId", artistId);
        artistBaseFragment.setArguments(bundle);
        // Here the listener is set after pushFragments, with false as the last argument.
        getCurrentBaseFragment().pushFragments(artistBaseFragment.getClass().getName(), artistBaseFragment, true, true,
                getCurrentBaseFragment().getFragmentChangeListenerInterface(), null, null, false);
        artistBaseFragment.setFragmentChangeListenerInterface(getCurrentBaseFragment().getFragmentChangeListenerInterface());
    }

    private void closePlayerAnimation(View inflatedPlayerView, boolean isMusic)
    {
        // The footer stays visible while it slides out; stopping starts only in onAnimationEnd.
        final Animation animation = AnimationUtils.loadAnimation(mThisActivity, R.anim.slide_right_player);
        inflatedPlayerView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (isMusic)
                {
                    final String currentTabTag = getCurrentBaseFragment().getCurrentTabTag();
                    // When the current tab tag names the music album fragment, the top fragment is
                    // cast to it and its adapter is refreshed before music stops.
                    if (currentTabTag.equals("com.evlerio.elffpluss.fragments.MusicAlbumFragment"))
                    {
                        if (((MusicAlbumFragment) getCurrentBaseFragment().getTopFragment()).getAdapter() != null)
                            ((MusicAlbumFragment) getCurrentBaseFragment().getTopFragment()).getAdapter().notifyDataSetChanged();
                    }

                    stopMusic();
                }
                else
                {
                    stopVideo();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /* ----------------------------------------------- Music End ------------------------------------------------- */

    /* ----------------------------------------------- Video Start ----------------------------------------------- */

    public void initVideoPlayer(ArrayList<ContentBean> videoList, int videoPos)
    {
        // A bound video session is stopped first, and the new one starts one second later;
        // otherwise it starts at once.
        if (AppPreference.getInstance(AppController.getInstance()).getBoolean("inVideoBound", false) && VideoUtilities.getInstance().getVideoSrv() != null)
        {
            VideoUtilities.getInstance().stopVideo();
            new Handler().postDelayed(() -> initNewVideoService(videoList, videoPos), 1000);
        }
        else
        {
            initNewVideoService(videoList, videoPos);
        }
    }

    private void initNewVideoService(ArrayList<ContentBean> videoList, int videoPos)
    {
        // A null or empty list does nothing. Otherwise the list is saved to the queue table and
        // the singleton, and the service starts with playback and full screen on.
        if (videoList != null && !videoList.isEmpty())
        {
            QueueSongOperations.insertQueueList(videoList);
            VideoUtilities.getInstance().setVideoList(videoList);
            VideoUtilities.getInstance().setVideoPos(videoPos);
            initVideoService(true, true);
        }
    }

    public void playSingleVideo(ContentBean videoContent)
    {
        // Wraps the single item in a one-element list starting at index 0.
        final ArrayList<ContentBean> mList = new ArrayList<>(1);
        mList.add(videoContent);
        initVideoPlayer(mList, 0);
    }

    protected void initVideoService(boolean isMusicStop, boolean needFullScreen)
    {
        // Starting the video service stops bound music first, which also removes the music footer.
        if (AppPreference.getInstance(this.mThisActivity).getBoolean("inMusicBound", false))
            stopMusic();

        VideoUtilities.getInstance().setPlayIntent(new Intent(this.mThisActivity, VideoService.class));

        // The previous connection is unbound before a new one replaces it.
        if (videoServiceConnection != null)
            unbindService(videoServiceConnection);

        // The first argument becomes the connection's needToPlay flag.
        videoServiceConnection = new VideoServiceConnection(isMusicStop, needFullScreen);

        // On Android O and later the service is started as a foreground service; earlier versions
        // use startService. The bind follows in both cases.
        if (Utilities.checkVersion(Build.VERSION_CODES.O))
            startForegroundService(VideoUtilities.getInstance().getPlayIntent());
        else
            startService(VideoUtilities.getInstance().getPlayIntent());
        bindService(VideoUtilities.getInstance().getPlayIntent(), videoServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds the video footer, wires its controls, and sets auto play on the service;
     * needFullScreen also opens VideoActivity at once.
     */
    private void addVideoPlayer(boolean needFullScreen)
    {
        if (videoMiniPlayer != null)
            parentRelative.removeView(videoMiniPlayer);

        videoMiniPlayer = LayoutInflater.from(this.mThisActivity).inflate(R.layout.footer_video_player, null);

        viewPager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);

        playerView = videoMiniPlayer.findViewById(R.id.video_thumb);
        seekBar = videoMiniPlayer.findViewById(R.id.video_seek);
        playPauseBtn = videoMiniPlayer.findViewById(R.id.video_play_pause_btn);
        loadingProgress = videoMiniPlayer.findViewById(R.id.progress_bar);
        songName = videoMiniPlayer.findViewById(R.id.song_name);
        albumName = videoMiniPlayer.findViewById(R.id.album_name);
        swipeUpBtn = videoMiniPlayer.findViewById(R.id.swipe_up_btn);

        if (parentRelative != null)
            parentRelative.addView(videoMiniPlayer);

        // The seek bar padding is cleared before the bar is placed, matching the music footer.
        this.seekBar.setPadding(0, 0, 0, 0);
        this.layoutParams = (RelativeLayout.LayoutParams) videoMiniPlayer.getLayoutParams();

        if (layoutParams != null)
        {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Same placement as the music footer: the indicator's height minus 2 dp.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (indicator.getHeight() - Utilities.dpToPx(2, mThisActivity)));
            videoMiniPlayer.setLayoutParams(layoutParams);

            updateMiniVideoPlayerUI(true);
            updateVideoViewPos();
        }

        videoMiniPlayer.setOnTouchListener(new OnSwipeTouchListener(mThisActivity)
        {
            public void onSwipeTop()
            {
                // Opening from the footer turns auto play off and passes whether the video is
                // playing now as needToPlay.
                VideoUtilities.getInstance().getVideoSrv().needAutoPlay(false);
                openVideoScreen(VideoUtilities.getInstance().getVideoSrv().isVideoPlaying());
            }

            @Override
            public void onTap()
            {
                super.onTap();
                VideoUtilities.getInstance().getVideoSrv().needAutoPlay(false);
                openVideoScreen(VideoUtilities.getInstance().getVideoSrv().isVideoPlaying());
            }
        });

        playPauseBtn.setOnClickListener(view ->
        {
            switch (playPauseBtn.getTag().toString())
            {
                case "0":
                    VideoUtilities.getInstance().getVideoSrv().changeSongState(true);
                    break;

                case "1":
                    VideoUtilities.getInstance().getVideoSrv().changeSongState(false);
                    break;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                stopSeekUpdate = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                stopSeekUpdate = false;
                VideoUtilities.getInstance().getVideoSrv().changeSongSeek(seekBar.getProgress());
            }
        });

        // Every rebuild sets auto play from needFullScreen, so the rebuild from updateMusicUI,
        // which passes false, turns it off.
        VideoUtilities.getInstance().getVideoSrv().needAutoPlay(needFullScreen);

        if (needFullScreen)
            openVideoScreen(true);

        this.swipeUpBtn.setOnClickListener(v ->
        {
            closePlayerAnimation(videoMiniPlayer, false);
        });
    }

    private void updateVideoViewPos()
    {
        // Same margin logic as updateMusicViewPos, but skipped when the video footer was already
        // removed.
        new Handler().postDelayed(() ->
        {
            if (videoMiniPlayer == null)
                return;

            if (videoMiniPlayer.getHeight() <= 0)
                refreshVideoViewPos = true;

            layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, videoMiniPlayer.getHeight());
            viewPager.setLayoutParams(layoutParams);
        }, 100L);
    }

    private void openVideoScreen(boolean needToPlay)
    {
        this.isVideoScreenOpened = true;

        final Intent intent = new Intent(this.mThisActivity, VideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // VideoActivity reads needToPlay to decide whether playback continues when it opens.
        intent.putExtra("needToPlay", needToPlay);

        startActivityForResult(intent, PLAYER_SCREEN);
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    private void updateMiniVideoPlayerUI(boolean isLandscape)
    {
        if (this.playerView != null && this.videoMiniPlayer != null)
        {
            // The player is detached and then attached again so the view binds to the service's
            // current player.
            if (isLandscape)
            {
                if (VideoUtilities.getInstance().getVideoSrv() != null && VideoUtilities.getInstance().getVideoSrv().getSimpleExoPlayer() != null)
                {
                    playerView.setPlayer(null);
                    playerView.invalidate();
                    playerView.setPlayer(VideoUtilities.getInstance().getVideoSrv().getSimpleExoPlayer());
                }
            }

            renderSongName();
            renderAlbumName();
            handlePlayPauseBtn();
        }
    }

    /**
     * Tag "1" means playing (pause icon) and "0" means paused or no service (play icon); the
     * footer's click handler reads it.
     */
    private void handlePlayPauseBtn()
    {
        if (VideoUtilities.getInstance().getVideoSrv() != null && VideoUtilities.getInstance().getVideoSrv().isVideoPlaying())
        {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.pause));
            playPauseBtn.setTag("1");
        }
        else
        {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.play));
            playPauseBtn.setTag("0");
        }
    }

    private void renderSongName()
    {
        if (this.songName != null && VideoUtilities.getInstance().getCurrentVideo() != null)
            this.songName.setText(VideoUtilities.getInstance().getCurrentVideo().getTitle());
    }

    private void renderAlbumName()
    {
        if (this.albumName != null && VideoUtilities.getInstance().getCurrentVideo() != null)
            this.albumName.setText(VideoUtilities.getInstance().getCurrentVideo().getArtistName());
    }

    private void stopVideo()
    {
        // The notification is cleared before the service-side stop.
        if (VideoUtilities.getInstance().getVideoSrv() != null)
            VideoUtilities.getInstance().getVideoSrv().clearNotification();

        VideoUtilities.getInstance().stopVideo();

        AppPreference.getInstance(mThisActivity).putBoolean("inVideoBound", false);
        // The video receiver is registered again on the next onResume.
        this.localBroadcastManager.unregisterReceiver(videoBroadcastReceiver);
        removeVideoView();
    }

    private void removeVideoView()
    {
        // Subtracts the footer's height from the pager margin and then clears the field, so the
        // video receiver and updateVideoViewPos ignore later events.
        if (this.videoMiniPlayer != null)
        {
            if (viewPager != null)
            {
                this.layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (layoutParams.bottomMargin - videoMiniPlayer.getHeight()));
                viewPager.setLayoutParams(layoutParams);
            }

            parentRelative.removeView(videoMiniPlayer);
            videoMiniPlayer = null;
        }
    }

    /**
     * Has no null checks of its own; its only caller, the video receiver, runs it only while a
     * video footer exists.
     */
    private void updateVideoPlayBtn(boolean isPlaying)
    {
        loadingProgress.setVisibility(View.GONE);
        playPauseBtn.setVisibility(View.VISIBLE);

        if (isPlaying)
        {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.pause));
            playPauseBtn.setTag("1");
        }
        else
        {
            playPauseBtn.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.play));
            playPauseBtn.setTag("0");
        }
    }

    /**
     * Carries the play and full-screen choices from initVideoService until the service connects.
     */
    private class VideoServiceConnection implements ServiceConnection
    {
        private boolean needToPlay;
        private boolean needFullScreen;

        VideoServiceConnection(boolean needToPlay, boolean needFullScreen)
        {
            this.needToPlay = needToPlay;
            this.needFullScreen = needFullScreen;
        }

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The service object must be stored before addVideoPlayer, which calls needAutoPlay on
            // it.
            VideoUtilities.getInstance().setVideoBound(true);
            final VideoService.VideoBinder binder = (VideoService.VideoBinder) service;
            VideoUtilities.getInstance().setVideoSrv(binder.getService());

            addVideoPlayer(needFullScreen);

            // The stream URL is requested only when playback was asked for; a reconnect through
            // getVideoQueueData passes true here as well.
            if (needToPlay)
                VideoUtilities.getInstance().getVideoSrv().getVideoURL(false);
        }

        /**
         * Nothing is reset on disconnect; the bound flag and service object keep their values.
         */
        public void onServiceDisconnected(ComponentName name)
        {

        }
    }

    /**
     * Restores a video session from stored state: refills an empty list from the queue table,
     * takes the saved songPos (default 0) as the index, and binds without opening the full screen.
     */
    private void getVideoQueueData()
    {
        if (VideoUtilities.getInstance().isVideoBound())
        {
            if (VideoUtilities.getInstance().getVideoList() == null || VideoUtilities.getInstance().getVideoList().isEmpty())
                VideoUtilities.getInstance().setVideoList(QueueSongOperations.getQueueList());
        }

        int videoPos = AppPreference.getInstance(AppController.getInstance()).getInt("songPos", 0);
        VideoUtilities.getInstance().setVideoPos(videoPos);

        // The list must hold more entries than the saved position; for example, songPos 3 selects
        // the fourth queued item.
        VideoUtilities.getInstance().setCurrentVideo(VideoUtilities.getInstance().getVideoList().get(VideoUtilities.getInstance().getVideoPos()));
        VideoUtilities.getInstance().setCurrentVideoId(VideoUtilities.getInstance().getCurrentVideo().getPrimaryId());

        initVideoService(true, false);
    }

    /* ----------------------------------------------- Video End ------------------------------------------------- */

    private BroadcastReceiver videoBroadcastReceiver = new BroadcastReceiver()
    {
        // Events are ignored while no video footer exists, for example after stopVideo.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (videoMiniPlayer != null)
            {
                switch (intent.getStringExtra("com.evlerio.elffpluss.video.actions"))
                {
                    case "action.videoChanged":
                        updateMiniVideoPlayerUI(true);
                        break;

                    case "action.videoLoading":
                        loadingProgress.setVisibility(View.VISIBLE);
                        playPauseBtn.setVisibility(View.GONE);
                        break;

                    case "action.videoPaused":
                        updateVideoPlayBtn(false);
                        break;

                    case "action.videoPlaying":
                        updateVideoPlayBtn(true);
                        break;

                    case "action.videoDuration":
                        if (!stopSeekUpdate)
                        {
                            if (seekBar != null)
                            {
                                // Durations arrive as longs and are cast to int before they are
                                // applied to the bar.
                                seekBar.setMax((int) intent.getLongExtra("value.videoTotalDuration", 0));
                                seekBar.setProgress((int) intent.getLongExtra("value.videoCurrentDuration", 0));
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Stays registered while music is active, even in the background, and also carries the request
     * to stop video.
     */
    private BroadcastReceiver musicBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getStringExtra("com.evlerio.elffpluss.music.actions"))
            {
                case "action.addPlayer":
                    // The service asks for the footer, which is rebuilt from scratch.
                    addMusicPlayer();
                    break;

                case "action.stopVideo":
                    stopVideo();
                    break;

                case "action.songChanged":
                    updateMiniMusicPlayerUI();
                    break;

                case "action.songLoading":
                    // Null checks cover a loading event that arrives before any footer has been
                    // inflated.
                    if (loadingProgress != null)
                        loadingProgress.setVisibility(View.VISIBLE);

                    if (playPauseBtn != null)
                        playPauseBtn.setVisibility(View.GONE);
                    break;

                case "action.songPlaying":
                    updateMusicPlayBtn(true);
                    break;

                case "action.songPaused":
                    updateMusicPlayBtn(false);
                    break;

                case "action.songDuration":
                    // During a radio ad the album line shows the ad text built from the current
                    // duration string. For radio without an ad the seek bar is hidden, so it is
                    // left untouched.
                    if (MusicUtilities.getInstance().isRadio() && MusicUtilities.getInstance().isAd())
                    {
                        albumName.setText(getResources().getString(R.string.ad_duration_text, intent.getStringExtra("value.songCurrentDuration")));
                    }
                    else
                    {
                        // Skipped while the user drags the thumb, so the broadcast does not move
                        // it under the finger.
                        if (!stopSeekUpdate && seekBar != null)
                        {
                            if (!MusicUtilities.getInstance().isRadio())
                            {
                                seekBar.setMax(intent.getIntExtra("value.songTotalDuration", 0));
                                seekBar.setProgress(intent.getIntExtra("value.songCurrentDuration", 0));
                            }
                        }
                    }
                    break;

                case "value.adPlaying":
                    // The button is disabled and dimmed to 60% while an ad plays; adCompleted
                    // restores it and refreshes the labels.
                    playPauseBtn.setEnabled(false);
                    playPauseBtn.setAlpha(0.6f);
                    break;

                case "action.adCompleted":
                    playPauseBtn.setEnabled(true);
                    playPauseBtn.setAlpha(1.0f);
                    updateMiniMusicPlayerUI();
                    break;
            }
        }
    };
}
