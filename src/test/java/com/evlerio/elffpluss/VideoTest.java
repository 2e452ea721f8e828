/*
 * Robolectric tests of the video album opened from the Video tab. A user made paid with
 * Billing.setSubscription can play the album; the next video follows at the end, wrapping after
 * the last. The share text keeps the artist name as written, the album's now-playing row is
 * coloured to follow the player, and adding to the queue works while Play all restarts. A user
 * left unpaid sees the subscribe actions and gets a toast instead of a stream. withText,
 * openVideoAlbum and rowColour are the shared steps.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.VideoActivity;
import com.evlerio.elffpluss.adapters.VideoAdapter;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import stubserver.Billing;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Searches the view tree depth first, children in index order, and returns the first TextView
     * whose text equals the given one exactly, or null.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the video album from the Video tab's dashboard. */
    static RecyclerView openVideoAlbum(AppHost host) {
        RadioTest.tab(host, 1);
        View tile = withText(host.top().getWindow().getDecorView(), "Morning Rain (Videos)");
        // The matched text view need not carry the click listener itself, so the walk climbs its
        // parents to the tile that does.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        host.settle();
        return RadioTest.list(host.top().getWindow().getDecorView(), R.id.content_list, VideoAdapter.class);
    }

    /**
     * Returns the text colour of the song name in the row at that position; the row must be laid
     * out, or no view holder is found.
     */
    static int rowColour(RecyclerView videos, int position) {
        return ((TextView) videos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.song_name))
                .getCurrentTextColor();
    }

    @Test
    public void aPaidUserPlaysTheAlbumAndTheNextVideoFollowsAtTheEnd() {
        // Billing marks the server's user with this number as paid, with status "1" (active),
        // before the app logs that number in.
        Billing.setSubscription(AppHost.server(), "251911000201", "1", "1", "1", "Gold", "2099-01-01");
        AppHost host = AppHost.loggedIn("911000201");
        RecyclerView videos = openVideoAlbum(host);
        Activity home = host.top(HomeActivity.class);
        host.click(R.id.play_all_btn);
        VideoActivity player = host.top(VideoActivity.class);
        TextView title = player.findViewById(R.id.song_name);
        String first = VideoUtilities.getInstance().getCurrentVideoId();
        assertEquals(VideoUtilities.getInstance().getCurrentVideo().getTitle(), title.getText().toString());
        assertTrue(VideoUtilities.getInstance().getVideoSrv().isVideoPlaying());

        // at the end of a video the next one in the queue plays (the last wraps to the first)
        int next = (VideoUtilities.getInstance().getVideoPos() + 1) % 2;
        // Polls in 500 ms steps, for at most 5 s of simulated time, until the current video id
        // changes.
        for (int i = 0; i < 10 && first.equals(VideoUtilities.getInstance().getCurrentVideoId()); i++) {
            host.advance(Duration.ofMillis(500));
        }
        assertEquals(next, VideoUtilities.getInstance().getVideoPos());
        assertEquals(next == 0 ? "First Light (Video)" : "Slow River (Video)", title.getText().toString());
        // a name with a dollar sign is shared as written
        VideoUtilities.getInstance().getCurrentVideo().setArtistName("A$AP Band");
        host.click(R.id.share_btn);
        // Sharing starts a chooser, and the text to share is in the intent it wraps under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(" by A$AP Band: "));
        // back on the album, its now-playing row follows the player
        host.click(R.id.minimize_btn);
        // Minimizing the player returns to the HomeActivity that held the album.
        assertEquals(home, host.top());
        int now = VideoUtilities.getInstance().getVideoPos();
        // With two rows, 1 - now is the other row, which must not carry the now-playing colour.
        assertEquals(Utilities.getColor(home, R.color.colorPrimary), rowColour(videos, now));
        assertNotEquals(Utilities.getColor(home, R.color.colorPrimary), rowColour(videos, 1 - now));

        // Play all stops the video and starts the album a second later; adding it to the queue meanwhile works
        home.findViewById(R.id.play_all_btn).performClick();
        home.findViewById(R.id.album_more_btn).performClick();
        // Idling the main looper lets the more-options dialog appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_queue_linear).performClick();
        host.settle();
        assertTrue(VideoUtilities.getInstance().getVideoSrv().isVideoPlaying());
    }

    @Test
    public void anUnpaidUserGetsTheSubscribeButtonAndNoStream() {
        // With no Billing call this user stays unpaid.
        AppHost host = AppHost.loggedIn("911000202");
        RecyclerView videos = openVideoAlbum(host);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.un_subscribed_actions).getVisibility());
        // A tap on the first video shows the subscription alert as a toast, and the video service
        // does not start playing.
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        assertEquals(host.top().getString(R.string.alert_box_subscription), ShadowToast.getTextOfLatestToast());
        assertFalse(VideoUtilities.getInstance().getVideoSrv().isVideoPlaying());
    }
}
