/*
 * Turns media-button key events and the app's own player action broadcasts into commands on the
 * music service held by MusicUtilities. For media buttons only ACTION_DOWN events act, so a press
 * and its release do not fire the same command twice. Play, pause, next and previous each first
 * set the "app_destroyed" preference to false. When no service exists, they call
 * AppController.getMusicQueueData(true) in place of the command. The "mediaPlayer" action opens an
 * activity chosen by login state and by whether the app is in the background.
 */
package com.evlerio.elffpluss.player.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.SplashActivity;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;

public class MusicNotificationBroadcast extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON))
		{
			KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
			if (event.getAction() != KeyEvent.ACTION_DOWN) return;

			switch (event.getKeyCode())
			{
				// The headset button and play/pause toggle: a playing song pauses, a paused one
				// resumes.
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					// Unlike the other keys, a toggle with no running service is ignored and does
					// not fall back to getMusicQueueData.
					if (MusicUtilities.getInstance().getMusicSrv() != null)
					{
						MusicUtilities.getInstance().getMusicSrv().changeSongState(!MusicUtilities.getInstance().getMusicSrv().isSongPlaying());
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					playContent();
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					pauseContent();
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					nextSong();
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					prevContent();
					break;
			}
		}
		else
		{
			// Actions not listed here are ignored.
			switch (intent.getAction())
			{
				case "com.evlerio.elffpluss.player.play":
					playContent();
					break;
				case "com.evlerio.elffpluss.player.pause":
					pauseContent();
					break;
				case "com.evlerio.elffpluss.player.next":
					nextSong();
					break;
				case "com.evlerio.elffpluss.player.previous":
					prevContent();
					break;
				case "com.evlerio.elffpluss.player.mediaPlayer":
					openApp(context);
					break;
			}
		}
	}

	private void prevContent()
	{
		AppPreference.getInstance(AppController.getInstance()).putBoolean("app_destroyed", false);

		if (MusicUtilities.getInstance().getMusicSrv() != null)
		{
			MusicUtilities.getInstance().getMusicSrv().prevSong();
		}
		else
		{
			// The pressed command itself is not forwarded anywhere; getMusicQueueData(true) is
			// called in its place.
			AppController.getInstance().getMusicQueueData(true);
		}
	}

	private void nextSong()
	{
		AppPreference.getInstance(AppController.getInstance()).putBoolean("app_destroyed", false);

		if (MusicUtilities.getInstance().getMusicSrv() != null)
		{
			MusicUtilities.getInstance().getMusicSrv().nextSong();
		}
		else
		{
			AppController.getInstance().getMusicQueueData(true);
		}
	}

	private void pauseContent()
	{
		AppPreference.getInstance(AppController.getInstance()).putBoolean("app_destroyed", false);

		if (MusicUtilities.getInstance().getMusicSrv() != null)
		{
			MusicUtilities.getInstance().getMusicSrv().changeSongState(false);
		}
		else
		{
			AppController.getInstance().getMusicQueueData(true);
		}
	}

	private void playContent()
	{
		AppPreference.getInstance(AppController.getInstance()).putBoolean("app_destroyed", false);

		if (MusicUtilities.getInstance().getMusicSrv() != null)
		{
			MusicUtilities.getInstance().getMusicSrv().changeSongState(true);
		}
		else
		{
			AppController.getInstance().getMusicQueueData(true);
		}
	}

	private void openApp(final Context context)
	{
		//open login page
		if (!AppPreference.getInstance(context).getBoolean("isLoggedIn", false) || AppPreference.getInstance(context).getString("userId") == null)
		{
			Intent intent = new Intent(context, SplashActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
			// context rather than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
		else
		{
			// Logged-in users reach HomeActivity only while the app is in the background;
			// otherwise SplashActivity is started.
			if (Utilities.isAppInBackground())
			{
				Intent intent = new Intent(context, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(context, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		}
	}
}
