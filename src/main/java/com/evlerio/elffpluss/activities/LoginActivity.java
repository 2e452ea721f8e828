/*
 * Runs the phone-number login screen: it checks for an already verified number at start-up, or
 * takes a number and an OTP by hand, then stores the session and profile and opens HomeActivity.
 * On start-up a LoginFragment is shown and a number check is sent at once; if the server reports
 * the number verified, the code goes straight to the profile fetch. Otherwise the shared continue
 * button drives the steps by the current fragment tag: network check, then OTP generation, which
 * swaps in an OTPFragment, then OTP validation. All server replies except the network check go
 * through one callback, which branches on the request's header_tag. The profile reply writes
 * preferences, may request feature settings, launches HomeActivity and finishes this activity.
 */
package com.evlerio.elffpluss.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.fragments.LoginFragment;
import com.evlerio.elffpluss.fragments.OTPFragment;
import com.evlerio.elffpluss.interfaces.FieldValidationListener;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.models.FeatureBean;
import com.evlerio.elffpluss.models.LanguageBean;
import com.evlerio.elffpluss.models.OTPGenerateBean;
import com.evlerio.elffpluss.models.OTPValidateBean;
import com.evlerio.elffpluss.models.OnNetCheckBean;
import com.evlerio.elffpluss.models.OperatorCheckBean;
import com.evlerio.elffpluss.models.ReportBean;
import com.evlerio.elffpluss.models.UserProfileBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.elteren.verifyotp.AppSignatureHelper;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also acts as the Google API connection-failure listener, which only logs the error.
 * currentTabTag, pushFragments and mThisActivity come from PushPopBaseActivity.
 */
public class LoginActivity extends PushPopBaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    private IntroBoldRegularTextView headText;
    private IntroBookRegularTextView subHeadText;
    private CardView continueCard;
    private LoginFragment loginFragment;
    private OTPFragment otpFragment;
    /**
     * Number as typed, without the "+251" prefix that generateOTP adds; it is set on each continue
     * tap while the login fragment is shown.
     */
    private String msisdn;
    /**
     * Token from the OTP generation reply. It is sent back with the validation request, so
     * validation only works after a generation reply has arrived.
     */
    private String accessToken;

    /**
     * One listener serves both steps, choosing its action from currentTabTag. The case strings
     * must match the fragment class names that initUI and the generate-OTP reply pass as tags to
     * pushFragments.
     */
    private View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (currentTabTag) {
                case "com.evlerio.elffpluss.fragments.LoginFragment":
                    msisdn = loginFragment.getMobileEdit().getText().toString().trim();
                    // The trimmed number must be exactly 9 characters long and start with "9". For
                    // example, "912345678" passes and goes on to the network check, while
                    // "812345678" or an 8-digit entry shows the error on the field instead.
                    if (!msisdn.trim().isEmpty() && msisdn.trim().length() == 9 && msisdn.trim().startsWith("9") && Long.parseLong(msisdn.trim()) > 9999999) {
                        // The network check uses its own typed callback and not mResponseCallBack,
                        // so its reply never reaches the header_tag branching below.
                        ApiClient.getRetrofitClient(mThisActivity, false, false, true).getNetworkInfo(ApiConstants.NETWORK_CHECK, "1", AppPreference.getInstance(mThisActivity).getString("appKey"),
                                AppPreference.getInstance(mThisActivity).getString("langId"),
                                "1", "", "+251", msisdn, "").enqueue(new ApiResponseCallBack<OnNetCheckBean>() {
                            @Override
                            public void onSuccess(Response<OnNetCheckBean> response) {
                                super.onSuccess(response);
                                // OTP generation starts only when the carrier check passes for an
                                // entry; see parseNetworkCheckResponse for how often the listener
                                // fires.
                                parseNetworkCheckResponse(loginFragment.getMobileEdit(), response.body(), isValid -> {
                                    if (isValid) {
                                        generateOTP();
                                    }
                                });
                            }
                        });
                    } else {
                        loginFragment.getMobileEdit().setError(getString(R.string.invalid_mobile_error));
                    }
                    break;
                case "com.evlerio.elffpluss.fragments.OTPFragment":
                    // Nothing happens if the OTP fragment or its field is not ready yet, for
                    // example if the tap comes right after the swap.
                    if (otpFragment != null && otpFragment.getOtpEdit() != null) {
                        String otp = otpFragment.getOtpEdit().getText().toString();
                        // The trimmed length must equal the length from the generation reply. With
                        // otp_length "4", "1234" is sent and "123" shows the error.
                        if (!otp.trim().isEmpty() && otp.trim().length() == otpFragment.getOtpLength()) {
                            // The number sent is the one stored in preferences by the generate
                            // reply, not the typed field. The OTP goes through
                            // Utilities.getEncryptedValue before it is sent.
                            ApiClient.getRetrofitClient(mThisActivity, false, false, true).postValidateOTP(ApiConstants.VALIDATE_OTP, accessToken, "otp_validate", AppPreference.getInstance(mThisActivity).getString("appKey")
                                    , AppPreference.getInstance(mThisActivity).getString("userId"), "1", AppPreference.getInstance(mThisActivity).getString("msisdn"), "+251", Utilities.getEncryptedValue(otp), "0", "1",
                                    AppPreference.getInstance(mThisActivity).getString("langId", "1"), "OTP_VALIDATE").enqueue(mResponseCallBack);
                        } else {
                            otpFragment.getOtpEdit().setError(getString(R.string.invalid_otp_error));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Hides the soft keyboard when the Done action fires, but only if a focused view with a window
     * token exists.
     */
    private TextView.OnEditorActionListener enterEditorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) mThisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Returning false leaves the action unconsumed, so the framework's default handling for
        // Done still runs.
        return false;
    };

    /**
     * Shared raw-typed callback for the number check, OTP generation, OTP validation, profile and
     * feature requests. Each branch casts the body to the type its request returns, so a tag must
     * only ever be paired with that response type.
     */
    private ApiResponseCallBack mResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The branch is chosen by reading the request's header_tag header back as an int. Each
            // request here passes its ApiConstants tag as the first argument, and the case labels
            // use those same tags.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case ApiConstants.GENERATE_OTP:
                    OTPGenerateBean otpResponse = (OTPGenerateBean) response.body();
                    // This stored msisdn is what the validate request and the OTP screen subtitle
                    // read later, not the locally typed value.
                    AppPreference.getInstance(mThisActivity).putString("msisdn", otpResponse.getMsisdn());
                    accessToken = otpResponse.getAccessToken();
                    Bundle args = new Bundle();
                    args.putString("cli", otpResponse.getCli());
                    // otp_length comes as a string and is parsed here; OTPFragment.getOtpLength is
                    // what the continue handler later compares against.
                    args.putInt("otpLength", Integer.parseInt(otpResponse.getOtp_length()));
                    args.putString("otpText", "<#> " + otpResponse.getOtp_text());
                    args.putString("msisdn", msisdn);
                    args.putString("accessToken", accessToken);
                    otpFragment = new OTPFragment();
                    otpFragment.setArguments(args);
                    // Tagged with the class name so currentTabTag then matches the OTPFragment
                    // case in both listeners.
                    pushFragments(otpFragment.getClass().getName(), otpFragment, true, true, mFragmentChangeListenerInterface);
                    break;
                case ApiConstants.VALIDATE_OTP:
                    OTPValidateBean validateResponse = (OTPValidateBean) response.body();
                    // Login state is written before the profile fetch. If the profile fetch fails,
                    // these values stay set.
                    AppPreference.getInstance(mThisActivity).putBoolean("isLoggedIn", true);
                    AppPreference.getInstance(mThisActivity).putString("sessionId", validateResponse.getSession_id());
                    AppPreference.getInstance(mThisActivity).putString("userId", validateResponse.getUser_id());
                    AppPreference.getInstance(mThisActivity).putString("langId", validateResponse.getUser_lang_id());
                    AppPreference.getInstance(mThisActivity).putString("freeSubscription", validateResponse.getUser_data().getHas_free_subs());
                    AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", validateResponse.getSubscription_status());
                    AppPreference.getInstance(mThisActivity).putInt("trial_time", validateResponse.getTrial_streaming_duration());
                    AppPreference.getInstance(mThisActivity).putString("trial_mode_status", validateResponse.getTrial_mode_status());
                    String lastUserId = AppPreference.getInstance(AppController.getInstance()).getString("prevUserId");
                    // Removing the click listener stops further continue taps while the profile
                    // and feature requests run. Both failure handlers put it back.
                    continueCard.setOnClickListener(null);
                    // Cached data is cleared only when a previous user id exists and, once
                    // trimmed, differs from the new one. For example, prevUserId "42" and user_id
                    // "57" clears it, while a null prevUserId leaves it as it is.
                    if (lastUserId != null && !lastUserId.trim().equals(validateResponse.getUser_id())) {
                        Utilities.clearOldData();
                    }
                    AppPreference.getInstance(mThisActivity).putLong("cacheMemory", Utilities.getMaxAvailableCacheMemory());
                    // The profile request reuses this callback, so its reply comes back in the
                    // PROFILE_DATA case, which calls updateProfileData.
                    Utilities.getProfileData(mResponseCallBack, mThisActivity);
                    Utilities.initSync();
                    break;
                case ApiConstants.PROFILE_DATA:
                    // The profile reply is read as an OTPValidateBean, and only its user_data part
                    // is used.
                    UserProfileBean userProfileBean = ((OTPValidateBean) response.body()).getUser_data();
                    updateProfileData(userProfileBean);
                    break;
                case ApiConstants.FEATURE_DATA:
                    FeatureBean featureBean = (FeatureBean) response.body();
                    // Every setting is read from the first element of the features list. The
                    // numeric ones arrive as strings and are parsed here, so non-numeric values
                    // throw before any later key is written.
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
                    AppPreference.getInstance(mThisActivity).putString("trial_mode_msg_active", featureBean.getFeatures().get(0).getTrialModeMsgActive());
                    AppPreference.getInstance(mThisActivity).putString("trial_mode_msg_benefit", featureBean.getFeatures().get(0).getTrialModeMsgBenefit());
                    AppPreference.getInstance(mThisActivity).putString("trial_mode_msg_banner", featureBean.getFeatures().get(0).getTrialModeMsgBanner());
                    // The key is stored exactly as written, space included, so any reader must use
                    // the same string.
                    AppPreference.getInstance(mThisActivity).putString("trial_mode _msg_eligible", featureBean.getFeatures().get(0).getTrialModeMsgEligible());
                    AppPreference.getInstance(mThisActivity).putInt("search_limit", featureBean.getFeatures().get(0).getSearchKeyLimit());
                    AppPreference.getInstance(mThisActivity).putInt("total_trial_time", featureBean.getFeatures().get(0).getTotalDurationTrialMode());

                    // The report and language lists are turned into JSON strings so they fit into
                    // string preferences. Readers must deserialize with the same List element
                    // types.
                    String reports = new Gson().toJson(featureBean.getReports(), new TypeToken<List<ReportBean>>() {
                    }.getType());
                    AppPreference.getInstance(mThisActivity).putString("report_reasons", reports);

                    String languages = new Gson().toJson(featureBean.getLanguages(), new TypeToken<List<LanguageBean>>() {
                    }.getType());
                    AppPreference.getInstance(mThisActivity).putString("lang_list", languages);

                    // The language is taken from the device locale only when no langId is stored
                    // yet. The first entry whose lang_code equals the locale language wins; for
                    // example, locale "en" matching code "en" stores that entry's id and code and
                    // applies the locale. With no match, nothing changes.
                    String langId = AppPreference.getInstance(mThisActivity).getString("langId", "");
                    if (langId == null || langId.trim().isEmpty()) {
                        String currentLang = Locale.getDefault().getLanguage();
                        for (LanguageBean language : featureBean.getLanguages()) {
                            if (language.getLang_code().equals(currentLang)) {
                                AppPreference.getInstance(mThisActivity).putString("langId", language.getLang_id());
                                AppPreference.getInstance(mThisActivity).putString("langCode", language.getLang_code());
                                Utilities.setAppLocale(mThisActivity, language.getLang_code());
                                break;
                            }
                        }
                    }
                    break;
                case ApiConstants.CHECK_MSISDN:
                    OTPValidateBean headerResponse = (OTPValidateBean) response.body();
                    // Auto-login needs both is_msisdn_verified equal to "1" and no pending forced
                    // logout. It then follows the same steps as a successful OTP validation,
                    // without writing langId or the trial values.
                    if (headerResponse.getIs_msisdn_verified().equals("1") && !AppPreference.getInstance(AppController.getInstance()).getBoolean("forced_logged_out", false)) {
                        AppPreference.getInstance(mThisActivity).putBoolean("isLoggedIn", true);
                        AppPreference.getInstance(AppController.getInstance()).putBoolean("forced_logged_out", false);
                        AppPreference.getInstance(mThisActivity).putString("sessionId", headerResponse.getSession_id());
                        AppPreference.getInstance(mThisActivity).putString("userId", headerResponse.getUser_id());
                        AppPreference.getInstance(mThisActivity).putString("freeSubscription", headerResponse.getUser_data().getHas_free_subs());
                        String previousUserId = AppPreference.getInstance(AppController.getInstance()).getString("prevUserId");
                        if (previousUserId != null && !previousUserId.trim().equals(headerResponse.getUser_id())) {
                            Utilities.clearOldData();
                        }
                        AppPreference.getInstance(mThisActivity).putLong("cacheMemory", Utilities.getMaxAvailableCacheMemory());
                        Utilities.getProfileData(mResponseCallBack, mThisActivity);
                        Utilities.initSync();
                    } else {
                        // A forced logout blocks only one auto-login: the flag is cleared here, so
                        // the next launch's check can log in again.
                        AppPreference.getInstance(AppController.getInstance()).putBoolean("forced_logged_out", false);
                    }
                    break;
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // Transport failures, such as no connection, land here; server or error replies use
            // the Response overload below.
            super.onFailure(call, t);
            // Puts back the continue listener removed after OTP validation, so the user can try
            // again whatever request failed.
            continueCard.setOnClickListener(mActionListener);
            switch (Integer.parseInt(call.request().header("header_tag"))) {
                // Only a failed OTP validation changes the OTP screen: the field is emptied and
                // the countdown is ended. onFinish runs its end-of-timer handling first, then
                // cancel stops any further ticks.
                case ApiConstants.VALIDATE_OTP:
                    otpFragment.getOtpEdit().setText("");

                    if (otpFragment.getCountDownTimer() != null) {
                        otpFragment.getCountDownTimer().onFinish();
                        otpFragment.getCountDownTimer().cancel();
                    }
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            // Same recovery as the transport-failure overload, but with the tag taken from the raw
            // response's request.
            super.onFailure(response);
            continueCard.setOnClickListener(mActionListener);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case ApiConstants.VALIDATE_OTP:
                    otpFragment.getOtpEdit().setText("");

                    if (otpFragment.getCountDownTimer() != null) {
                        otpFragment.getCountDownTimer().onFinish();
                        otpFragment.getCountDownTimer().cancel();
                    }
                    break;
            }
        }
    };

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * activity, which is the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Called by pushFragments with the new tag: it fades in the matching heading texts and
     * attaches the keyboard-hiding listener to that fragment's input.
     */
    private OnFragmentChangeListenerInterface mFragmentChangeListenerInterface = new OnFragmentChangeListenerInterface() {
        @Override
        public void onFragmentChanged(String tabTag, Object... args) {
            switch (tabTag) {
                case "com.evlerio.elffpluss.fragments.LoginFragment":
                    changeString(getString(R.string.login_head), headText);
                    changeString(getString(R.string.login_sub_head), subHeadText);

                    // The 500 ms delay gives the just-pushed fragment time to build its views. If
                    // the field is still null when the delay ends, no listener is attached.
                    handler.postDelayed(() -> {
                        if (loginFragment != null && loginFragment.getMobileEdit() != null) {
                            loginFragment.getMobileEdit().setOnEditorActionListener(enterEditorActionListener);
                        }
                    }, 500);
                    break;
                case "com.evlerio.elffpluss.fragments.OTPFragment":
                    changeString(getString(R.string.otp_head), headText);
                    // The subtitle shows the msisdn stored from the generate reply, with a "+" in
                    // front.
                    changeString(getString(R.string.otp_sub_head) + " +" + AppPreference.getInstance(mThisActivity).getString("msisdn"), subHeadText);

                    handler.postDelayed(() -> {
                        if (otpFragment != null && otpFragment.getOtpEdit() != null) {
                            otpFragment.getOtpEdit().setOnEditorActionListener(enterEditorActionListener);
                        }
                    }, 500);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Flags written on every login-screen start, before any request is sent.
        AppPreference.getInstance(AppController.getInstance()).putBoolean("is_subscribe_user_profile", false);
        new AppSignatureHelper(this);
        initUI();
        // Sent after initUI, so the login fragment and button are ready whether or not the number
        // check logs the user in.
        checkMSISDN();
        AppPreference.getInstance(AppController.getInstance()).putBoolean("is_pack_show", true);
    }

    private void initUI() {
        continueCard = findViewById(R.id.action_card);
        headText = findViewById(R.id.head_text);
        subHeadText = findViewById(R.id.sub_head_text);
        loginFragment = new LoginFragment();
        // The tag is the class name, which the listeners' case strings rely on.
        pushFragments(loginFragment.getClass().getName(), loginFragment, false, true, mFragmentChangeListenerInterface);
        continueCard.setOnClickListener(mActionListener);

    }

    private void checkMSISDN() {
        // Sends the stored user and session ids with the request; its reply is handled in the
        // CHECK_MSISDN case.
        ApiClient.getRetrofitClient(mThisActivity, false, false, true).postCheckHeader(ApiConstants.CHECK_MSISDN, "get_msisdn",
                AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"),
                AppPreference.getInstance(mThisActivity).getString("sessionId"), "1", AppPreference.getInstance(mThisActivity).getString("langId", "1")).enqueue(mResponseCallBack);
    }

    private void generateOTP() {
        // The country prefix is joined to the typed number here, and also passed on its own.
        ApiClient.getRetrofitClient(mThisActivity, false, false, true).postGenerateOTP(ApiConstants.GENERATE_OTP, "otp_generate", AppPreference.getInstance(mThisActivity).getString("appKey"),
                AppPreference.getInstance(mThisActivity).getString("userId"),
                "1", "+251" + msisdn, "+251", "1", AppPreference.getInstance(mThisActivity).getString("langId", "1"), "OTP_GENERATE").enqueue(mResponseCallBack);
    }

    /**
     * Last step of both login paths. It copies the profile into preferences, may request feature
     * settings, builds the HomeActivity intent and finishes this activity.
     */
    private void updateProfileData(UserProfileBean userProfileBean) {
        AppPreference.getInstance(mThisActivity).putString("email", userProfileBean.getEmail());
        AppPreference.getInstance(mThisActivity).putString("msisdn", userProfileBean.getMsisdn());
        AppPreference.getInstance(mThisActivity).putString("packName", userProfileBean.getPack_name());
        AppPreference.getInstance(mThisActivity).putString("packId", userProfileBean.getPack_id());
        AppPreference.getInstance(mThisActivity).putString("packPurchaseType", userProfileBean.getPack_purchase_type());
        AppPreference.getInstance(mThisActivity).putString("packType", userProfileBean.getPack_type());
        AppPreference.getInstance(mThisActivity).putString("expiryDate", userProfileBean.getExpiry_date());
        AppPreference.getInstance(mThisActivity).putString("profileImage", userProfileBean.getProfile_image());
        AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", userProfileBean.getSubscription_status());
        AppPreference.getInstance(mThisActivity).putString("userName", userProfileBean.getUser_name());
        AppPreference.getInstance(mThisActivity).putInt("trial_time", userProfileBean.getTrial_streaming_duration());
        AppPreference.getInstance(mThisActivity).putString("trial_mode_status", userProfileBean.getTrial_mode_status());

        // Feature settings are requested only when the profile has a non-blank language id. The
        // reply is handled in the FEATURE_DATA case, and it is sent before this activity finishes.
        if (userProfileBean.getUser_lang_id() != null && !userProfileBean.getUser_lang_id().trim().isEmpty()) {
            ApiClient.getRetrofitClient(mThisActivity, false, false, true).postFeatureData(ApiConstants.FEATURE_DATA,
                    "app_feature_list", AppPreference.getInstance(mThisActivity).getString("appKey"),
                    AppPreference.getInstance(mThisActivity).getString("userId"),
                    "1", AppPreference.getInstance(mThisActivity).getString("sessionId"),
                    AppPreference.getInstance(mThisActivity).getString("msisdn"),
                    AppPreference.getInstance(mThisActivity).getString("userName"), AppPreference.getInstance(mThisActivity).getString("langId",
                            Utilities.fetchLangId())).enqueue(mResponseCallBack);
        }

        // Both sync times are reset for the new session, playlist as the string "0" and stream as
        // the long 0, so readers must use the matching types.
        AppPreference.getInstance(mThisActivity).putString("playlist_sync_time", "0");
        AppPreference.getInstance(mThisActivity).putLong("stream_sync_time", 0);

        // Notifications count as enabled only when the flag is exactly "1".
        AppPreference.getInstance(mThisActivity).putBoolean("is_notification_enable", userProfileBean.getPush_notify_enabled().equals("1"));
        Intent intent = new Intent(mThisActivity, HomeActivity.class);
        // Notification extras are added only when a pending notification has a non-blank action
        // id, which is parsed as an int.
        if(Utilities.getNotificationBean() != null && Utilities.getNotificationBean().getA_id() != null && !Utilities.getNotificationBean().getA_id().trim().isEmpty()) {
            intent.putExtra("isFromNotification", true);
            intent.putExtra("actionId", Integer.parseInt(Utilities.getNotificationBean().getA_id()));
            intent.putExtra("contentId", Utilities.getNotificationBean().getC_id());
            intent.putExtra("contentType", Utilities.getNotificationBean().getC_tp());
            intent.putExtra("artistId", Utilities.getNotificationBean().getAr_id());
        }
        // The pending notification is cleared whether or not it was used, so it is only acted on
        // once.
        Utilities.setNotificationBean(null);
        AppController.getInstance().getAlarm().fetchCollectionData();
        AppController.getInstance().getAlarm().fetchPlaylistData();

        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the inherited tag when the activity is destroyed.
        currentTabTag = null;
    }

    /**
     * Swaps text with a cross-fade: the new text is set only when the fade-out ends, then the view
     * fades back in. Each call loads new animation instances.
     */
    private void changeString(String value, TextView textView) {
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setText(value);
                textView.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textView.startAnimation(fadeOut);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("connectionResult", connectionResult.getErrorMessage());

    }

    // parsing network check response and validating on the basis of carrier
    private static void parseNetworkCheckResponse(EditText mobileEdit, OnNetCheckBean responseBean, FieldValidationListener fieldValidationListener) {
        // The listener is called once for each parameter entry, with that entry's verdict: code
        // 1000 counts as valid, and any other code shows the entry's message first. An empty list
        // calls it never, so no OTP is requested, while several passing entries call it several
        // times.
        for (OperatorCheckBean operatorCheckBean : responseBean.getParameters()) {
            if (operatorCheckBean.getCode() != 1000) {
                Utilities.showToast(operatorCheckBean.getMsg());
                fieldValidationListener.onFieldValidationListener(false);
            } else {
                fieldValidationListener.onFieldValidationListener(true);
            }
        }
    }
}
