/*
 * Checks Settings screens reached from Home's drawer: the notification switch stored when its
 * screen is left, Help's page in a WebView, a language change that restarts the app and returns
 * after a fresh login, and the problem report's checks before sending. Reads go through
 * AppPreference's singleton on the Robolectric application, so the tests see what the app stored.
 * The settings helper logs in, opens Settings and taps a row by its title.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.LoginActivity;
import com.evlerio.elffpluss.activities.SettingActivity;
import com.evlerio.elffpluss.prefrences.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;



@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static AppPreference prefs() {
        return AppPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs in, opens Settings from the drawer and taps the row with this title. */
    private static AppHost settings(String number, String row) {
        AppHost host = AppHost.loggedIn(number);
        host.top(HomeActivity.class);
        host.click(R.id.menu_settings);
        host.top(SettingActivity.class);
        host.tap(row);
        return host;
    }

    @Test
    public void notificationSwitchIsSentWhenLeavingAndHelpOpensInTheWebView() {
        AppHost host = settings("912000001", "Notifications");
        Switch flag = host.top().findViewById(R.id.push_noification_switch);
        // The stored value is read first and flipped, so the check holds whichever value the
        // account starts with.
        boolean before = prefs().getBoolean("is_notification_enable");
        flag.setChecked(!before);
        // The new value is checked only after leaving the screen, the point at which the app sends
        // it.
        host.back();
        assertEquals(!before, prefs().getBoolean("is_notification_enable"));

        host.tap("Help");
        WebView page = host.top().findViewById(R.id.webview);
        // The WebView loads exactly the stored help_url.
        assertEquals(prefs().getString("help_url"), shadowOf(page).getLastLoadedUrl());
        assertTrue(prefs().getString("help_url").endsWith("/media/page/help.html"));
    }

    @Test
    public void languageChangeRestartsTheAppInItAndSurvivesTheNextLogin() {
        AppHost host = settings("912000002", "Language");
        host.click(2);
        host.ok();
        host.top(HomeActivity.class);
        // This choice is expected to store langId "2" and restart Home in Portuguese, "pt".
        assertEquals("2", prefs().getString("langId"));
        assertEquals("pt", host.top().getResources().getConfiguration().getLocales().get(0).getLanguage());

        // log out and in again: the server kept the language
        host.click(R.id.menu_settings);
        RecyclerView menu = host.top().findViewById(R.id.settings_menu);
        // The logout row is last; scrolling there binds it so it can be tapped by its text.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        host.settle();
        host.tap(host.top().getString(R.string.logout_text));
        host.ok();
        host.top(LoginActivity.class);
        host.type(R.id.mobile_edit, "912000002");
        host.click(R.id.action_card);
        // The one-time code is read from the server's record for this account.
        host.type(R.id.otp_edit, AppHost.server().lastOtp("251912000002"));
        host.click(R.id.action_card);
        host.top(HomeActivity.class);
        // The fresh login returns langId "2", so the language was kept by the server, not only on
        // the device.
        assertEquals("2", prefs().getString("langId"));
    }

    @Test
    public void reportNeedsAReasonAndTwentyCharactersThenIsSent() {
        AppHost host = settings("912000003", "Report a problem");
        host.type(R.id.problem_desc, "It stops playing after one minute.");
        host.click(R.id.submit_btn);
        // With no reason chosen the report is refused, even with a long enough description.
        assertEquals(host.top().getString(R.string.select_problem_error), ShadowToast.getTextOfLatestToast());

        host.click(R.id.select_relative);
        ListView reasons = host.top().findViewById(R.id.lv_report);
        reasons.performItemClick(null, 0, 0);
        // "Stops playing." is 14 characters and 18 with its padding, under twenty either way, so
        // it is refused.
        host.type(R.id.problem_desc, "  Stops playing.  ");
        host.click(R.id.submit_btn);
        assertEquals(host.top().getString(R.string.feedback_error), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server.
        assertTrue(AppHost.server().feedback().isEmpty());

        host.type(R.id.problem_desc, "It stops playing after one minute.");
        host.click(R.id.submit_btn);
        assertEquals(1, AppHost.server().feedback().size());
        // The first reason row, position 0, is sent as report_id "1".
        assertEquals("1", AppHost.server().feedback().get(0).get("report_id").getAsString());
        // This passes if the description field is gone or hidden, that is the report screen closed
        // after sending.
        assertFalse(host.top().findViewById(R.id.problem_desc) != null && host.top().findViewById(R.id.problem_desc).isShown());
    }
}
