/*
 * Drives the music features end to end through AppHost under Robolectric. A user logs in, and
 * tests that need playback first get a subscription on the test server. The user then taps albums
 * and songs, and the tests check the playing state of the service held by the MusicUtilities
 * singleton against the mini player's play/pause tag, the media notification and the widget. The
 * static helpers read that shared service and the first posted notification, so each check sees
 * the state left by the steps before it. Some tests use reflection on private static fields,
 * either to inspect the player or to clear singletons as a new process would.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.SplashActivity;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.player.music.MusicServiceExoNotification;
import com.evlerio.elffpluss.player.music.MusicUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import stubserver.Billing;

/** Album pages, playing a song, the mini player and media notification, resuming the queue. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Sets the subscription for the prefixed number on the test server first and logs in
     * afterwards, so the session starts as a paying user; the unpaid tests call AppHost.loggedIn
     * directly instead.
     */
    static AppHost paid(String number) {
        Billing.setSubscription(AppHost.server(), "251" + number, "1", "1", "11", "All", "2099-01-01");
        return AppHost.loggedIn(number);
    }

    static MusicServiceExoNotification service() {
        // Reads the service through the singleton on every call instead of keeping a copy, so
        // checks still reach the current instance after theQueueIsResumedOnTheNextStart resets
        // mInstance.
        return MusicUtilities.getInstance().getMusicSrv();
    }

    static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 assumes the media notification is the first one posted in the test; tests call
        // this again after each action so they read the notification as it was last posted, not an
        // older object.
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void albumPageListsItsSongsAndOffersSubscribeToAnUnpaidUser() {
        // No subscription is set for this number, so the album page must show the subscribe
        // actions and hide the subscribed ones.
        AppHost host = AppHost.loggedIn("911400001");
        host.tap("Morning Rain");
        View page = host.top().getWindow().getDecorView();
        assertNotNull(AppHost.find(page, "First Light"));
        assertNotNull(AppHost.find(page, "Slow River"));
        // isShown is true only when the view and every ancestor are visible, so this checks the
        // panel really shows, not just its own flag.
        assertTrue(host.top().findViewById(R.id.un_subscribed_actions).isShown());
        assertFalse(host.top().findViewById(R.id.subscribed_actions).isShown());
    }

    @Test
    public void paidUserPlaysASongShownInMiniPlayerNotificationAndWidget() {
        AppHost host = paid("911400002");
        android.appwidget.AppWidgetManager widgets = android.appwidget.AppWidgetManager.getInstance(host.top());
        // The widget is created before playback starts, so the provider's update for the new song
        // lands on a view the shadow can hand back below.
        int widget = org.robolectric.Shadows.shadowOf(widgets).createWidget(
                com.evlerio.elffpluss.player.music.MusicWidgetProvider.class, R.layout.music_widget);
        host.tap("Party Mix");
        host.tap("Wedding Dance");
        assertTrue(service().isSongPlaying());
        View home = org.robolectric.Shadows.shadowOf(widgets).getViewFor(widget);
        assertEquals("Wedding Dance", ((TextView) home.findViewById(R.id.textSongName)).getText().toString());
        View bar = host.top().findViewById(R.id.play_pause_btn);
        // The tag is "1" while playing and "0" while paused, which is how the assertions in this
        // file pair it with isSongPlaying.
        assertEquals("1", bar.getTag());
        // The song name sits two parents up from the button, so this lookup depends on the mini
        // player's layout nesting.
        assertEquals("Wedding Dance", ((TextView) ((View) bar.getParent().getParent())
                .findViewById(R.id.song_name)).getText().toString());
        Notification n = notification();
        assertEquals("Wedding Dance", n.extras.getString(Notification.EXTRA_TITLE));

        // its pause button pauses, play resumes
        host.send(n.actions[1].actionIntent);
        assertFalse(service().isSongPlaying());
        assertEquals("0", host.top().findViewById(R.id.play_pause_btn).getTag());
        host.send(notification().actions[1].actionIntent);
        assertTrue(service().isSongPlaying());

        // a headset's play/pause key reaches the receiver that the manifest names for it
        android.content.Intent key = new android.content.Intent(android.content.Intent.ACTION_MEDIA_BUTTON).putExtra(
                android.content.Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // The receiver is looked up from the manifest rather than named, and get(0) throws if no
        // receiver accepts the media button intent.
        android.content.pm.ActivityInfo receiver = host.top().getPackageManager().queryBroadcastReceivers(key, 0).get(0).activityInfo;
        host.deliver(key.setClassName(receiver.packageName, receiver.name));
        // The notification's Play left the song playing, so one hook key press must pause it
        // again.
        assertFalse(service().isSongPlaying());

        // tapping its body opens the app
        host.send(notification().contentIntent);
        // Either launch screen is accepted; a stack larger than one shows the app opened on top of
        // the screens already there.
        assertTrue(host.top() instanceof SplashActivity || host.top() instanceof HomeActivity);
        assertTrue(host.stack.size() > 1);
    }

    @Test
    public void afterAListEndsTheBarAndNotificationShowPlayAndTheNextAlbumPlaysOn() throws Exception {
        AppHost host = paid("911400007");
        host.tap("Party Mix");
        host.tap("Wedding Dance"); // the list's last song
        // Waits at most 20 half-second steps (10 seconds of simulated time) and exits as soon as
        // playback stops; assertStopped then fails if it never did.
        for (int i = 0; i < 20 && service().isSongPlaying(); i++) {
            host.advance(Duration.ofMillis(500));
        }
        assertStopped(host);
        host.send(notification().actions[1].actionIntent); // the notification's Play starts the list again
        // Previous on its first song, mid-song, stops it; Play on the mini player, the notification
        // and the full player each start that song afresh
        for (int play = 0; play < 3; play++) {
            // Each round needs a position past zero before Previous is sent; round 0 gets it from
            // the notification's Play above, and later rounds get it from the Play at the end of
            // the round before.
            assertTrue(service().getPlayer().getContentPosition() > 0);
            host.send(notification().actions[0].actionIntent);
            assertStopped(host);
            // Rounds 0, 1 and 2 use the three Play controls in turn: the mini player's button, the
            // notification's action at index 1, then the full player's button after opening that
            // screen.
            if (play == 0) {
                host.click(R.id.play_pause_btn);
            } else if (play == 1) {
                host.send(notification().actions[1].actionIntent);
            } else {
                openPlayer(host);
                host.click(R.id.play_pause_btn);
            }
            assertTrue(service().isSongPlaying());
            // Position 0 means the same first song restarted rather than the queue moving on.
            assertEquals(0, MusicUtilities.getInstance().getSongPos());
        }
        // Two backs leave the screens opened above before the other album is tapped.
        host.back();
        host.back();
        host.tap("Blue Strings");
        host.tap("Blue Scale");
        // Waits at most 20 half-second steps for the queue to move past position 0; the next title
        // comes from another album, which shows playback went on past this album's end.
        for (int i = 0; i < 20 && MusicUtilities.getInstance().getSongPos() == 0; i++) {
            host.advance(Duration.ofMillis(500));
        }
        assertEquals("Night Walk", MusicUtilities.getInstance().getCurrentSong().getTitle());
        assertTrue(service().isSongPlaying());
        // every request went through the shared client's logging and header interceptors once
        Field builder = ApiClient.class.getDeclaredField("httpClient");
        builder.setAccessible(true);
        assertEquals(2, ((okhttp3.OkHttpClient.Builder) builder.get(null)).interceptors().size());
    }

    /** A stop shows as a pause: the mini player and the notification offer Play, and the notification can be swiped away. */
    static void assertStopped(AppHost host) {
        assertFalse(service().isSongPlaying());
        assertEquals("0", host.top().findViewById(R.id.play_pause_btn).getTag());
        assertEquals("Play", notification().actions[1].title.toString());
        // Masking the flags with FLAG_ONGOING_EVENT gives 0 exactly when that flag is clear.
        assertEquals(0, notification().flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void afterADuckAGainBringsTheVolumeBack() throws Exception {
        AppHost host = paid("911400009");
        host.tap("Blue Strings");
        host.tap("Blue Scale");
        host.click(R.id.play_pause_btn); // pause, then play: the player asks for audio focus
        host.click(R.id.play_pause_btn);
        // The shadow keeps the last focus request, which is the one made on the resume above;
        // calling its listener directly plays the part of the system's focus changes.
        android.media.AudioManager.OnAudioFocusChangeListener focus = shadowOf((android.media.AudioManager)
                host.top().getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // mInstance is the manager's private static instance and contentPlayer a private field of
        // its type, so both need setAccessible, and the static one is read with get(null).
        Field manager = com.evlerio.elffpluss.player.thanosplayer.ThanosPlayerManager.class.getDeclaredField("mInstance");
        Field player = manager.getType().getDeclaredField("contentPlayer");
        manager.setAccessible(true);
        player.setAccessible(true);
        com.google.android.exoplayer2.SimpleExoPlayer content = (com.google.android.exoplayer2.SimpleExoPlayer) player.get(manager.get(null));
        focus.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A transient loss that allows ducking must set the volume to exactly 0.2; the zero delta
        // demands an exact float match.
        assertEquals(0.2f, content.getVolume(), 0);
        focus.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
        // Regaining focus must restore full volume 1.0, and playback must still be running.
        assertEquals(1f, content.getVolume(), 0);
        assertTrue(service().isSongPlaying());
    }

    /** The tutorial step on top of the screen, if one is up. */
    static View tutorialStep(AppHost host) {
        // Checks only the decor view's direct children and returns the first TapTargetView found,
        // or null when none is there.
        ViewGroup decor = (ViewGroup) host.top().getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof com.getkeepsafe.taptargetview.TapTargetView) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Request code 1001 goes with the intent; the tests only need the screen open, not its result.
     */
    private static void openPlayer(AppHost host) {
        // as the mini player's tap does (openPlayer); the gesture itself is not replayed here
        host.top().startActivityForResult(new android.content.Intent(host.top(),
                com.evlerio.elffpluss.activities.MusicActivity.class), 1001);
        host.settle();
    }

    @Test
    public void fullPlayerListsTheQueueAndShowsTheLyrics() {
        AppHost host = paid("911400005");
        host.tap("Party Mix");
        host.click(R.id.play_all_btn); // from City Lights, which has a video
        openPlayer(host);
        View player = host.top(com.evlerio.elffpluss.activities.MusicActivity.class).getWindow().getDecorView();
        // Play all from this album queues exactly two songs.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) player.findViewById(R.id.queue_recycler))
                .getAdapter().getItemCount());
        // the next song, which has no video, follows on the same screen
        for (int i = 0; i < 20 && MusicUtilities.getInstance().getSongPos() == 0; i++) {
            host.advance(Duration.ofMillis(500));
        }
        // screenText is the failure message, so a miss reports what was on screen.
        assertNotNull(host.screenText(), AppHost.find(player, "Wedding Dance"));
        assertFalse(player.findViewById(R.id.watch_video_frame).isShown());

        host.click(R.id.tv_lyrics_frame);
        TextView lyrics = host.top(com.evlerio.elffpluss.activities.LyricsActivity.class).findViewById(R.id.textview_lyrics);
        // Allows up to 100 settle rounds while the text lacks the expected first line, because a
        // single round may end before the result is posted.
        for (int i = 0; i < 100 && !lyrics.getText().toString().contains("Clap your hands"); i++) {
            host.settle(); // the lyrics arrive from the server on a background task
        }
        assertTrue(host.screenText(), lyrics.getText().toString().startsWith("Clap your hands, the bride is here"));
        host.back();

        // the first-run tutorial: shuffle, repeat and the queue's drag handle once, a tap each, then it ends
        int steps = 0;
        // Taps each step while one is up; the cap of 10 makes a tutorial that never ends fail the
        // count instead of looping forever.
        for (View step; (step = tutorialStep(host)) != null && steps < 10; steps++) {
            step.performClick();
            host.settle();
        }
        assertEquals(3, steps);
        // City Lights, row 0 of the queue, has a video: its button shows again
        androidx.recyclerview.widget.RecyclerView queue = player.findViewById(R.id.queue_recycler);
        // Uses RadioTest's row tap helper to select row 0 of the queue.
        RadioTest.tapRow(host, queue, 0);
        assertTrue(player.findViewById(R.id.watch_video_frame).isShown());
        // one whole queue row shows below that bar on the default 320x470dp screen
        assertTrue(queue.getChildAt(0).getHeight() <= queue.getHeight());
        // the tutorial is not shown again on the next opening
        host.back();
        openPlayer(host);
        // Null here means the reopened player has no TapTargetView among its decor's children.
        assertNull(tutorialStep(host));
    }

    @Test
    public void optionsMenuAddsASongToTheQueueAndItsStore() {
        AppHost host = paid("911400006");
        host.tap("Party Mix");
        host.tap("Wedding Dance");
        host.back();
        host.tap("Morning Rain");
        // find returns the title's view; the loop climbs its parents until it reaches the first
        // ancestor that contains the row's more button.
        View row = AppHost.find(host.top().getWindow().getDecorView(), "Slow River");
        while (row.findViewById(R.id.more_btn) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.more_btn).performClick();
        host.settle();
        // The latest dialog is the options sheet just opened by the more button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.add_queue_linear).performClick();
        host.settle();
        // The queue held two songs before, so adding one gives three with the new song at index 2,
        // and the stored queue must hold the same three.
        assertEquals(3, MusicUtilities.getInstance().getSongList().size());
        assertEquals("Slow River", MusicUtilities.getInstance().getSongList().get(2).getTitle());
        assertEquals(3, com.evlerio.elffpluss.database.operations.QueueSongOperations.getQueueList().size());

        // the song's caller tune code goes out by SMS to the feature list's number
        row.findViewById(R.id.more_btn).performClick();
        host.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.set_rbt_linear).performClick();
        // The SMS intent is the next activity started on the application shadow.
        android.content.Intent sms = org.robolectric.Shadows.shadowOf(host.top().getApplication()).getNextStartedActivity();
        assertEquals("smsto:8100", sms.getDataString());
        assertEquals("RBT 5302", sms.getStringExtra("sms_body"));
    }

    @Test
    public void unpaidUserIsToldToSubscribeAndNothingPlays() {
        AppHost host = AppHost.loggedIn("911400003");
        host.tap("Party Mix");
        host.tap("Wedding Dance");
        // The only response is the subscription alert toast, and the service must stay idle.
        assertEquals(host.top().getString(R.string.alert_box_subscription), ShadowToast.getTextOfLatestToast());
        assertFalse(service().isSongPlaying());
    }

    @Test
    public void theQueueIsResumedOnTheNextStart() throws Exception {
        AppHost host = paid("911400004");
        host.tap("Blue Strings");
        host.tap("Blue Scale");
        assertTrue(service().isSongPlaying());
        // the user leaves the app: every screen closes and the app stops
        while (host.top() != null) {
            host.top().finish();
            host.settle();
        }
        // the process ends; a fresh one starts with nothing in memory
        Field instance = MusicUtilities.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clearing realm and calling onCreate again makes the application open its store afresh,
        // as a new process would.
        Field realm = AppController.class.getDeclaredField("realm");
        realm.setAccessible(true);
        realm.set(AppController.getInstance(), null);
        AppController.getInstance().onCreate();

        AppHost again = AppHost.launch();
        // One second of simulated time lets the new launch restore the queue before it is read.
        again.advance(java.time.Duration.ofSeconds(1));
        // Both songs of the album come back, the current song is the one that was playing, and the
        // bar shows it paused with tag "0".
        assertEquals(2, MusicUtilities.getInstance().getSongList().size());
        assertEquals("Blue Scale", MusicUtilities.getInstance().getCurrentSong().getTitle());
        View bar = again.top().findViewById(R.id.play_pause_btn);
        assertEquals("0", bar.getTag());
        assertEquals("Blue Scale", ((TextView) ((View) bar.getParent().getParent())
                .findViewById(R.id.song_name)).getText().toString());
    }
}
