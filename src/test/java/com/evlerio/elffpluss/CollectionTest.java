/*
 * Robolectric tests that drive My Collection and the user's playlists through the app's real
 * screens, tapping rows, option dialogs and buttons that are found by their visible text or id.
 * Each test starts from subscriber, which records a subscription on the stub server and logs the
 * number in. songOption then opens a song's option dialog on the Music tab. The lookup helpers
 * walk the live view tree and keep the last visible match, so the screen on top wins. tap and drag
 * settle the host afterwards, so later lookups see the updated screen. LoginTest also calls these
 * static helpers.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.fragments.CollectionBaseFragment;
import com.evlerio.elffpluss.fragments.MusicBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Billing;

/** My Collection and the user's own playlists, driven through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * Adding the favourite through the song's option dialog must raise the Songs row count to "1",
     * and opening that row must list the song.
     */
    @Test
    public void aFavouriteSongShowsInMyCollection() {
        AppHost host = subscriber("911700001");
        songOption(host, "First Light", R.id.collection_linear);
        View collection = collection(host);
        assertEquals("1", count(collection, "Songs"));
        tap(host, row(collection, "Songs"));
        assertNotNull(find(collection(host), "First Light"));
    }

    @Test
    public void createAPlaylistAddASongRenameItAndDeleteIt() {
        AppHost host = subscriber("911700002");
        // First Light takes the new-playlist path: the dialog's new button, a name, then create.
        // Slow River is then added by picking the Road Trip row from the dialog's list.
        songOption(host, "First Light", R.id.add_playlist_linear);
        tap(host, dialogView(R.id.new_playlist_btn));
        ((TextView) dialogView(R.id.et_playlist_name)).setText("Road Trip");
        tap(host, dialogView(R.id.create_add_playlist));
        songOption(host, "Slow River", R.id.add_playlist_linear);
        tap(host, row(dialogView(R.id.playlist_list), "Road Trip"));

        // collection(host) is called again for each lookup, so each one reflects the screen as it
        // stands after the last tap.
        tap(host, row(collection(host), "Playlists"));
        tap(host, row(collection(host), "Road Trip"));
        assertNotNull(find(collection(host), "Slow River"));
        // edit mode shows each song's drag handle: Slow River's is dragged above First Light
        tap(host, byId(collection(host), R.id.edit_btn));
        drag(host, byId(row(collection(host), "Slow River"), R.id.sort_queue), row(collection(host), "First Light"));
        tap(host, byId(collection(host), R.id.done_btn));
        tap(host, byId(collection(host), R.id.album_more_btn));
        tap(host, dialogView(R.id.rename_playlist_linear));
        ((TextView) dialogView(R.id.et_playlist_name)).setText("Long Drive");
        tap(host, dialogView(R.id.create_add_playlist));
        // Going back leaves the playlist screen, so the renamed title is looked for in the list of
        // playlists.
        host.back();
        assertNotNull(find(collection(host), "Long Drive"));

        tap(host, row(collection(host), "Long Drive"));
        // The song rows' parent is the RecyclerView, so adapter positions give the saved order.
        // After reopening the renamed playlist, the drag must have left Slow River at 0 and First
        // Light at 1.
        RecyclerView songs = (RecyclerView) row(collection(host), "Slow River").getParent();
        assertEquals(0, songs.getChildAdapterPosition(row(collection(host), "Slow River")));
        assertEquals(1, songs.getChildAdapterPosition(row(collection(host), "First Light")));
        tap(host, byId(collection(host), R.id.album_more_btn));
        tap(host, dialogView(R.id.delete_playlist_linear));
        // The confirm dialog is searched from its whole decor view, using the content sentinel,
        // for a view that reads OK.
        tap(host, find(dialogView(android.R.id.content), "OK"));
        assertEquals("0", count(collection(host), "Playlists"));
    }

    // ---- helpers shared with SyncTest: finding what the screen shows, as a user would ----

    /** A subscribed user (song options are offered to subscribers only), logged in. */
    static AppHost subscriber(String number) {
        // The server keys the subscription by the number with "251" in front, while loggedIn takes
        // the bare number.
        Billing.setSubscription(AppHost.server(), "251" + number, "1", "1", "P1", "Monthly", "2099-12-31");
        return AppHost.loggedIn(number);
    }

    /** Opens the options of a song of the first new album on the Music tab and taps one of them. */
    static void songOption(AppHost host, String song, int option) {
        View music = page(host, MusicBaseFragment.class);
        // When the song is not shown, the album Morning Rain is opened first. The page is fetched
        // again because that tap changes what it shows.
        if (find(music, song) == null) {
            tap(host, find(music, "Morning Rain"));
        }
        // row climbs from the title to its list item, so the more_btn found belongs to that song
        // and not to another row.
        tap(host, byId(row(page(host, MusicBaseFragment.class), song), R.id.more_btn));
        tap(host, dialogView(option));
    }

    /** Selects the My Collection tab and gives its page. */
    static View collection(AppHost host) {
        View tab = find(host.top().getWindow().getDecorView(), "My Collection");
        // The tab is tapped only when a visible view with its label is found; otherwise the
        // fragment lookup runs on whatever activity is on top.
        if (tab != null) {
            tap(host, tab);
        }
        return page(host, CollectionBaseFragment.class);
    }

    /** The count a My Collection category row shows. */
    static String count(View page, String category) {
        // Reads tv_count inside the category's row, for example "1" on the Songs row after one
        // favourite.
        return ((TextView) byId(row(page, category), R.id.tv_count)).getText().toString();
    }

    /**
     * Returns the view of the first fragment, in the top activity's fragment manager order, that
     * is an instance of the class, so subclasses match too. If none matches, it fails with an
     * AssertionError that names the class.
     */
    static View page(AppHost host, Class<? extends Fragment> tab) {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static View dialogView(int id) {
        // Uses the latest dialog Robolectric recorded. It must still be showing, or the test fails
        // with "no dialog".
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d != null && d.isShowing() ? d : null);
        // android.R.id.content acts as a sentinel meaning the whole dialog window, so that id is
        // never searched for.
        return id == android.R.id.content ? d.getWindow().getDecorView() : byId(d.getWindow().getDecorView(), id);
    }

    /** The last shown view with this text (the screen on top of a stack comes last). */
    static View find(View v, String text) {
        View found = null;
        // An invisible view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text is trimmed and then compared exactly and case-sensitively.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            found = v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                // A later match in depth-first order overwrites an earlier one, so the last
                // visible match wins.
                found = f != null ? f : found;
            }
        }
        return found;
    }

    /**
     * Same last-visible-wins search as find, but matched by id.
     */
    static View byId(View v, int id) {
        View found = null;
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            found = v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byId(((ViewGroup) v).getChildAt(i), id);
                found = f != null ? f : found;
            }
        }
        // getRootView() == v holds only for the top of an attached hierarchy. Only a miss at the
        // root throws, naming the id's resource entry; a miss below a row returns null to the
        // caller.
        if (found == null && v.getRootView() == v) {
            throw new AssertionError("no shown view " + v.getResources().getResourceEntryName(id));
        }
        return found;
    }

    /** The list row that shows this text. */
    static View row(View page, String text) {
        View v = find(page, text);
        if (v == null) {
            throw new AssertionError("no row " + text);
        }
        // Climbs to the direct child of a RecyclerView, which is the item view whose adapter
        // position the tests read.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Drags the handle by a finger until its row has passed over the target row, and lifts it there. */
    static void drag(AppHost host, View handle, View target) {
        assertNotNull("no drag handle", handle);
        RecyclerView list = (RecyclerView) target.getParent();
        View dragged = handle;
        // The dragged row is the list's direct child that holds the handle.
        while (dragged.getParent() != list) {
            dragged = (View) dragged.getParent();
        }
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Touch coordinates are relative to the list, so the handle's window position minus the
        // list's gives the handle's centre inside the list.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        // dy is the distance between the rows' tops plus 5 pixels past the target, so the row
        // crosses it. For example, a dragged top of 120 and a target top of 0 give dy = -125.
        float dy = target.getTop() - dragged.getTop() + (target.getTop() > dragged.getTop() ? 5 : -5);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart cover dy in equal tenths. The finger then lifts at the end point,
        // 300 ms after the down.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        host.settle();
    }

    static void tap(AppHost host, View v) {
        assertNotNull(v);
        // Climbs to the nearest clickable ancestor, because the found view is often a label inside
        // a clickable row.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.settle();
    }
}
