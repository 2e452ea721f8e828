/*
 * Robolectric tests of song downloads and the cache. A paid user downloads a song, and the test
 * checks that the stored file is encrypted, that the player's decrypting data source reads it back
 * to the full WAV bytes, and that it plays with no network. Other tests cancel a download in
 * Explore, let one fail after its screen is left, stream a song into the cache and clear it from
 * settings, and check that cached files expire and are trimmed by size while downloads stay.
 * AsyncTask work is held back by overriding Robolectric's paused executor and is run later by
 * hand, so a test can act in between.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlerio.elffpluss.database.models.Song;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.player.thanosplayer.encryption.CryptedDefaultDataSource;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.utils.Utilities;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import stubserver.Billing;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @After
    public void backOnline() {
        // Several tests make the server unreachable. Restoring it after each test keeps later
        // tests from starting offline, even when an assertion fails midway.
        AppHost.server().setReachable(true);
    }

    /** Test code makes the user paid on the server: status 1 with a pack of type 1. */
    private static AppHost paidUser(String number, String packType) {
        // The pack type decides whether download is offered:
        // downloadIsNotOfferedWithoutAPackOfType1 passes "2" and the option is hidden.
        Billing.setSubscription(AppHost.server(), "251" + number, "1", packType, "1", "Daily", "2099-12-31");
        return AppHost.loggedIn(number);
    }

    /** The device loses its network: no connection, and the server cannot be reached. */
    private static void offline() {
        AppHost.network(false);
        AppHost.server().setReachable(false);
    }

    /** Settles until the condition holds (downloads and encryption run on background threads). */
    private static void await(AppHost host, BooleanSupplier condition) {
        // At most 200 settle rounds. The final check evaluates the condition again, so a timeout
        // fails with the screen text as its message.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.settle();
        }
        assertTrue(host.screenText(), condition.getAsBoolean());
    }

    /** The last shown view with this text: a screen pushed on top comes after the one below. */
    private static View find(View v, String text) {
        // Unlike CollectionTest's find, the text is not trimmed. isShown also requires every
        // ancestor to be visible, so a hidden parent's children never match even though the walk
        // continues. The last match wins.
        View last = v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()) ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                last = found != null ? found : last;
            }
        }
        return last;
    }

    private static void tap(AppHost host, String text) {
        View v = find(host.top().getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\"\n" + host.screenText(), v);
        // Climbs to the nearest clickable ancestor of the matched text.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.settle();
    }

    /** The list row that shows this title (the one holding its more button). */
    private static View row(AppHost host, String title) {
        View v = find(host.top().getWindow().getDecorView(), title);
        assertNotNull("no \"" + title + "\"\n" + host.screenText(), v);
        // Climbs until an ancestor contains more_btn, which marks the song's row.
        while (v.findViewById(R.id.more_btn) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens the song's options menu from its row. */
    static Dialog options(AppHost host, String title) {
        // Returns the latest dialog Robolectric recorded, which this click is expected to have
        // opened.
        row(host, title).findViewById(R.id.more_btn).performClick();
        host.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static String lastDownloadStatus(String number) {
        List<String> ids = AppHost.server().downloadIds("251" + number);
        // The server lists the number's download ids and the last one's status is read, or null
        // when there are none.
        return ids.isEmpty() ? null : AppHost.server().downloadStatus(ids.get(ids.size() - 1));
    }

    private static boolean playing(AppHost host) {
        View seek = host.top().findViewById(R.id.music_seek);
        // Playback is taken to have started when the seek bar exists and its max is above zero.
        return seek != null && ((android.widget.SeekBar) seek).getMax() > 0;
    }

    @Test
    public void paidUserDownloadsASongStoredEncryptedThatPlaysOfflineDecrypted() throws Exception {
        AppHost host = paidUser("913000001", "1");
        tap(host, "Morning Rain");
        options(host, "First Light").findViewById(R.id.download_liner).performClick();
        // Download and encryption finish off the main thread, so the test polls the database flag
        // for song 301.
        await(host, () -> DownloadSongOperations.isSongDownloaded("301"));
        // When done, the server's last download record for this number reads "C".
        assertEquals("C", lastDownloadStatus("913000001"));

        Song song = DownloadSongOperations.fetchSong("301");
        File file = new File(song.getDownloadPath());
        // The file sits directly in the download directory, not in a subfolder.
        assertEquals(new File(AppConstants.DOWNLOAD_DIRECTORY_PATH), file.getParentFile());
        byte[] stored = Files.readAllBytes(file.toPath());
        // The first four stored bytes are not the RIFF tag, so the file is not kept as plain WAV.
        assertFalse(new String(stored, 0, 4, StandardCharsets.US_ASCII).equals("RIFF"));
        // read back as the player reads it, with the key the server gave
        CryptedDefaultDataSource source = new CryptedDefaultDataSource(
                Utilities.getDecryptedValue(song.getEncryptionKey()), host.top(), new FileDataSource());
        // The song's stored key goes through Utilities.getDecryptedValue before the source uses
        // it. Reading stops when read returns zero or less.
        source.open(new DataSpec(Uri.fromFile(file)));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = source.read(buffer, 0, buffer.length)) > 0; ) {
            plain.write(buffer, 0, n);
        }
        source.close();
        String header = new String(plain.toByteArray(), 0, 12, StandardCharsets.US_ASCII);
        // The decrypted bytes start with RIFF and bytes 8 to 11 read WAVE. The test also asserts
        // that the plaintext length equals the stored file's length.
        assertTrue(header, header.startsWith("RIFF") && header.endsWith("WAVE"));
        assertEquals(stored.length, plain.size());

        // no network: the start offers the downloads, and the song plays from the file
        offline();
        // A fresh launch with the network off goes to the no-network view, whose downloads button
        // opens the downloaded list.
        AppHost off = AppHost.launch();
        assertFalse(Utilities.checkConnection(RuntimeEnvironment.getApplication()));
        assertTrue(off.top().findViewById(R.id.downloads_btn).isShown()); // in the no-network view
        off.click(R.id.downloads_btn);
        tap(off, "First Light");
        await(off, () -> playing(off));
        assertEquals("3", MusicUtilities.getInstance().getPlayedType());
        // A single tap must raise the stored play count to exactly one.
        assertEquals("one tap, one play", 1, DownloadSongOperations.fetchSong("301").getPlayCount());
    }

    @Test
    public void cancellingADownloadInExploreReportsItAndLeavesNothing() {
        AppHost host = paidUser("913000002", "1");
        // In Explore, the more button beside the Trending Songs heading is reached through the
        // heading's parent and opens that section's list.
        tap(host, "Explore");
        ((View) find(host.top().getWindow().getDecorView(), "Trending Songs").getParent())
                .findViewById(R.id.more_btn).performClick();
        host.settle();
        List<Runnable> background = new ArrayList<>();
        // From here, AsyncTasks are queued in background instead of running. The download
        // therefore stays pending while its progress pie is shown and tapped.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        options(host, "Wedding Dance").findViewById(R.id.download_liner).performClick();
        host.settle();
        View pie = row(host, "Wedding Dance").findViewById(R.id.download_progress);
        assertTrue(pie.isShown());
        // While the download is pending, the server's record reads "P".
        assertEquals("P", lastDownloadStatus("913000002"));

        pie.performClick(); // Explore's list handles the cancel
        host.settle();
        // After the cancel, the record reads "E" and no task for song 306 is registered any
        // longer.
        assertEquals("E", lastDownloadStatus("913000002"));
        assertNull(MusicUtilities.getInstance().getDownloadTask("306"));
        assertFalse(pie.isShown());
        // The executor is restored first, and then the queued tasks run after the cancel. Their
        // late completion must store neither a database row nor a file.
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.forEach(Runnable::run);
        host.settle();
        assertFalse(DownloadSongOperations.isSongDownloaded("306"));
        // Files are named by song id plus .mp3, the same scheme store uses.
        assertFalse(new File(AppConstants.DOWNLOAD_DIRECTORY_PATH, "306.mp3").exists());
    }

    @Test
    public void downloadThatFailedWithItsRowGoneIsReportedAndCanBeTriedAgain() {
        AppHost host = paidUser("913000004", "1");
        tap(host, "Morning Rain");
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        options(host, "Slow River").findViewById(R.id.download_liner).performClick();
        host.back(); // the album is left before the download starts
        // The held tasks run while the server is unreachable, so this download fails. Reachability
        // returns before settling.
        AppHost.server().setReachable(false);
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.forEach(Runnable::run);
        AppHost.server().setReachable(true);
        host.settle();
        // The failed attempt is reported with status "E".
        assertEquals("E", lastDownloadStatus("913000004"));

        // Opening the album again and downloading the same song must now complete.
        tap(host, "Morning Rain");
        options(host, "Slow River").findViewById(R.id.download_liner).performClick();
        await(host, () -> DownloadSongOperations.isSongDownloaded("302"));
    }

    @Test
    public void streamedSongIsCachedUntilSettingsClearTheCache() {
        AppHost host = paidUser("913000003", "1");
        tap(host, "Blue Strings");
        // Play now streams the song, and a copy must appear in the caching directory, not the
        // download one.
        options(host, "Night Walk").findViewById(R.id.play_now_linear).performClick();
        await(host, () -> DownloadSongOperations.isSongCached("304"));
        File cached = new File(DownloadSongOperations.fetchSong("304").getDownloadPath());
        assertEquals(new File(AppConstants.CACHING_DIRECTORY_PATH), cached.getParentFile());
        assertTrue(cached.exists());

        // Settings, then the cache item found by its string, then the clear button, then the
        // dialog's positive button (button1).
        host.click(R.id.menu_settings);
        tap(host, host.top().getString(R.string.cache_title_text));
        host.click(R.id.menu_cache);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        host.settle();
        assertFalse(DownloadSongOperations.isSongCached("304"));
        assertFalse(cached.exists());
    }

    /**
     * Writes the bytes to id.mp3 in the download or cache directory and saves a database entry
     * timed daysAgo days back. For example, 8 days gives now minus 691,200,000 ms. The arithmetic
     * is done in long because daysAgo is long.
     */
    private static void store(String id, boolean download, long daysAgo, byte[] bytes) throws Exception {
        File dir = new File(download ? AppConstants.DOWNLOAD_DIRECTORY_PATH : AppConstants.CACHING_DIRECTORY_PATH);
        dir.mkdirs();
        File file = new File(dir, id + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        ContentBean bean = new ContentBean();
        bean.setPrimaryId(id);
        bean.setTitle("Song " + id);
        DownloadSongOperations.saveDownloadedSong(bean, "1", download, true, file.getAbsolutePath(),
                System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L, "key");
    }

    private static boolean fileOf(String id) {
        // Reads the path from the song's database entry and checks that the file is still on disk.
        return new File(DownloadSongOperations.fetchSong(id).getDownloadPath()).exists();
    }

    @Test
    public void cacheExpiresAfterAWeekAndIsTrimmedLeastPlayedFirstButDownloadsStay() throws Exception {
        AppHost.launch();
        byte[] kb = new byte[1000];
        store("9001", false, 8, kb);   // cached, its week is over
        store("9002", true, 30, kb);   // a user download, never expires
        store("9003", false, 2, kb);   // cached, played least recently
        store("9004", false, 0, kb);   // cached today
        // Only 9001, cached 8 days ago, loses both its entry and its file. 9002 is a download and
        // stays at 30 days.
        DownloadSongOperations.validateCacheDataByExpiry();
        assertFalse(DownloadSongOperations.isSongCached("9001"));
        assertFalse(fileOf("9001"));
        assertTrue(DownloadSongOperations.isSongDownloaded("9002"));
        assertTrue(DownloadSongOperations.isSongCached("9003") && DownloadSongOperations.isSongCached("9004"));

        // a limit whose threshold (95%) is 500 bytes under the used size evicts one cached song,
        // the least played
        long threshold = Utilities.getTotalUsedStorageSize() - 500;
        // Integer division truncates, so 1 is added to keep 95% of the limit at or above the
        // threshold. For example, a used size of 4000 gives threshold 3500 and limit 350000/95 + 1
        // = 3685, whose 95% is 3500.75.
        AppPreference.getInstance(RuntimeEnvironment.getApplication()).putLong("cacheMemory", threshold * 100 / 95 + 1);
        // Each file holds 1000 bytes, more than the 500 to shed, so a single eviction suffices.
        // 9003 (2 days old) goes before 9004 (today), and the download 9002 is never a candidate.
        assertTrue(DownloadSongOperations.validateCacheDataByMemory());
        assertFalse(DownloadSongOperations.isSongCached("9003"));
        assertFalse(fileOf("9003"));
        assertTrue(DownloadSongOperations.isSongCached("9004") && fileOf("9004"));
        assertTrue(DownloadSongOperations.isSongDownloaded("9002") && fileOf("9002"));
    }

    @Test
    public void downloadIsNotOfferedWithoutAPackOfType1() {
        AppHost host = paidUser("913000005", "2");
        tap(host, "Morning Rain");
        // With pack type "2" the dialog still opens, but its download option is not shown.
        assertFalse(options(host, "Slow River").findViewById(R.id.download_liner).isShown());
    }
}
