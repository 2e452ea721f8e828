/*
 * Runs a single ExoPlayer instance inside a bound service and plays the current entry of
 * VideoUtilities' video list, reporting every state change as a local broadcast and mirroring it
 * in a foreground notification and the app widget. Playback starts through changeSongState, which
 * requests audio focus and then either toggles playWhenReady on a ready player or goes through
 * getVideoURL to radioPackVideo. That method asks the API for a stream URL, and its callback hands
 * the URL to playVideo, which builds an HLS or progressive source. A Handler loop, started in
 * onCreate, runs once a second: it broadcasts progress and counts played seconds in
 * contentPlayedDuration. That count is reported through sendContentEndStream and reset to zero
 * whenever a video completes, changes or the task is removed. The autoPlay flag carries a request
 * to start playing across the asynchronous load until the player first reaches a paused READY
 * state.
 */
package com.evlerio.elffpluss.player.video;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.models.VideoStreamBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.prefrences.PrefConstants;
import com.evlerio.elffpluss.utils.Utilities;

import retrofit2.Response;

/**
 * Bound service that owns the video player. It reports loading, playing, paused, progress and
 * completion through local broadcasts on the "com.evlerio.elffpluss.video" action.
 */
public class VideoService extends Service implements Player.EventListener, VideoListener {

    private static String TAG = "VideoService";
    /**
     * Action set on the broadcast intent to VideoNotificationBroadcast that setListeners attaches
     * to the notification's views, so a tap on the notification arrives there.
     */
    public static final String NOTIFY_OPEN_MEDIA = "com.evlerio.elffpluss.player.videoPlayer";
    /**
     * One binder instance is returned from every onBind, so every client receives the same object
     * and, through getService, this same service.
     */
    private final IBinder musicBind = new VideoBinder();
    /**
     * Created in onCreate and posted on mDataHandler; it re-posts itself every 1000 ms through
     * primarySeekBarUpdater, which is what makes contentPlayedDuration a count of seconds.
     */
    private SeekBarRunnable mSeekBarRunnable;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service, which
     * for a Service is the main thread, so progress ticks and player calls share one thread.
     */
    private Handler mDataHandler = new Handler();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * A shared field overwritten by each broadcast helper; every helper builds a fresh Intent
     * before sending, so no extras leak from one broadcast into the next.
     */
    private Intent localIntent;
    private SimpleExoPlayer simpleExoPlayer;
    private NotificationManager mNotificationManager;
    private RemoteViews simpleContentView;
    private MediaSource videoSource;
    /**
     * The same id is used by startForeground, notify and cancel, so all three act on one
     * notification.
     */
    private int NOTIFICATION_ID = 1111;
    /**
     * Set by addNotificationView and cleared only by the first branch of clearNotification;
     * videoPlaying, videoPaused and the thumbnail callback touch it only when it is non-null.
     */
    private Notification notification;
    /**
     * "0" while radioPackVideo fetches the full stream and "1" after getVideoURLElse; the value is
     * sent in the API request and decides whether content_url or preview_url is played.
     */
    private String isPreviewContent;
    /**
     * Seconds of actual playback for the current video, incremented once per progress tick only
     * while isVideoPlaying holds, and reset to 0 after each sendContentEndStream.
     */
    private int contentPlayedDuration = 0;
    /**
     * Pending request to start playback; onPlayerStateChanged consumes it the first time the
     * player reaches READY while paused, then clears it so it fires only once.
     */
    private boolean autoPlay;

    /**
     * onDestroy reads the player through this getter on the service instance held by
     * VideoUtilities rather than through the field directly.
     */
    public SimpleExoPlayer getSimpleExoPlayer() {
        return simpleExoPlayer;
    }

    public void setSimpleExoPlayer(SimpleExoPlayer simpleExoPlayer) {
        this.simpleExoPlayer = simpleExoPlayer;
    }

    //binder
    public class VideoBinder extends Binder {
        public VideoService getService() {
            return VideoService.this;
        }
    }

    public VideoService() {
    }

    /**
     * The start intent is not read; playback is driven only by calls made through the binder.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The broadcast manager must be set before initVideoPlayer, because the progress loop it
     * starts sends broadcasts; the player is built with the application context rather than the
     * service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (mSeekBarRunnable == null) {
            mSeekBarRunnable = new SeekBarRunnable();
        }
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(AppController.getInstance());
        initVideoPlayer();
    }

    /**
     * Runs when the app's task is swiped away. It first reports and resets the played seconds for
     * the current video, then marks the app as destroyed, refreshes the widget, schedules removal
     * of the notification, and finally stops playback and clears VideoUtilities' reference to this
     * service.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (VideoUtilities.getInstance().getVideoSrv() != null) {
            VideoUtilities.getInstance().sendContentEndStream(contentDurationSeconds(), getContentPlayedDuration());
            VideoUtilities.getInstance().getVideoSrv().setContentPlayedDuration(0);
        }
        AppPreference.getInstance(AppController.getInstance()).putBoolean("app_destroyed", true);
        AppController.getInstance().updateWidget();
        clearNotification();
        VideoUtilities.getInstance().stopVideo();
        VideoUtilities.getInstance().setVideoSrv(null);
    }

    /**
     * Cancels the notification 500 ms later. It uses the held manager when both the manager and
     * the notification exist, and otherwise fetches a fresh manager. The manager is then set to
     * null, so updateNotification posts nothing more until addNotificationView runs again.
     */
    public void clearNotification() {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (notification != null && mNotificationManager != null) {
                mNotificationManager.cancel(NOTIFICATION_ID);
                notification = null;
            } else {
                mNotificationManager = (NotificationManager) AppController.getInstance().getSystemService(NOTIFICATION_SERVICE);
                if (mNotificationManager != null)
                    mNotificationManager.cancel(NOTIFICATION_ID);
            }
            mNotificationManager = null;
        }, 500);
    }

    @Override
    public void onDestroy() {
        // Clears the bound flag first, then pauses the player directly without requesting focus
        // or a new stream.
        if (VideoUtilities.getInstance().isVideoBound()) {
            VideoUtilities.getInstance().setVideoBound(false);
            if (VideoUtilities.getInstance().getVideoSrv() != null) {
                VideoUtilities.getInstance().getVideoSrv().needAutoPlay(false);
                SimpleExoPlayer player = VideoUtilities.getInstance().getVideoSrv().getSimpleExoPlayer();
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }
        }
        // Stops the once-a-second loop; without this line the runnable would keep being re-posted
        // after the service is gone.
        mDataHandler.removeCallbacks(mSeekBarRunnable);
        super.onDestroy();
    }

    /**
     * Only stores the flag; the request takes effect later, in onPlayerStateChanged, when the
     * player reports READY while paused.
     */
    public void needAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Registers the service as both player and video listener, then starts the progress loop. The
     * loop runs whether or not anything is playing, so duration broadcasts go out even while the
     * player is idle.
     */
    private void initVideoPlayer() {
        simpleExoPlayer.addListener(this);
        simpleExoPlayer.addVideoListener(VideoService.this);
        registerThread();
    }

    /**
     * Calls videoCompleted before the request, so the previous video's played seconds are reported
     * and reset before a new stream is fetched. The request parameters come from AppPreference
     * (langId defaults to "1") and the current video id comes from VideoUtilities.
     */
    private void radioPackVideo(boolean autoPlay) {
        isPreviewContent = "0";
        videoCompleted();
        ApiClient.getRetrofitClient(AppController.getInstance(), false, false, true).getVideoStream(ApiConstants.VIDEO_STREAM_DATA,
                "stream_video",
                AppPreference.getInstance(AppController.getInstance()).getString("appKey"),
                AppPreference.getInstance(AppController.getInstance()).getString("userId"),
                "1",
                AppPreference.getInstance(AppController.getInstance()).getString("sessionId"),
                AppPreference.getInstance(AppController.getInstance()).getString("langId", "1"),
                "2",
                VideoUtilities.getInstance().getCurrentVideoId(),
                isPreviewContent,
                AppPreference.getInstance(AppController.getInstance()).getString("msisdn"),
                AppPreference.getInstance(AppController.getInstance()).getString("userName"),
                "high").enqueue(new ApiResponseCallBack<VideoStreamBean>() {

            // Subscription status is stored on every success. With a valid subscription and a
            // non-empty list, it saves lyrics and play ids and starts the stream; otherwise it
            // clears both ids and shows a toast. The lyricsUpdate broadcast at the end goes out in
            // both cases, but not on the early return for an empty list.
            @Override
            public void onSuccess(Response<VideoStreamBean> response) {
                super.onSuccess(response);
                Utilities.updateSubscriptionStatus(response.body().getSubs_state());
                if (Utilities.isReceivedSubscriptionValid(response.body().getSubs_state())) {
                    if (VideoUtilities.getInstance() == null || VideoUtilities.getInstance().getVideoList() == null || VideoUtilities.getInstance().getVideoList().isEmpty()) {
                        return;
                    }
                    VideoUtilities.getInstance().setLyricsUrl(response.body().getLyricsUrl());
                    VideoUtilities.getInstance().setPlayId(response.body().getPlayId());
                    // Plays content_url while isPreviewContent is "0", which radioPackVideo set
                    // before the request, and preview_url otherwise.
                    playVideo(isPreviewContent.equals("0") ? response.body().getContent_url() : response.body().getPreview_url());
                    // A new video starts paused unless asked to play; then it starts once ready.
                    if (!autoPlay)
                        simpleExoPlayer.setPlayWhenReady(false);
                    else if (!simpleExoPlayer.getPlayWhenReady())
                        needAutoPlay(true);
                } else {
                    VideoUtilities.getInstance().setLyricsUrl(null);
                    VideoUtilities.getInstance().setPlayId(null);
                    Utilities.showToast(AppController.getInstance().getString(R.string.alert_box_subscription));
                }

                localIntent = new Intent("com.evlerio.elffpluss.video");
                localIntent.putExtra("com.evlerio.elffpluss.video.actions", "action.lyricsUpdate");
                localBroadcastManager.sendBroadcast(localIntent);
            }

            // No broadcast and no retry: after a failed request the player stays as it was, and
            // radioPackVideo has already reported the previous video as completed.
            @Override
            public void onFailure(Response<VideoStreamBean> response) {
                super.onFailure(response);

            }
        });
    }

    /**
     * Public entry point for fetching and playing the current list position; the flag is passed
     * straight through.
     */
    public void getVideoURL(boolean autoPlay) {
        radioPackVideo(autoPlay);
    }

    /**
     * Preview path, which makes no network request. If the subscription status is "9" and the
     * trial has expired, it announces a change and clears the end-stream preference. Otherwise, if
     * the trial is over for this video, it announces a change and records that the trial time is
     * insufficient. Then it opens the subscription screen when asked to play and rebuilds the
     * notification.
     */
    public void getVideoURLElse(boolean autoPlay) {
        isPreviewContent = "1";

        if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") && Utilities.isTrialExpired()) {
            videoChanged();
            AppPreference.getInstance(AppController.getInstance()).putBoolean(PrefConstants.PREF_IS_ENDSTREAM, false);
        } else if (Utilities.isTrialOver(VideoUtilities.getInstance().getCurrentVideo())) {
            videoChanged();
            AppPreference.getInstance(AppController.getInstance()).putBoolean("is_trial_time_insufficient", true);
        }

        if (autoPlay) {
            Utilities.subscriptionActivityOpen(null);
        }
        addNotificationView();
    }

    /**
     * Broadcasts loading and changed before touching the player. stop(true) then resets the
     * player, dropping the previous source and position, so the new source starts clean.
     */
    private void playVideo(String url) {
        videoLoading();
        videoChanged();
        simpleExoPlayer.stop(true);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory
                (AppController.getInstance(), Util.getUserAgent(AppController.getInstance(), AppController.getInstance().getPackageName()));

        if (url.contains(".m3u8")) {
            videoSource = new HlsMediaSource.Factory
                    (dataSourceFactory).createMediaSource(Uri.parse(url));
        } else {
            videoSource = new ExtractorMediaSource.Factory(
                    dataSourceFactory).createMediaSource(Uri.parse(url));
        }

        // resetPosition is true, so playback starts at the default position of the new source;
        // addNotificationView afterwards puts the service in the foreground for this video.
        simpleExoPlayer.prepare(videoSource, true, false);
        addNotificationView();
    }

    /**
     * Removing before posting guarantees a single pending instance of the runnable, so calling
     * this twice does not start two loops that would each count seconds.
     */
    private void registerThread() {
        mDataHandler.removeCallbacks(mSeekBarRunnable);
        mDataHandler.postDelayed(mSeekBarRunnable, 0);
    }

    /**
     * Hands the player to the app's focus listener before requesting transient focus on the music
     * stream. If focus is refused, nothing happens. If it is granted and the player is READY, the
     * call only toggles playWhenReady. In any other state (idle, buffering, ended) it fetches the
     * stream again, so changeSongState(false) while buffering still starts a new request.
     */
    public void changeSongState(boolean status) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        AppController.getInstance().getAudioChangeListenerClassInstance().setVideoPlayer(simpleExoPlayer);
        AppController.getInstance().getAudioChangeListenerClassInstance().setIsVideoPlayer(true);
        int result = audioManager.requestAudioFocus(AppController.getInstance().getAudioChangeListenerClassInstance(),
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (simpleExoPlayer != null && simpleExoPlayer.getPlaybackState() == Player.STATE_READY) {
                simpleExoPlayer.setPlayWhenReady(status);
            } else {
                getVideoURL(status);
            }
        }
    }

    /**
     * The next tick is scheduled only after a successful send. If the player is null, or
     * videoSendProgress throws, no new post is made and the loop ends until registerThread is
     * called again.
     */
    private void primarySeekBarUpdater() {
        if (simpleExoPlayer == null)
            return;
        try {
            videoSendProgress();
            mDataHandler.postDelayed(mSeekBarRunnable, 1000);
        } catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }
    }

    /**
     * Formats seconds as "-MM:SS" with two-digit padding, and minutes are not capped at 59. For
     * example 125 gives minutes 2 and seconds 5, so "-02:05", and 754 gives "-12:34". Negative
     * input returns the zero_duration string.
     */
    private String getRemainingTime(long durationInSeconds) {
        String remainingTime = "";

        if (durationInSeconds < 0) {
            return getString(R.string.zero_duration);
        }

        long minutes = durationInSeconds / 60;
        if (minutes > 9)
            remainingTime = "-" + minutes;
        else
            remainingTime = "-" + "0" + minutes;

        long seconds = durationInSeconds % 60;
        if (seconds > 9)
            remainingTime = remainingTime + ":" + seconds;
        else
            remainingTime = remainingTime + ":0" + seconds;

        if (minutes < 0 || seconds < 0) {
            return getString(R.string.zero_duration);
        } else
            return remainingTime;
    }

    /**
     * Wraps around the list: at position 4 of a 5-item list, (4 + 1) % 5 = 0, so playback returns
     * to the first video. The list must be non-empty. When the end-stream preference is set, the
     * next video loads without autoplay and the preference is cleared; otherwise it autoplays.
     */
    public void nextVideo() {
        VideoUtilities.getInstance().setVideoPos((VideoUtilities.getInstance().getVideoPos() + 1) % VideoUtilities.getInstance().getVideoList().size());
        Log.i("VideoUrlplace3", "VideoUrlplace3");
        if (AppPreference.getInstance(AppController.getInstance()).getBoolean(PrefConstants.PREF_IS_ENDSTREAM)) {
            getVideoURL(false);
            AppPreference.getInstance(AppController.getInstance()).putBoolean(PrefConstants.PREF_IS_ENDSTREAM, false);
        } else {
            getVideoURL(true);
        }
    }

    public void setVideo(int videoIndex) {
        // Playback is reported, and its count reset, even when videoIndex is out of range; in that
        // case nothing else changes.
        VideoUtilities.getInstance().sendContentEndStream(contentDurationSeconds(), getContentPlayedDuration());
        setContentPlayedDuration(0);
        // Only the upper bound is checked, so callers must pass a non-negative index.
        if (VideoUtilities.getInstance().getVideoList().size() > videoIndex) {
            VideoUtilities.getInstance().setVideoPos(videoIndex);
            getVideoURL(true);
        }
    }

    /**
     * The position is in milliseconds within the current item and is passed to the player
     * unchanged; nothing happens while the player is null.
     */
    public void changeSongSeek(int pos) {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.seekTo(pos);
        }
    }

    public int getContentPlayedDuration() {
        return contentPlayedDuration;
    }

    public void setContentPlayedDuration(int contentPlayedDuration) {
        this.contentPlayedDuration = contentPlayedDuration;
    }

    private class SeekBarRunnable implements Runnable {

        @Override
        public void run() {
            primarySeekBarUpdater();
        }
    }

    /**
     * One tick is about 1000 ms, so incrementing only while playing makes contentPlayedDuration
     * count playing seconds and exclude buffering or pause. videoPlaying also runs on every
     * playing tick, so the playing broadcast and the notification update repeat each second. The
     * duration extras are in milliseconds: a duration of 200000 and a position of 75000 give
     * (125000 / 1000) = 125, which is shown as "-02:05".
     */
    private void videoSendProgress() {
        if (isVideoPlaying()) {
            videoPlaying();
            contentPlayedDuration++;
        }
        localIntent = new Intent("com.evlerio.elffpluss.video");
        localIntent.putExtra("com.evlerio.elffpluss.video.actions",
                "action.videoDuration");
        localIntent.putExtra("value.videoTotalDuration", simpleExoPlayer.getContentDuration());
        localIntent.putExtra("value.videoBufferDuration", simpleExoPlayer.getContentBufferedPosition());
        localIntent.putExtra("value.videoCurrentDuration", simpleExoPlayer.getContentPosition());
        localIntent.putExtra("value.videoRemainingDuration",
                getRemainingTime((simpleExoPlayer.getContentDuration() - simpleExoPlayer.getContentPosition()) / 1000));
        localBroadcastManager.sendBroadcast(localIntent);
    }

    /**
     * Sends the video changed broadcast and updates the widget
     */
    private void videoChanged() {
        localIntent = new Intent("com.evlerio.elffpluss.video");
        localIntent.putExtra("com.evlerio.elffpluss.video.actions",
                "action.videoChanged");
        localIntent.putExtra("value.video.id", VideoUtilities.getInstance().getCurrentVideoId());
        localBroadcastManager.sendBroadcast(localIntent);
        AppController.getInstance().updateWidget();
    }

    /**
     * Marks the notification ongoing and sends the video playing broadcast
     */
    private void videoPlaying() {
        if (notification != null && mNotificationManager != null) {
            // Assignment replaces all flags rather than adding one, which also clears the
            // FLAG_ONLY_ALERT_ONCE set by videoPaused.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            updateNotification(notification);
        }
        localIntent = new Intent("com.evlerio.elffpluss.video");
        localIntent.putExtra("com.evlerio.elffpluss.video.actions",
                "action.videoPlaying");
        localBroadcastManager.sendBroadcast(localIntent);
        AppController.getInstance().updateWidget();
    }

    /** The video's length in seconds: the player's once it knows it, else the listed duration. */
    private int contentDurationSeconds() {
        // Once the player knows the length, milliseconds are cut to whole seconds, so 215400
        // becomes 215. Before that, the listed duration must be plain integer text, or parseInt
        // throws.
        return simpleExoPlayer != null && simpleExoPlayer.getContentDuration() != C.TIME_UNSET ? (int) (simpleExoPlayer.getContentDuration() / 1000) : Integer.parseInt(VideoUtilities.getInstance().getCurrentVideo().getDuration());
    }

    /**
     * Reached from radioPackVideo before each fetch, from the end of playback, from errors and
     * from repeat or shuffle changes. The completed broadcast therefore also marks a switch of
     * video, not only a natural end.
     */
    public void videoCompleted() {
        VideoUtilities.getInstance().sendContentEndStream(contentDurationSeconds(), getContentPlayedDuration());
        setContentPlayedDuration(0);
        localIntent = new Intent("com.evlerio.elffpluss.video");
        localIntent.putExtra("com.evlerio.elffpluss.video.actions",
                "action.videoCompleted");
        localIntent.putExtra("value.video.id", VideoUtilities.getInstance().getCurrentVideoId());
        localBroadcastManager.sendBroadcast(localIntent);
    }

    /**
     * Sends the video loading broadcast
     */
    private void videoLoading() {
        localIntent = new Intent("com.evlerio.elffpluss.video");
        localIntent.putExtra("com.evlerio.elffpluss.video.actions",
                "action.videoLoading");
        localBroadcastManager.sendBroadcast(localIntent);
    }

    /**
     * Leaves the foreground state and sends the video paused broadcast
     */
    private void videoPaused() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The value 1 is STOP_FOREGROUND_REMOVE, which takes the foreground notification away.
            // The updateNotification call below then posts it again as an ordinary notification
            // without the ongoing flag. Below API 24 this step is skipped and the service stays in
            // the foreground while paused.
            stopForeground(1);
        }
        if (notification != null && mNotificationManager != null) {
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            updateNotification(notification);
        }
        localIntent = new Intent("com.evlerio.elffpluss.video");
        localIntent.putExtra("com.evlerio.elffpluss.video.actions",
                "action.videoPaused");
        localBroadcastManager.sendBroadcast(localIntent);
        AppController.getInstance().updateWidget();
    }

    public boolean isVideoPlaying() {
        // True only while READY and set to play, so buffering and paused states both count as not
        // playing.
        return simpleExoPlayer != null && simpleExoPlayer.getPlaybackState() == Player.STATE_READY && simpleExoPlayer.getPlayWhenReady();
    }

    /*
     * build and show the foreground notification
     * */
    private void addNotificationView() {
        if (VideoUtilities.getInstance().getCurrentVideo() == null) {
            return;
        }
        String CHANNEL_ID = getString(R.string.app_name);
        simpleContentView = new RemoteViews(AppController.getInstance().getPackageName(), R.layout.custom_video_notification);
        setListeners(simpleContentView);
        simpleContentView.setTextViewText(R.id.textSongName, VideoUtilities.getInstance().getCurrentVideo().getTitle());
        simpleContentView.setTextViewText(R.id.textArtistName, VideoUtilities.getInstance().getCurrentVideo().getArtistName());
        Notification.Builder notificationBuilder = new Notification.Builder(AppController.getInstance()).setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_notification : R.mipmap.ic_launcher);
        notificationBuilder.setContent(simpleContentView);
        notificationBuilder.setContentTitle(VideoUtilities.getInstance().getCurrentVideo().getTitle());
        mNotificationManager = (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Utilities.checkVersion(Build.VERSION_CODES.O)) {
            CharSequence channelName = getString(R.string.app_name);
            NotificationChannel importance = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            importance.setSound(null, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
            importance.setLightColor(Color.RED);
            importance.setShowBadge(true);
            importance.enableVibration(false);
            importance.setBypassDnd(true);
            importance.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(importance);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }
        notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(NOTIFICATION_ID, notification);
        try {
            // The thumbnail loads asynchronously at 200x200 without disk caching. On success it
            // sets the art, or the default image when the bitmap is recycled, and re-posts the
            // notification. On failure it only sets the default image, so that change shows at the
            // next notify.
            Glide.with(getApplication()).asBitmap().load(VideoUtilities.getInstance().getCurrentVideo().getImageUrlThumbnail()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(new SimpleTarget<Bitmap>(200, 200) {
                @Override
                public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (notification != null) {
                        if (!bitmap.isRecycled()) {
                            notification.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);
                        } else {
                            notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_video);
                        }
                        updateNotification(notification);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);

                    if (notification != null && notification.contentView != null) {
                        notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_video);
                    }

                }
            });
        } catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }
    }

    /*
     * set click listener
     * */
    public void setListeners(RemoteViews simpleContentView1) {
        Intent notificationIntent = new Intent(getApplicationContext(), VideoNotificationBroadcast.class);

        notificationIntent.setAction(NOTIFY_OPEN_MEDIA);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | Utilities.getPendingFlag());
        simpleContentView1.setOnClickPendingIntent(R.id.imageViewAlbumArt, pendingIntent);
        simpleContentView1.setOnClickPendingIntent(R.id.textSongName, pendingIntent);
        simpleContentView1.setOnClickPendingIntent(R.id.ll_main_layout, pendingIntent);
        simpleContentView1.setOnClickPendingIntent(R.id.textArtistName, pendingIntent);
    }


    /*
     * update notification
     * */
    private void updateNotification(Notification notification) {
        // Posts only while VideoUtilities reports the service as bound and a manager is held;
        // after clearNotification has set the manager to null, updates are dropped.
        if (VideoUtilities.getInstance().isVideoBound() && notification != null && mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Only the start of loading is broadcast; the change back to playing or paused arrives
        // through onPlayerStateChanged.
        if (isLoading) {
            videoLoading();
        }
    }

    /**
     * A READY state that is not set to play counts as paused. If autoPlay is pending,
     * changeSongState(true) then finds the player READY and only sets playWhenReady after focus is
     * granted. At the end of a video the played seconds are reported before nextVideo, whose fetch
     * calls videoCompleted again, this time with a count of zero.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                videoLoading();
                break;
            case Player.STATE_READY:
                if (playWhenReady) {
                    videoPlaying();
                } else {
                    videoPaused();
                    if (autoPlay) {
                        changeSongState(true);
                        autoPlay = false;
                    }
                }
                break;
            case Player.STATE_ENDED:
                videoCompleted();
                nextVideo();
                break;
            case Player.STATE_IDLE:
                break;
            default:
                break;
        }
    }

    /**
     * Timeline, track, discontinuity, playback-parameter and seek callbacks are left empty; all
     * state reporting goes through onPlayerStateChanged and the progress loop.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * With more than one video in the list, playback moves on to the next one. Otherwise the
     * player is reset and the video is reported as completed. The error toast is shown in both
     * cases.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (VideoUtilities.getInstance().getVideoList() != null && !VideoUtilities.getInstance().getVideoList().isEmpty() && VideoUtilities.getInstance().getVideoList().size() > 1) {
            nextVideo();
        } else {
            simpleExoPlayer.stop(true);
            videoCompleted();
        }
        Toast.makeText(AppController.getInstance(), getString(R.string.play_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * A repeat-mode change is treated as a completion: played seconds are reported and reset, and
     * the completed broadcast is sent.
     */
    @Override
    public void onRepeatModeChanged(int repeatMode) {
        videoCompleted();
    }

    /**
     * A shuffle change is handled the same way as a repeat change: the current video's played
     * seconds are reported and reset to zero.
     */
    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        videoCompleted();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * The VideoListener callbacks are registered in initVideoPlayer but ignored here; the service
     * sets no surface or size itself.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }
}
