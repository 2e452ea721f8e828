/*
 * Exercises search opened from Home's toolbar. Typing shows suggestions; the IME search action
 * fetches results grouped by category; a song row then plays on Home or is refused. The helpers
 * open search through the menu item, type and fire the search action, pick the first category's
 * rows, and open a row's more menu to click an option in the dialog it shows. Each helper settles
 * the looper after acting. The tests also page the more-results list, queue a song with Play next,
 * and add songs to a new playlist that fireSyncAlarm pushes by firing the next scheduled alarm.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.SearchActivity;
import com.evlerio.elffpluss.player.music.MusicUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Billing;

/** Search from the Home toolbar. The catalogue holds seven "Echo ..." songs. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static AppHost paidUser(String number) {
        // The account's subscription is seeded on the server before login, keyed by "251" plus the
        // number, so login reads it.
        Billing.setSubscription(AppHost.server(), "251" + number, "1", "1", "P1", "Monthly", "2099-12-31");
        return AppHost.loggedIn(number);
    }

    private static void openSearch(AppHost host) {
        // The shadow clicks Home's menu item directly, as a toolbar tap would.
        shadowOf(host.top(HomeActivity.class)).clickMenuItem(R.id.search_btn);
        host.settle();
    }

    private static void search(AppHost host, String text) {
        host.type(R.id.edit_text_search, text);
        ((TextView) host.top(SearchActivity.class).findViewById(R.id.edit_text_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
    }

    /** The rows of the first category (songs) of the results. */
    private static RecyclerView songRows(AppHost host) {
        RecyclerView categories = host.top().findViewById(R.id.rv_search);
        // Child 0 of rv_search is the first category's row, which holds its own content_list; it
        // must be laid out for getChildAt to find it.
        return categories.getChildAt(0).findViewById(R.id.content_list);
    }

    private static void option(AppHost host, View row, int optionId) {
        row.findViewById(R.id.more_btn).performClick();
        host.settle();
        // The more button shows a dialog; the latest dialog is that one, and optionId picks the
        // option inside it.
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        host.settle();
    }

    private static String title(RecyclerView list, int i) {
        // getChildAt counts attached views, not adapter positions, so after a scroll index 0 is
        // the first row on screen.
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
    }

    /** As the system does when the sync alarm is due. */
    private static void fireSyncAlarm(AppHost host) throws Exception {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm gives the earliest pending alarm, and sending its PendingIntent
        // runs what the system would run; send can throw PendingIntent.CanceledException, hence
        // throws Exception.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        host.settle();
    }

    @Test
    public void typeSeeSuggestionsSearchAndOpenASongOnHome() {
        AppHost host = paidUser("913000001");
        openSearch(host);
        // Two characters reach the search limit, so suggestions load while typing.
        host.type(R.id.edit_text_search, "ec");
        assertTrue(host.screenText(), host.screenText().contains("Echo Morning"));

        search(host, "echo");
        RecyclerView categories = host.top().findViewById(R.id.rv_search);
        // The results hold 6 categories; the songs category shows 5 of the seven songs, the rest
        // behind "More Songs".
        assertEquals(6, categories.getAdapter().getItemCount());
        assertEquals(5, songRows(host).getAdapter().getItemCount());
        assertTrue(host.screenText(), host.screenText().contains("More Songs"));

        // Row 1 is the second song shown, expected to be "Echo Valley".
        songRows(host).getChildAt(1).performClick();
        host.settle();
        host.top(HomeActivity.class);
        assertEquals("Echo Valley", MusicUtilities.getInstance().getCurrentSong().getTitle());
    }

    @Test
    public void noSuggestionCallBelowSearchLimit() {
        AppHost host = AppHost.loggedIn("913000002");
        openSearch(host);
        host.type(R.id.edit_text_search, "e");
        // One character is below the limit: no suggestion adapter is set, the results area stays
        // gone, and a toast explains why.
        search(host, "e");
        RecyclerView suggestions = host.top().findViewById(R.id.rv_search_suggestions);
        assertNull(suggestions.getAdapter());
        assertEquals(View.GONE, host.top().findViewById(R.id.search_result_relative).getVisibility());
        assertEquals("Type at least 2 characters to search.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongIsRefusedWhenTheSubscriptionHasRunOut() {
        Billing.setSubscription(AppHost.server(), "251913000003", "1", "1", "P1", "Monthly", "2020-01-31");
        AppHost host = AppHost.loggedIn("913000003");
        openSearch(host);
        search(host, "echo");
        songRows(host).getChildAt(0).performClick();
        host.settle();
        // The refusal keeps SearchActivity on top instead of going to Home.
        host.top(SearchActivity.class);
        assertEquals("This content cannot be played right now.", ShadowToast.getTextOfLatestToast());
        // "More Songs" makes no check of its own: the server refuses the stream and reports the lapse
        host.top().findViewById(R.id.more_relative).performClick();
        host.settle();
        ((RecyclerView) host.top().findViewById(R.id.category_list)).getChildAt(0).performClick();
        host.settle();
        assertEquals(host.top(HomeActivity.class).getString(R.string.alert_box_subscription), ShadowToast.getTextOfLatestToast());
        // This passes whether the music service was never created or exists but is not playing.
        assertFalse(MusicUtilities.getInstance().getMusicSrv() != null && MusicUtilities.getInstance().getMusicSrv().isSongPlaying());
    }

    /** "Play next" from the more-results list queues the song after the one playing. */
    @Test
    public void moreResultsPageAndPlayNextQueuesAfterTheCurrentSong() {
        AppHost host = paidUser("913000004");
        openSearch(host);
        search(host, "echo");
        songRows(host).getChildAt(0).performClick();
        host.settle();

        openSearch(host);
        search(host, "echo");
        host.top().findViewById(R.id.more_relative).performClick();
        host.settle();
        RecyclerView more = host.top().findViewById(R.id.category_list);
        // The first page holds 5 rows; scrolling past its end loads the next page, making 7.
        assertEquals(5, more.getAdapter().getItemCount());
        more.scrollBy(0, 1000);
        host.settle();
        assertEquals(7, more.getAdapter().getItemCount());

        // After the scroll the last attached child is the last loaded row; its title is read
        // before the option moves to Home.
        String chosen = title(more, more.getChildCount() - 1);
        option(host, more.getChildAt(more.getChildCount() - 1), R.id.play_next_linear);
        host.top(HomeActivity.class);
        MusicUtilities music = MusicUtilities.getInstance();
        assertEquals("Echo Morning", music.getCurrentSong().getTitle());
        // Play next places the chosen song right after songPos, while the first song keeps
        // playing.
        assertEquals(chosen, music.getSongList().get(music.getSongPos() + 1).getTitle());
    }

    /** The picker lists the server's playlists; a user's own (synced) playlist takes the song. */
    @Test
    public void addToPlaylistFromSearchReachesTheUsersSyncedPlaylist() throws Exception {
        AppHost host = AppHost.loggedIn("913000005");
        openSearch(host);
        search(host, "echo");
        option(host, songRows(host).getChildAt(0), R.id.add_playlist_linear);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.new_playlist_btn).performClick();
        ((TextView) picker.findViewById(R.id.et_playlist_name)).setText("Road Mix");
        picker.findViewById(R.id.create_add_playlist).performClick();
        host.settle();
        // The new playlist with the first song reaches the server only when the sync alarm runs.
        fireSyncAlarm(host);

        option(host, songRows(host).getChildAt(1), R.id.add_playlist_linear);
        RecyclerView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.playlist_list);
        // The picker now lists "Road Mix" from the server with one song.
        assertTrue(host.screenText(), host.screenText().contains("Road Mix") && host.screenText().contains("1 Songs"));
        // Row 0 is taken to be "Road Mix", the only playlist this user has.
        playlists.getChildAt(0).performClick();
        host.settle();
        fireSyncAlarm(host);

        option(host, songRows(host).getChildAt(2), R.id.add_playlist_linear);
        // After the second sync the server counts two songs in "Road Mix".
        assertTrue(host.screenText(), host.screenText().contains("Road Mix") && host.screenText().contains("2 Songs"));
    }
}
