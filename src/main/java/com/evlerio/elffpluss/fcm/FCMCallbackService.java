/*
 * Handles Firebase Cloud Messaging events for the app. When a new token arrives, it is saved in
 * AppPreference under "deviceToken" and then registered with the server, together with the app
 * key, user id, app and OS versions, screen size, device name and language id. When a data message
 * arrives, its "message" entry is parsed as JSON into a NotificationBean. NotificationUtils then
 * posts a tray notification whose tap opens HomeActivity for a logged-in user with a stored user
 * id, or SplashActivity otherwise. In the SplashActivity case, the bean is handed over through
 * Utilities rather than as intent extras.
 */
package com.evlerio.elffpluss.fcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.SplashActivity;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.models.DeviceRegistrationBean;
import com.evlerio.elffpluss.models.NotificationBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;

import retrofit2.Response;

public class FCMCallbackService extends FirebaseMessagingService {
    private static final String TAG = FCMCallbackService.class.getSimpleName();
    /**
     * Replaced by a new instance each time a notification is shown.
     */
    private NotificationUtils notificationUtils;

    /**
     * Called when a new FCM token is generated for this device.
     **/
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored before the request because getApi reads it back from preferences
        // rather than taking it as a parameter.
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        AppPreference.getInstance(this).putString("deviceToken", token);
        getApi();
    }

    private void getApi() {
        // Nothing is done with the response beyond the base onSuccess handling. Screen dimensions
        // are read twice, index 0 and then index 1. The language id falls back to
        // Utilities.fetchLangId when none is saved.
        ApiClient.getRetrofitClient(AppController.getInstance(), false, false, false)
                .postDeviceRegistration(ApiConstants.DEVICE_REGISTRATION, "device_registration", AppPreference.getInstance(AppController.getInstance()).getString("appKey"), AppPreference.getInstance(AppController.getInstance()).getString("userId")
                        , "1", Utilities.getAppVersionName(AppController.getInstance()), "android", Utilities.getDeviceOSName(), String.valueOf(Utilities.getScreenDimensions(AppController.getInstance())[0]), String.valueOf(Utilities.getScreenDimensions(AppController.getInstance())[1]), Utilities.getAppVersionCode(AppController.getInstance()), AppPreference.getInstance(AppController.getInstance()).getString("deviceToken"), Utilities.getDeviceName(), AppPreference.getInstance(AppController.getInstance()).getString("langId", Utilities.fetchLangId())).enqueue(new ApiResponseCallBack<DeviceRegistrationBean>() {
            @Override
            public void onSuccess(Response<DeviceRegistrationBean> response) {
                super.onSuccess(response);
            }
        });
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data payloads are handled, so a message with an empty data map shows nothing. A
        // data map without a "message" key passes null on to sendNotification.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message===" + remoteMessage.getData().get("message"));
            sendNotification(remoteMessage.getData().get("message"));
        }

        super.onMessageReceived(remoteMessage);
    }

    /**
     * Parses the message payload and shows a notification that opens
     * the home screen or, when not logged in, the splash screen.
     *
     * @param jsonData Payload of the FCM message.
     */
    private void sendNotification(String jsonData) {
        NotificationBean notificationBean = new Gson().fromJson(jsonData, NotificationBean.class);
        // Gson returns null for a null or empty payload, so a data message with no "message" entry
        // stops here.
        if (notificationBean == null) {
            return;
        }
        // An action id of "6", ignoring surrounding spaces, is rewritten to "8" before routing.
        // Any other value passes through unchanged.
        if (notificationBean.getA_id() != null && notificationBean.getA_id().trim().equals("6")) {
            notificationBean.setA_id(String.valueOf(8));
        }

        // Both checks must hold. A user flagged as logged in but with no saved user id takes the
        // splash branch.
        if (AppPreference.getInstance(getApplicationContext()).getBoolean("isLoggedIn",
                false) && AppPreference.getInstance(getApplicationContext()).getString("userId") != null) {
            Intent pushNotification = new Intent(getApplicationContext(), HomeActivity.class);
            pushNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pushNotification.putExtra("isFromNotification", true);
            // actionId is added only when present. It must be a decimal integer, or parseInt
            // throws NumberFormatException.
            if (notificationBean.getA_id() != null)
                pushNotification.putExtra("actionId", Integer.parseInt(notificationBean.getA_id()));
            pushNotification.putExtra("contentId", notificationBean.getC_id());
            pushNotification.putExtra("contentType", notificationBean.getC_tp());
            pushNotification.putExtra("artistId", notificationBean.getAr_id());

            // A null or empty thumbnail gives a text-only notification. Otherwise the trimmed URL
            // is passed on for a picture notification.
            if (notificationBean.getI_thb() == null || notificationBean.getI_thb().isEmpty()) {
                showNotificationMessage(getApplicationContext(), notificationBean.getHd()
                        , notificationBean.getMsg(), String.valueOf(System.currentTimeMillis()), pushNotification);
            } else {
                showNotificationMessage(getApplicationContext(), notificationBean.getHd()
                        , notificationBean.getMsg(), String.valueOf(System.currentTimeMillis()), pushNotification, notificationBean.getI_thb().trim());
            }

        } else {
            // The SplashActivity intent carries no extras, so the parsed bean is reachable only
            // through Utilities.
            Utilities.setNotificationBean(notificationBean);
            Intent pushNotification = new Intent(getApplicationContext(), SplashActivity.class);
            pushNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (notificationBean.getI_thb() == null || notificationBean.getI_thb().isEmpty()) {
                showNotificationMessage(getApplicationContext(), notificationBean.getHd()
                        , notificationBean.getMsg(), String.valueOf(System.currentTimeMillis()), pushNotification);
            } else {
                // Unlike the logged-in branch, the URL is passed on untrimmed here.
                showNotificationMessage(getApplicationContext(), notificationBean.getHd()
                        , notificationBean.getMsg(), String.valueOf(System.currentTimeMillis()), pushNotification, notificationBean.getI_thb());
            }
        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // setFlags replaces whatever flags the caller set, so both routing branches launch with
        // NEW_TASK and CLEAR_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // isActivity true makes NotificationUtils wrap the intent with PendingIntent.getActivity
        // rather than getBroadcast.
        boolean isActivity = true;
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, isActivity);
    }


    /**
     * Showing notification with text and image
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        // This again overwrites the caller's flags, as in the text-only variant above.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        boolean isActivity = true;
        notificationUtils.showNotificationMessage(title, message, intent, imageUrl, isActivity);
    }

}
