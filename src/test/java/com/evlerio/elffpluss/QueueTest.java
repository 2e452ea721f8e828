package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.evlerio.elffpluss.adapters.MusicQueueAdapter;
import com.evlerio.elffpluss.database.operations.QueueSongOperations;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.player.music.MusicNotificationBroadcast;
import com.evlerio.elffpluss.player.music.MusicServiceExoNotification;
import com.evlerio.elffpluss.player.music.MusicUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import stubserver.Billing;

/** The rules playback rests on: next/previous with repeat and shuffle, queue edits, subscription checks. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    /** A paid user playing the three songs of the "Rainy Day" playlist. */
    private static AppHost playing(String number) {
        AppHost host = MusicTest.paid(number);
        host.tap("Rainy Day");
        host.tap("First Light");
        return host;
    }

    private static List<String> titles(List<ContentBean> songs) {
        List<String> t = new ArrayList<>();
        for (ContentBean s : songs) {
            t.add(s.getTitle());
        }
        return t;
    }

    @Test
    public void nextAndPreviousFollowRepeatAndShuffle() {
        AppHost host = playing("911500001");
        MusicUtilities mu = MusicUtilities.getInstance();
        MusicServiceExoNotification srv = mu.getMusicSrv();
        assertEquals(3, mu.getSongList().size());

        mu.setRepeatValue(0); // none: past the end goes back to the first song; before the first stays
        mu.setSongPos(1);
        srv.nextSong();
        assertEquals(2, mu.getSongPos());
        srv.nextSong();
        assertEquals(0, mu.getSongPos());
        srv.prevSong();
        assertEquals(0, mu.getSongPos());

        mu.setRepeatValue(2); // all: wraps both ways
        srv.prevSong();
        assertEquals(2, mu.getSongPos());
        srv.nextSong();
        assertEquals(0, mu.getSongPos());

        mu.setRepeatValue(1); // one: stays
        srv.nextSong();
        assertEquals(0, mu.getSongPos());

        mu.setRepeatValue(0); // shuffle follows its order, forward and back
        mu.setShuffleOn(true);
        List<Integer> order = new ArrayList<>(mu.getShuffleList());
        srv.nextSong();
        assertEquals((int) order.get(1), mu.getSongPos());
        srv.nextSong();
        assertEquals((int) order.get(2), mu.getSongPos());
        srv.prevSong();
        assertEquals((int) order.get(1), mu.getSongPos());
        srv.nextSong();
        host.settle(); // its song starts playing
        srv.nextSong(); // past the shuffle order's end, playback stops
        host.settle();
        MusicTest.assertStopped(host);
    }

    @Test
    public void queueEditsKeepTheStoredQueueAndTheShuffleOrder() {
        AppHost host = playing("911500002");
        MusicUtilities mu = MusicUtilities.getInstance();
        ContentBean extra = new ContentBean();
        extra.setPrimaryId("306");
        extra.setTitle("Wedding Dance");
        extra.setContentType("1");

        // adding stores the whole queue and, with shuffle on, the shuffle order reaches it
        mu.setShuffleOn(true);
        mu.addSongToQueue(extra);
        assertEquals(titles(mu.getSongList()), titles(QueueSongOperations.getQueueList()));
        assertTrue(mu.getShuffleList().contains(3));

        // removing renumbers the shuffle order, which stays a permutation of the queue
        mu.setSongPos(2);
        mu.removeFromQueue(1);
        List<Integer> sorted = new ArrayList<>(mu.getShuffleList());
        java.util.Collections.sort(sorted);
        assertEquals(java.util.Arrays.asList(0, 1, 2), sorted);
        assertEquals(1, mu.getSongPos());

        // dragging a song forward across the playing one keeps songPos on the playing song
        mu.setShuffleOn(false);
        String playingTitle = mu.getCurrentSong().getTitle();
        new MusicQueueAdapter(host.top(), null, null, null).onItemMove(0, 2);
        assertEquals(playingTitle, mu.getSongList().get(mu.getSongPos()).getTitle());

        // a shuffle order restored from storage can be edited
        mu.setShuffleOn(true);
        mu.setShuffleList(new ArrayList<>(java.util.Arrays.asList(2, 0, 1)));
        assertTrue(mu.clearQueue());
        assertEquals(1, mu.getSongList().size());
        assertEquals(java.util.Collections.singletonList(0), mu.getShuffleList());
    }

    @Test
    public void aSuspendedUserCannotAddToTheQueue() {
        Billing.setSubscription(AppHost.server(), "251911500005", "10", "1", "11", "All", "2020-01-01");
        AppHost host = AppHost.loggedIn("911500005");
        ContentBean song = new ContentBean();
        song.setPrimaryId("301");
        List<ContentBean> queue = MusicUtilities.getInstance().getSongList();
        int before = queue == null ? 0 : queue.size();
        MusicUtilities.getInstance().addSongToQueue(song);
        assertEquals(host.top().getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
        assertEquals(before, queue == null ? 0 : queue.size());
    }

    @Test
    public void trialUserResumesAPausedSongAndTheHeadsetKeyToggles() {
        // a trial user (status "9") resumes a paused song; the headset key toggles
        Billing.setSubscription(AppHost.server(), "251911500004", "9", "1", "11", "All", "2099-01-01");
        Billing.setTrial(AppHost.server(), "251911500004", "A", 600);
        AppHost host = AppHost.loggedIn("911500004");
        host.tap("Party Mix");
        host.tap("Wedding Dance");
        MusicServiceExoNotification srv = MusicUtilities.getInstance().getMusicSrv();
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON, null, host.top(), MusicNotificationBroadcast.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        assertTrue(srv.isSongPlaying());
        host.deliver(key);
        assertFalse(srv.isSongPlaying());
        host.deliver(key);
        assertTrue(srv.isSongPlaying());
    }
}
