/*
 * Drives radio playback through the app's screens against the server that AppHost runs: a user
 * logs in, Home's Radio tab opens, and a station row is tapped. The helpers find and click views
 * and then settle the main looper, so each assertion reads state after the UI has caught up. The
 * tests read MusicUtilities' singleton and the server's ad and stream reports. They check that a
 * paid user's station plays an ad that counts down and gets reported, that a station without ads
 * plays none after one that had them, and that an unpaid user gets no station and no stream
 * report.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.adapters.RadioDetailAdapter;
import com.evlerio.elffpluss.player.music.MusicServiceExoNotification;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import stubserver.Billing;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /** Taps a tab of Home's tab strip. */
    static void tab(AppHost host, int index) {
        // The indicator's first child is the strip holding one view per tab, so index counts tabs
        // from the left; the Radio tab is index 3 here.
        ViewGroup strip = (ViewGroup) ((ViewGroup) host.top().findViewById(R.id.indicator)).getChildAt(0);
        strip.getChildAt(index).performClick();
        // Settling lets the tab's fragment switch and its loads run before the caller looks for
        // views in it.
        host.settle();
    }

    /** The first list with this id on screen whose adapter is of this type. */
    static RecyclerView list(View v, int id, Class<?> adapter) {
        // Several screens use the same list id, such as content_list, so the adapter class is what
        // tells them apart.
        if (v.getId() == id && adapter.isInstance(((RecyclerView) v).getAdapter())) {
            return (RecyclerView) v;
        }
        // The search is depth-first over children in order, so the first match in layout order
        // wins; a subtree with no match gives null.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) v).getChildAt(i), id, adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tapRow(AppHost host, RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled and settled first to bind that row.
        list.scrollToPosition(position);
        host.settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.settle();
    }

    /** Taps a row, then leaves the station's screen while the server is still answering. */
    private static void leaveBeforeTheReply(AppHost host, RecyclerView list, int position) {
        list.scrollToPosition(position);
        host.settle();
        // While this thread holds the lock on the server's accounts object, any server work that
        // synchronizes on that same object cannot run. So the click, a second of looper time and
        // the back press all happen before such work can answer.
        synchronized (ReflectionHelpers.getField(AppHost.server(), "accounts")) {
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            // idleFor moves the main looper's clock forward one second and runs the tasks due in
            // that window, including the click's posted work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            host.top().onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Settling after the lock is released lets the held-back reply arrive once the station's
        // screen is already gone.
        host.settle();
    }

    /** A paid user opens the first curated station from the Radio tab. */
    private static AppHost paidAtFirstStation(String number) {
        // The server keys the account by "251" followed by the login number.
        Billing.setSubscription(AppHost.server(), "251" + number, "1", "1", "1", "Gold", "2099-01-01");
        AppHost host = AppHost.loggedIn(number);
        tab(host, 3);
        tapRow(host, host.top().findViewById(R.id.rv_radio_curated), 0);
        return host;
    }

    @Test
    public void aPaidUserPlaysAStationAndTheAdBetweenTracksCountsDownAndIsReported() {
        // The curated station's detail screen is expected to show "Highland FM".
        AppHost host = paidAtFirstStation("911000101");
        assertTrue(host.screenText(), host.screenText().contains("Highland FM"));
        // "Mixed Radio" from the station's related list: an ad follows its second track
        RecyclerView related = list(host.top().getWindow().getDecorView(), R.id.content_list, RadioDetailAdapter.class);
        tapRow(host, related, 3); // row 0 is the header
        // The tap replaces the current radio, so its id reads 604 for "Mixed Radio".
        assertEquals("604", MusicUtilities.getInstance().getCurrentRadio().getRadioId());

        View bar = host.top().findViewById(R.id.swipe_up_btn);
        // Climbing from the swipe-up button until a parent holds album_name picks the album line
        // nearest that button, not some other album_name on screen.
        while (((View) bar.getParent()).findViewById(R.id.album_name) == null) {
            bar = (View) bar.getParent();
        }
        List<String> shown = new ArrayList<>();
        ((TextView) ((View) bar.getParent()).findViewById(R.id.album_name)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Repeated equal texts are dropped, so a label set on every tick is recorded once:
                // "Ad 02s", "Ad 02s", "Ad 01s" records two entries.
                if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(s.toString())) {
                    shown.add(s.toString());
                }
            }
        });
        // At most 16 half-second steps, 8 seconds of simulated time; the loop stops early once the
        // server holds an ad report.
        for (int i = 0; i < 16 && AppHost.server().adReports().isEmpty(); i++) {
            host.advance(Duration.ofMillis(500));
        }
        // The countdown must show "Ad 02s" before "Ad 01s"; on failure the message prints every
        // label seen.
        assertTrue(shown.toString(), shown.contains("Ad 02s") && shown.contains("Ad 01s")
                && shown.indexOf("Ad 02s") < shown.indexOf("Ad 01s"));
        List<JsonObject> ads = AppHost.server().adReports();
        assertEquals(1, ads.size());
        assertEquals(AppHost.server().userId("251911000101"), ads.get(0).get("user_id").getAsString());
        // After the report the ad flag is cleared, so playback is back on tracks.
        assertFalse(MusicUtilities.getInstance().isAd());
    }

    @Test
    public void aStationWithoutAdsPlaysNoAdAfterAStationWithOne() {
        AppHost host = paidAtFirstStation("911000103");
        // "Mixed Radio" (an ad after its second track), then from its related list "Strings Radio" (no ads)
        tapRow(host, list(host.top().getWindow().getDecorView(), R.id.content_list, RadioDetailAdapter.class), 3);
        // The second tap takes row 3 of "Mixed Radio"'s related list, "Strings Radio".
        tapRow(host, list(host.top().getWindow().getDecorView(), R.id.content_list, RadioDetailAdapter.class), 3);
        assertEquals("603", MusicUtilities.getInstance().getCurrentRadio().getRadioId());
        MusicUtilities music = MusicUtilities.getInstance();
        boolean second = false;
        // The loop ends when an ad starts, when position 0 comes back after position 1 was seen
        // (the list wrapped past its last track), or after 20 steps, 10 seconds.
        for (int i = 0; i < 20 && !music.isAd() && !(second && music.getSongPos() == 0); i++) {
            host.advance(Duration.ofMillis(500));
            // The |= keeps second true once position 1 has been seen.
            second |= music.getSongPos() == 1;
        }
        assertTrue(second); // its last track played to the end, with no ad after it
        assertFalse(music.isAd());

        // a related station, then a station from the tab, each left before its contents arrive
        leaveBeforeTheReply(host, list(host.top().getWindow().getDecorView(), R.id.content_list, RadioDetailAdapter.class), 3);
        leaveBeforeTheReply(host, host.top().findViewById(R.id.rv_radio_curated), 0);
        // Neither late reply replaces what is shown: "Highland FM" is still on screen.
        assertTrue(host.screenText(), host.screenText().contains("Highland FM"));
    }

    @Test
    public void anUnpaidUserIsAskedToSubscribeAndGetsNoStationPlayed() {
        AppHost host = AppHost.loggedIn("911000102");
        tab(host, 3);
        // the tab's prompt, under the dashboard's loading dialog that came after it
        AlertDialog prompt = null;
        // The loop keeps overwriting prompt, so the last showing AlertDialog in the shown list is
        // taken.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                prompt = (AlertDialog) d;
            }
        }
        assertEquals(host.top().getString(R.string.radio_subscription_alert_msg),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Declining leaves the user unpaid, so the station tap that follows must be refused with a
        // toast.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        tapRow(host, host.top().findViewById(R.id.rv_radio_curated), 0);
        assertEquals(host.top().getString(R.string.alert_box_subscription), ShadowToast.getTextOfLatestToast());
        // No music service was started under its class name.
        assertNull(host.services.get(MusicServiceExoNotification.class.getName()));
        String user = AppHost.server().userId("251911000102");
        // No stream report carries this account's server user id.
        assertTrue(AppHost.server().streamReports().stream().noneMatch(r -> user.equals(r.get("user_id").getAsString())));
    }
}
