/*
 * Builds and posts tray notifications from a title, a message, a tap intent and an optional image
 * URL. The public showNotificationMessage wraps the intent in a PendingIntent for an activity or a
 * broadcast. It then picks a big-text layout, or a big-picture layout when a web image URL
 * downloads and decodes. Both layouts apply the same builder settings and, on Oreo and later,
 * register a channel named after the app before posting. Pending-intent request codes and
 * notification ids both come from one lazily created SecureRandom held per instance. Static
 * helpers cancel all notifications and parse "yyyy-MM-dd HH:mm:ss" timestamps.
 */
package com.evlerio.elffpluss.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.utils.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationUtils {

    private final Context mContext;
    /**
     * Created on the first notificationId call and reused for later ids drawn from the same
     * instance.
     */
    private SecureRandom random;

    NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, boolean isActivity) {
        // Delegates with a null image URL, which always leads to a text notification.
        showNotificationMessage(title, message, intent, null, isActivity);
    }

    /**
     * Showing notification with text and, if a valid image URL is given, an image
     */
    public void showNotificationMessage(final String title, final String message, Intent intent,
                                        String imageUrl, final boolean isActivity) {
        // Check for empty push message
        if (TextUtils.isEmpty(message))
            return;
        PendingIntent resultPendingIntent;
        final int iconId;
        Bitmap bitmap;

        // Devices before Lollipop use the launcher icon as the small icon; newer ones use
        // ic_notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            iconId = R.mipmap.ic_notification;
        else
            iconId = R.mipmap.ic_launcher;

        // Each pending intent gets its own request code, so a new post does not replace the
        // extras of earlier notifications still in the tray.
        if (isActivity) {
            // FLAG_UPDATE_CURRENT only takes effect when two posts draw the same random request
            // code. Utilities.getPendingFlag adds any further flag bits to it.
            resultPendingIntent = PendingIntent.getActivity(mContext, notificationId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | Utilities.getPendingFlag());
        } else {
            resultPendingIntent = PendingIntent.getBroadcast(mContext, notificationId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | Utilities.getPendingFlag());
        }

        // This builder carries no channel id. Each show method adds one on Oreo and above, before
        // the final build.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        final Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // An empty URL gives a text notification. A web URL longer than four characters is
        // downloaded here, synchronously. If the image fails to download or decode, a text
        // notification is shown instead, as it is for any other non-empty string.
        if (TextUtils.isEmpty(imageUrl)) {
            showSmallNotification(builder, iconId, R.mipmap.ic_launcher, title, message, resultPendingIntent, alarmSound);
        } else if (imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
            // Runs on the calling thread, so posting waits for the whole download.
            bitmap = getBitmapFromURL(imageUrl);
            if (bitmap != null) {
                showBigNotification(bitmap, builder, iconId, R.mipmap.ic_launcher, title, message, resultPendingIntent, alarmSound);
            } else {
                showSmallNotification(builder, iconId, R.mipmap.ic_launcher, title, message, resultPendingIntent, alarmSound);
            }
        } else {
            showSmallNotification(builder, iconId, R.mipmap.ic_launcher, title, message, resultPendingIntent, alarmSound);
        }
    }

    private void showSmallNotification(NotificationCompat.Builder builder, int smallIconId,
                                       int largeIconId, String title, String message, PendingIntent resultPendingIntent,
                                       Uri alarmSound) {
        // No big text is set on this style.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        int color = Utilities.getColor(mContext, R.color.colorPrimary);
        // The notification that is actually posted is built further down, after the channel id has
        // been added to this builder.
        builder.setSmallIcon(smallIconId)
                .setTicker(title)
                .setColor(color)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(bigTextStyle)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), largeIconId))
                .setContentText(message)
                .build();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //check if device's Android version is Oreo and above
        if (Utilities.checkVersion(Build.VERSION_CODES.O)) {
            //fetch channel name from app string
            String channelName = AppController.getInstance().getString(R.string.app_name);
            //create notification channel for oreo
            NotificationChannel channel = this.getChannel(channelName);
            // Posting an existing channel id again does not create a duplicate, so this runs on
            // every post.
            notificationManager.createNotificationChannel(channel);
            //set channel_id to builder for oreo
            builder.setChannelId(channelName);
        }
        final Notification notification = builder.build();
        // Each post draws a fresh random id, so a new notification normally sits beside earlier
        // ones. Two posts that draw the same id replace one another.
        notificationManager.notify(notificationId(), notification);

    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel getChannel(String channelName) {
        // The app name serves as both the channel id passed in and the channel's visible name.
        String description = AppController.getInstance().getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel(channelName, description, NotificationManager.IMPORTANCE_DEFAULT);
        // The channel has no sound, so on Oreo and above the builder's setSound value is not
        // heard. Vibration is turned off and bypassing Do Not Disturb is requested.
        channel.setSound(null, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        channel.enableVibration(false);
        channel.setBypassDnd(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        return channel;
    }

    private void showBigNotification(Bitmap bitmap, NotificationCompat.Builder builder, int smallIconId,
                                     int largeIconId, String title, String message, PendingIntent resultPendingIntent, Uri alarmSound) {
        final int color = Utilities.getColor(mContext, R.color.colorPrimary);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // The summary shows the message with its HTML markup rendered to plain text, while the
        // content text keeps the raw string.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);
        builder.setSmallIcon(smallIconId)
                .setTicker(title)
                .setColor(color)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(bigPictureStyle)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), largeIconId))
                .setContentText(message);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //check if device's Android version is Oreo and above
        if (Utilities.checkVersion(Build.VERSION_CODES.O)) {
            //fetch channel name from app string
            String channelName = AppController.getInstance().getString(R.string.app_name);
            //create notification channel for oreo
            NotificationChannel channel = this.getChannel(channelName);
            // Same per-post channel registration as in the small layout.
            notificationManager.createNotificationChannel(channel);
            //set channel_id to builder for oreo
            builder.setChannelId(channelName);
        }
        final Notification notification = builder.build();
        // The id is drawn independently of the pending intent's request code, so the two numbers
        // usually differ.
        notificationManager.notify(notificationId(), notification);

    }

    /**
     * Downloading push notification image before displaying it in
     * the notification tray
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            // Firebase Performance wraps the connection so that the download is recorded. A URL
            // without a scheme already fails in new URL with MalformedURLException, an
            // IOException, so it yields null.
            HttpURLConnection connection = (HttpURLConnection)
                    FirebasePerfUrlConnection.instrument(url.openConnection());
            try {
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    // decodeStream returns null for data that is not an image, which the caller
                    // treats like a failed download.
                    return BitmapFactory.decodeStream(input);
                } finally {
                    // The nesting closes the stream before disconnecting, and both steps run even
                    // if decoding throws.
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Utilities.logError(e, AppController.getInstance());
            return null;
        }
    }

    /**
     * Playing notification sound
     */
    @SuppressWarnings("unused")
    private void playNotificationSound() {
        try {
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + mContext.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            r.play();
        } catch (final Exception e) {
            Utilities.logError(e, AppController.getInstance());
        }


    }

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only those created through this
        // class.
        notificationManager.cancelAll();
    }

    public static long getTimeMilliSec(String timeStamp) {
        // Parses with the default locale and time zone. A string holding only the date part fails
        // to parse, and the method returns 0.
        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            final Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (final ParseException e) {
            Utilities.logError(e, AppController.getInstance());
        }
        return 0;
    }

    int notificationId() {
        if (random == null)
            random = new SecureRandom();

        // The result lies between 0 and 99998 inclusive.
        return 0 + random.nextInt(99999);
    }

}
