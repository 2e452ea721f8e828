/*
 * Robolectric tests that drive the app through the CollectionTest helpers on an AppHost, fire the
 * next alarm to run the sync, and then read what AppHost.server() recorded. They cover favourites
 * going out and being withdrawn, a new and then renamed playlist outliving a local wipe, and a
 * play reported while offline being held until the alarm. The server keys each user by the number
 * with "251" in front, so assertions pass that form. logIn and logOut walk the real screens, and
 * reports reduces the server's stream reports to "method content_id" strings for one user.
 */
package com.evlerio.elffpluss;

import static com.evlerio.elffpluss.CollectionTest.byId;
import static com.evlerio.elffpluss.CollectionTest.collection;
import static com.evlerio.elffpluss.CollectionTest.count;
import static com.evlerio.elffpluss.CollectionTest.dialogView;
import static com.evlerio.elffpluss.CollectionTest.find;
import static com.evlerio.elffpluss.CollectionTest.page;
import static com.evlerio.elffpluss.CollectionTest.row;
import static com.evlerio.elffpluss.CollectionTest.songOption;
import static com.evlerio.elffpluss.CollectionTest.subscriber;
import static com.evlerio.elffpluss.CollectionTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.fragments.MusicBaseFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The sync with the server as the SyncAlarm holds it. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void aChangeReachesTheServerAndComesBackAfterLoggingInAgain() {
        AppHost host = subscriber("911700101");
        // The collection option on a song toggles it as a favourite; the server later lists it
        // under "301", the content id this song is reported with.
        songOption(host, "First Light", R.id.collection_linear);
        songOption(host, "First Light", R.id.add_playlist_linear);
        tap(host, dialogView(R.id.new_playlist_btn));
        ((TextView) dialogView(R.id.et_playlist_name)).setText("Road Trip");
        tap(host, dialogView(R.id.create_add_playlist));
        // Firing the alarm is what pushes the favourite and the new playlist; the server must then
        // hold exactly one favourite of type "1".
        host.fireNextAlarm();
        assertEquals(Collections.singletonList("301"), AppHost.server().favourites("251911700101", "1"));
        // a rename of the playlist the server now has goes out as an update
        tap(host, row(collection(host), "Playlists"));
        tap(host, row(collection(host), "Road Trip"));
        tap(host, byId(collection(host), R.id.album_more_btn));
        tap(host, dialogView(R.id.rename_playlist_linear));
        ((TextView) dialogView(R.id.et_playlist_name)).setText("Long Drive");
        tap(host, dialogView(R.id.create_add_playlist));
        // This second alarm carries only the rename, since the playlist already exists on the
        // server.
        host.fireNextAlarm();

        // another user on this device wipes the local data; the first one logs in again
        logOut(host);
        // Logging in with another number empties the local data, so the Songs count of 0 shows
        // nothing of the first user is left on the device.
        logIn(host, "911700102");
        assertEquals("0", count(collection(host), "Songs"));
        logOut(host);
        logIn(host, "911700101");
        // Everything counted from here on can only have come back from the server, including the
        // playlist under its new name.
        assertEquals("1", count(collection(host), "Songs"));
        assertEquals("1", count(collection(host), "Playlists"));
        tap(host, row(collection(host), "Playlists"));
        assertNotNull(find(collection(host), "Long Drive"));
    }

    @Test
    public void changesAreFlaggedUntilTheServerHasThemAndRemovalsGoOutToo() {
        AppHost host = subscriber("911700103");
        songOption(host, "First Light", R.id.collection_linear);
        // A changed favourite stays flagged for sync until an alarm has sent it.
        assertTrue(SongOperations.isAnyFavSongToSync());
        host.fireNextAlarm();
        assertFalse(SongOperations.isAnyFavSongToSync());
        assertEquals(Collections.singletonList("301"), AppHost.server().favourites("251911700103", "1"));

        // Choosing the same option again removes the favourite; it is flagged again, and after the
        // alarm the server's list is empty.
        songOption(host, "First Light", R.id.collection_linear);
        assertTrue(SongOperations.isAnyFavSongToSync());
        host.fireNextAlarm();
        assertFalse(SongOperations.isAnyFavSongToSync());
        assertTrue(AppHost.server().favourites("251911700103", "1").isEmpty());
    }

    @Test
    public void aPlayReportedOfflineIsSentByTheAlarm() {
        AppHost host = subscriber("911700104");
        // Ten seconds of simulated time let the online play reach its end report for content 301.
        tap(host, row(openAlbum(host), "First Light"));
        host.advance(Duration.ofSeconds(10));
        List<String> online = reports("251911700104");
        assertTrue(online.contains("app_end_stream 301"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline play.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the app sees itself offline, so the play of Slow River must not
        // add to the server's reports.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(host, row(page(host, MusicBaseFragment.class), "Slow River"));
        host.advance(Duration.ofSeconds(5));
        assertEquals(online, reports("251911700104"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // The alarm sends the held report as "sync_end_stream", after the earlier online reports,
        // which stay unchanged and in order.
        host.fireNextAlarm();
        List<String> sent = reports("251911700104");
        assertEquals(online, sent.subList(0, online.size()));
        assertEquals(Collections.singletonList("sync_end_stream 302"), sent.subList(online.size(), sent.size()));
    }

    /**
     * Taps the Morning Rain tile and returns the music page, whose rows are then searched for
     * songs.
     */
    private static android.view.View openAlbum(AppHost host) {
        tap(host, find(page(host, MusicBaseFragment.class), "Morning Rain"));
        return page(host, MusicBaseFragment.class);
    }

    /**
     * Matches reports by the server's user id for the number and keeps the server's order.
     */
    private static List<String> reports(String msisdn) {
        List<String> out = new ArrayList<>();
        String userId = AppHost.server().userId(msisdn);
        for (JsonObject r : AppHost.server().streamReports()) {
            if (userId.equals(r.get("user_id").getAsString())) {
                out.add(r.get("method").getAsString() + " " + r.get("content_id").getAsString());
            }
        }
        return out;
    }

    private static void logOut(AppHost host) {
        host.click(R.id.menu_settings);
        RecyclerView list = (RecyclerView) row(host.top().getWindow().getDecorView(),
                host.top().getString(R.string.notification_text)).getParent();
        // The list is scrolled to its last item so the logout row is laid out and can be found,
        // since a RecyclerView binds only visible rows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        tap(host, find(host.top().getWindow().getDecorView(), host.top().getString(R.string.logout_text)));
        // The logout asks for confirmation in a dialog, and the OK button there finishes it.
        tap(host, find(dialogView(android.R.id.content), host.top().getString(R.string.ok_btn_text)));
    }

    /**
     * The first action_card press sends the number, after which lastOtp reads the code the server
     * issued under "251" plus the number, and the second press submits it.
     */
    private static void logIn(AppHost host, String number) {
        host.type(R.id.mobile_edit, number);
        host.click(R.id.action_card);
        host.type(R.id.otp_edit, AppHost.server().lastOtp("251" + number));
        host.click(R.id.action_card);
    }
}
