/*
 * Runs the launch screen. It first checks whether the device is rooted, then reads any Firebase
 * dynamic link and, one second later, sends two requests at once: the app feature list and device
 * registration. A single callback handles both replies, and the profile reply as well, choosing
 * the branch by the numeric "header_tag" request header. The feature reply saves server settings
 * into AppPreference. The registration reply either shows an update dialog or moves on to login,
 * which fetches the profile and then opens HomeActivity, or opens LoginActivity when there is no
 * stored session. Any failure shows the no-network view, whose retry button sends both requests
 * again.
 */
package com.evlerio.elffpluss.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.models.DeviceRegistrationBean;
import com.evlerio.elffpluss.models.FeatureBean;
import com.evlerio.elffpluss.models.LanguageBean;
import com.evlerio.elffpluss.models.OTPValidateBean;
import com.evlerio.elffpluss.models.ReportBean;
import com.evlerio.elffpluss.models.UserProfileBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.prefrences.PrefConstants;
import com.evlerio.elffpluss.utils.Utilities;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    /**
     * Set only by the dynamic-link success listener and passed on to Utilities.setShareData.
     */
    private Uri deepLink = null;
    /**
     * One callback instance is passed to all three requests, so every reply comes through
     * onSuccess and is routed by its tag, not by which call made it.
     */
    private ApiResponseCallBack mResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The tag is the first argument given to postFeatureData and postDeviceRegistration.
            // Integer.parseInt throws NumberFormatException if the header is missing or not a
            // number.
            int requestTag = Integer.parseInt(response.raw().request().header("header_tag"));
            // 1: device registration, 9: feature list, 8: user profile
            switch (requestTag) {
                case ApiConstants.DEVICE_REGISTRATION:
                    checkForAppUpdate((DeviceRegistrationBean) response.body());
                    break;
                // Only the first entry of getFeatures() is read, so an empty list throws
                // IndexOutOfBoundsException before anything is saved.
                case ApiConstants.FEATURE_DATA:
                    FeatureBean featureBean = (FeatureBean) response.body();
                    // waitTime, checkTime and sync_interval arrive as strings and are parsed here.
                    // A non-numeric value throws and stops the rest of this branch.
                    AppPreference.getInstance(mThisActivity).putInt("waitTime", Integer.parseInt(featureBean.getFeatures().get(0).getWaitTime()));
                    AppPreference.getInstance(mThisActivity).putInt("checkTime", Integer.parseInt(featureBean.getFeatures().get(0).getCheckTime()));
                    AppPreference.getInstance(mThisActivity).putString("tnc_url", featureBean.getFeatures().get(0).getTncUrl());
                    AppPreference.getInstance(mThisActivity).putString("help_url", featureBean.getFeatures().get(0).getHelpUrl());
                    AppPreference.getInstance(mThisActivity).putString("about_url", featureBean.getFeatures().get(0).getAboutUrl());
                    AppPreference.getInstance(mThisActivity).putLong("sync_interval", Long.parseLong(featureBean.getFeatures().get(0).getSyncTime()));
                    AppPreference.getInstance(mThisActivity).putString("rbt_number", featureBean.getFeatures().get(0).getRbtNumber());
                    AppPreference.getInstance(mThisActivity).putString("rbt_text", featureBean.getFeatures().get(0).getRbtText());
                    AppPreference.getInstance(mThisActivity).putString("share_song_message_text", featureBean.getFeatures().get(0).getShareSongMsg());
                    AppPreference.getInstance(mThisActivity).putString("share_video_message_text", featureBean.getFeatures().get(0).getShareVideoMsg());
                    AppPreference.getInstance(mThisActivity).putString("share_album_message_text", featureBean.getFeatures().get(0).getShareAlbumMsg());
                    AppPreference.getInstance(mThisActivity).putString("share_artist_message_text", featureBean.getFeatures().get(0).getShareArtistMsg());
                    AppPreference.getInstance(mThisActivity).putString("share_playlist_message_text", featureBean.getFeatures().get(0).getSharePlaylistMsg());
                    AppPreference.getInstance(mThisActivity).putString("share_message_text", featureBean.getFeatures().get(0).getShareGenericMsg());
                    AppPreference.getInstance(mThisActivity).putString("share_category_message_text", featureBean.getFeatures().get(0).getShareCategoryMsg());
                    AppPreference.getInstance(mThisActivity).putString("share_radio_message_text", featureBean.getFeatures().get(0).getShareRadioMsg());
                    AppPreference.getInstance(mThisActivity).putString("share_agenda_message_text", featureBean.getFeatures().get(0).getShareAgendaMsg());
                    AppPreference.getInstance(mThisActivity).putString("stream_duration_factor", featureBean.getFeatures().get(0).getStreamDurationFactor());
                    AppPreference.getInstance(mThisActivity).putInt("search_limit", featureBean.getFeatures().get(0).getSearchKeyLimit());
                    AppPreference.getInstance(mThisActivity).putString("trial_mode_msg_active", featureBean.getFeatures().get(0).getTrialModeMsgActive());
                    AppPreference.getInstance(mThisActivity).putString("trial_mode_msg_benefit", featureBean.getFeatures().get(0).getTrialModeMsgBenefit());
                    AppPreference.getInstance(mThisActivity).putString("trial_mode_msg_banner", featureBean.getFeatures().get(0).getTrialModeMsgBanner());
                    // The key is stored exactly as written, space included, so any reader must use
                    // the same string.
                    AppPreference.getInstance(mThisActivity).putString("trial_mode _msg_eligible", featureBean.getFeatures().get(0).getTrialModeMsgEligible());
                    AppPreference.getInstance(mThisActivity).putInt("total_trial_time", featureBean.getFeatures().get(0).getTotalDurationTrialMode());

                    Gson gson = new Gson();
                    // The TypeToken keeps the List<ReportBean> element type, so the stored JSON
                    // can be read back with the same type.
                    Type reportListType = new TypeToken<List<ReportBean>>() {
                    }.getType();
                    String report = gson.toJson(featureBean.getReports(), reportListType);
                    AppPreference.getInstance(mThisActivity).putString("report_reasons", report);

                    Gson lang_gson = new Gson();
                    Type languageListType = new TypeToken<List<LanguageBean>>() {
                    }.getType();
                    String lang = lang_gson.toJson(featureBean.getLanguages(), languageListType);
                    AppPreference.getInstance(mThisActivity).putString("lang_list", lang);
                    // The server default language is written only when no langId is saved yet. A
                    // language chosen earlier therefore survives later launches.
                    String langId = AppPreference.getInstance(mThisActivity).getString("langId", "");
                    if (langId == null || langId.trim().isEmpty()) {
                        AppPreference.getInstance(mThisActivity).putString("langId", featureBean.getFeatures().get(0).getDefaultLang());
                    }

                    break;
                case ApiConstants.PROFILE_DATA:
                    // The profile reply comes wrapped in an OTPValidateBean, and the user fields
                    // sit under getUser_data().
                    OTPValidateBean OTPValidateBean = (OTPValidateBean) response.body();
                    UserProfileBean userProfileBeans = OTPValidateBean.getUser_data();
                    AppPreference.getInstance(mThisActivity).putString("email", userProfileBeans.getEmail());
                    AppPreference.getInstance(mThisActivity).putString("msisdn", userProfileBeans.getMsisdn());
                    AppPreference.getInstance(mThisActivity).putString("packName", userProfileBeans.getPack_name());
                    AppPreference.getInstance(mThisActivity).putString("packId", userProfileBeans.getPack_id());
                    AppPreference.getInstance(mThisActivity).putString("packPurchaseType", userProfileBeans.getPack_purchase_type());
                    AppPreference.getInstance(mThisActivity).putString("packType", userProfileBeans.getPack_type());
                    AppPreference.getInstance(mThisActivity).putString("expiryDate", userProfileBeans.getExpiry_date());
                    AppPreference.getInstance(mThisActivity).putString("profileImage", userProfileBeans.getProfile_image());
                    AppPreference.getInstance(mThisActivity).putInt("trial_time", userProfileBeans.getTrial_streaming_duration());
                    AppPreference.getInstance(mThisActivity).putString("trial_mode_status", userProfileBeans.getTrial_mode_status());
                    AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", userProfileBeans.getSubscription_status());
                    AppPreference.getInstance(mThisActivity).putString("userName", userProfileBeans.getUser_name());
                    // Notifications count as enabled only for the exact string "1", so "0" or
                    // "true" both give false. A null field throws NullPointerException on equals.
                    AppPreference.getInstance(mThisActivity).putBoolean("is_notification_enable", userProfileBeans.getPush_notify_enabled().equals("1"));
                    Intent intent = new Intent(mThisActivity, HomeActivity.class);
                    // Extras from a pending notification are forwarded only when its action id is
                    // non-blank. That id must parse as an int, or Integer.parseInt throws.
                    if (Utilities.getNotificationBean() != null) {
                        if (Utilities.getNotificationBean().getA_id() != null && !Utilities.getNotificationBean().getA_id().trim().isEmpty()) {
                            intent.putExtra("isFromNotification", true);
                            intent.putExtra("actionId", Integer.parseInt(Utilities.getNotificationBean().getA_id()));
                            intent.putExtra("contentId", Utilities.getNotificationBean().getC_id());
                            intent.putExtra("contentType", Utilities.getNotificationBean().getC_tp());
                            intent.putExtra("artistId", Utilities.getNotificationBean().getAr_id());
                        }
                    }
                    // The notification is cleared whether or not it was forwarded, so a later
                    // launch does not reuse it.
                    Utilities.setNotificationBean(null);
                    startActivity(intent);
                    // Finishing removes the splash screen, so Back from HomeActivity does not
                    // return here.
                    finish();
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // Covers replies that arrive with an error status. The retry button shown with this
            // view calls deviceRegistration again.
            findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            super.onFailure(call, t);
            // Covers requests that fail without any reply, such as no connection, and shows the
            // same retry view.
            findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // The window draws the system bar background, so the black status bar color below takes
        // effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.BLACK);
        // Hide no network view
        findViewById(R.id.no_network_view).setVisibility(View.GONE);
        // The device id is written again as appKey on every launch. It is sent as appKey in both
        // requests.
        AppPreference.getInstance(mThisActivity).putString("appKey", Utilities.getDeviceId(mThisActivity));
        // Resets the end-stream flag and turns the active toast flag on again at each launch of
        // this screen.
        AppPreference.getInstance(AppController.getInstance()).putBoolean(PrefConstants.PREF_IS_ENDSTREAM, false);
        AppPreference.getInstance(AppController.getInstance()).putBoolean("is_show_active_toast", true);

        if (Utilities.isRootedDevice()) {
            // The dialog does not block, so the data is cleared right after it is shown. No
            // requests are sent on a rooted device, and the OK button only closes the screen.
            Utilities.showAlertPositiveActionDialog(mThisActivity, getString(R.string.rooted_device_text), (dialog, which, actionButtonEnum) -> finish());
            Utilities.clearDataFromRootedDevice();
        } else {
            getShareLinkData();
        }
    }

    /**
     * Despite its name, this sends both the feature list request and the device registration
     * request, then sets up the buttons. The retry button calls it again, which repeats all of
     * these steps.
     */
    private void deviceRegistration() {
        Call<FeatureBean> serviceCall = ApiClient.getRetrofitClient(mThisActivity, false, false, false)
                .postFeatureData(ApiConstants.FEATURE_DATA,
                        "app_feature_list",
                        AppPreference.getInstance(mThisActivity).getString("appKey"),
                        AppPreference.getInstance(mThisActivity).getString("userId"),
                        "1",
                        AppPreference.getInstance(mThisActivity).getString("sessionId"),
                        AppPreference.getInstance(mThisActivity).getString("msisdn"),
                        AppPreference.getInstance(mThisActivity).getString("userName"),
                        AppPreference.getInstance(mThisActivity).getString("langId", Utilities.fetchLangId()));
        // enqueue runs in the background, so the two replies can come back in either order. Each
        // one is handled on its own in mResponseCallBack.
        serviceCall.enqueue(mResponseCallBack);

        Call<DeviceRegistrationBean> serviceCall2 = ApiClient.getRetrofitClient(mThisActivity, false, false, false)
                .postDeviceRegistration(ApiConstants.DEVICE_REGISTRATION,
                        "device_registration",
                        AppPreference.getInstance(mThisActivity).getString("appKey"),
                        AppPreference.getInstance(mThisActivity).getString("userId"),
                        "1",
                        Utilities.getAppVersionName(mThisActivity),
                        "android",
                        Utilities.getDeviceOSName(),
                        String.valueOf(Utilities.getScreenDimensions(mThisActivity)[0]),
                        String.valueOf(Utilities.getScreenDimensions(mThisActivity)[1]),
                        Utilities.getAppVersionCode(mThisActivity),
                        AppPreference.getInstance(mThisActivity).getString("deviceToken"),
                        Utilities.getDeviceName(),
                        AppPreference.getInstance(mThisActivity).getString("langId", Utilities.fetchLangId()));
        serviceCall2.enqueue(mResponseCallBack);

        // The downloads button appears only for a logged-in user with a stored userId and
        // sessionId and at least one downloaded item. This lets such a user reach downloads while
        // the requests are failing. The count comes back as a string and is parsed here.
        if ((AppPreference.getInstance(mThisActivity).getBoolean("isLoggedIn", false)) && (AppPreference.getInstance(mThisActivity).getString("userId")) != null && (AppPreference.getInstance(mThisActivity).getString("sessionId") != null) && (Integer.parseInt(DownloadSongOperations.getDownloadedContentCount())) > 0) {
            findViewById(R.id.downloads_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.downloads_btn).setVisibility(View.GONE);
        }

        // Each press sends both requests again. Their replies go to the same callback.
        findViewById(R.id.try_again_btn).setOnClickListener(view -> {
            deviceRegistration();
        });

        // Skips login and the profile fetch and opens HomeActivity straight on the downloads
        // screen.
        findViewById(R.id.downloads_btn).setOnClickListener(v -> {
            Intent intent = new Intent(mThisActivity, HomeActivity.class);
            intent.putExtra("moveToDownloads", true);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Each update flag is a string, and a flag counts as set when it is neither null nor "0". The
     * mandatory flag wins: with both flags "1", only the mandatory dialog appears. With the
     * mandatory flag null and the discretionary flag "1", the optional dialog appears. With both
     * null or "0", login continues.
     */
    private void checkForAppUpdate(DeviceRegistrationBean deviceRegistrationBean) {
        if ((deviceRegistrationBean.getIsMandatoryUpdate() != null) && (!deviceRegistrationBean.getIsMandatoryUpdate().equalsIgnoreCase("0"))) {
            mandatoryUpdate(deviceRegistrationBean.getRespMsg(), deviceRegistrationBean.getUpdateUrl());
        } else if ((deviceRegistrationBean.getIsDiscretionaryUpdate() != null) && (!deviceRegistrationBean.getIsDiscretionaryUpdate().equalsIgnoreCase("0"))) {
            discretionaryUpdate(deviceRegistrationBean.getRespMsg(), deviceRegistrationBean.getUpdateUrl());
        } else {
            continueLogin();
        }
    }

    /**
     * With a stored session, the profile is fetched using the shared callback. Its PROFILE_DATA
     * branch saves the user fields and opens HomeActivity. Without a stored session, LoginActivity
     * is opened instead.
     */
    private void continueLogin() {
        if ((AppPreference.getInstance(mThisActivity).getBoolean("isLoggedIn", false)) && (AppPreference.getInstance(mThisActivity).getString("userId")) != null && (AppPreference.getInstance(mThisActivity).getString("sessionId") != null)) {
            Utilities.getProfileData(mResponseCallBack, mThisActivity);

        } else {
            Intent intent = new Intent(mThisActivity, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button opens the update link. This path never
     * calls continueLogin, so the user cannot get past the splash screen from here.
     */
    private void mandatoryUpdate(String message, String linkToApp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mThisActivity, R.style.AlertDialogStyle));
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.ok_btn_text), (dialog, which) -> {
                    dialog.dismiss();
                    // The link is opened with ACTION_VIEW, leaving the app that handles the URL to
                    // decide where it goes.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkToApp)));
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This dialog cannot be cancelled by tapping outside it either. Cancel continues to login,
     * while OK opens the update link and stops there, with no login.
     */
    private void discretionaryUpdate(String message, String linkToApp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mThisActivity, R.style.AlertDialogStyle));
        builder.setMessage(message).setCancelable(false)
                .setNegativeButton(getString(R.string.cancel_text), (dialog, which) -> {
                    dialog.dismiss();
                    continueLogin();
                })
                .setPositiveButton(getString(R.string.ok_btn_text), (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkToApp)));
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The dynamic link lookup runs in the background. Registration is scheduled on its own timer
     * rather than waiting for the lookup, so a slow lookup can finish after the requests have
     * started.
     */
    private void getShareLinkData() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                        // Only runs when a link is present, so deepLink is never null at this
                        // point.
                        Log.w("deeplink", deepLink.toString());
                        Utilities.setShareData(deepLink);
                    }
                })
                .addOnFailureListener(this, e -> Log.w("deeplink", "getDynamicLink:onFailure", e));

        // The Handler with no arguments uses the current thread's looper, here the main thread, so
        // deviceRegistration runs on the UI thread after 1000 ms.
        new Handler().postDelayed(this::deviceRegistration, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called each time the screen comes back to the foreground, including the first time after
        // onCreate.
        Utilities.initSync();
    }
}
