/*
 * Walks users through subscription screens: the pack list reached from the Radio prompt, payment
 * from Settings or the profile, unsubscribing, and the trial screen. Each test seeds the account
 * through Billing, navigates with AppHost, and advances simulated time so waits and polling run.
 * It then reads screen text and the stored subscriptionStatus and packId preferences.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evlerio.elffpluss.activities.ChangeSubscriptionActivity;
import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.ProfileActivity;
import com.evlerio.elffpluss.activities.SettingActivity;
import com.evlerio.elffpluss.activities.SubscriptionActivity;
import com.evlerio.elffpluss.prefrences.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import stubserver.Billing;

/**
 * The stand-in server answers unpaid: every payment ends unpaid. Only this test code sets a user
 * in trial, paid or in process, to reach the screens for those users.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private static String status() {
        return AppPreference.getInstance(RuntimeEnvironment.getApplication()).getString("subscriptionStatus");
    }

    private static String text(AppHost host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private static boolean waiting() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Comparing the exact class leaves out subclasses such as AlertDialog, so only the plain
        // Dialog used for the wait counts.
        return d != null && d.isShowing() && d.getClass() == Dialog.class;
    }

    private static AppHost subscriptionSettings(String number) {
        AppHost host = AppHost.loggedIn(number);
        host.click(R.id.menu_settings);
        // The row is found by its localized title, so the tap follows the app's language.
        host.tap(host.top().getString(R.string.submanagement_title_text));
        return host;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text as wide as on a device, so the cards fill the list
    public void theDoorOpensThePackListWhereAVoucherCodePicksItsPackAndSkipComesBack() {
        AppHost host = AppHost.loggedIn("913000001");
        host.tap("Radio");
        host.ok(); // "subscribe to listen to radio"
        host.ok(); // the door
        host.top(SubscriptionActivity.class);
        // The pack list opens with "Daily" selected.
        assertEquals("Daily", text(host, R.id.pack_text));
        host.click(R.id.promo_code);
        Dialog promo = ShadowDialog.getLatestDialog();
        ((TextView) promo.findViewById(R.id.voucher_code_edit)).setText("GIFT2025");
        promo.findViewById(R.id.status_action_card).performClick(); // its pack, the fourth, is off screen
        host.settle();
        // The voucher selects its pack, "Yearly", even though that card was off screen.
        assertEquals("Yearly", text(host, R.id.pack_text));
        host.click(R.id.skip_btn);
        host.top(HomeActivity.class);
    }

    @Test
    public void payingWithAirtimeWaitsThenEndsOnTheStatusScreenUnpaid() {
        AppHost host = subscriptionSettings("913000002");
        host.click(R.id.subscription_relative);
        host.ok();
        host.top(SubscriptionActivity.class);
        host.click(R.id.action_card);
        // The wait shows as soon as payment starts; six seconds of simulated time let it end.
        assertTrue(waiting());
        host.advance(Duration.ofSeconds(6));
        assertFalse(waiting());
        assertEquals(host.top().getString(R.string.low_balance_head), text(host, R.id.status_head_text));
        assertEquals(host.top().getString(R.string.retry_btn_text), text(host, R.id.status_action_btn));
        // The unpaid end stores status "5", the same value unsubscribing leaves.
        assertEquals("5", status());
    }

    @Test
    public void subscribingToThePackTheAccountHoldsShowsItsPriceAndValidity() {
        AppHost host = AppHost.loggedIn("913000007");
        // The subscription is seeded after login, so the app learns of it only from the calls that
        // follow.
        Billing.setSubscription(AppHost.server(), "251913000007", "1", "1", "2", "Weekly", "2027-01-31"); // paid elsewhere
        host.tap("Radio");
        host.ok();
        host.ok();
        host.tap("Weekly");
        host.click(R.id.action_card);
        host.advance(Duration.ofSeconds(6));
        // The screen shows the held pack's price and its seven-day validity.
        assertEquals("25 ETB", text(host, R.id.price_text));
        assertEquals("This pack is valid for 7 days", text(host, R.id.validity_text));
    }

    @Test
    public void aTransactionInProcessIsPolledUntilTheWaitRunsOut() {
        // The account is seeded with status "4" and empty pack fields.
        Billing.setSubscription(AppHost.server(), "251913000003", "4", "", "", "", "");
        AppHost host = subscriptionSettings("913000003");
        host.click(R.id.subscription_relative);
        host.ok();
        host.click(R.id.action_card);
        assertTrue(waiting());
        // Forty seconds let polling run until its limit, after which the wait closes with the
        // in-process heading and status stays "4".
        host.advance(Duration.ofSeconds(40));
        assertFalse(waiting());
        assertEquals(host.top().getString(R.string.in_process_head), text(host, R.id.status_head_text));
        assertEquals("4", status());
    }

    @Test
    public void unsubscribeFromSettingsEndsThePack() {
        Billing.setSubscription(AppHost.server(), "251913000004", "1", "1", "2", "Weekly", "2027-01-31");
        AppHost host = subscriptionSettings("913000004");
        // The settings show the seeded pack name, and the unsubscribe row is visible for it.
        assertEquals("Weekly", text(host, R.id.pack_name));
        assertTrue(host.top().findViewById(R.id.unsubscription_relative).isShown());
        host.click(R.id.unsubscription_relative);
        host.top(SettingActivity.class);
        assertTrue(host.top().findViewById(R.id.subscription_relative).isShown());
        // After unsubscribing the subscribe row is back and status reads "5".
        assertEquals("5", status());
    }

    @Test
    public void trialUserGoesFromTheProfileToTheTrialScreenThenToThePacks() {
        Billing.setSubscription(AppHost.server(), "251913000005", "9", "", "", "", "");
        Billing.setTrial(AppHost.server(), "251913000005", "A", 3600);
        AppHost host = AppHost.loggedIn("913000005");
        host.click(R.id.user_name);
        host.top(ProfileActivity.class);
        assertEquals(host.top().getString(R.string.trial_mode_text), text(host, R.id.subscription_status));
        host.click(R.id.status_action_btn);
        host.top(SubscriptionActivity.class);
        assertEquals("Your free trial is active.", text(host, R.id.message_text));
        // The description starts with the remaining-duration text, followed by the time left.
        assertTrue(text(host, R.id.desc_text).startsWith(host.top().getString(R.string.trial_mode_remain_duration_text)));
        assertEquals("Free trial", text(host, R.id.sub_head_text));
        host.click(R.id.action_card);
        // From the trial screen the action leads to the pack list, with "Daily" selected.
        assertEquals("Daily", text(host, R.id.pack_text));
    }

    @Test
    public void changingPackFromTheProfileEndsUnpaidAndKeepsTheCurrentPack() {
        Billing.setSubscription(AppHost.server(), "251913000006", "1", "1", "2", "Weekly", "2027-01-31");
        AppHost host = AppHost.loggedIn("913000006");
        host.click(R.id.user_name);
        host.click(R.id.status_action_btn);
        host.top(ChangeSubscriptionActivity.class);
        host.tap("Daily - 5 ETB");
        // The tapped pack is "Daily - 5 ETB", a change from the held "Weekly".
        host.click(R.id.status_action_card);
        host.advance(Duration.ofSeconds(6));
        assertEquals(host.top().getString(R.string.low_balance_head), text(host, R.id.status_head_text));
        // The failed change leaves status "1" and packId "2", so the current pack is kept.
        assertEquals("1", status());
        assertEquals("2", AppPreference.getInstance(RuntimeEnvironment.getApplication()).getString("packId"));
    }
}
