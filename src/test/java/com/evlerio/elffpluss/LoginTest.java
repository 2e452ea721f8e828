/*
 * Robolectric tests of start and sign-in. They cover launch registering the device and loading
 * settings, update prompts driven by the server's app versions, the no-network splash, login by
 * phone number and an OTP read from an SMS broadcast, number validation, resend, and a wrong code.
 * They also cover the ways a session ends: logout from settings, a session ended on the server,
 * and a stored session the server no longer knows. Tests that change the server's versions or
 * reachability reset them in finally blocks. Preferences are read back through AppPreference to
 * check what login and logout stored.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.LoginActivity;
import com.evlerio.elffpluss.activities.SplashActivity;
import com.evlerio.elffpluss.fcm.FCMCallbackService;
import com.evlerio.elffpluss.fragments.MusicBaseFragment;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Launch, log in with the phone number and OTP, log out and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static AppPreference prefs() {
        return AppPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String text(AppHost host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** Clicks the clickable view that holds the text, scrolling the lists to bring it in. */
    static void clickText(AppHost host, String text) {
        View root = host.top().getWindow().getDecorView();
        View v = AppHost.find(root, text);
        // Up to five rounds scroll every list to its last item, settle, and search again.
        for (int i = 0; v == null && i < 5; i++) {
            scrollLists(root);
            host.settle();
            v = AppHost.find(root, text);
        }
        // Climbs to the nearest ancestor that has a click listener, not merely one that is
        // clickable. It becomes null past the root, which fails the assertion.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("no clickable \"" + text + "\"\n" + host.screenText(), v);
        v.performClick();
        host.settle();
    }

    private static void scrollLists(View v) {
        // Only a RecyclerView with an adapter is scrolled, and its own children are not searched
        // for nested lists.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            ((RecyclerView) v).scrollToPosition(((RecyclerView) v).getAdapter().getItemCount() - 1);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollLists(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Test
    public void launchRegistersTheDeviceLoadsTheFeaturesAndShowsLogin() {
        AppHost host = AppHost.launch();
        assertNotNull(host.top(LoginActivity.class).findViewById(R.id.mobile_edit));
        // The server knows the device under the appKey the app stored, and the stored terms link
        // ends with the given page path.
        assertNotNull(AppHost.server().device(prefs().getString("appKey")));
        assertTrue(prefs().getString("tnc_url").endsWith("/media/page/tnc.html"));
    }

    @Test
    public void anOfferedUpdateAsksFirstAndCancelGoesOnToLogin() {
        // These versions offer an update without requiring it. The splash stays on top with a
        // dialog whose negative button continues to login. The finally block resets the versions
        // to 0, 0 for later tests.
        AppHost.server().setAppVersions(0, 2);
        try {
            AppHost host = AppHost.launch();
            host.top(SplashActivity.class);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            host.settle();
            host.top(LoginActivity.class);
        } finally {
            AppHost.server().setAppVersions(0, 0);
        }
    }

    @Test
    public void aMandatoryUpdateOnlyOpensTheStore() {
        // These versions make the update mandatory: the negative button is GONE, and the positive
        // one starts an activity for the store listing while the splash remains.
        AppHost.server().setAppVersions(2, 2);
        try {
            AppHost host = AppHost.launch();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the started activity be recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("market://details?id=com.evlerio.elffpluss",
                    shadowOf(host.top()).getNextStartedActivity().getDataString());
            host.settle();
            host.top(SplashActivity.class);
        } finally {
            AppHost.server().setAppVersions(0, 0);
        }
    }

    @Test
    public void withoutNetworkTheSplashOffersTryAgain() {
        // The server is unreachable only during launch; it is reachable again before try again,
        // which then reaches login.
        AppHost.server().setReachable(false);
        AppHost host;
        try {
            host = AppHost.launch();
            SplashActivity splash = host.top(SplashActivity.class);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.no_network_view).getVisibility());
            // On this fresh launch the downloads button is hidden in the no-network view.
            assertEquals(View.GONE, splash.findViewById(R.id.downloads_btn).getVisibility());
        } finally {
            AppHost.server().setReachable(true);
        }
        host.click(R.id.try_again_btn);
        host.top(LoginActivity.class);
    }

    @Test
    public void logInWithTheOtpFromTheSmsReachesHome() {
        AppHost host = AppHost.launch();
        host.type(R.id.mobile_edit, "912345002");
        host.click(R.id.action_card);
        // The sub-heading shows the number with +251 in front, the same key the server uses for
        // the OTP.
        assertTrue(text(host, R.id.sub_head_text).endsWith("+251912345002"));
        String otp = AppHost.server().lastOtp("251912345002");
        // Play services, the sender, holds the permission that the receiver asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND");
        // The broadcast carries a success status and a message made of the app's SMS text, the
        // code and a trailing token. The app's receiver must copy the code into otp_edit.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, host.top().getString(R.string.otp_sms_text) + " " + otp + " +YZTuaqJJ0s"));
        host.settle();
        assertEquals(otp, text(host, R.id.otp_edit));
        host.click(R.id.action_card);
        host.top(HomeActivity.class);
        assertTrue(prefs().getBoolean("isLoggedIn", false));
        // The stored userId must match the server's id for the number.
        assertEquals(AppHost.server().userId("251912345002"), prefs().getString("userId"));
    }

    @Test
    public void theNumberMustBeNineDigitsStartingWithNine() {
        AppHost host = AppHost.launch();
        // Each bad number breaks one rule: the first digit is 8, it has eight digits, or it has
        // ten. None of them may get an OTP on the server.
        for (String bad : new String[]{"812345678", "91234567", "9123456789"}) {
            host.type(R.id.mobile_edit, bad);
            host.click(R.id.action_card);
            assertEquals(host.top().getString(R.string.invalid_mobile_error),
                    String.valueOf(((TextView) host.top().findViewById(R.id.mobile_edit)).getError()));
            assertNull(AppHost.server().lastOtp("251" + bad));
        }
    }

    @Test
    public void resendAfterTheCountdownAndChangeNumber() {
        AppHost host = AppHost.launch();
        host.type(R.id.mobile_edit, "912345003");
        host.click(R.id.action_card);
        // The button shows a countdown starting "00:". Once the clock is advanced 61 seconds, it
        // shows the resend label and can be clicked.
        assertTrue(text(host, R.id.resend_btn).startsWith("00:"));
        host.advance(Duration.ofSeconds(61));
        assertEquals(host.top().getString(R.string.resend_btn_text), text(host, R.id.resend_btn));
        host.click(R.id.resend_btn);
        assertEquals("A new one-time password has been sent.", ShadowToast.getTextOfLatestToast());
        assertTrue(text(host, R.id.resend_btn).startsWith("00:"));
        // change_tv returns to number entry, so the OTP field is gone.
        host.click(R.id.change_tv);
        assertNotNull(host.top().findViewById(R.id.mobile_edit));
        assertNull(host.top().findViewById(R.id.otp_edit));
    }

    @Test
    public void aWrongOtpShowsTheServersMessageAndClearsTheField() {
        AppHost host = AppHost.launch();
        host.type(R.id.mobile_edit, "912345004");
        host.click(R.id.action_card);
        // Chooses a code that is certain to differ from the one the server sent.
        host.type(R.id.otp_edit, AppHost.server().lastOtp("251912345004").equals("0000") ? "1111" : "0000");
        host.click(R.id.action_card);
        assertEquals("The code is not correct.", ShadowToast.getTextOfLatestToast());
        // The wrong code empties the field, the resend label returns at once, and the user stays
        // logged out.
        assertEquals("", text(host, R.id.otp_edit));
        assertEquals(host.top().getString(R.string.resend_btn_text), text(host, R.id.resend_btn));
        assertFalse(prefs().getBoolean("isLoggedIn", false));
    }

    @Test
    public void logOutFromSettingsClearsTheDataAndShowsLogin() {
        AppHost host = AppHost.loggedIn("912345005");
        String userId = prefs().getString("userId");
        host.click(R.id.menu_settings);
        clickText(host, host.top().getString(R.string.logout_text));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        host.top(LoginActivity.class);
        // A single activity in host.stack shows that the logout cleared the back stack.
        assertEquals(1, host.stack.size());
        assertFalse(prefs().getBoolean("isLoggedIn", true));
        assertNull(prefs().getString("sessionId"));
        // The previous user's id is kept as prevUserId, while sessionId is removed.
        assertEquals(userId, prefs().getString("prevUserId"));
        // the silent login by network header ran as the login screen opened, and used up the flag
        assertFalse(prefs().getBoolean("forced_logged_out", true));
    }

    @Test
    public void aLogoutWhileMusicPlaysLeavesTheNextUserNoneOfTheCollection() {
        AppHost host = CollectionTest.subscriber("912345007");
        host.tap("Party Mix");
        // The first user favourites City Lights in Party Mix and taps it, so it is playing when
        // the logout starts.
        CollectionTest.songOption(host, "City Lights", R.id.collection_linear);
        CollectionTest.tap(host, CollectionTest.find(CollectionTest.page(host, MusicBaseFragment.class), "City Lights"));
        host.click(R.id.menu_settings);
        clickText(host, host.top().getString(R.string.logout_text));
        // stopping the music reports the play on the session the logout has just ended
        assertTrue(MusicTest.service().isSongPlaying());
        host.ok();
        host.type(R.id.mobile_edit, "912345008");
        host.click(R.id.action_card);
        host.type(R.id.otp_edit, AppHost.server().lastOtp("251912345008"));
        host.click(R.id.action_card);
        // The second user's Songs row must read "0", so none of the first user's favourites carry
        // over.
        assertEquals("0", CollectionTest.count(CollectionTest.collection(host), "Songs"));
    }

    @Test
    public void aSessionEndedOnTheServerLogsOutToLogin() {
        AppHost host = AppHost.loggedIn("912345006");
        // Once the server has ended the sessions, the next action that reaches it, opening an
        // album, must return to login with the toast.
        AppHost.server().endSessions("251912345006");
        clickText(host, "Morning Rain");
        assertEquals("Your session has ended. Please log in again.", ShadowToast.getTextOfLatestToast());
        host.top(LoginActivity.class);
        assertFalse(prefs().getBoolean("isLoggedIn", true));
    }

    @Test
    public void aStoredSessionTheServerNoLongerKnowsEndsAtLaunch() {
        Context app = RuntimeEnvironment.getApplication();
        // A logged-in state is written straight into the app's shared preferences file, named
        // after its package, with a session id the server does not know.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", true)
                .putString("userId", "7").putString("sessionId", "ended").commit();
        AppHost host = AppHost.launch();
        host.top(LoginActivity.class);
        assertEquals(host.screenText(), "Your session has ended. Please log in again.", ShadowToast.getTextOfLatestToast());
        // Ending that session at launch moves the stored userId "7" into prevUserId.
        assertEquals("7", prefs().getString("prevUserId"));
    }

    @Test
    public void aNewFcmTokenIsRegisteredAndKeptOverLogout() {
        AppHost host = AppHost.launch();
        Context app = RuntimeEnvironment.getApplication();
        // Starts the messaging service with the new-token action, and the app must send the token
        // to the server for this device's appKey.
        app.startService(new Intent("com.google.firebase.messaging.NEW_TOKEN").setClass(app, FCMCallbackService.class)
                .putExtra("token", "token-1"));
        host.settle();
        assertEquals("token-1", AppHost.server().device(prefs().getString("appKey")).get("device_token").getAsString());
        // Logging out must leave deviceToken in the preferences.
        Utilities.logOut();
        host.settle();
        assertEquals("token-1", prefs().getString("deviceToken"));
    }
}
