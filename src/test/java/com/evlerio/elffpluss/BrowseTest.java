/*
 * Drives the app under Robolectric and checks what browsing shows. Each test logs in through
 * AppHost with its own argument, moves between screens by tapping visible text or menu items, and
 * asserts on fragment types, adapter counts and the texts gathered from the view tree. The helpers
 * follow one order: find a view under a root, act on it, then call host.settle before the screen
 * is read again. The counts asserted come from the served catalogue and from how rails, grids,
 * paged lists and the agenda limit, page and deduplicate it.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.database.operations.ArtistOperations;
import com.evlerio.elffpluss.fragments.AgendaDetailFragment;
import com.evlerio.elffpluss.fragments.ArtistBaseFragment;
import com.evlerio.elffpluss.fragments.ArtistMusicMoreFragment;
import com.evlerio.elffpluss.fragments.BaseFragment;
import com.evlerio.elffpluss.fragments.CategoryFragment;
import com.evlerio.elffpluss.fragments.CategoryTabFragment;
import com.evlerio.elffpluss.fragments.ExploreMoreFragment;
import com.evlerio.elffpluss.fragments.MediaDashboardFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Browsing the catalogue: Home and its tabs, dashboards, "see all", Explore, artists, the agenda. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Goes from HomeActivity to its current tab's base fragment and then to that fragment's top
     * child, so the answer changes after every navigating tap and callers fetch it again rather
     * than keep it.
     */
    private static BaseFragment top(AppHost host) {
        return host.top(HomeActivity.class).getCurrentBaseFragment().getTopFragment();
    }

    /** The texts of the visible text views under a view, in screen order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /**
     * Depth-first, parent before children, in child index order. A view that is not VISIBLE is
     * skipped with its whole subtree, so a hidden container hides its children's text as well, and
     * an empty TextView adds nothing.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count too, which is how labels such as "More" and
        // the tab titles are found.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the text as a user would: the nearest view that handles the tap gets it. */
    private static void tap(AppHost host, View root, String text) {
        View v = AppHost.find(root, text);
        // The failure message lists every visible text under the root, so a missing label shows
        // what was on screen instead.
        assertNotNull("no '" + text + "' in " + texts(root), v);
        // The matched text view often has no listener of its own, so the climb stops at the first
        // ancestor that has one. A tab view is also a stop because clicking it selects its tab. If
        // nothing qualifies, the climb ends in an exception rather than a silent miss.
        while (!v.hasOnClickListeners() && !(v instanceof TabLayout.TabView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.settle();
    }

    /**
     * Looks the list up in the current top fragment. Scrolling binds rows that were off screen,
     * and settling lets them be laid out before find can see their text.
     */
    private static void scrollTo(AppHost host, int listId, int position) {
        ((RecyclerView) top(host).getView().findViewById(listId)).scrollToPosition(position);
        host.settle();
    }

    /**
     * Used as the root when the target lies outside the fragment, such as the bottom tab labels
     * "Video" and "Explore".
     */
    private static View decor(AppHost host) {
        return host.top().getWindow().getDecorView();
    }

    /**
     * Only direct children of the decor view are checked, so a tutorial overlay is recognised only
     * when it is attached at that level.
     */
    private static boolean tutorialShown(AppHost host) {
        ViewGroup decor = (ViewGroup) decor(host);
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof com.getkeepsafe.taptargetview.TapTargetView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void musicDashboardShowsBannersAndRailsAndSeeAllPagesUpToTheTotal() {
        AppHost host = AppHost.loggedIn("911200001");
        BaseFragment board = top(host);
        assertTrue(board instanceof MediaDashboardFragment);
        // The music board's banner pager has 5 pages, against 2 for video below.
        assertEquals(5, ((ViewPager) board.getView().findViewById(R.id.custom_pager)).getAdapter().getCount());
        List<String> shown = texts(board.getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("New Albums", "Morning Rain", "City Lights", "Top Playlists", "Guitar Hour")));
        assertFalse("a rail shows row_count items", shown.contains("Wedding Nights"));
        // the first-run tutorial points at the drawer and the search button
        assertTrue(tutorialShown(host));

        // The first "More" in tree order belongs to the first rail, so this opens that rail's full
        // grid.
        tap(host, board.getView(), "More");
        assertTrue(top(host) instanceof CategoryFragment);
        RecyclerView grid = top(host).getView().findViewById(R.id.category_list);
        // the 3 items of the rail, then the next page (1 more) that the grid asked for on its own
        assertEquals(4, grid.getAdapter().getItemCount());
        assertTrue(texts(grid).contains("Wedding Nights"));
        // with total_count reached, scrolling asks for nothing more (no loading row is added)
        grid.scrollBy(0, 50);
        // Runs the callbacks the scroll posted, so any page request would already have changed the
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void videoDashboardShowsTheVideoCatalogue() {
        AppHost host = AppHost.loggedIn("911200002");
        tap(host, decor(host), "Video");
        View board = top(host).getView();
        // Switching tabs swaps the whole board: the pager count drops to 2 and the music rail
        // title disappears.
        assertEquals(2, ((ViewPager) board.findViewById(R.id.custom_pager)).getAdapter().getCount());
        assertTrue(texts(board).containsAll(List.of("Music Videos", "Morning Rain (Videos)", "Video Playlists", "Top Videos")));
        assertFalse(texts(board).contains("New Albums"));
        // a playlist tile lists the playlist's videos
        tap(host, board, "Top Videos");
        assertTrue(texts(top(host).getView()).containsAll(List.of("First Light (Video)", "City Lights (Video)", "Slow River (Video)")));
    }

    /** Explore's rails, its "more" song list, then a category's tabs and one of its artists. */
    @Test
    public void exploreLeadsToCategoryTabsAndAnArtistPageWithMoreSongsAndALike() {
        AppHost host = AppHost.loggedIn("911200003");
        tap(host, decor(host), "Explore");
        List<String> rails = texts(top(host).getView());
        assertTrue(rails.toString(), rails.containsAll(List.of("Trending Songs", "City Lights", "Wedding Dance", "Trending Videos")));
        // Explore rails are capped by rendering_count, whereas the music rails are capped by
        // row_count.
        assertFalse("a rail shows rendering_count items", rails.contains("Blue Scale"));
        tap(host, top(host).getView(), "More");
        assertTrue(top(host) instanceof ExploreMoreFragment);
        assertTrue(texts(top(host).getView()).containsAll(List.of("Trending Songs", "City Lights", "Blue Scale")));
        // Returning to Explore puts it back on top so the scroll below targets its
        // parent_recycler.
        host.back();

        // The playlist rail sits at position 3, which is off screen until scrolled to.
        scrollTo(host, R.id.parent_recycler, 3);
        tap(host, top(host).getView(), "Top Playlists");
        assertTrue(top(host) instanceof CategoryTabFragment);
        TabLayout tabs = top(host).getView().findViewById(R.id.indicator);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Top Playlists", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        // Two levels up from the "Artists" heading is the section holding both the heading and its
        // list, so later texts and taps stay inside that section. This depends on the layout
        // nesting staying two levels deep.
        View artists = (View) AppHost.find(top(host).getView(), "Artists").getParent().getParent();
        assertTrue(texts(artists).containsAll(List.of("Lina Haile", "Kebede Band", "Hana Girma")));

        tap(host, artists, "Hana Girma");
        assertTrue(top(host) instanceof ArtistBaseFragment);
        View page = top(host).getView();
        assertEquals("Hana Girma", ((TextView) page.findViewById(R.id.tv_artist_name)).getText().toString());
        tabs = page.findViewById(R.id.indicator);
        assertEquals(4, tabs.getTabCount()); // albums, songs, biography, events: she is the tour's second performer
        // her newest album as a strip, then all her albums with More; the grid pages to all four
        assertTrue(texts(page).containsAll(List.of("Latest", "Live at Choir Hall")));
        // Position 1 of the artist page's list holds the full album rail, which is not bound until
        // scrolled to.
        scrollTo(host, R.id.category_list, 1);
        assertTrue(texts(page).toString(), texts(page).containsAll(List.of("Echoes", "Valley Hymns")));
        tap(host, page, "More");
        // The album grid lives in the artist fragment's own child, one level below the top
        // fragment of the tab.
        RecyclerView grid = ((ArtistBaseFragment) top(host)).getTopFragment().getView().findViewById(R.id.category_list);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertNotNull(AppHost.find(grid, "Live at Choir Hall"));
        // Back pops only the artist's child, so page still refers to the visible artist view.
        host.back();
        tap(host, page, "Events");
        assertTrue(texts(page).contains("City Lights Tour"));
        tap(host, page, "Songs");
        assertTrue(texts(page).containsAll(List.of("Echo Morning", "Echo Market")));
        assertFalse(texts(page).contains("Echo Harbour"));

        // The like is checked in the database rather than on the icon, so it must have been
        // stored.
        page.findViewById(R.id.iv_like).performClick();
        host.settle();
        assertTrue(ArtistOperations.checkFav("105"));

        // Climbs from a song title until an ancestor contains more_relative. That reaches the
        // songs section's own "More", which a text search could confuse with the albums' one.
        View songs = (View) AppHost.find(page, "Echo Morning").getParent();
        while (songs.findViewById(R.id.more_relative) == null) {
            songs = (View) songs.getParent();
        }
        songs.findViewById(R.id.more_relative).performClick();
        host.settle();
        ArtistBaseFragment artist = (ArtistBaseFragment) top(host);
        assertTrue(artist.getTopFragment() instanceof ArtistMusicMoreFragment);
        RecyclerView list = artist.getTopFragment().getView().findViewById(R.id.category_list);
        // 3 songs, then pages of 3 as the list reaches its end, up to all 7
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            host.advance(java.time.Duration.ofSeconds(2));
        }
        assertEquals(7, list.getAdapter().getItemCount());
        assertNotNull(AppHost.find(list, "Echo Garden"));
    }

    @Test
    public void agendaFromTheDrawerListsEachEventOnceAndOpensAnEvent() {
        AppHost host = AppHost.loggedIn("911200004");
        // The drawer item is clicked by id, with no need to open the drawer first.
        host.click(R.id.menu_agenda);
        RecyclerView list = top(host).getView().findViewById(R.id.agenda_list);
        // the server sends the two-artist tour once per artist; the list keeps the first
        assertEquals(List.of("Morning Rain Live", "City Lights Tour", "Summer Dance Festival"), eventNames(list));
        tap(host, list, "Summer Dance Festival");
        assertTrue(top(host) instanceof AgendaDetailFragment);
        assertTrue(texts(top(host).getView()).containsAll(List.of("Summer Dance Festival", "City Park", "Three bands, one stage.")));
        host.back();
        // Coming back from the detail screen must not append the events again.
        assertEquals(3, eventNames(list).size());
    }

    private static List<String> eventNames(View list) {
        // Keeps only the three event titles, in screen order, so dates, places and headers drop
        // out. A hidden list gives an empty result.
        List<String> names = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE) {
            for (String t : texts(list)) {
                if (List.of("Morning Rain Live", "City Lights Tour", "Summer Dance Festival").contains(t)) {
                    names.add(t);
                }
            }
        }
        return names;
    }

    /** Type matches when the event's types contain it; month by "MMM,yy"; both together; none left. */
    @Test
    public void agendaFiltersByTypeAndMonth() {
        AppHost host = AppHost.loggedIn("911200005");
        host.click(R.id.menu_agenda);
        View agenda = top(host).getView();
        Spinner type = agenda.findViewById(R.id.agenda_spinner);
        Spinner month = agenda.findViewById(R.id.month_spinner);
        RecyclerView list = agenda.findViewById(R.id.agenda_list);
        assertEquals(3, type.getAdapter().getCount()); // All, Concert, Festival
        assertEquals(4, month.getAdapter().getCount()); // All, Mar,26, Apr,26, Jun,26: the tour's duplicate adds none

        // Index 2 is Festival: the tour and the festival match. Index 1, Concert, matches the
        // first event and the tour, because the tour carries both types.
        type.setSelection(2);
        host.settle();
        assertEquals(List.of("City Lights Tour", "Summer Dance Festival"), eventNames(list));
        type.setSelection(1);
        host.settle();
        assertEquals(List.of("Morning Rain Live", "City Lights Tour"), eventNames(list));
        // Concert with April leaves only the tour, and the month label shows the selected "MMM,yy"
        // text.
        month.setSelection(2);
        host.settle();
        assertEquals("Apr,26", ((TextView) agenda.findViewById(R.id.tv_month)).getText().toString());
        assertEquals(List.of("City Lights Tour"), eventNames(list));
        // Concert with June matches nothing, so the no-data view appears. Setting the type back to
        // All then brings in the June festival.
        month.setSelection(3);
        host.settle();
        assertTrue(eventNames(list).isEmpty());
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.tv_no_data).getVisibility());
        type.setSelection(0);
        host.settle();
        assertEquals(List.of("Summer Dance Festival"), eventNames(list));
    }

    /** Back pops the tab's stack, then asks for a second press; Home in the drawer goes to the first tab's root. */
    @Test
    public void backDrawerAndMenuFollowTheScreenShown() {
        AppHost host = AppHost.loggedIn("911200006");
        HomeActivity home = host.top(HomeActivity.class);
        // The same Menu object is checked before and after invalidation. The share item is absent
        // on the dashboard.
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertNull(menu.findItem(R.id.share_btn));
        tap(host, top(host).getView(), "More");
        assertTrue(top(host) instanceof CategoryFragment);
        host.back();
        assertTrue(top(host) instanceof MediaDashboardFragment);
        // A second back at the tab's root shows the exit toast and leaves the activity running.
        host.back();
        assertEquals(home.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        tap(host, decor(host), "Explore");
        scrollTo(host, R.id.parent_recycler, 3);
        tap(host, top(host).getView(), "New Albums");
        assertTrue(top(host) instanceof CategoryTabFragment);
        // The options menu is rebuilt only on invalidation, and settling runs the rebuild before
        // the share item is looked up.
        home.invalidateOptionsMenu();
        host.settle();
        assertNotNull("a category can be shared", menu.findItem(R.id.share_btn));
        host.click(R.id.menu_home);
        assertTrue(top(host) instanceof MediaDashboardFragment);
    }

    @Test
    public void withoutNetworkAScreenShowsTheNoNetworkViewAndLoadsWhenItComesBack() {
        AppHost host = AppHost.loggedIn("911200007");
        // Connectivity is switched off and settled before the tab is opened, so the board meets no
        // network on its first load.
        AppHost.network(false);
        host.settle();
        tap(host, decor(host), "Video");
        View board = top(host).getView();
        assertEquals(View.VISIBLE, board.findViewById(R.id.no_network_view).getVisibility());
        assertEquals(host.top().getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        // Restoring the network reloads the board without another tap: the no-network view goes
        // and the catalogue rails appear.
        AppHost.network(true);
        host.settle();
        assertEquals(View.GONE, board.findViewById(R.id.no_network_view).getVisibility());
        assertTrue(texts(board).containsAll(List.of("Music Videos", "Top Videos")));
    }
}
