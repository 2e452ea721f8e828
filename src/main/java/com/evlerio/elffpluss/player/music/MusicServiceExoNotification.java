/*
 * Plays music as an Android service that joins ThanosPlayer callbacks to a MediaSession, a
 * playback notification and local broadcasts that other components listen to. Queue state lives in
 * the MusicUtilities singleton: the song list, position, shuffle order, repeat mode and radio and
 * ad flags. nextSong, prevSong and setSong choose a position there and call playSong. playSong
 * announces the change, finds a cached file or asks the server for a stream URL, loads the player
 * and rebuilds the notification. Notification buttons send intents either back to this service,
 * which passes them through the session's transport controls, or to MusicNotificationBroadcast.
 * The session must exist before such an intent is handled, so onCreate and onStartCommand both
 * create it on first use.
 */
package com.evlerio.elffpluss.player.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.models.Song;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.DownloadUrlBean;
import com.evlerio.elffpluss.models.RadioBean;
import com.evlerio.elffpluss.models.SongUrlBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.player.thanosplayer.PlayerCallbackListener;
import com.evlerio.elffpluss.player.thanosplayer.PlayerErrorEnum;
import com.evlerio.elffpluss.player.thanosplayer.ThanosPlayer;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.utils.Utilities;

import retrofit2.Response;

/**
 * Foreground music service. It owns the player callbacks, the MediaSession and the playback
 * notification, and reports state through local broadcasts on the
 * com.evlerio.elffpluss.music action.
 */
public class MusicServiceExoNotification extends Service implements AudioManager.OnAudioFocusChangeListener,
        PlayerCallbackListener {
    /**
     * Action strings for the notification buttons. handleIntent matches four of them, ignoring
     * case, on intents delivered to this service. setListeners sends all five to
     * MusicNotificationBroadcast instead.
     */
    public static final String NOTIFY_PLAY = "com.evlerio.elffpluss.player.play";
    public static final String NOTIFY_PAUSE = "com.evlerio.elffpluss.player.pause";
    public static final String NOTIFY_PREVIOUS = "com.evlerio.elffpluss.player.previous";
    public static final String NOTIFY_NEXT = "com.evlerio.elffpluss.player.next";
    public static final String NOTIFY_OPEN_MEDIA = "com.evlerio.elffpluss.player.mediaPlayer";
    /**
     * One id is used for startForeground, notify and cancel, so each render replaces the single
     * playback notification rather than adding another.
     */
    private static final int NOTIFICATION_ID = 1111;
    /**
     * Returned from onBind. Clients call getService() on it to reach this instance directly.
     */
    private final IBinder musicBind = new MusicBinder();
    private NotificationManager mNotificationManager;
    private String TAG = "Music Service";
    private MediaSessionManager mManager;
    private AudioManager audioManager;
    private ThanosPlayer player;
    private LocalBroadcastManager localBroadcastManager;
    private Intent localIntent;
    /**
     * Milliseconds of earlier radio items, added up by nextSongIfRadio. getStreamTime adds it to
     * the current position so the radio clock keeps running across items. It is set back to 0 on
     * task removal, on destroy and when a repeat-none queue runs out.
     */
    private long streamTime = 0;
    /**
     * Grows by one on each songProgress tick while non-ad content plays. It feeds the trial-time
     * check there and the end-of-stream reports.
     */
    private int contentPlayedDuration = 0; //Content played time in seconds
    private MediaSession mSession;
    private MediaController mController;
    /**
     * Keeps the RemoteViews play and pause buttons in step with this service's own broadcasts. It
     * does nothing until addNotificationView(Bitmap) has created simpleContentView, which only the
     * pre-Lollipop path in showThumb does.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (simpleContentView != null) {
                // Paused and completed both show Play and re-post the stored notification. The
                // playing case only edits the views, which reach the screen on the next render or
                // update. songChanged rebuilds the layout with a null bitmap, so the default art
                // appears.
                switch (intent.getStringExtra("com.evlerio.elffpluss.music.actions")) {
                    case "action.songPlaying":
                        simpleContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                        simpleContentView.setViewVisibility(R.id.btnPlay, View.GONE);
                        break;
                    case "action.songPaused":
                    case "action.songCompleted":
                        simpleContentView.setViewVisibility(R.id.btnPause, View.GONE);
                        simpleContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                        updateNotification(notification);
                        break;
                    case "action.songChanged":
                        addNotificationView(null);
                        break;
                }
            }
        }
    };
    /**
     * Read from the stored song record in getSongCachedPath and passed through
     * Utilities.getDecryptedValue when a saved file is loaded. initSong clears it before each
     * track, so a streamed track never carries an earlier key.
     */
    private String encryptionKey = "";
    /**
     * Layout for the custom notification. It is used only by the pre-Lollipop path and by the
     * receiver above.
     */
    private RemoteViews simpleContentView;
    /**
     * True from songLoading until songPlaying. While it is set, isSongPlaying returns false even
     * if the player reports that it is playing.
     */
    private boolean isBuffering = false;
    /**
     * Last built notification. songPlaying and songPaused change its flags and post it again, and
     * clearNotification sets it to null.
     */
    private Notification notification;
    /**
     * Stream URL from the last successful stream request. songPlay loads it.
     */
    private String songUrl;
    /**
     * Direction for playSongInShuffle: true when nextSong steps forward, false when prevSong steps
     * back.
     */
    private boolean isNext;
    /**
     * Set when a next or previous step stopped playback instead of starting a track, so the
     * stop is shown as a pause and Play starts the track afresh. playSong clears it.
     */
    private boolean isStopped;

    /**
     * Sends the four transport actions that reach this service, such as those from
     * generateAction's PendingIntents, to the session's transport controls. They then run through
     * the callback set in initMediaSessions. It needs mController, which onStartCommand creates
     * first.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equalsIgnoreCase(NOTIFY_PLAY)) {
            mController.getTransportControls().play();
        } else if (action.equalsIgnoreCase(NOTIFY_PAUSE)) {
            mController.getTransportControls().pause();
        } else if (action.equalsIgnoreCase(NOTIFY_PREVIOUS)) {
            mController.getTransportControls().skipToPrevious();
        } else if (action.equalsIgnoreCase(NOTIFY_NEXT)) {
            mController.getTransportControls().skipToNext();
        }
    }

    /**
     * Builds a notification button whose PendingIntent starts this service with the given action,
     * and onStartCommand then passes that action to handleIntent. Every button uses request code 1
     * and the same component, so only the action tells the PendingIntents apart.
     */
    private Notification.Action generateAction(int icon, String title, String intentAction) {
        Intent intent = new Intent(AppController.getInstance(), MusicServiceExoNotification.class);
        intent.setAction(intentAction);
        PendingIntent pendingIntent = PendingIntent.getService(AppController.getInstance(), 1, intent, Utilities.getPendingFlag());
        return new Notification.Action.Builder(icon, title, pendingIntent).build();
    }

    /**
     * Loads the current song's thumbnail with Glide at 200x200 with disk caching off. It then
     * hands the bitmap, or the default_music image when the bitmap is recycled or fails to load,
     * to showThumb. The notification is therefore built after this method returns, once the load
     * finishes. Without a current song nothing is built.
     */
    private void buildNotification(Notification.Action action) {
        if (MusicUtilities.getInstance().getCurrentSong() != null) {
            try {
                Glide.with(this.getApplication()).asBitmap().load(MusicUtilities.getInstance().getCurrentSong().getImageUrlThumbnail())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // A recycled bitmap cannot be drawn, so the bundled default image is
                        // decoded in its place.
                        if (!bitmap.isRecycled()) {
                            showThumb(bitmap, action);
                        } else {
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.default_music);
                            showThumb(thumb, action);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.default_music);
                        showThumb(thumb, action);
                    }
                });
            } catch (Exception e) {
                // If starting the Glide request throws, the notification is still built at once
                // with the default image.
                showThumb(BitmapFactory.decodeResource(getResources(), R.drawable.default_music), action);
                Utilities.logError(e, AppController.getInstance());
            }
        }
    }

    /**
     * From Lollipop the MediaStyle notification with the given action is used. Below that the
     * RemoteViews layout is used, which does not take the action.
     */
    private void showThumb(Bitmap b, Notification.Action action) {
        if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
            addNotificationView(b, action);
        } else {
            addNotificationView(b);
        }
    }

    /**
     * Sets the session metadata (art, artist, album and title) so system media controls show the
     * track, then builds a MediaStyle notification with buttons chosen by mode. It returns early
     * when there is no current song, or in radio mode when there is no radio.
     */
    private void addNotificationView(Bitmap b, Notification.Action action) {
        if (MusicUtilities.getInstance().getCurrentSong() == null ||
                (MusicUtilities.getInstance().isRadio() && MusicUtilities.getInstance().getCurrentRadio() == null)) {
            return;
        }
        mSession.setMetadata(new MediaMetadata.Builder().putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, b)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, MusicUtilities.getInstance().getCurrentSong().getArtistName())
                .putString(MediaMetadata.METADATA_KEY_ALBUM, MusicUtilities.getInstance().getCurrentSong().getAlbumName())
                .putString(MediaMetadata.METADATA_KEY_TITLE, MusicUtilities.getInstance().getCurrentSong().getTitle()).build());
        Notification.MediaStyle style = new Notification.MediaStyle().setMediaSession(mSession.getSessionToken());

        // The app name serves as both the channel id and the channel name in
        // renderNotificationView.
        String channelId = getString(R.string.app_name);
        // The body tap goes to MusicNotificationBroadcast, which opens the app.
        Intent intent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        intent.setAction(NOTIFY_OPEN_MEDIA);
        PendingIntent openMediaIntent = PendingIntent.getBroadcast(AppController.getInstance(), 1, intent, Utilities.getPendingFlag());
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        R.mipmap.ic_notification : R.mipmap.ic_launcher).setContentIntent(openMediaIntent)
                .setCategory(Notification.CATEGORY_TRANSPORT).setLargeIcon(b).setStyle(style);

        // Compact-view indices follow the order in which actions are added. A radio ad shows only
        // the passed action. A radio track adds Next only while a later item exists: position 3 of
        // 5 items shows indices 0 and 1, while position 4 shows only 0. Other content always shows
        // Previous, the action and Next as 0, 1 and 2.
        if (MusicUtilities.getInstance().isRadio()) {
            if (MusicUtilities.getInstance().isAd()) {
                builder.setContentTitle(MusicUtilities.getInstance().getAdContentBean().getAdTitle());
                builder.setContentText("");
                builder.addAction(action);
                style.setShowActionsInCompactView(0);
            } else {
                builder.setContentTitle(MusicUtilities.getInstance().getCurrentRadio().getRadioName());
                builder.setContentText(MusicUtilities.getInstance().getCurrentSong().getTitle());
                builder.addAction(action);
                if (MusicUtilities.getInstance().getSongPos() < (MusicUtilities.getInstance().getSongList().size() - 1)) {
                    builder.addAction(generateAction(android.R.drawable.ic_media_next, "Next", NOTIFY_NEXT));
                    style.setShowActionsInCompactView(0, 1);
                } else {
                    style.setShowActionsInCompactView(0);
                }
            }
        } else {
            builder.setContentTitle(MusicUtilities.getInstance().getCurrentSong().getTitle());
            builder.setContentText(MusicUtilities.getInstance().getCurrentSong().getArtistName());
            builder.addAction(generateAction(android.R.drawable.ic_media_previous, "Previous", NOTIFY_PREVIOUS));
            builder.addAction(action);
            builder.addAction(generateAction(android.R.drawable.ic_media_next, "Next", NOTIFY_NEXT));
            style.setShowActionsInCompactView(0, 1, 2);
        }
        // Fetched again on every build because clearNotification sets the field to null.
        mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        renderNotificationView(builder, channelId);
    }

    /**
     * Fills a new RemoteViews from custom_music_notification, wires its buttons, sets the texts
     * and art, and renders it. b may be null, in which case renderNotificationIcon shows the
     * default art.
     */
    private void addNotificationView(Bitmap b) {
        if (MusicUtilities.getInstance().getCurrentSong() == null ||
                (MusicUtilities.getInstance().isRadio() && MusicUtilities.getInstance().getCurrentRadio() == null)) {
            return;
        }
        String channelId = getString(R.string.app_name);
        // A fresh RemoteViews replaces the one the receiver edits, so the layout's default button
        // visibility applies again until the next broadcast.
        simpleContentView = new RemoteViews(AppController.getInstance().getPackageName(), R.layout.custom_music_notification);
        setListeners(simpleContentView);
        if (MusicUtilities.getInstance().isRadio()) {
            radioNotificationView();
        } else {
            simpleContentView.setTextViewText(R.id.textSongName, MusicUtilities.getInstance().getCurrentSong().getTitle());
            simpleContentView.setTextViewText(R.id.textArtistName, MusicUtilities.getInstance().getCurrentSong().getArtistName());
            simpleContentView.setViewVisibility(R.id.btnPrev, View.VISIBLE);
            simpleContentView.setViewVisibility(R.id.btnNext, View.VISIBLE);
        }
        // Must follow the creation of simpleContentView, which this call writes into.
        renderNotificationIcon(b);
        Notification.Builder builder = new Notification.Builder(AppController.getInstance()).setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                R.mipmap.ic_notification : R.mipmap.ic_launcher);
        builder.setContent(simpleContentView);
        builder.setContentTitle(MusicUtilities.getInstance().getCurrentSong().getTitle());
        mNotificationManager =
                (NotificationManager) AppController.getInstance().getSystemService(NOTIFICATION_SERVICE);
        renderNotificationView(builder, channelId);
    }

    /**
     * On Oreo and later a notification needs a channel id, so the channel is registered here
     * before each build. It is silent, does not vibrate, bypasses Do Not Disturb and is public on
     * the lock screen.
     */
    private void renderNotificationView(Notification.Builder builder, String channelId) {
        if (Utilities.checkVersion(Build.VERSION_CODES.O)) {
            builder.setColorized(true);
            String name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            // A null sound keeps each re-post from making a sound.
            mChannel.setSound(null, attributes);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.enableVibration(false);
            mChannel.setBypassDnd(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);
            builder.setChannelId(channelId);
        }
        // The flags set below are assigned rather than OR-ed, so each replaces any flags the
        // builder produced and leaves exactly one.
        notification = builder.build();
        if (isStopped) {
            // The art may load after songPaused ran at a stop: the stopped player's notification
            // stays dismissible and the service out of the foreground.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            updateNotification(notification);
            return;
        }
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Otherwise every render calls startForeground with the same id, so the service stays in
        // the foreground while a notification is built.
        startForeground(NOTIFICATION_ID, notification);
    }

    /*If not album art set default music*/
    private void renderNotificationIcon(Bitmap icon) {
        if (icon != null && !icon.isRecycled()) {
            simpleContentView.setImageViewBitmap(R.id.imageViewAlbumArt, icon);
        } else {
            simpleContentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_music);
        }
    }

    /**
     * Radio text in the RemoteViews: an ad hides the whole control row and shows only its title,
     * while a radio track shows the station name above the track title. Previous is hidden in both
     * cases.
     */
    private void radioNotificationView() {
        if (MusicUtilities.getInstance().isAd()) {
            simpleContentView.setViewVisibility(R.id.controls_linear, View.INVISIBLE);
            simpleContentView.setTextViewText(R.id.textSongName, MusicUtilities.getInstance().getAdContentBean().getAdTitle());
            simpleContentView.setTextViewText(R.id.textArtistName, "");
        } else {
            simpleContentView.setViewVisibility(R.id.controls_linear, View.VISIBLE);
            simpleContentView.setTextViewText(R.id.textSongName, MusicUtilities.getInstance().getCurrentRadio().getRadioName());
            simpleContentView.setTextViewText(R.id.textArtistName, MusicUtilities.getInstance().getCurrentSong().getTitle());
        }
        simpleContentView.setViewVisibility(R.id.btnPrev, View.GONE);

    }

    /**
     * Wires each RemoteViews button to a broadcast to MusicNotificationBroadcast with the matching
     * action. The album art, both texts and the main layout share one open-player intent. Every
     * intent uses request code 0. FLAG_UPDATE_CURRENT refreshes an existing PendingIntent for the
     * same action, and the result is OR-ed with the flag that Utilities.getPendingFlag returns.
     */
    public void setListeners(RemoteViews view) {
        Intent pauseIntent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        pauseIntent.setAction(NOTIFY_PAUSE);

        Intent prevIntent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        prevIntent.setAction(NOTIFY_PREVIOUS);

        Intent mediaPlayerIntent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        mediaPlayerIntent.setAction(NOTIFY_OPEN_MEDIA);

        Intent playIntent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        playIntent.setAction(NOTIFY_PLAY);

        Intent nextIntent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        nextIntent.setAction(NOTIFY_NEXT);

        view.setOnClickPendingIntent(R.id.btnPrev, PendingIntent
                .getBroadcast(AppController.getInstance(), 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                        Utilities.getPendingFlag()));

        view.setOnClickPendingIntent(R.id.btnPause,
                PendingIntent.getBroadcast(AppController.getInstance(), 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                        Utilities.getPendingFlag()));

        view.setOnClickPendingIntent(R.id.btnPlay,
                PendingIntent.getBroadcast(AppController.getInstance(), 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                        Utilities.getPendingFlag()));

        view.setOnClickPendingIntent(R.id.btnNext, PendingIntent
                .getBroadcast(AppController.getInstance(), 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                        Utilities.getPendingFlag()));

        PendingIntent openMediaIntent = PendingIntent
                .getBroadcast(AppController.getInstance(), 0, mediaPlayerIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                        Utilities.getPendingFlag());

        view.setOnClickPendingIntent(R.id.imageViewAlbumArt, openMediaIntent);
        view.setOnClickPendingIntent(R.id.textSongName, openMediaIntent);
        view.setOnClickPendingIntent(R.id.ll_main_layout, openMediaIntent);
        view.setOnClickPendingIntent(R.id.textArtistName, openMediaIntent);
    }

    /**
     * Posts again under NOTIFICATION_ID, but only while MusicUtilities marks the service as bound
     * and a manager is held. Otherwise the update is skipped.
     */
    private void updateNotification(Notification notification) {
        if (MusicUtilities.getInstance().isMusicBound() && notification != null) {
            if (mNotificationManager != null) {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * Every startService intent arrives here. From Lollipop the session is created if onCreate did
     * not create it, and the action is then dispatched. Below Lollipop the intent's action is not
     * handled.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
            if (mManager == null) {
                initMediaSessions();
            }
            handleIntent(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Links the player, then creates the MediaSession and a controller bound to its token.
     * handleIntent's transport calls travel through mController to the callback below, so button
     * presses and other session commands share one path. mManager is assigned here and serves as
     * the marker that setup has run.
     */
    private void initMediaSessions() {
        initMusicPlayer();
        mManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        mSession = new MediaSession(AppController.getInstance(), "simple player session");
        mController = new MediaController(AppController.getInstance(), mSession.getSessionToken());
        mSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                // Acts only when isSongPlaying is false, which also covers buffering and the case
                // where the system reports no active music.
                if (!isSongPlaying()) {
                    changeSongState(true);
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                // In radio mode an ad cannot be paused: the request returns before the player is
                // touched.
                if (MusicUtilities.getInstance().isRadio() && MusicUtilities.getInstance().isAd()) {
                    return;
                }
                if (isSongPlaying()) {
                    changeSongState(false);
                }
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                nextSong();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                prevSong();
            }

            // Fast forward, rewind, seek and rating only call the base class, so these session
            // commands leave the player unchanged.
            @Override
            public void onFastForward() {
                super.onFastForward();
            }

            @Override
            public void onRewind() {
                super.onRewind();
            }

            @Override
            public void onStop() {
                super.onStop();
                // Removes the notification and then stops this service with stopService.
                mNotificationManager.cancel(NOTIFICATION_ID);
                Intent intent = new Intent(AppController.getInstance(), MusicServiceExoNotification.class);
                stopService(intent);
            }

            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
            }

            @Override
            public void onSetRating(Rating rating) {
                super.onSetRating(rating);
            }
        });
    }

    public int getContentPlayedDuration() {
        return contentPlayedDuration;
    }

    /**
     * Overwrites the counter that songProgress increments.
     */
    public void setContentPlayedDuration(int contentPlayedDuration) {
        this.contentPlayedDuration = contentPlayedDuration;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding only hands back musicBind. Playback starts only through the play methods.
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the app's task is removed. Any caching task is cancelled first. Then the end
        // of whatever was playing is reported: an ad passes the player's duration as is. Content
        // divides the player's duration by 1000, so 215000 becomes 215, or parses the song's
        // duration string when there is no player. It also passes the played seconds and played
        // type.
        super.onTaskRemoved(rootIntent);
        removeCachingListener();
        if (MusicUtilities.getInstance().isRadio() && MusicUtilities.getInstance().isAd()) {
            MusicUtilities.getInstance().sendAdvEndStream((int) MusicUtilities.getInstance().getMusicSrv().getPlayer().getContentDuration());
            MusicUtilities.getInstance().setAd(false);
        } else if (MusicUtilities.getInstance().getMusicSrv() != null) {
            MusicUtilities.getInstance().sendContentEndStream(player != null ? (int) player.getContentDuration() / 1000 :
                    Integer.parseInt(MusicUtilities.getInstance().getCurrentSong().getDuration()), getContentPlayedDuration(), MusicUtilities.getInstance().getPlayedType());
        }
        // The preference flag and widget update come before stopMusic. setMusicSrv(null) comes
        // last, so the getMusicSrv calls above still reach this service.
        streamTime = 0;
        AppPreference.getInstance(AppController.getInstance()).putBoolean("app_destroyed", true);
        AppController.getInstance().updateWidget();
        clearNotification();
        MusicUtilities.getInstance().stopMusic();
        MusicUtilities.getInstance().setMusicSrv(null);
    }

    /**
     * Cancels the playback notification after 500 ms on the calling thread's looper. When a
     * notification and a manager are held, it cancels through them and drops both. Otherwise it
     * fetches a manager just to cancel the id, so the notification is removed even after the
     * fields were cleared.
     */
    public void clearNotification() {
        new Handler().postDelayed(() -> {
            if (notification != null) {
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    notification = null;
                    mNotificationManager = null;
                    return;
                }
            }
            mNotificationManager = (NotificationManager) AppController.getInstance().getSystemService(NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.cancel(NOTIFICATION_ID);
            }
            mNotificationManager = null;
        }, 500);
    }

    @Override
    public void onCreate() {
        // Registers the receiver for this service's own broadcasts and sets up the session from
        // Lollipop. On Oreo and later it builds a Play-button notification at once. When a current
        // song exists and playback was not stopped, that build reaches startForeground.
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("com.evlerio.elffpluss.music");
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);

        if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
            if (mManager == null) {
                initMediaSessions();
            }
        }

        if (Utilities.checkVersion(Build.VERSION_CODES.O)) {
            buildNotification(generateAction(android.R.drawable.ic_media_play, "Play", NOTIFY_PLAY));
        }
    }

    /**
     * Gets the ThanosPlayer instance and makes this service its listener, so the player's
     * callbacks below arrive here.
     */
    public void initMusicPlayer() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        player = ThanosPlayer.getInstance(AppController.getInstance(), null);
        player.setPlayerListener(this);
    }

    /**
     * Each player state callback maps onto one of the broadcast-and-notification helpers further
     * down.
     */
    @Override
    public void onPlayerPlaying() {
        songPlaying();
    }

    @Override
    public void onPlayerPaused() {
        songPaused();
    }

    @Override
    public void onPlayerLoading() {
        songLoading();
    }

    /**
     * Left empty. Focus changes go to the AppController listener that stopOtherAppMusic registers.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void onSongEnded() {
        // A finished radio ad is reported with the player's duration, announced and cleared. A
        // finished radio track is handled by nextSongIfRadio inside nextSong. Other content
        // reports completion here. nextSong runs in every case.
        if (MusicUtilities.getInstance().isRadio()) {
            if (MusicUtilities.getInstance().isAd()) {
                MusicUtilities.getInstance().sendAdvEndStream((int) MusicUtilities.getInstance().getMusicSrv().getPlayer().getContentDuration());
                adCompleted();
                MusicUtilities.getInstance().setAdContentBean(null);
            }
        } else {
            songCompleted();
        }
        nextSong();
    }

    @Override
    public void songProgress(long totalDuration, long currentDuration) {
        // Both positions arrive in milliseconds and are cut to whole seconds. For example, 215400
        // becomes 215. They are broadcast as action.songDuration.
        int songTotalDuration = (int) (totalDuration / 1000);
        long songCurrentDurationLong = currentDuration / 1000;
        try {
            int currentSongDuration = (int) songCurrentDurationLong;
            localIntent = new Intent("com.evlerio.elffpluss.music");
            localIntent.putExtra("com.evlerio.elffpluss.music.actions", "action.songDuration");
            localIntent.putExtra("value.songTotalDuration", songTotalDuration);
            if (MusicUtilities.getInstance().isRadio()) {
                if (MusicUtilities.getInstance().isAd()) {
                    // During an ad the remaining seconds are shown as a countdown. For example, 30
                    // - 12 = 18, passed as ms.
                    int time = songTotalDuration - currentSongDuration;
                    localIntent.putExtra("value.songCurrentDuration", Utilities.getStreamTimeFormat(time * 1000L));
                } else {
                    // Radio content shows a running clock from getStreamTime, formatted by
                    // Utilities.millisecondToTime.
                    localIntent.putExtra("value.songCurrentDuration", getStreamTime(currentDuration));
                }
            } else {
                // Plain content sends whole seconds as an int, but radio sends a formatted string
                // under the same key, so receivers must accept both types.
                localIntent.putExtra("value.songCurrentDuration", currentSongDuration);
            }
            localBroadcastManager.sendBroadcast(localIntent);
            // Trial check. The limit is 10% of total_trial_time, cut to an int: a total of 300
            // gives 300 - 270.0 = 30. contentPlayedDuration rises by one per tick, so trial_time
            // minus it falls by one. The toast fires only on the single tick where that difference
            // equals the limit.
            if (isSongPlaying() && !MusicUtilities.getInstance().isAd()) {
                contentPlayedDuration++;
                int limit = (int) (AppPreference.getInstance(AppController.getInstance()).getInt("total_trial_time") -
                        (AppPreference.getInstance(AppController.getInstance()).getInt("total_trial_time") * 0.90));
                int time = AppPreference.getInstance(AppController.getInstance()).getInt("trial_time") - contentPlayedDuration;
                if (time == limit) {
                    Toast.makeText(AppController.getInstance(), R.string.trial_time_consumed, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }
    }

    @Override
    public void onPlayerError(PlayerErrorEnum errorCode, String errorMessage) {
        // The toast text depends on whether the current song has a non-blank preview URL.
        if (MusicUtilities.getInstance().getCurrentSong().getPreviewURL() != null && !MusicUtilities.getInstance().getCurrentSong().getPreviewURL().trim().isEmpty()) {
            Toast.makeText(AppController.getInstance(), getString(R.string.song_play_error), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AppController.getInstance(), getString(R.string.play_error), Toast.LENGTH_SHORT).show();
        }
        // With a one-item list the state is set to paused before nextSong. Under repeat one or
        // repeat all, nextSong then plays the same item again.
        if (MusicUtilities.getInstance().getSongList().size() == 1) {
            changeSongState(false);
        }
        nextSong();
    }

    /**
     * These video-oriented listener callbacks (episodes, credits, intro and remaining timer) have
     * no effect in this service.
     */
    @Override
    public void nextEpisodeViewStateChange(boolean isVisible) {

    }

    @Override
    public void watchCreditsViewStateChange(boolean isVisible) {

    }

    @Override
    public void songRemainingTimer(long remainingTime) {

    }

    @Override
    public void skipIntroProgress(long time, long duration) {

    }

    @Override
    public void skipIntroViewStateChange(boolean isVisible) {

    }

    @Override
    public void skipCreditsViewStateChange(boolean isVisible) {

    }

    @Override
    public void playNextEpisode(boolean isAutoPlayGap) {

    }


    @Override
    public void onDestroy() {
        // Marking the service unbound stops updateNotification from posting. Any playing track is
        // then ended and the player reference dropped, the receiver is unregistered, and the
        // session is released.
        MusicUtilities.getInstance().setMusicBound(false);
        if (null != player) {
            if (player.isVideoPlaying()) {
                player.endVideo();
            }
            player = null;
        }
        streamTime = 0;
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        if (mSession != null) {
            mSession.release();
            mSession = null;
        }
        super.onDestroy();
    }


    public ThanosPlayer getPlayer() {
        return player;
    }

    public void setPlayer(ThanosPlayer player) {
        this.player = player;
    }

    /**
     * Starts the item at the current MusicUtilities position. It clears isStopped, links the
     * player again if onDestroy or setPlayer left it null, and continues in playSongElse.
     */
    public void playSong() {
        isStopped = false;
        if (player == null) {
            initMusicPlayer();
        }
        playSongElse();
    }

    /**
     * Order matters. endVideo stops the old track. songChanged broadcasts and seeks to 0 before
     * the current id is updated, so its broadcast carries the previous item's id. The current song
     * is then read again from the list at songPos, so it matches the position the caller just set.
     * If a guard fails, the method returns without rebuilding the notification.
     */
    private void playSongElse() {
        if (null != player) {
            player.endVideo();
            songChanged();
            if (null == MusicUtilities.getInstance() || null == MusicUtilities.getInstance().getSongList()
                    || MusicUtilities.getInstance().getSongPos() < 0 || MusicUtilities.getInstance().getCurrentSong() == null) {
                return;
            }
            MusicUtilities.getInstance().setCurrentSong(MusicUtilities.getInstance().getSongList().get(MusicUtilities.getInstance().getSongPos()));
            MusicUtilities.getInstance().setCurrentSongId(MusicUtilities.getInstance().getCurrentSong().getPrimaryId());
            initSong();
        }
        initNotificationView();
    }

    /**
     * Resets the played type to "1", cancels any caching task, clears the key and then picks a
     * source. Radio always streams. Other content uses a cached or downloaded file when
     * getSongCachedPath returns a non-blank path, and otherwise streams. Exceptions are logged and
     * not rethrown.
     */
    private void initSong() {
        MusicUtilities.getInstance().setPlayedType("1"); //Set default play type
        try {
            removeCachingListener();
            encryptionKey = "";
            if (MusicUtilities.getInstance().isRadio()) {
                streamSongOnline();
            } else {
                String songCachedPath = getSongCachedPath();
                if (songCachedPath != null && !songCachedPath.trim().isEmpty()) {
                    streamSongOffline(songCachedPath);
                } else {
                    streamSongOnline();
                }
            }
        } catch (SecurityException e) {
            Utilities.logError(e, AppController.getInstance());
        } catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }
    }

    /**
     * Generates a play id locally, where streamed tracks get theirs from the server. It then
     * signals loading and loads the file with the decrypted key. Without a player it shows an
     * error and skips ahead, as songPlay does.
     */
    private void streamSongOffline(String songCachedPath) {
        MusicUtilities.getInstance().setPlayId(Utilities.generatePlayId());
        songLoading();
        if (player != null) {
            player.loadSavedVideo(songCachedPath, Utilities.getDecryptedValue(encryptionKey));
        } else {
            Toast.makeText(AppController.getInstance(), getString(R.string.song_play_error), Toast.LENGTH_SHORT).show();
            if (MusicUtilities.getInstance().getSongList().size() == 1) {
                changeSongState(false);
            }
            nextSong();
        }
    }

    /**
     * Asks the server for the stream of currentSongId. In the reply the subscription status is
     * stored first. A valid status saves the URL, lyrics URL and play id, may start caching and
     * loads the stream. Otherwise the lyrics URL is cleared and a subscription toast shown.
     * action.lyricsUpdate is broadcast in both cases.
     */
    private void streamSongOnline() {
        ApiClient.getRetrofitClient(AppController.getInstance(), false, false, false).getAudioStream(
                ApiConstants.GET_CONTENT_STREAM, "stream_song_web", AppPreference.getInstance(AppController.getInstance()).getString("appKey"),
                AppPreference.getInstance(AppController.getInstance()).getString("userId"), "1",
                AppPreference.getInstance(AppController.getInstance()).getString("sessionId"),
                AppPreference.getInstance(AppController.getInstance()).getString("langId", "1"),
                "1", Utilities.isPreviewContent(), MusicUtilities.getInstance().getCurrentSongId(), "1",
                AppPreference.getInstance(AppController.getInstance()).getString("msisdn"),
                AppPreference.getInstance(AppController.getInstance()).getString("userName")).enqueue(new ApiResponseCallBack<SongUrlBean>() {
            @Override
            public void onSuccess(Response<SongUrlBean> response) {
                super.onSuccess(response);
                Utilities.updateSubscriptionStatus(response.body().getSubs_state());
                if (Utilities.isReceivedSubscriptionValid(response.body().getSubs_state())) {
                    songUrl = response.body().getContent_smil_file();
                    MusicUtilities.getInstance().setLyricsUrl(response.body().getLyricsUrl());
                    MusicUtilities.getInstance().setPlayId(response.body().getPlayId());
                    // Caching runs only for non-radio content whose preview flag is "0", and only
                    // when DownloadSongOperations.validateCacheDataByMemory passes.
                    if (!MusicUtilities.getInstance().isRadio() && DownloadSongOperations.validateCacheDataByMemory() && Utilities.isPreviewContent().equals("0")) {
                        checkForCacheSpace();
                    }
                    songLoading();
                    songPlay();
                } else {
                    MusicUtilities.getInstance().setLyricsUrl(null);
                    Utilities.showToast(AppController.getInstance().getString(R.string.alert_box_subscription));
                }
                localIntent = new Intent("com.evlerio.elffpluss.music");
                localIntent.putExtra("com.evlerio.elffpluss.music.actions", "action.lyricsUpdate");
                localBroadcastManager.sendBroadcast(localIntent);
            }
        });
    }

    private void songPlay() {
        // A missing or blank URL counts as an error and skips ahead, as onPlayerError does.
        if (player != null && songUrl != null && !songUrl.trim().isEmpty()) {
            player.loadVideo(songUrl);
        } else if (player != null) { // without a player, stopMusic has ended the queue this reply was for
            Toast.makeText(AppController.getInstance(), getString(R.string.song_play_error), Toast.LENGTH_SHORT).show();
            if (MusicUtilities.getInstance() != null && MusicUtilities.getInstance().getSongList() != null && !MusicUtilities.getInstance().getSongList().isEmpty()) {
                if (MusicUtilities.getInstance().getSongList().size() == 1) {
                    changeSongState(false);
                }
            }
            nextSong();
        }
    }

    private void initNotificationView() {
        // Playback is starting, so the button shown is Pause. Below Lollipop null is passed,
        // because the RemoteViews layout does not use it.
        if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
            buildNotification(generateAction(android.R.drawable.ic_media_pause, "Pause", NOTIFY_PAUSE));
        } else {
            buildNotification(null);
        }
    }

    private void removeCachingListener() {
        //Cancel the task if exist
        if (MusicUtilities.getInstance().getMusicCacheTask() != null) {
            MusicUtilities.getInstance().getMusicCacheTask().cancel(true);
            MusicUtilities.getInstance().setMusicCacheTask(null);
        }
    }

    /**
     * Returns the local file path only when the subscription is valid and the song is cached or
     * downloaded. In that case it also sets the played type ("3" when downloaded, "2" when only
     * cached), stores the encryption key and records the play time. Otherwise it returns null, and
     * initSong then streams online.
     */
    private String getSongCachedPath() {
        String downloadPath = null;
        if (Utilities.isSubscriptionValid()) {
            if (DownloadSongOperations.isSongCached(MusicUtilities.getInstance().getCurrentSongId()) ||
                    DownloadSongOperations.isSongDownloaded(MusicUtilities.getInstance().getCurrentSongId())) { //Song is Download or cached
                Song song = DownloadSongOperations.fetchSong(MusicUtilities.getInstance().getCurrentSongId());
                if (DownloadSongOperations.isSongDownloaded(MusicUtilities.getInstance().getCurrentSongId())) { //Song is Download;
                    MusicUtilities.getInstance().setPlayedType("3");
                } else { //Song is cached
                    MusicUtilities.getInstance().setPlayedType("2");
                }
                downloadPath = song.getDownloadPath();
                encryptionKey = song.getEncryptionKey();
                DownloadSongOperations.updatePlayStatus(song, System.currentTimeMillis());
            }
        }
        return downloadPath;
    }

    /**
     * Starts background caching of the current song when storage has room for its file size and
     * the song is neither downloaded nor cached. The server reply supplies the content path, key
     * and download id. The resulting MusicCacheTask is stored in MusicUtilities, where
     * removeCachingListener can cancel it.
     */
    private void checkForCacheSpace() {
        ContentBean song = MusicUtilities.getInstance().getCurrentSong();
        if (null != MusicUtilities.getInstance() && null != song && DownloadSongOperations.hasDownloadSpace(Long.parseLong(song.getFileSize()))) {
            if (!DownloadSongOperations.isSongDownloaded(song.getPrimaryId())) { //Song is not Download
                if (!DownloadSongOperations.isSongCached(song.getPrimaryId())) { //Song is not cached
                    ApiClient.getRetrofitClient(AppController.getInstance(), false, false, true).getDownloadData(ApiConstants.START_DOWNLOAD, "high",
                            song.getPrimaryId(), AppPreference.getInstance(AppController.getInstance()).getString("userId"),
                            "1", AppPreference.getInstance(AppController.getInstance()).getString("langId", "1"),
                            "1", AppPreference.getInstance(AppController.getInstance()).getString("msisdn")).enqueue(new ApiResponseCallBack<DownloadUrlBean>() {
                        @Override
                        public void onSuccess(Response<DownloadUrlBean> response) {
                            super.onSuccess(response);
                            MusicUtilities.getInstance().setMusicCacheTask(MusicCacheTask
                                    .getInstance(song, response.body().getDrmContentPath(), response.body().getDownloadKey(),response.body().getDownloadId()));
                        }
                    });
                }
            }
        }
    }

    private void songChanged() {
        // Broadcasts action.songChanged with the current id, refreshes the widget and rewinds the
        // player to 0. It needs a non-null player.
        localIntent = new Intent("com.evlerio.elffpluss.music");
        localIntent.putExtra("com.evlerio.elffpluss.music.actions", "action.songChanged");
        localIntent.putExtra("value.song.id", MusicUtilities.getInstance().getCurrentSongId());
        localBroadcastManager.sendBroadcast(localIntent);
        AppController.getInstance().updateWidget();
        if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9")) {
            if (MusicUtilities.getInstance().isRadio()) { //Live Radio will play from first even if it is preview
                player.changeSeek(0);
            } else if (!Utilities.isTrialOver(MusicUtilities.getInstance().getCurrentSong()) && !Utilities.isTrialExpired()) {//Trial left for song
                player.changeSeek(0);
            }
        }
        player.changeSeek(0);
    }

    /**
     * Clears buffering and builds a Pause-button notification from Lollipop. It marks the held
     * notification ongoing and posts it again, then broadcasts action.songPlaying. The build
     * finishes only after the art loads, so the re-post here uses the previous notification
     * object.
     */
    private void songPlaying() {
        isBuffering = false;
        //Change play button to Pause button.
        if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
            buildNotification(generateAction(android.R.drawable.ic_media_pause, "Pause", NOTIFY_PAUSE));
        }
        if (notification != null && mNotificationManager != null) {
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            updateNotification(notification);
        }
        localIntent = new Intent("com.evlerio.elffpluss.music");
        localIntent.putExtra("com.evlerio.elffpluss.music.actions", "action.songPlaying");
        localBroadcastManager.sendBroadcast(localIntent);
        AppController.getInstance().updateWidget();
    }

    private void songLoading() {
        isBuffering = true;
        localIntent = new Intent("com.evlerio.elffpluss.music");
        localIntent.putExtra("com.evlerio.elffpluss.music.actions", "action.songLoading");
        localBroadcastManager.sendBroadcast(localIntent);
        AppController.getInstance().updateWidget();
    }

    /**
     * Builds a Play-button notification. On Nougat and later it leaves the foreground with
     * STOP_FOREGROUND_DETACH, which keeps the notification shown but no longer tied to the
     * service. It then posts it again with only FLAG_ONLY_ALERT_ONCE, so it is no longer ongoing.
     * The new build lands later in renderNotificationView, where isStopped decides whether it
     * calls startForeground again.
     */
    private void songPaused() {
        if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
            buildNotification(generateAction(android.R.drawable.ic_media_play, "Play", NOTIFY_PLAY));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_DETACH);
        }
        if (notification != null && mNotificationManager != null) {
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            updateNotification(notification);
        }
        localIntent = new Intent("com.evlerio.elffpluss.music");
        localIntent.putExtra("com.evlerio.elffpluss.music.actions", "action.songPaused");
        localBroadcastManager.sendBroadcast(localIntent);
        AppController.getInstance().updateWidget();
    }

    /**
     * Reports the end of the current content through MusicUtilities with the duration in seconds,
     * the played seconds and the played type. It then broadcasts action.songCompleted with the id.
     * It runs on a natural end and in the next, shuffle and repeat-none back steps.
     */
    public void songCompleted() {
        MusicUtilities.getInstance().sendContentEndStream(player != null ? (int) player.getContentDuration() / 1000 :
                Integer.parseInt(MusicUtilities.getInstance().getCurrentSong().getDuration()), getContentPlayedDuration(), MusicUtilities.getInstance().getPlayedType());
        localIntent = new Intent("com.evlerio.elffpluss.music");
        localIntent.putExtra("com.evlerio.elffpluss.music.actions", "action.songCompleted");
        localIntent.putExtra("value.song.id", MusicUtilities.getInstance().getCurrentSongId());
        localBroadcastManager.sendBroadcast(localIntent);
        AppController.getInstance().updateWidget();
    }

    private void adCompleted() {
        localIntent = new Intent("com.evlerio.elffpluss.music");
        localIntent.putExtra("com.evlerio.elffpluss.music.actions", "action.adCompleted");
        localBroadcastManager.sendBroadcast(localIntent);
    }

    public void nextSong() {
        // Does nothing when the list is missing or empty. In radio mode nextSongIfRadio first
        // settles the ad flag and the stream clock. Without shuffle it reports completion and then
        // follows the repeat mode: none steps forward or stops at the end, one plays the same item
        // again, all wraps. With shuffle it steps forward through playSongInShuffle.
        if (MusicUtilities.getInstance() != null && MusicUtilities.getInstance().getSongList() != null && MusicUtilities.getInstance().getSongList().size() > 0) {
            isStopped = false;
            if (MusicUtilities.getInstance().isRadio()) {
                nextSongIfRadio();
            }
            if (!MusicUtilities.getInstance().isShuffleOn()) {
                songCompleted();
                switch (MusicUtilities.getInstance().getRepeatValue()) {
                    case AppConstants.REPEAT_NONE: //Repeat None
                        repeatNoneNextHandling();
                        break;
                    case AppConstants.REPEAT_ONE: //Repeat One
                        playSong();
                        break;
                    case AppConstants.REPEAT_ALL: //Repeat All
                        repeatAllNextHandling();
                        break;
                }
            } else {
                isNext = true;
                playSongInShuffle();
            }

            // A step that stopped playback shows Play and leaves the foreground. Otherwise the
            // notification shows Pause.
            if (isStopped) {
                songPaused();
            } else if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
                buildNotification(generateAction(android.R.drawable.ic_media_pause, "Pause", NOTIFY_PAUSE));
            } else {
                buildNotification(null);
            }
        }
    }

    /**
     * Repeat-none forward step. In radio mode a fetched ad (a bean with a URL) plays first and
     * songPos is unchanged. When the ad ends, onSongEnded clears the bean and nextSongIfRadio
     * clears the flag, so the next call moves to the following position.
     */
    private void repeatNoneNextHandling() {
        if (MusicUtilities.getInstance().getSongPos() < (MusicUtilities.getInstance().getSongList().size() - 1)) {
            if (MusicUtilities.getInstance().isRadio() && null != MusicUtilities.getInstance().getAdContentBean() &&
                    null != MusicUtilities.getInstance().getAdContentBean().getAdContentUrl()) {
                MusicUtilities.getInstance().setAd(true);
                playAdContent(MusicUtilities.getInstance().getAdContentBean().getAdContentUrl());
            } else {
                MusicUtilities.getInstance().setSongPos(MusicUtilities.getInstance().getSongPos() + 1);
                playSong();
                // After the move to position p, an ad is prefetched when the ad list holds the
                // string of p + 1. For example, with songPos now 2 the list must contain "3".
                if (MusicUtilities.getInstance().isRadio() && MusicUtilities.getInstance().getAdContentList() != null && !MusicUtilities.getInstance().getAdContentList().isEmpty() &&
                        MusicUtilities.getInstance().getAdContentList().contains(String.valueOf(MusicUtilities.getInstance().getSongPos() + 1))) {
                    getAdContent();
                }
            }
        } else {
            if (MusicUtilities.getInstance().isRadio() && null != MusicUtilities.getInstance().getAdContentBean() &&
                    null != MusicUtilities.getInstance().getAdContentBean().getAdContentUrl()) {
                MusicUtilities.getInstance().setAd(true);
                playAdContent(MusicUtilities.getInstance().getAdContentBean().getAdContentUrl());
            } else {
                // Past the last track the list goes back to position 0 and playback ends without
                // starting that track. The stopped player reports no end, so nothing moves on.
                streamTime = 0;
                MusicUtilities.getInstance().setSongPos(0);
                player.endVideo();
                isStopped = true;
                songChanged();
            }
        }
    }

    /**
     * Repeat-all forward step: the last index wraps to 0, so with 5 items position 4 goes to 0.
     * Otherwise the position goes up by one.
     */
    private void repeatAllNextHandling() {
        if (MusicUtilities.getInstance().getSongPos() == (MusicUtilities.getInstance().getSongList().size() - 1)) {
            MusicUtilities.getInstance().setSongPos(0);
            playSong();
        } else {
            MusicUtilities.getInstance().setSongPos(MusicUtilities.getInstance().getSongPos() + 1);
            playSong();
        }
    }

    /**
     * Leaving an ad only clears the flag, since onSongEnded has already reported the ad's end.
     * Leaving a radio track that is not the last reports it and adds the player's position to
     * streamTime. For example, 120000 plus 95000 gives 215000, from which the clock continues.
     */
    private void nextSongIfRadio() {
        if (MusicUtilities.getInstance().isAd()) { //If currently Playing Ad
            MusicUtilities.getInstance().setAd(false);
        } else if (MusicUtilities.getInstance().getSongPos() < (MusicUtilities.getInstance().getSongList().size() - 1)) {
            songCompleted();
            streamTime = streamTime + player.getContentPosition();
        }
    }

    /**
     * Back-step counterpart of nextSong. Without shuffle it calls neither songCompleted nor the
     * radio step before switching.
     */
    public void prevSong() {
        if (MusicUtilities.getInstance() != null && MusicUtilities.getInstance().getSongList() != null && MusicUtilities.getInstance().getSongList().size() > 0) {
            isStopped = false;
            if (!MusicUtilities.getInstance().isShuffleOn()) {
                switch (MusicUtilities.getInstance().getRepeatValue()) {
                    case AppConstants.REPEAT_NONE: //Repeat None
                        repeatNonePrevHandling();
                        break;
                    case AppConstants.REPEAT_ONE: //Repeat One
                        playSong();
                        break;
                    case AppConstants.REPEAT_ALL: //Repeat All
                        repeatAllPrevHandling();
                        break;
                }
            } else {
                isNext = false;
                playSongInShuffle();
            }
            if (isStopped) {
                songPaused();
            } else if (Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
                buildNotification(generateAction(android.R.drawable.ic_media_pause, "Pause", NOTIFY_PAUSE));
            } else {
                buildNotification(null);
            }
        }
    }

    /**
     * Repeat-all back step: 0 wraps to the last index, so with 5 items it goes to 4.
     */
    private void repeatAllPrevHandling() {
        if (MusicUtilities.getInstance().getSongPos() == 0) {
            MusicUtilities.getInstance().setSongPos(MusicUtilities.getInstance().getSongList().size() - 1);
            playSong();
        } else {
            MusicUtilities.getInstance().setSongPos(MusicUtilities.getInstance().getSongPos() - 1);
            playSong();
        }
    }

    /**
     * At position 0 the player is stopped and marked stopped instead of wrapping, so prevSong then
     * shows Play. Negative positions do nothing.
     */
    private void repeatNonePrevHandling() {
        if (MusicUtilities.getInstance().getSongPos() == 0) {
            player.endVideo();
            isStopped = true;
            songCompleted(); //Stop the song
        } else if (MusicUtilities.getInstance().getSongPos() > 0) {
            MusicUtilities.getInstance().setSongPos(MusicUtilities.getInstance().getSongPos() - 1);
            playSong();
        }
    }

    /**
     * Reports completion, then moves through the shuffle order kept in MusicUtilities, and songPos
     * is then taken from Utilities.getNextSongNumber. Under repeat none it steps only while there
     * is room in the chosen direction: index 3 of a 4-entry list cannot go forward. At an edge,
     * non-radio playback resets to shuffle index 0 and stops, while radio does nothing.
     */
    private void playSongInShuffle() {
        songCompleted();
        switch (MusicUtilities.getInstance().getRepeatValue()) {
            case AppConstants.REPEAT_NONE: //Repeat None
                if ((MusicUtilities.getInstance().getShuffleIndex() < (MusicUtilities.getInstance().getShuffleList().size() - 1) && isNext) ||
                        (MusicUtilities.getInstance().getShuffleIndex() > 0 && !isNext)) {
                    if (MusicUtilities.getInstance().getShuffleList() != null && !MusicUtilities.getInstance().getShuffleList().isEmpty()) {
                        MusicUtilities.getInstance().stepShuffleIndex(isNext);
                        MusicUtilities.getInstance().setSongPos(Utilities.getNextSongNumber());
                        playSong();
                    }
                } else if (!MusicUtilities.getInstance().isRadio()) {
                    MusicUtilities.getInstance().setShuffleIndex(0);
                    MusicUtilities.getInstance().setSongPos(Utilities.getNextSongNumber());
                    player.endVideo();
                    isStopped = true;
                    songChanged();
                }
                break;
            case AppConstants.REPEAT_ONE: //Repeat One
                playSong();
                break;
            case AppConstants.REPEAT_ALL: //Repeat All
                // Repeat all steps with stepShuffleIndex, or plays the same item again when the
                // shuffle list is missing or empty.
                if (MusicUtilities.getInstance().getShuffleList() != null && !MusicUtilities.getInstance().getShuffleList().isEmpty()) {
                    MusicUtilities.getInstance().stepShuffleIndex(isNext);
                    MusicUtilities.getInstance().setSongPos(Utilities.getNextSongNumber());
                    playSong();
                } else {
                    playSong();
                }
                break;
        }
    }

    /**
     * Reports the end of the current item, then plays songIndex when it is below the list size. If
     * the target's trial is over, the track is started and then ended at once. It stays selected
     * but stopped, and songChanged is broadcast.
     */
    public void setSong(int songIndex) {
        MusicUtilities.getInstance().sendContentEndStream(player != null ? (int) player.getContentDuration() / 1000 :
                Integer.parseInt(MusicUtilities.getInstance().getCurrentSong().getDuration()), getContentPlayedDuration(), MusicUtilities.getInstance().getPlayedType());
        if (MusicUtilities.getInstance().getSongList().size() > songIndex) {
            MusicUtilities.getInstance().setSongPos(songIndex);
            playSong();
            if (Utilities.isTrialOver(MusicUtilities.getInstance().getSongList().get(songIndex))) {
                if (null != player) {
                    player.endVideo();
                    songChanged();
                }
            }
        }
    }

    /**
     * Sends playing or paused again based on the player alone. Unlike isSongPlaying, it ignores
     * buffering and system audio activity.
     */
    public void getSongState() {
        if (null != player && player.isVideoPlaying()) {
            songPlaying();
        } else {
            songPaused();
        }
    }

    /**
     * Takes seconds and converts them to milliseconds: 90 becomes 90000.
     */
    public void changeSongSeek(int seconds) {
        if (null != player) {
            player.changeSeek(seconds * 1000L);
        }
    }

    /**
     * Play goes through changeSong. Pause pauses the player only if it is playing, but always runs
     * songPaused, so the notification and listeners update even when playback was already paused.
     */
    public void changeSongState(boolean isPlay) {
        if (isPlay) {
            changeSong();
        } else {
            if (null != player && player.isVideoPlaying()) {
                player.pause();
            }
            songPaused();
        }
    }

    public void changeSong() {
        // Starts a fresh playSong when there is no player, playback was stopped (the player is
        // released), it is already playing, or the position is at the start or end. Otherwise it
        // resumes the paused track.
        if (null == player || isStopped || player.isVideoPlaying() || player.getContentPosition() <= 0 || player.getContentPosition() == player.getContentDuration()) {
            playSong();
        } else {
            // With this subscription status and the trial expired, the subscription screen opens
            // instead of resuming.
            if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") && Utilities.isTrialExpired()) {
                Utilities.subscriptionActivityOpen(null);
            } else {
                // Resuming waits for audio focus. The player changes state only after focus is
                // granted.
                stopOtherAppMusic();
            }
        }
    }

    /**
     * Playing means the player reports playing, no buffering is in progress, and the AudioManager
     * reports active music. While a new track loads, isBuffering is true, so this returns false
     * and onPlay can act.
     */
    public boolean isSongPlaying() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (player != null && player.isVideoPlaying() && !isBuffering) {
            return audioManager != null && audioManager.isMusicActive();
        } else {
            return false;
        }
    }

    /**
     * Formats the radio clock. A position equal to the full duration counts as 0. Otherwise
     * streamTime is added: 120000 plus 30000 is passed as 150000 to millisecondToTime.
     */
    private String getStreamTime(long duration) {
        if (null != player && duration == player.getContentDuration()) {
            duration = 0;
        }
        if (streamTime != 0) {
            return Utilities.millisecondToTime(streamTime + duration);
        }
        return Utilities.millisecondToTime(duration);
    }

    /**
     * Fetches the next ad's details and stores the bean in MusicUtilities, where
     * repeatNoneNextHandling picks it up on the next advance. A failed fetch is retried after 5 s,
     * but only while radio is still on and the current position still matches the ad list.
     */
    private void getAdContent() {
        ApiClient.getRetrofitClient(AppController.getInstance(), false, false, false)
                .postAdContentData(ApiConstants.AD_CONTENT, "get_ad_stream_details",
                        AppPreference.getInstance(AppController.getInstance()).getString("appKey"),
                        AppPreference.getInstance(AppController.getInstance()).getString("userId"),
                        "1",
                        AppPreference.getInstance(AppController.getInstance()).getString("sessionId"),
                        AppPreference.getInstance(AppController.getInstance()).getString("langId", "1"),
                        "1")
                .enqueue(new ApiResponseCallBack<RadioBean>() {
                    @Override
                    public void onSuccess(Response<RadioBean> response) {
                        super.onSuccess(response);
                        MusicUtilities.getInstance().setAdContentBean(response.body().getAdContent());
                    }

                    @Override
                    public void onFailure(Response<RadioBean> response) {
                        super.onFailure(response);
                        new Handler().postDelayed(() -> {
                            //Api Failure handle by retrying perform the same request after 5 seconds
                            if (MusicUtilities.getInstance().isRadio() && MusicUtilities.getInstance().getAdContentList() != null &&
                                    !MusicUtilities.getInstance().getAdContentList().isEmpty() &&
                                    MusicUtilities.getInstance().getAdContentList().contains(String.valueOf(MusicUtilities.getInstance().getSongPos() + 1))) {
                                getAdContent();
                            }
                        }, 5000);
                    }
                });
    }

    /**
     * Ends the current item, broadcasts value.adPlaying and then loads the ad URL, logging any
     * exception. Listeners must match value.adPlaying, unlike the action.* names used elsewhere.
     */
    public void playAdContent(String adUrl) {
        if (null != player) {
            player.endVideo();
            adContentPlaying();
            try {
                if (null != player) {
                    player.loadVideo(adUrl);
                }
            } catch (Exception e) {
                Utilities.logError(e, AppController.getInstance());
            }
        }
    }

    private void adContentPlaying() {
        localIntent = new Intent("com.evlerio.elffpluss.music");
        localIntent.putExtra("com.evlerio.elffpluss.music.actions", "value.adPlaying");
        localBroadcastManager.sendBroadcast(localIntent);
        AppController.getInstance().updateWidget();
    }


    /**
     * Lets callers reset or seed the radio clock offset used by getStreamTime.
     */
    public void setStreamTime(long streamTime) {
        this.streamTime = streamTime;
    }

    /**
     * Binder that hands the running service instance to clients bound in the same process.
     */
    public class MusicBinder extends Binder {
        public MusicServiceExoNotification getService() {
            return MusicServiceExoNotification.this;
        }
    }

    /*Make the sure other music app are paused when app started and Set focus to the app*/
    private void stopOtherAppMusic() {
        // Points AppController's shared focus listener at this player, then requests transient
        // focus on the music stream with that listener.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        AppController.getInstance().getAudioChangeListenerClassInstance().setContext(AppController.getInstance());
        AppController.getInstance().getAudioChangeListenerClassInstance().setAudioPlayer(player);
        AppController.getInstance().getAudioChangeListenerClassInstance().setIsVideoPlayer(false);
        int result = am.requestAudioFocus(AppController.getInstance().getAudioChangeListenerClassInstance(), AudioManager.
                STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // Only a granted request resumes. After 200 ms, changeState is called on the player and
        // songPlaying updates the notification and listeners. A denied request leaves playback
        // paused.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //Focus gained
            new Handler().postDelayed(() -> {
                if (player != null) {
                    player.changeState();
                    songPlaying();
                }
            }, 200);
        }
    }

}
