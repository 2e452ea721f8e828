/*
 * Reacts to one broadcast action by dismissing open system dialogs and then launching or surfacing
 * HomeActivity; every other action is ignored.
 */
package com.evlerio.elffpluss.player.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlerio.elffpluss.activities.HomeActivity;

public class VideoNotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal makes a null action simply fail the test.
        if ("com.evlerio.elffpluss.player.videoPlayer".equals(intent.getAction())) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            Intent homeIntent = new Intent(context, HomeActivity.class);
            // NEW_TASK lets a receiver's context start an activity; SINGLE_TOP reuses an instance
            // already on top.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(homeIntent);
        }
    }
}
