/*
 * Tests push messages, sharing, opening a shared link and the upgrade step. push starts the
 * messaging service with a JSON message built from its arguments and returns the one notification
 * this adds. tap sends that notification's content intent and lets time pass, after which shown
 * reads the innermost fragment on Home. Shared text is taken from the chooser intent the screen
 * starts, and migrations are counted from log lines under the application's tag.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.LoginActivity;
import com.evlerio.elffpluss.activities.SplashActivity;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.fcm.FCMCallbackService;
import com.evlerio.elffpluss.fragments.BaseFragment;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.player.music.MusicUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stubserver.Billing;

/** Push notifications, sharing, opening a shared link and the upgrade migration. */
@RunWith(RobolectricTestRunner.class)
public class PushShareTest {

    /** Delivers a data message as the platform does: the messaging service is started with the data as extras. */
    private static Notification push(AppHost host, String actionId, String contentId, String contentType, String artistId, String image) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notifications already posted are taken away from the later list, so the new one is
        // found even while earlier pushes stay in the tray.
        List<Notification> before = shadowOf(nm).getAllNotifications();
        // A null actionId leaves out the a_id key; for example, actionId "3" with contentId "201"
        // builds {"a_id":"3","c_id":"201",...}.
        app.startService(new Intent(app, FCMCallbackService.class).putExtra("message", (actionId == null ? "{" : "{\"a_id\":\"" + actionId
                + "\",") + "\"c_id\":\"" + contentId + "\",\"c_tp\":\"" + contentType + "\",\"ar_id\":\"" + artistId
                + "\",\"hd\":\"Elffpluss\",\"msg\":\"Something new for you\",\"i_thb\":\"" + image + "\"}"));
        host.settle();
        List<Notification> all = shadowOf(nm).getAllNotifications();
        all.removeAll(before);
        // Each push must add exactly one notification; a push that posts none, or two, fails here.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Taps the notification: the system sends its content intent. */
    private static void tap(AppHost host, Notification n) throws Exception {
        n.contentIntent.send();
        host.settle();
        // Two seconds of simulated time after settling give the opened screens time to finish
        // starting up.
        host.advance(Duration.ofSeconds(2));
    }

    private static BaseFragment shown(AppHost host) {
        // Goes through Home's current base fragment to its top fragment, so the detail screen that
        // was opened is returned rather than its container.
        return host.top(HomeActivity.class).getCurrentBaseFragment().getTopFragment();
    }

    @Test
    public void aPushForASongShowsItsPictureAndTheTapPlaysIt() throws Exception {
        AppHost host = AppHost.loggedIn("912345101");
        Notification n = push(host, "2", "301", "1", "101", AppHost.server().baseUrl() + "media/image/song/301.png");
        assertEquals("Elffpluss", n.extras.getString(Notification.EXTRA_TITLE));
        // The image address points at the test server, so the picture is fetched and attached as
        // the big picture extra.
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        tap(host, n);
        // After the tap, Home is the only screen left and the song with content id 301 is current.
        assertEquals(1, host.stack.size());
        host.top(HomeActivity.class);
        assertEquals("301", MusicUtilities.getInstance().getCurrentSong().getPrimaryId());
    }

    @Test
    public void eachActionIdOpensItsScreen() throws Exception {
        Billing.setSubscription(AppHost.server(), "251912345102", "1", "1", "P1", "Monthly", "2099-12-31");
        AppHost host = AppHost.loggedIn("912345102");
        // Each row gives the action id, content id, content type, expected fragment class name,
        // and the argument key that should hold the content id, or null when the id is not
        // checked.
        String[][] cases = {
                {"3", "201", "1", "MusicAlbumFragment", "albumId"},
                {"3", "205", "2", "VideoAlbumFragment", "albumId"},
                {"4", "501", "1", "MusicAlbumFragment", "albumId"},
                {"5", "601", "1", "RadioDetailFragment", null},
                {"7", "802", "1", "CategoryTabFragment", null},
                {"8", "901", "1", "AgendaDetailFragment", null},
        };
        List<Notification> tray = new java.util.ArrayList<>();
        // Every push uses artist id 101 and an empty image address.
        for (String[] c : cases) {
            tray.add(push(host, c[0], c[1], c[2], "101", ""));
        }
        // all are in the tray at once, and each tap opens its own content
        for (String[] c : cases) {
            // remove(0) takes the notifications in the order they were posted, matching the second
            // pass over the same cases.
            Notification n = tray.remove(0);
            // the agenda route reads the artist id, as every other producer of these extras sends it
            assertEquals("101", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("artistId"));
            tap(host, n);
            BaseFragment shown = shown(host);
            // The action id is the failure message, naming the row that opened the wrong screen.
            assertEquals(c[0], c[3], shown.getClass().getSimpleName());
            if (c[4] != null) {
                assertEquals(c[1], shown.getArguments().getString(c[4]));
            }
        }
        // a push without an action id is shown too, and its tap opens Home
        tap(host, push(host, null, "", "", "", ""));
        host.top(HomeActivity.class);
    }

    @Test
    public void aPushWhileLoggedOutOpensItsContentAfterLogin() throws Exception {
        AppHost host = AppHost.launch();
        // a picture address sent with a trailing space still gives a notification
        tap(host, push(host, "3", "202", "1", "", AppHost.server().baseUrl() + "media/image/album/202.png "));
        // Not logged in, the tap lands on login; the number and the code the test server last
        // issued for it are entered, each confirmed with the same button.
        host.top(LoginActivity.class);
        host.type(R.id.mobile_edit, "912345103");
        host.click(R.id.action_card);
        host.type(R.id.otp_edit, AppHost.server().lastOtp("251912345103"));
        host.click(R.id.action_card);
        host.advance(Duration.ofSeconds(2));
        // After login, the push held during logout opens its album with id 202 as the argument.
        assertEquals("202", shown(host).getArguments().getString("albumId"));
    }

    @Test
    public void aSharedAlbumLinkOpensTheAlbum() {
        AppHost host = AppHost.loggedIn("912345104");
        LoginTest.clickText(host, "Morning Rain");
        // a song of the album shared from its options: the text names it, no placeholder is left
        DownloadTest.options(host, "First Light").findViewById(R.id.share_liner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // matches needs the whole text to fit: the fixed wording with both names, then a link of
        // non-space characters running to the end.
        assertTrue(sharedText(host).matches("Listen to First Light by Selam Tadesse: https://share\\.example/\\S+"));
        host.settle();
        // a name with a dollar sign is shared as written
        List<ContentBean> songs = ReflectionHelpers.getField(shown(host), "contentList");
        songs.stream().filter(c -> "First Light".equals(c.getTitle())).findFirst().get().setArtistName("A$AP Selam");
        DownloadTest.options(host, "First Light").findViewById(R.id.share_liner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sharedText(host).startsWith("Listen to First Light by A$AP Selam: "));
        host.settle();

        // The album's own share menu item; the first link in its text is found here and reused
        // through group() below.
        shadowOf(host.top()).clickMenuItem(R.id.share_btn);
        shadowOf(Looper.getMainLooper()).idle();
        String text = sharedText(host);
        Matcher link = Pattern.compile("https://share\\.example/\\S+").matcher(text);
        assertTrue(text, link.find());
        host.settle();

        // the link is opened from another app: the system finds the activity that takes it
        Context app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link.group())).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity matches the link against the manifest's filters for VIEW with the
        // browsable category, and the splash screen must be the match.
        ActivityInfo target = app.getPackageManager().resolveActivity(open, 0).activityInfo;
        assertEquals(SplashActivity.class.getName(), target.name);
        // NEW_TASK with CLEAR_TASK starts the app in a fresh task, replacing the screens already
        // open.
        app.startActivity(open.setClassName(target.packageName, target.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        host.settle();
        host.advance(Duration.ofSeconds(2));
        assertEquals("MusicAlbumFragment", shown(host).getClass().getSimpleName());
        assertEquals("201", shown(host).getArguments().getString("albumId"));

        // a link whose action id is not a number opens the app at Home
        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/?link=" + Uri.encode("https://share.example?a_id=x&c_id=201&c_tp=1&ar_id=")))
                .setClassName(target.packageName, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        host.settle();
        host.advance(Duration.ofSeconds(2));
        host.top(HomeActivity.class);
    }

    private static String sharedText(AppHost host) {
        // The chooser wraps the share intent under EXTRA_INTENT, and getNextStartedActivity
        // removes it from the queue, so each share is read once.
        Intent chooser = shadowOf(host.top()).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static long migrations() {
        // Counts only log lines under the AppController tag with exactly this message, so tests
        // compare counts taken before and after.
        return ShadowLog.getLogsForTag("AppController").stream().filter(l -> l.msg.equals("system moved to SSL")).count();
    }

    @Test
    public void theMigrationRunsOncePerUpgrade() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        long before = migrations();
        // A stored version code of 0 makes the next onCreate run the migration and record 1, so a
        // second onCreate adds no log line.
        LoginTest.prefs().putInt("app_version_code", 0);
        app.onCreate();
        assertEquals(before + 1, migrations());
        assertEquals(1, LoginTest.prefs().getInt("app_version_code", 0));
        app.onCreate();
        assertEquals(before + 1, migrations());
    }
}
