/*
 * Sets up process-wide state at launch and then follows the foreground lifecycle of the whole
 * process. onCreate stores the singleton, applies a saved language, initializes Realm, registers
 * itself with ProcessLifecycleOwner and runs a URL update keyed on the stored version code. The
 * lifecycle handlers write the "app_destroyed" preference, drop the music and video bound flags on
 * stop, and clear a notification and refresh the widget on destroy. For music, getMusicQueueData
 * restores the saved queue into MusicUtilities, initMusicService starts and binds the music
 * service, and MusicServiceConnection hands the bound service back to MusicUtilities.
 */
package com.evlerio.elffpluss.application;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlerio.elffpluss.database.operations.AlbumOperations;
import com.evlerio.elffpluss.database.operations.ArtistOperations;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.database.operations.PlaylistOperations;
import com.evlerio.elffpluss.database.operations.QueueSongOperations;
import com.evlerio.elffpluss.database.operations.RadioOperations;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.database.sync.SyncAlarm;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.UserProfileBean;
import com.evlerio.elffpluss.player.music.MusicServiceExoNotification;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.player.music.MusicWidgetProvider;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.utils.AudioChangeListenerClass;
import com.evlerio.elffpluss.utils.Utilities;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppController extends Application implements LifecycleObserver {

    /**
     * Set in onCreate; getInstance returns null before that runs.
     */
    private static AppController mInstance;
    private static String TAG = AppController.class.getSimpleName();
    UserProfileBean userProfileBean;
    private SyncAlarm alarm;
    private Realm realm;
    /**
     * Schema version given to every RealmConfiguration that getRealm builds.
     */
    private static int REALM_VERSION = 1;
    private AudioChangeListenerClass audioChangeListenerClass;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Kept so initMusicService can unbind the previous connection before it binds a new one.
     */
    private MusicServiceConnection musicServiceConnection;

    public MusicServiceConnection getMusicServiceConnection() {
        return musicServiceConnection;
    }

    public void setMusicServiceConnection(MusicServiceConnection musicServiceConnection) {
        this.musicServiceConnection = musicServiceConnection;
    }

    /**
     * Created on the first call and the same object is returned afterwards.
     */
    public AudioChangeListenerClass getAudioChangeListenerClassInstance() {
        if (audioChangeListenerClass == null) {
            audioChangeListenerClass = new AudioChangeListenerClass();
        }
        return audioChangeListenerClass;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before onCreate, so classes in
        // secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // When the saved code is empty or blank, the system locale stays in place.
        String languageToLoad = AppPreference.getInstance(mInstance).getString("langCode", "");
        if (languageToLoad != null && !languageToLoad.trim().isEmpty()) {
            Utilities.setAppLocale(mInstance, languageToLoad);
        }

        // Realm is initialized before appUpdateChecks, which calls the database operation classes.
        Realm.init(getInstance());
        // Installs a VM policy with no detections enabled, replacing any policy set before it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registering here routes the process-level lifecycle events to the annotated methods
        // below.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appUpdateChecks();
    }

    /**
     * The URL update runs only when the stored code is below 20 and also below the current build.
     * For example, stored 0 with current 25 runs it, while a stored 20 or more never does. The
     * current code is saved afterwards, so the update does not run again on the next launch.
     */
    private void appUpdateChecks() {

        int appVersionCode = Integer.parseInt(Utilities.getAppVersionCode(getInstance()));
        int storedVersionCode = AppPreference.getInstance(getInstance()).getInt("app_version_code", 0);
        if (storedVersionCode < 20) {
            if (storedVersionCode < appVersionCode) {
                Log.i(TAG, "system moved to SSL");
                AlbumOperations.updateSecureUrls();
                ArtistOperations.updateSecureUrls();
                PlaylistOperations.updateSecureUrls();
                QueueSongOperations.updateSecureUrls();
                RadioOperations.updateSecureUrls();
                SongOperations.updateSecureUrls();
            }
        }
        AppPreference.getInstance(getInstance()).putInt("app_version_code", appVersionCode);
    }

    /**
     * The default configuration is built and set on every call, but the Realm instance is opened
     * only once and then returned from the cache. A Realm instance is tied to the thread that
     * opened it.
     */
    public Realm getRealm() {
        RealmConfiguration config = new RealmConfiguration.Builder().schemaVersion(REALM_VERSION).build();
        Realm.setDefaultConfiguration(config);
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    public SyncAlarm getAlarm() {
        if (alarm == null) {
            alarm = new SyncAlarm();
        }
        return alarm;
    }

    /**
     * ON_ANY fires for every lifecycle event, in addition to the specific handler for that event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void appInUnidentifiedState() {
        Log.i(TAG, "appInUnidentifiedState");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void appCreated() {
        AppPreference.getInstance(getInstance()).putBoolean("app_destroyed", false);
        // process `ON_CREATE` event
        Log.i(TAG, "appCreated");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void appDestroyed() {
        Log.i(TAG, "appDestroyed");
        // process `ON_DESTROY` event
        AppPreference.getInstance(getInstance()).putBoolean("app_destroyed", true);
        // The widget is refreshed before notifications are cleared. Only one notification is
        // cleared, and music is checked before video.
        updateWidget();
        if (MusicUtilities.getInstance().isMusicBound() && MusicUtilities.getInstance().getMusicSrv() != null) {
            MusicUtilities.getInstance().getMusicSrv().clearNotification();
        } else if (VideoUtilities.getInstance().isVideoBound() && VideoUtilities.getInstance().getVideoSrv() != null) {
            VideoUtilities.getInstance().getVideoSrv().clearNotification();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void appPaused() {
        // process `ON_PAUSE` event

        Log.i(TAG, "appPaused");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void appResumed() {
        // process `ON_RESUME` event

        Log.i(TAG, "appResumed");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void appStarted() {
        // process `ON_START` event
        Log.i(TAG, "appStarted");
        // Clears the flag set on destroy and runs cache expiry validation each time the app comes
        // back to the foreground.
        AppPreference.getInstance(getInstance()).putBoolean("app_destroyed", false);
        DownloadSongOperations.validateCacheDataByExpiry();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void appStopped() {
        // process `ON_STOP` event

        Log.i(TAG, "appStopped");
        // Going to the background only drops the bound flags; unbindService is not called here.
        // The video service also receives changeSongState(false).
        if (MusicUtilities.getInstance().isMusicBound()) {
            MusicUtilities.getInstance().setMusicBound(false);
        }
        if (VideoUtilities.getInstance().isVideoBound()) {
            VideoUtilities.getInstance().setVideoBound(false);
            if (VideoUtilities.getInstance().getVideoSrv() != null) {
                VideoUtilities.getInstance().getVideoSrv().changeSongState(false);
            }
        }
    }

    @Override
    public void onTerminate() {
        Log.i(TAG, "onTerminate");
        super.onTerminate();
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        super.registerComponentCallbacks(callback);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Sends the APPWIDGET_UPDATE broadcast that an AppWidgetProvider handles, addressed directly
     * to MusicWidgetProvider and carrying all of its current widget ids.
     */
    public void updateWidget() {
        Intent intent;
        intent = new Intent(getInstance(), MusicWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getInstance()).getAppWidgetIds(new ComponentName(getInstance(), MusicWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }


    /* Music Service Binding Methods Starts */

    public void getMusicQueueData(boolean needToPlay) {
        // The queue is restored from the database only when the service is bound and its in-memory
        // list is empty. Repeat mode, the shuffle flag, the shuffle order (parsed from JSON as a
        // list of integers) and the shuffle index all come from preferences.
        if (MusicUtilities.getInstance().isMusicBound()) {
            if (MusicUtilities.getInstance().getSongList() == null || MusicUtilities.getInstance().getSongList().isEmpty()) {
                MusicUtilities.getInstance().setRepeatValue(AppPreference.getInstance(getInstance()).getInt("repeatSong", AppConstants.REPEAT_NONE));
                Gson gson = new Gson();
                MusicUtilities.getInstance().setSongList(QueueSongOperations.getQueueList());
                MusicUtilities.getInstance().setShuffleOn(AppPreference.getInstance(getInstance()).getBoolean("isShuffle", false));
                if (MusicUtilities.getInstance().isShuffleOn()) {
                    Type type = new TypeToken<ArrayList<Integer>>() {
                    }.getType();

                    MusicUtilities.getInstance().setShuffleList(gson.fromJson(AppPreference.getInstance(getInstance()).getString("shuffleList"), type));
                    MusicUtilities.getInstance().setShuffleIndex(AppPreference.getInstance(getInstance()).getInt("shuffleIndex", 0));
                }
            }
        }

        // When any list is present, the saved songPos picks the current song; for example, songPos
        // 3 selects the fourth entry. If the list is null or empty, initMusicService is never
        // reached.
        if (MusicUtilities.getInstance().getSongList() != null && !MusicUtilities.getInstance().getSongList().isEmpty()) {
            MusicUtilities.getInstance().setSongPos(AppPreference.getInstance(getInstance()).getInt("songPos", 0));
            MusicUtilities.getInstance().setCurrentSong(MusicUtilities.getInstance().getSongList().get(MusicUtilities.getInstance().getSongPos()));
            MusicUtilities.getInstance().setCurrentSongId(MusicUtilities.getInstance().getCurrentSong().getPrimaryId());
            initMusicService(needToPlay);
        }
    }

    public void initMusicService(boolean needToPlay) {
        // While the saved flag says video is bound, a local broadcast first asks for video to
        // stop.
        if (AppPreference.getInstance(getInstance()).getBoolean("inVideoBound", false)) {
            Intent intent = new Intent("com.evlerio.elffpluss.music");
            intent.putExtra("com.evlerio.elffpluss.music.actions", "action.stopVideo");
            localBroadcastManager.sendBroadcast(intent);
        }
        MusicUtilities.getInstance().setPlayIntent(new Intent(getInstance(), MusicServiceExoNotification.class));
        // unbindService throws IllegalArgumentException when the connection was never bound or is
        // already unbound, and that case is only logged.
        if (musicServiceConnection != null) {
            try {
                unbindService(musicServiceConnection);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "previous music connection not registered");
            }
        }
        musicServiceConnection = new MusicServiceConnection(needToPlay);
        try {
            // The action set here travels with both the start call and the bind call below.
            if (needToPlay) {
                MusicUtilities.getInstance().getPlayIntent().setAction("com.evlerio.elffpluss.player.play");
            } else {
                MusicUtilities.getInstance().getPlayIntent().setAction("com.evlerio.elffpluss.player.pause");
            }
            // From Android O on, startForegroundService is used instead of startService. An
            // IllegalStateException from either start or bind is caught and logged.
            if (Utilities.checkVersion(Build.VERSION_CODES.O)) {
                startForegroundService(MusicUtilities.getInstance().getPlayIntent());
            } else {
                startService(MusicUtilities.getInstance().getPlayIntent());
            }
            bindService(MusicUtilities.getInstance().getPlayIntent(), musicServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (IllegalStateException e) {
            Utilities.logError(e, getInstance());
        }
    }

    /**
     * Each instance belongs to one initMusicService call and carries that call's needToPlay flag.
     */
    public class MusicServiceConnection implements ServiceConnection {

        private boolean needToPlay;

        MusicServiceConnection(boolean needToPlay) {
            this.needToPlay = needToPlay;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Listeners get the addPlayer broadcast before the service reference and bound flag
            // are stored in MusicUtilities.
            Intent intent = new Intent("com.evlerio.elffpluss.music");
            intent.putExtra("com.evlerio.elffpluss.music.actions", "action.addPlayer");
            localBroadcastManager.sendBroadcast(intent);

            MusicServiceExoNotification.MusicBinder binder = (MusicServiceExoNotification.MusicBinder) service;
            MusicUtilities.getInstance().setMusicSrv(binder.getService());
            MusicUtilities.getInstance().setMusicBound(true);
            // Only below Lollipop does the connection start playback itself; on later versions
            // needToPlay is not used here.
            if (!Utilities.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
                if (needToPlay) {
                    MusicUtilities.getInstance().getMusicSrv().playSong();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.i(TAG, "onBindingDied");
        }
    }

    /* Music Service Binding Methods Ends */
}
