/*
 * Builds the home-screen player widget for each widget id. It picks one of four states: music
 * track, radio stream, current video, or a disabled message. The choice comes from shared
 * preference flags and from the MusicUtilities and VideoUtilities singletons. onUpdate puts a
 * fresh RemoteViews into the simpleContentView field and wires click broadcasts, then hands off to
 * the radio or non-radio handler, which toggle visibility through activateWidgetView and fill text
 * and art through loadGenericData. Album art arrives later through Glide callbacks, which change
 * and push whatever RemoteViews the field holds when they run.
 */
package com.evlerio.elffpluss.player.music;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;

/**
 * Receives the widget lifecycle broadcasts and keeps the RemoteViews it is building in one
 * instance field, so the helper methods take no views argument.
 */
public class MusicWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "MusicWidgetProvider";
    /**
     * Null until onUpdate assigns it. Every private helper and setMusicListeners dereference it,
     * so they must only run after that assignment.
     */
    private RemoteViews simpleContentView = null;

    /**
     * Asks the application controller to refresh the widget once the first instance is enabled,
     * instead of waiting for the next scheduled update.
     */
    @Override
    public void onEnabled(final Context context) {
        Log.i(TAG, "onEnabled");
        super.onEnabled(context);
        AppController.getInstance().updateWidget();

    }

    @Override
    public void onDisabled(final Context context) {
        Log.i(TAG, "onDisabled");
        super.onDisabled(context);
    }

    /**
     * For each id, a new RemoteViews is built before any listener or visibility call, so
     * visibility set for one widget does not carry over to the next. The whole-widget click is
     * wired in every state, including disabled.
     */
    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (final int appWidgetId : appWidgetIds) {

            simpleContentView = new RemoteViews(context.getPackageName(), R.layout.music_widget);
            setGenericClickListener();

            // The music flag is checked first, so when both the music and video flags are true,
            // the music state wins.
            if (AppPreference.getInstance(AppController.getInstance()).getBoolean("inMusicBound")) {
                setMusicListeners();

                if (MusicUtilities.getInstance().isRadio()) {
                    handleRadioView(appWidgetManager, appWidgetId);

                } else {
                    handleNonRadioView(appWidgetManager, appWidgetId);
                }
            } else {
                // The video state needs three things: the video flag, a video service, and a
                // current video. If the flag is true but getCurrentVideo is null, the widget falls
                // back to the disabled message.
                if (!AppPreference.getInstance(AppController.getInstance()).getBoolean("inVideoBound") ||
                        VideoUtilities.getInstance().getVideoSrv() == null || VideoUtilities.getInstance().getCurrentVideo() == null) {
                    activateWidgetView(false);
                } else {
                    activateWidgetView(true);

                    // INVISIBLE rather than GONE keeps the control row's space in the layout while
                    // showing no buttons for video.
                    simpleContentView.setViewVisibility(R.id.controls_linear, View.INVISIBLE);
                    simpleContentView.setViewVisibility(R.id.disabled_text, View.GONE);

                    loadGenericData(VideoUtilities.getInstance().getCurrentVideo().getTitle(),
                            VideoUtilities.getInstance().getCurrentVideo().getArtistName(),
                            VideoUtilities.getInstance().getCurrentVideo().getImageUrlThumbnail(), appWidgetManager, appWidgetId);
                }
            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, simpleContentView);
        }

    }

    /**
     * Shows previous and next unconditionally for a track. It then chooses exactly one of play or
     * pause, and fills text only when a current song exists.
     */
    private void handleNonRadioView(AppWidgetManager appWidgetManager, int appWidgetId) {
        activateWidgetView(true);

        //show prev & next buttons
        simpleContentView.setViewVisibility(R.id.btnPrev, View.VISIBLE);
        simpleContentView.setViewVisibility(R.id.btnNext, View.VISIBLE);

        // The default of true means a missing "app_destroyed" key counts as destroyed, so play is
        // shown without querying the service.
        if (AppPreference.getInstance(AppController.getInstance()).getBoolean("app_destroyed", true)) {
            Log.i(TAG, "onUpdate Music destroyed");
            simpleContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            simpleContentView.setViewVisibility(R.id.btnPause, View.GONE);

        } else if (MusicUtilities.getInstance().getMusicSrv() != null
                && MusicUtilities.getInstance().getMusicSrv().isSongPlaying()) {
            Log.i(TAG, "onUpdate Music Not destroyed Playing");
            simpleContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            simpleContentView.setViewVisibility(R.id.btnPlay, View.GONE);
        } else {
            Log.i(TAG, "onUpdate Music Not destroyed Paused");
            simpleContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            simpleContentView.setViewVisibility(R.id.btnPause, View.GONE);
        }

        // With no current song, the text and art keep whatever the freshly inflated layout holds.
        if (MusicUtilities.getInstance().getCurrentSong() != null) {
            loadGenericData(MusicUtilities.getInstance().getCurrentSong().getTitle(),
                    MusicUtilities.getInstance().getCurrentSong().getArtistName(),
                    MusicUtilities.getInstance().getCurrentSong().getImageUrlThumbnail(), appWidgetManager, appWidgetId);
        }
    }

    /**
     * Builds the radio state only while the app is not marked destroyed. Otherwise it clears the
     * current radio in the shared singleton and shows the disabled message.
     */
    private void handleRadioView(AppWidgetManager appWidgetManager, int appWidgetId) {
        // As in the non-radio path, a missing "app_destroyed" key defaults to true and leads to
        // the destroyed branch.
        if (!AppPreference.getInstance(AppController.getInstance()).getBoolean("app_destroyed", true)) {
            Log.i(TAG, "onUpdate Radio Not destroyed");
            activateWidgetView(true);

            //remove prev button
            simpleContentView.setViewVisibility(R.id.btnPrev, View.GONE);

            // Next is shown only when a later entry exists. With five entries, position 3 gives 3
            // < 4 and next is shown, while position 4 hides it. An empty list gives size - 1 = -1,
            // so next is hidden.
            if (MusicUtilities.getInstance().getSongPos() < MusicUtilities.getInstance().getSongList().size() - 1) {
                simpleContentView.setViewVisibility(R.id.btnNext, View.VISIBLE);
            } else {
                simpleContentView.setViewVisibility(R.id.btnNext, View.GONE);
            }

            // An ad takes precedence over the radio details. The ad title goes on the first line,
            // the artist line is blank, the current song's thumbnail is used, and the controls are
            // hidden.
            if (MusicUtilities.getInstance().isAd() && MusicUtilities.getInstance().getAdContentBean() != null
                    && MusicUtilities.getInstance().getCurrentSong() != null) {
                simpleContentView.setViewVisibility(R.id.controls_linear, View.INVISIBLE);
                loadGenericData(MusicUtilities.getInstance().getAdContentBean().getAdTitle(),
                        "", MusicUtilities.getInstance().getCurrentSong().getImageUrlThumbnail(),
                        appWidgetManager, appWidgetId);
            } else if (MusicUtilities.getInstance().getCurrentRadio() != null && MusicUtilities.getInstance().getCurrentSong() != null) {
                // For a radio, the station name takes the title line and the song title takes the
                // second line. If neither this branch nor the ad branch matches, no text is set.
                simpleContentView.setViewVisibility(R.id.controls_linear, View.VISIBLE);

                loadGenericData(MusicUtilities.getInstance().getCurrentRadio().getRadioName(),
                        MusicUtilities.getInstance().getCurrentSong().getTitle(),
                        MusicUtilities.getInstance().getCurrentSong().getImageUrlThumbnail(),
                        appWidgetManager, appWidgetId);
            }

            if (MusicUtilities.getInstance().getMusicSrv() != null
                    && MusicUtilities.getInstance().getMusicSrv().isSongPlaying()) {
                Log.i(TAG, "onUpdate Music Not destroyed Playing");
                simpleContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                simpleContentView.setViewVisibility(R.id.btnPlay, View.GONE);
            } else {
                Log.i(TAG, "onUpdate Music Not destroyed Paused");
                simpleContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                simpleContentView.setViewVisibility(R.id.btnPause, View.GONE);
            }
        } else {
            Log.i(TAG, "onUpdate Radio destroyed");
            // This changes shared player state, not just the widget, so other readers of
            // getCurrentRadio see null afterwards.
            MusicUtilities.getInstance().setCurrentRadio(null);
            activateWidgetView(false);
        }
    }

    /**
     * With true, every content view is shown and the disabled text is hidden. With false, the
     * content views are removed with GONE. Callers may override single views afterwards, such as
     * the control row.
     */
    private void activateWidgetView(boolean visible) {

        simpleContentView.setViewVisibility(R.id.disabled_text, visible ? View.GONE : View.VISIBLE);
        int controlViewVisibility = visible ? View.VISIBLE : View.GONE;

        simpleContentView.setViewVisibility(R.id.controls_linear, controlViewVisibility);
        simpleContentView.setViewVisibility(R.id.textSongName, controlViewVisibility);
        simpleContentView.setViewVisibility(R.id.textArtistName, controlViewVisibility);
        simpleContentView.setViewVisibility(R.id.imageViewAlbumArt, controlViewVisibility);
        simpleContentView.setViewVisibility(R.id.heading_text, controlViewVisibility);

    }

    /**
     * Makes a tap anywhere on the widget root send the "mediaPlayer" broadcast to
     * MusicNotificationBroadcast.
     */
    private void setGenericClickListener() {

        Intent playerActivity = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        playerActivity.setAction("com.evlerio.elffpluss.player.mediaPlayer");

        // Every widget PendingIntent uses request code 0. Intents are told apart by their action,
        // so each distinct action yields a separate PendingIntent, and FLAG_UPDATE_CURRENT
        // refreshes an existing one.
        PendingIntent pendingIntentPlayerActivity = PendingIntent.getBroadcast(AppController.getInstance(), 0, playerActivity, PendingIntent.FLAG_UPDATE_CURRENT | Utilities.getPendingFlag());
        simpleContentView.setOnClickPendingIntent(R.id.widget_parent_relative, pendingIntentPlayerActivity);

    }

    /**
     * Text is set on the shared views right away and reaches the screen when the caller pushes
     * them. The image request finishes later and pushes the views a second time from its callback.
     */
    private void loadGenericData(final String title, final String artistName, final String imageUrl, final AppWidgetManager appWidgetManager, final int widgetId) {
        simpleContentView.setTextViewText(R.id.textSongName, title);
        simpleContentView.setTextViewText(R.id.textArtistName, artistName);

        try {


            // The bitmap is requested at 100 by 100 with the disk cache disabled, so each update
            // fetches the thumbnail again.
            Glide.with(AppController.getInstance())
                    .asBitmap().load(imageUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                            // A null or recycled bitmap cannot be put into RemoteViews, so the
                            // default music drawable is used instead.
                            if (null != bitmap && !bitmap.isRecycled()) {
                                simpleContentView.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);
                            } else {
                                simpleContentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_music);
                            }

                            // A second push is needed because the earlier updateAppWidget call
                            // went out before the bitmap existed.
                            appWidgetManager.updateAppWidget(widgetId, simpleContentView);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // This changes the RemoteViews and pushes it again, so the default
                            // image replaces the previous art.
                            simpleContentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_music);
                            appWidgetManager.updateAppWidget(widgetId, simpleContentView);
                        }
                    });


        } catch (Exception e) {
            // Only errors thrown while setting up the request land here. The text set above still
            // shows, and failures during loading go to onLoadFailed instead.
            Utilities.logError(e, AppController.getInstance());
        }
    }


    /**
     * Creates five broadcasts to MusicNotificationBroadcast, one per action: previous, pause,
     * play, next and open-player. Each is bound to its button, so the receiver decides what a tap
     * does.
     */
    public void setMusicListeners() {
        Intent previous = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        previous.setAction("com.evlerio.elffpluss.player.previous");

        Intent pause = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        pause.setAction("com.evlerio.elffpluss.player.pause");

        Intent play = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        play.setAction("com.evlerio.elffpluss.player.play");

        Intent next = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        next.setAction("com.evlerio.elffpluss.player.next");

        Intent playerActivity = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        playerActivity.setAction("com.evlerio.elffpluss.player.mediaPlayer");

        PendingIntent pendingIntentPrevious = PendingIntent.getBroadcast(AppController.getInstance(), 0, previous, PendingIntent.FLAG_UPDATE_CURRENT | Utilities.getPendingFlag());
        simpleContentView.setOnClickPendingIntent(R.id.btnPrev, pendingIntentPrevious);

        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(AppController.getInstance(), 0, pause, PendingIntent.FLAG_UPDATE_CURRENT | Utilities.getPendingFlag());
        simpleContentView.setOnClickPendingIntent(R.id.btnPause, pendingIntentPause);

        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(AppController.getInstance(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT | Utilities.getPendingFlag());
        simpleContentView.setOnClickPendingIntent(R.id.btnPlay, pendingIntentPlay);

        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(AppController.getInstance(), 0, next, PendingIntent.FLAG_UPDATE_CURRENT | Utilities.getPendingFlag());
        simpleContentView.setOnClickPendingIntent(R.id.btnNext, pendingIntentNext);

        // This is the same action as the whole-widget click, so tapping the art, either text line
        // or the main layout opens the player just as a tap elsewhere does.
        PendingIntent pendingIntentPlayerActivity = PendingIntent.getBroadcast(AppController.getInstance(), 0, playerActivity, PendingIntent.FLAG_UPDATE_CURRENT | Utilities.getPendingFlag());
        simpleContentView.setOnClickPendingIntent(R.id.imageViewAlbumArt, pendingIntentPlayerActivity);
        simpleContentView.setOnClickPendingIntent(R.id.textSongName, pendingIntentPlayerActivity);
        simpleContentView.setOnClickPendingIntent(R.id.ll_main_layout, pendingIntentPlayerActivity);
        simpleContentView.setOnClickPendingIntent(R.id.textArtistName, pendingIntentPlayerActivity);
    }

}
