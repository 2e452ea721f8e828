/*
 * Shows and edits the signed-in user's profile (name, email, picture, phone number and
 * subscription state), reading and writing each value through AppPreference. On creation the views
 * are filled from preferences first, and then the current subscription is fetched from the server
 * and the status area is redrawn through updateSubUnsub. Name and email each switch between view
 * and edit mode through a String tag on their button. Saving either field, or returning a cropped
 * picture through onActivityResult, goes to updateProfile, whose reply updates preferences and
 * resets both fields. For status "4" a Timer re-fetches the subscription under a wait dialog, and
 * for trial status "9" a Handler runnable rewrites the remaining trial time every second;
 * onDestroy stops both.
 */
package com.evlerio.elffpluss.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.fragments.SubscriptionDialogFragment;
import com.evlerio.elffpluss.models.OTPValidateBean;
import com.evlerio.elffpluss.models.SubscriptionStatusBean;
import com.evlerio.elffpluss.models.UserProfileBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.networking.ApiUploadRequestBody;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.Button.IntroBookRegularButton;
import com.evlerio.elffpluss.widgets.Cropper.CropImage;
import com.evlerio.elffpluss.widgets.EditText.IntroBoldRegularEditText;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MultipartBody;

import retrofit2.Response;

/**
 * mThisActivity, mCameraUri, setToolBar, getImage, selectImage and SUBSCRIPTION_REQUEST are
 * inherited from MediaBaseActivity.
 */
public class ProfileActivity extends MediaBaseActivity {

    private IntroBoldRegularEditText userNameEt, emailEt;
    private IntroBookRegularTextView editBtn, editEmailBtn, cancelBtn, cancelEmailBtn;
    private IntroBoldRegularTextView subscriptionStatus, packName;

    /**
     * Sent with every profile update. It stays "0" until a cropped picture sets it, then keeps
     * that angle for later name or email saves too.
     */
    private String rotationAngle = "0";
    private Bitmap icon = null;
    /**
     * Field text captured when editing starts; a save compares the trimmed field against it and
     * sends nothing when they match.
     */
    private String previousName = "", previousEmail = "";
    /**
     * Set to "1" just before a picture upload and "0" just before a name or email save, so it
     * always describes the request being sent.
     */
    private String isProfilePicUpdate;
    /**
     * Remaining trial time without the "left" suffix, passed to the subscription screen. Only
     * timeRunnable's played-content branch assigns it, so otherwise it stays null.
     */
    private String timeTrial, appliedPromoCode;
    private ImageView profilePic;

    /**
     * Polling counters: hitCount counts fetches made, maxHitCount caps them, and count is reset on
     * every tick.
     */
    private int hitCount = 0, maxHitCount = 0, count = 0;
    /**
     * True only while the status "4" polling started in initUI is running; endTimer clears it.
     */
    private boolean isUpdateCheck = false;
    private Timer timer;
    private int responseWaitTime;
    private int waitInterval;
    /**
     * Created with the activity, so timeRunnable's text updates run on the thread that built it.
     */
    Handler handler = new Handler();
    /**
     * Played duration read from whichever media service exists; it keeps its last value when
     * neither service is present.
     */
    private int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus");
        // Cleared on every creation and set true only when the user opens the subscription screen
        // from this activity.
        AppPreference.getInstance(AppController.getInstance()).putBoolean("is_subscribe_user_profile", false);
        setToolBar(false, true, getString(R.string.profile_screen_title));
        initUI();
    }

    private void initUI() {
        userNameEt = findViewById(R.id.user_name_et);
        emailEt = findViewById(R.id.email_et);
        editBtn = findViewById(R.id.edit_btn);
        editEmailBtn = findViewById(R.id.edit_email_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        cancelEmailBtn = findViewById(R.id.cancel_email_btn);
        subscriptionStatus = (IntroBoldRegularTextView) findViewById(R.id.subscription_status);
        IntroBoldRegularTextView msisdnTv = findViewById(R.id.msisdn);
        packName = (IntroBoldRegularTextView) findViewById(R.id.pack_name);
        IntroBookRegularTextView changePicBtn = findViewById(R.id.change_pic);
        profilePic = findViewById(R.id.profile_pic);

        // The countdown starts only when the cached status is already "9" at creation. A status
        // that changes to "9" later does not start it.
        if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9")) {
            handler.postDelayed(timeRunnable, 0);
        }
        // The cached status is drawn right away; updateSubscriptionStatus redraws it once the
        // server replies.
        updateSubUnsub();
        setUserName();
        setEmail();
        updateSubscriptionStatus();
        msisdnTv.setText(AppPreference.getInstance(mThisActivity).getString("msisdn"));
        // Both fields stay read-only until their edit button switches them to edit mode.
        userNameEt.setEnabled(false);
        emailEt.setEnabled(false);

        icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_profile);
        // The decoded default picture is passed with the stored image path and a radius of 10.
        Utilities.setRoundedImage(profilePic, icon, AppPreference.getInstance(mThisActivity).getString("profileImage"), 10, mThisActivity);

        editEmailBtn.setOnClickListener(mClickListener);
        cancelEmailBtn.setOnClickListener(mClickListener);
        editBtn.setOnClickListener(mClickListener);
        cancelBtn.setOnClickListener(mClickListener);
        changePicBtn.setOnClickListener(mClickListener);
        profilePic.setOnClickListener(mClickListener);
        findViewById(R.id.status_action_btn).setOnClickListener(mClickListener);
        findViewById(R.id.promo_code).setOnClickListener(mClickListener);

        // A subscription in process is polled every checkTime seconds for waitTime seconds.
        if (AppPreference.getInstance(mThisActivity).getString("subscriptionStatus").equals("4")) {
            responseWaitTime = AppPreference.getInstance(mThisActivity).getInt("waitTime", 30);
            waitInterval = Math.max(1, AppPreference.getInstance(mThisActivity).getInt("checkTime", 5)) * 1000;
            // With the defaults, waitInterval is 5 × 1000 = 5000 ms and maxHitCount is 30 × 1000 /
            // 5000 = 6. The lower bound of 1 on checkTime keeps the division away from zero.
            maxHitCount = responseWaitTime * 1000 / waitInterval;
            isUpdateCheck = true;
            initializeTimer();
        }
    }


    /**
     * Posts request 48, "get_user_subscription", with app key, user id, language (default "1") and
     * msisdn. The reply rewrites the cached pack and status preferences and then redraws the
     * status area. Both the initial load and each polling tick call this.
     */
    private void updateSubscriptionStatus() {
        ApiClient.getRetrofitClient(mThisActivity, false, false, false)
                .postSubscriptionDetails(
                        48, "get_user_subscription", AppPreference.getInstance(mThisActivity).getString("appKey"),
                        AppPreference.getInstance(mThisActivity).getString("userId"), "1",
                        "1", AppPreference.getInstance(mThisActivity).getString("langId", "1"),
                        AppPreference.getInstance(mThisActivity).getString("msisdn")).enqueue(new ApiResponseCallBack<SubscriptionStatusBean>() {
            @Override
            public void onSuccess(Response<SubscriptionStatusBean> response) {
                super.onSuccess(response);
                // A non-zero plan id counts as a subscription. Its service type, plan id, pack
                // name and customer status replace the cached values.
                if (response.body() != null && response.body().getPlanId() != 0) {
                    AppPreference.getInstance(mThisActivity).putString("packPurchaseType", response.body().getServiceType());
                    AppPreference.getInstance(mThisActivity).putString("packId", String.valueOf(response.body().getPlanId()));
                    AppPreference.getInstance(mThisActivity).putString("packName", response.body().getPackName());
                    AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", String.valueOf(response.body().getCustStatus()));

                } else {
                    AppPreference.getInstance(mThisActivity).putString("packPurchaseType", "");
                    AppPreference.getInstance(mThisActivity).putString("packType", "");
                    AppPreference.getInstance(mThisActivity).putString("packId", "");
                    AppPreference.getInstance(mThisActivity).putString("packName", "");
                    // With no plan, a trial user keeps status "9"; every other status becomes "5",
                    // which updateSubUnsub shows as inactive.
                    if (AppPreference.getInstance(mThisActivity).getString("subscriptionStatus").equals("9"))
                        AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", "9");
                    else
                        AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", "5");
                    // Polling stops early only when no plan is found. A reply with a plan leaves
                    // the timer running until maxHitCount is passed.
                    if (isUpdateCheck)
                        endTimer();
                }
                updateSubUnsub();
            }
        });
    }


    /**
     * Maps the cached status to the status label, the pack-name visibility and the suspend
     * message. "1"/"11" show as active, "10" as suspended, "9" as trial, and "4"/"5" as inactive.
     */
    private void updateSubUnsub() {
        packName.setText(AppPreference.getInstance(mThisActivity).
                getString("packName"));
        // Any other status value changes only the pack-name text and leaves the visibility and
        // labels as they were.
        switch (AppPreference.getInstance(mThisActivity).
                getString("subscriptionStatus")) {

            case "1":
            case "11":
                findViewById(R.id.suspend_msg).setVisibility(View.GONE);
                packName.setVisibility(View.VISIBLE);
                packName.setText(AppPreference.getInstance(AppController.getInstance()).getString("packName"));
                subscriptionStatus.setText(getString(R.string.active_text));
                break;
            case "10":
                findViewById(R.id.suspend_msg).setVisibility(View.VISIBLE);
                packName.setVisibility(View.VISIBLE);
                subscriptionStatus.setText(getString(R.string.suspended_text));
                break;
            case "9":
                setTrialProfileData();
                break;
            case "4":
            case "5":
                findViewById(R.id.suspend_msg).setVisibility(View.GONE);
                packName.setVisibility(View.GONE);
                subscriptionStatus.setText(getString(R.string.inactive_text));
                break;
        }

    }

    /**
     * Values of trial_time of 60 or less are shown as inactive with the pack name hidden. Above
     * 60, the trial label is shown and the pack name shows the last text timeRunnable stored in
     * time. Both cases label the action button "subscribe".
     */
    public void setTrialProfileData() {
        if (AppPreference.getInstance(AppController.getInstance()).getInt("trial_time") <= 60) {
            ((IntroBookRegularButton) findViewById(R.id.status_action_btn)).setText(getString(R.string.subscribe_text));
            findViewById(R.id.suspend_msg).setVisibility(View.GONE);
            packName.setVisibility(View.GONE);
            subscriptionStatus.setText(getString(R.string.inactive_text));
        } else {
            ((IntroBookRegularButton) findViewById(R.id.status_action_btn)).setText(getString(R.string.subscribe_text));
            findViewById(R.id.suspend_msg).setVisibility(View.GONE);
            packName.setVisibility(View.VISIBLE);
            packName.setText(time);
            subscriptionStatus.setText(getString(R.string.trial_mode_text));
        }
    }

    /**
     * One listener serves every clickable view and switches on the view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edit_btn:
                    // Reverts any email edit first, so at most one field is editable at a time.
                    cancelEmailBtn.performClick();
                    // Tag "0" means view mode and starts editing. Tag "1" means edit mode, so this
                    // click is a save.
                    if (((String) view.getTag()).equals("0")) {
                        editBtn.setText(R.string.save_text);
                        cancelBtn.setVisibility(View.VISIBLE);
                        // The guest placeholder is replaced with blank text so the user does not
                        // edit the placeholder.
                        if (userNameEt.getText().toString().trim().equalsIgnoreCase(getString(R.string.guest_text)))
                            userNameEt.setText(getString(R.string.blank_text).trim());
                        previousName = userNameEt.getText().toString();
                        userNameEt.setEnabled(true);
                        userNameEt.setSelection(userNameEt.getText().length());
                        editBtn.setCompoundDrawables(null, null, null, null);
                        editBtn.setTag("1");
                        Utilities.showKeyBoardRequest(mThisActivity, userNameEt);
                    } else {
                        // The trimmed name must be longer than 2 characters: "  Al " trims to "Al"
                        // (length 2) and is rejected, while "Ann" passes.
                        if (userNameEt.getText().toString().trim() != null
                                && !userNameEt.getText().toString().trim().isEmpty()
                                && userNameEt.getText().toString().trim().length() > 2) {
                            isProfilePicUpdate = "0";
                            // Sends a request only when the trimmed name differs from the text
                            // captured at edit start; otherwise cancelling just returns to view
                            // mode.
                            if (!userNameEt.getText().toString().trim().equals(previousName))
                                updateProfile(null);
                            else
                                cancelBtn.performClick();
                        } else {
                            Toast.makeText(mThisActivity, getString(R.string.invalid_user_name_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.edit_email_btn:
                    // Same flow as the name button, with the name edit reverted first.
                    cancelBtn.performClick();
                    if (((String) view.getTag()).equals("0")) {
                        editEmailBtn.setText(R.string.save_text);
                        cancelEmailBtn.setVisibility(View.VISIBLE);
                        if (emailEt.getText().toString().trim().equalsIgnoreCase(getString(R.string.guest_email_text)))
                            emailEt.setText(getString(R.string.blank_text).trim());
                        previousEmail = emailEt.getText().toString();
                        emailEt.setEnabled(true);
                        emailEt.setSelection(emailEt.getText().length());
                        editEmailBtn.setCompoundDrawables(null, null, null, null);
                        editEmailBtn.setTag("1");
                        Utilities.showKeyBoardRequest(mThisActivity, emailEt);
                    } else {
                        if (emailEt.getText().toString().trim() != null
                                && !emailEt.getText().toString().trim().isEmpty()
                                && emailEt.getText().toString().trim().length() > 2 && Patterns.EMAIL_ADDRESS.matcher(emailEt.getText().toString().trim()).matches()) {
                            isProfilePicUpdate = "0";
                            if (!emailEt.getText().toString().trim().equals(previousEmail))
                                updateProfile(null);
                            else
                                cancelEmailBtn.performClick();
                        } else {
                            Toast.makeText(mThisActivity, getString(R.string.invalid_email_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Cancelling drops the typed text by reloading the name from preferences, then
                // restores the edit icon and tag "0".
                case R.id.cancel_btn:
                    userNameEt.setEnabled(false);
                    setUserName();
                    editBtn.setText("");
                    cancelBtn.setVisibility(View.GONE);
                    Utilities.setDrawables(mThisActivity, editBtn, R.drawable.edit, 0, 0, 0);
                    editBtn.setTag("0");
                    break;
                case R.id.cancel_email_btn:
                    emailEt.setEnabled(false);
                    setEmail();
                    editEmailBtn.setText("");
                    cancelEmailBtn.setVisibility(View.GONE);
                    Utilities.setDrawables(mThisActivity, editEmailBtn, R.drawable.edit, 0, 0, 0);
                    editEmailBtn.setTag("0");
                    break;
                case R.id.change_pic:
                case R.id.profile_pic:
                    // Both edits are reverted after the picture chooser is requested, so a later
                    // upload sends the stored name and email.
                    getImage(getString(R.string.select_profile_image_text));
                    cancelBtn.performClick();
                    cancelEmailBtn.performClick();
                    break;
                case R.id.promo_code:
                    Utilities.showPaymentDialog(getSupportFragmentManager());
                    break;
                case R.id.status_action_btn:
                    // Records that the subscription screen was opened from the profile, before it
                    // starts.
                    AppPreference.getInstance(AppController.getInstance()).putBoolean("is_subscribe_user_profile", true);
                    Intent intent = new Intent(mThisActivity, SubscriptionDialogFragment.subscriptionScreen());
                    intent.putExtra("isFromApp", true);
                    intent.putExtra("timeTrial", timeTrial);
                    // The result arrives in onActivityResult, which re-fetches the subscription
                    // only for request code 1000.
                    startActivityForResult(intent, SUBSCRIPTION_REQUEST);
                    break;
            }
        }
    };

    /**
     * Stored names are passed through Utilities.getDecryptedValue for display. A null or blank
     * entry shows the guest placeholder, which the edit button later clears.
     */
    private void setUserName() {
        if (AppPreference.getInstance(mThisActivity).getString("userName") != null && !AppPreference.getInstance(mThisActivity).getString("userName").trim().isEmpty()) {
            userNameEt.setText(Utilities.getDecryptedValue(AppPreference.getInstance(mThisActivity).getString("userName")));
        } else {
            userNameEt.setText(getString(R.string.guest_text));
        }
    }

    private void setEmail() {
        if (AppPreference.getInstance(mThisActivity).getString("email") != null && !AppPreference.getInstance(mThisActivity).getString("email").trim().isEmpty()) {
            emailEt.setText(Utilities.getDecryptedValue(AppPreference.getInstance(mThisActivity).getString("email")));
        } else {
            emailEt.setText(getString(R.string.guest_email_text));
        }
    }


    /**
     * Resets both counters, replaces any earlier Timer, and schedules ticks from 0 ms, one every
     * waitInterval. A wait dialog stays open until endTimer closes it.
     */
    private void initializeTimer() {
        hitCount = 0;
        count = 0;
        timer = null;
        timer = new Timer();
        MyTimerTask myTask = new MyTimerTask();
        timer.schedule(myTask, 0, waitInterval);
        Utilities.showWaitProgressDialog(mThisActivity);
    }


    /**
     * Each tick runs on the Timer's own thread and only enqueues a fetch. Ticks run while hitCount
     * ≤ maxHitCount, so the defaults give 7 fetches, at 0 through 30 s, and the 8th tick ends the
     * timer.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (hitCount <= maxHitCount) {
                count = count + waitInterval;
                // count is zero before each addition, so it always equals waitInterval here and
                // every tick fetches.
                if (count >= waitInterval) {
                    count = 0;
                    hitCount++;
                    updateSubscriptionStatus();
                }
            } else {
                endTimer();
            }
        }
    }


    /**
     * Builds one multipart request with the action, app key, user id, session id, the picture
     * flag, the encrypted trimmed name and email, language (default "1"), rotation angle and
     * msisdn. body is null for text-only saves and carries the "profile_image" part for uploads.
     * Both fields are always sent, so the field not being edited goes out with what it currently
     * shows.
     */
    private void updateProfile(MultipartBody.Part body) {
        icon = null;
        ApiClient.getRetrofitClient(mThisActivity, false, false, true).postUpdateProfile(
                ApiConstants.UPDATE_PROFILE, ApiClient.getRequestBody("update_profile"),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("appKey")),
                ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("userId")),
                ApiClient.getRequestBody("1"), ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("sessionId")), ApiClient.getRequestBody(isProfilePicUpdate),
                ApiClient.getRequestBody(Utilities.getEncryptedValue(userNameEt.getText().toString().trim())),
                ApiClient.getRequestBody(Utilities.getEncryptedValue(emailEt.getText().toString().trim())), ApiClient.getRequestBody(AppPreference.getInstance(mThisActivity).getString("langId", "1")),
                ApiClient.getRequestBody(rotationAngle), ApiClient.getRequestBody(AppPreference.getInstance(AppController.getInstance()).getString("msisdn")), body)
                .enqueue(new ApiResponseCallBack<OTPValidateBean>() {
                    @Override
                    public void onSuccess(Response<OTPValidateBean> response) {
                        super.onSuccess(response);
                        UserProfileBean userData = null;
                        String message = "";
                        // The reply's user data and message are read without null checks.
                        userData = response.body().getUser_data();
                        message = response.body().getRespMsg();
                        AppPreference.getInstance(mThisActivity).putString("email", userData.getEmail());
                        AppPreference.getInstance(mThisActivity).putString("userName", userData.getUser_name());
                        AppPreference.getInstance(mThisActivity).putString("profileImage", userData.getProfile_image());
                        // The server's copy of email, name, picture and status replaces the cached
                        // one, so the redraws below use it.
                        AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", userData.getSubscription_status());

                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile);
                        Utilities.setRoundedImage(profilePic, icon, userData.getProfile_image(), 10, mThisActivity);
                        // These cancel clicks reload both fields from the fresh preferences and
                        // return both buttons to view mode.
                        cancelBtn.performClick();
                        cancelEmailBtn.performClick();

                        Toast.makeText(mThisActivity, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AppConstants.CAMERA_PROFILE_PHOTO_REQ_CODE:
                    // Both camera and gallery images go to the same square (100:100) crop. It uses
                    // compression quality 20, no rotation or flipping, and allows cancelling; its
                    // result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(mCameraUri)
                            .setAllowRotation(false)
                            .setAspectRatio(100, 100)
                            .setTouchRadius(0)
                            .setOutputCompressQuality(20)
                            .setAllowCounterRotation(false)
                            .setAllowFlipping(false)
                            .setAllowCancelling(true)
                            .start((ProfileActivity) mThisActivity);
                    break;
                case AppConstants.GALLERY_PROFILE_PHOTO_REQ_CODE:
                    // Gallery picks provide their URI in the result intent, so mCameraUri is
                    // overwritten with it. The camera case uses the mCameraUri it already holds.
                    mCameraUri = data.getData();
                    CropImage.activity(mCameraUri)
                            .setAllowRotation(false)
                            .setAspectRatio(100, 100)
                            .setTouchRadius(0)
                            .setOutputCompressQuality(20)
                            .setAllowCounterRotation(false)
                            .setAllowFlipping(false)
                            .setAllowCancelling(true)
                            .start((ProfileActivity) mThisActivity);
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The orientation angle and real file path are taken from the cropped URI. The
                    // file is uploaded as the "profile_image" form part, with the flag set to "1".
                    Uri croppedUri = CropImage.getActivityResult(data).getUri();

                    rotationAngle = String.valueOf(Utilities.getOrientationAngle(mThisActivity, croppedUri));
                    String path = Utilities.getPhotoRealPathFromUri(mThisActivity, croppedUri);
                    isProfilePicUpdate = "1";
                    File profileImageFile = new File(path);
                    Log.i("Profile", "Profile image size " + profileImageFile.length());
                    ApiUploadRequestBody fileBody = new ApiUploadRequestBody(profileImageFile, null);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("profile_image", profileImageFile.getName(), fileBody);
                    updateProfile(body);
                    break;
                case 1000:
                    updateSubscriptionStatus();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppConstants.REQUEST_PERMISSION) {
            permissionAlert(grantResults, true);
        }
    }

    /**
     * ANDs every grant result into the incoming flag. {GRANTED, DENIED} gives false and a toast.
     * An empty array leaves it true and opens the picker.
     */
    private void permissionAlert(int[] grantResults, boolean cameraPermission) {
        for (int permission : grantResults) {
            cameraPermission = cameraPermission && permission == PackageManager.PERMISSION_GRANTED;
        }
        if (cameraPermission) {
            selectImage(getString(R.string.select_profile_image_text));
        } else {
            Toast.makeText(mThisActivity, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling.
        super.onBackPressed();
        closeKeyboard();
    }

    /**
     * Needs both a focused view and its window token; without either, nothing is hidden.
     */
    private void closeKeyboard() {
        if (this.getCurrentFocus() != null
                && this.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Clears the polling flag, closes the wait dialog and cancels the Timer. It runs from the
     * status reply, the last timer tick and onDestroy, and a cancelled Timer is replaced by
     * initializeTimer rather than reused.
     */
    private void endTimer() {
        isUpdateCheck = false;
        Utilities.closeWaitProgressDialog();
        if (timer != null)
            timer.cancel();
    }

    /**
     * Each run first reposts itself for one second later, so it keeps running in every branch
     * until onDestroy removes it.
     */
    final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            // With no media service, trial status "9" and an unexpired trial, the full trial_time
            // is shown. It is multiplied by 1000 before formatting, so it is held in seconds.
            if (MusicUtilities.getInstance().getMusicSrv() == null && VideoUtilities.getInstance().getVideoSrv() == null && AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") &&
                    !Utilities.isTrialExpired()) {
                time = Utilities.getStreamTimeFormatHrsMins(AppPreference.getInstance(AppController.getInstance()).getInt("trial_time") * 1000);
                time = time + " " + getString(R.string.trial_mode_time_left_text);
                packName.setText(time);
            } else {
                // When both services exist, the music duration is read last and wins.
                if (VideoUtilities.getInstance().getVideoSrv() != null)
                    duration = VideoUtilities.getInstance().getVideoSrv().getContentPlayedDuration();

                if (MusicUtilities.getInstance().getMusicSrv() != null)
                    duration = MusicUtilities.getInstance().getMusicSrv().getContentPlayedDuration();

                // Remaining milliseconds: trial_time 120 and duration 30 give (120 − 30) × 1000 =
                // 90000.
                timecheck = String.valueOf((AppPreference.getInstance(AppController.getInstance()).getInt("trial_time") - duration) * 1000);

                // The label and timeTrial change only while more than 6000 ms remain. With
                // trial_time 10 and duration 5, 5000 fails the check and the label keeps its last
                // text.
                if (Integer.parseInt(timecheck) > 6000) {
                    Log.i("duration", String.valueOf(duration));
                    time = Utilities.getStreamTimeFormatHrsMins(((AppPreference.getInstance(AppController.getInstance()).getInt("trial_time") - duration) * 1000)) + " " + getString(R.string.trial_mode_time_left_text);
                    timeTrial = Utilities.getStreamTimeFormatHrsMins(((AppPreference.getInstance(AppController.getInstance()).getInt("trial_time") - duration) * 1000));
                    packName.setText(time);
                }
            }
        }
    };

    /**
     * Shared between timeRunnable, which writes it, and setTrialProfileData, which shows it.
     */
    public String time;
    public String timecheck;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown; endTimer then closes any wait dialog and cancels polling.
        if (handler != null)
            handler.removeCallbacks(timeRunnable);
        endTimer();
    }
}
