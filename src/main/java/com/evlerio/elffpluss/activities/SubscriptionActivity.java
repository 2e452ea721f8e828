/*
 * Runs the subscription screen. On creation it picks a first fragment (pack list, pack detail or
 * trial pack) from intent extras and stored preferences; after that, one continue handler moves on
 * according to the tag of the fragment now shown. Purchase and unsubscription requests go through
 * SubscriptionStates and network callbacks, which report back through mSubscriptionListener or
 * mApiResponseCallBack. Those in turn call subscriptionCompleted, subscriptionCancelled or
 * subscriptionInProcess, which store a new status, switch the layout into status mode and push a
 * PaymentStatusFragment. The stored "subscriptionStatus" string is the shared state most branches
 * read: "1" and "11" count as active, "4" as in process and "5" as failed, and the cancel and
 * unsubscribe paths leave "9" untouched.
 */
package com.evlerio.elffpluss.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.fragments.PackDetailFragment;
import com.evlerio.elffpluss.fragments.PackListFragment;
import com.evlerio.elffpluss.fragments.PackTrialFragment;
import com.evlerio.elffpluss.fragments.PaymentStatusFragment;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.interfaces.OnSubscriptionListener;
import com.evlerio.elffpluss.interfaces.SubscriptionsEnum;
import com.evlerio.elffpluss.models.SubscriptionBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.networking.SubscriptionStates;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.Button.IntroBookRegularButton;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import retrofit2.Response;

/**
 * Uses mThisActivity, currentTabTag, pushFragments and clearFragmentStack from the base activity.
 * The three fragment fields stay null until the branch that creates them runs, so code that reads
 * them depends on which path led there.
 */
public class SubscriptionActivity extends PushPopBaseActivity {
    /**
     * Read from the intent. It decides whether the last continue on the payment status screen
     * returns a result to the caller and finishes, or opens HomeActivity. It is also passed to
     * Utilities.handleSubscription when the user skips.
     */
    private boolean isFromApp = false;
    /**
     * When true, initUI skips the trial check and goes straight to the pack list or pack detail,
     * based on the stored freeSubscription value.
     */
    private boolean isFromSubs = false;
    /**
     * Set only when the payment status fragment shows status "1" or "11". It selects RESULT_OK
     * over RESULT_CANCELED when the screen returns to its caller.
     */
    private boolean isSubscriptionDone = false;

    /**
     * The subscription header and footer and the status header and footer are paired;
     * updateStatusView hides the first pair and shows the second.
     */
    private RelativeLayout parentView;
    private CardView continueCard, statusContinueCard;
    private IntroBookRegularButton continueBtn, statusContinueBtn;
    private IntroBookRegularTextView skipBtn;
    private IntroBoldRegularTextView headText;
    private IntroBoldRegularTextView statusHeadText;
    private IntroBookRegularTextView subHeadText;
    private IntroBookRegularTextView statusSubHeadText;
    private View subsHeader;
    private View statusHeader;
    private View subsFooter;
    private View statusFooter;
    private FrameLayout fragmentFrame;

    private PackListFragment packListFragment;
    private PackDetailFragment packDetailFragment;
    private PackTrialFragment packTrialFragment;

    private ImageView statusImage;
    /**
     * True on the pack detail path. The result handlers use it to read pack data from
     * packDetailFragment instead of packListFragment, and the status screen uses it to pick the
     * free-pack strings. The list paths set it false, and so does a non-empty promo code in
     * initiateSubsFlow.
     */
    private boolean isFreePack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        // Resets the stored pack name to the "no pack" text each time the screen is created.
        // initiateSubscriptionFlow and subscriptionCompleted later overwrite it with the chosen
        // pack's name.
        AppPreference.getInstance(mThisActivity).putString("packName", getString(R.string.no_pack_text));
        // Both extras default to false, so a plain launch takes the non-subscription branch in
        // initUI.
        isFromApp = getIntent().getBooleanExtra("isFromApp", false);
        isFromSubs = getIntent().getBooleanExtra("isFromSubs", false);
        // Must run after the extras are read, because initUI branches on isFromSubs.
        initUI();
    }

    /**
     * Binds every view, starts the profile load with the shared callback, pushes the first
     * fragment and then attaches the click listeners.
     */
    private void initUI() {
        parentView = findViewById(R.id.parent_relative);
        continueCard = findViewById(R.id.action_card);
        statusContinueCard = findViewById(R.id.status_action_card);
        continueBtn = findViewById(R.id.action_btn);
        statusContinueBtn = findViewById(R.id.status_action_btn);
        skipBtn = findViewById(R.id.skip_btn);
        headText = findViewById(R.id.head_text);
        statusHeadText = findViewById(R.id.status_head_text);
        subHeadText = findViewById(R.id.sub_head_text);
        statusSubHeadText = findViewById(R.id.status_sub_head_text);
        subsHeader = findViewById(R.id.header);
        statusHeader = findViewById(R.id.status_header);
        subsFooter = findViewById(R.id.footer);
        statusFooter = findViewById(R.id.status_footer);
        fragmentFrame = findViewById(R.id.fragment_frame);
        statusImage = findViewById(R.id.status_image);

//        Load the profile data
        Utilities.getProfileData(mApiResponseCallBack,mThisActivity);

        // A freeSubscription value of "0" (after trimming) shows the paid pack list. Any other
        // value, including a missing one, shows the single pack detail.
        if (isFromSubs) {
            if (mThisActivity != null && AppPreference.getInstance(mThisActivity) != null &&
                    AppPreference.getInstance(mThisActivity).getString("freeSubscription") != null &&
                    AppPreference.getInstance(mThisActivity).getString("freeSubscription").trim().equals("0")) {
                // Unlike the detail and trial fragments, the list fragment gets no direct listener
                // here; the change listener only goes to pushFragments.
                packListFragment = new PackListFragment();
                isFreePack = false;
                pushFragments(packListFragment.getClass().getName(), packListFragment
                        , false, true, mFragmentChangeListenerInterface);
            } else {
                // Setting isFreePack true here makes the later result handlers read price,
                // currency and confirmation text from packDetailFragment.
                isFreePack = true;
                packDetailFragment = new PackDetailFragment();
                packDetailFragment.setFragmentChangeListener(mFragmentChangeListenerInterface);
                pushFragments(packDetailFragment.getClass().getName(), packDetailFragment
                        , false, true, mFragmentChangeListenerInterface);
            }

        } else {

            // Because && binds tighter than ||, this reads: status is not "5", and either status
            // is "1" or "11" with packType "1", or status is "9". For example, status "9" shows
            // the trial fragment whatever the packType is, while status "1" with packType "2"
            // falls through to the pack list.
            if (!AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("5") &&
                    //Check if already subscribed/active or active in trial
                    ((AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("1")
                            || AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("11")) &&
                            AppPreference.getInstance(AppController.getInstance()).getString("packType").equals("1") ||

                            AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9"))) {

//                    If already have subscription of trial pack
                packTrialFragment = new PackTrialFragment();
                packTrialFragment.setFragmentChangeListener(mFragmentChangeListenerInterface);
                pushFragments(packTrialFragment.getClass().getName(), packTrialFragment
                        , false, true, mFragmentChangeListenerInterface);
            } else {
                // Fallback for every other stored status: start from the paid pack list.
                packListFragment = new PackListFragment();
                isFreePack = false;
                pushFragments(packListFragment.getClass().getName(), packListFragment
                        , false, true, mFragmentChangeListenerInterface);
            }
        }
        // Both continue cards share mActionListener. It dispatches on currentTabTag, not on which
        // card was tapped.
        continueCard.setOnClickListener(mActionListener);
        statusContinueCard.setOnClickListener(mActionListener);
        skipBtn.setOnClickListener(mClickListener);
    }

    /**
     * Skip hands control to Utilities.handleSubscription with isFromApp and a fixed 0, without
     * reading any fragment state.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utilities.handleSubscription(isFromApp, 0, mThisActivity);
        }
    };

    /**
     * Decides what "continue" means for each fragment. The cases match currentTabTag against fully
     * qualified class names, which are the same strings passed to pushFragments through
     * getClass().getName(), so renaming or moving a fragment class makes its case stop matching.
     */
    private View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (currentTabTag) {
                case "com.evlerio.elffpluss.fragments.PackListFragment":
                    // A status of "1" or "11" with packType "1" means a pack is already held. In
                    // that case the existing transaction is re-checked through checkSubsStatus
                    // instead of starting a new purchase.
                    if ((AppPreference.getInstance(mThisActivity).getString("subscriptionStatus").equals("1") ||
                            AppPreference.getInstance(mThisActivity).getString("subscriptionStatus").equals("11")) &&
                                    AppPreference.getInstance(mThisActivity).getString("packType").equals("1")) {
                        checkSubsStatus();
                    } else {
                        initiateSubscriptionFlow();
                    }
                    break;
                case "com.evlerio.elffpluss.fragments.PackTrialFragment":
                    // The user goes on into the app when pack display is enabled and either the
                    // trial status is "E", or the trial has not expired and the profile is not
                    // marked as a subscribed user.
                    if (AppPreference.getInstance(AppController.getInstance()).getBoolean("is_pack_show") &&
                            (AppPreference.getInstance(AppController.getInstance()).getString("trial_mode_status").equals("E") ||
                                    //                            If trial has not yet expired and already subscribe user profile which is differentiate by another variable is_subscribe_user_profile
                                    ((!Utilities.isTrialExpired() && !AppPreference.getInstance(AppController.getInstance()).getBoolean("is_subscribe_user_profile"))))) {

                        // Only the "E" status sends a trial update to the server before the stored
                        // status is changed to "A" below.
                        if (AppPreference.getInstance(AppController.getInstance()).getString("trial_mode_status").equals("E")) {
                            Utilities.updateTrialStatus(mApiResponseCallBack, mThisActivity);
                        }
                        Intent intent = new Intent(mThisActivity, HomeActivity.class);
                        startActivity(intent);
                        // Written after startActivity. This activity is not finished on this path,
                        // so it stays on the back stack.
                        AppPreference.getInstance(AppController.getInstance()).putString("trial_mode_status", "A");
                    } else {
                        // When the trial cannot continue, this opens the purchase screens using
                        // the same freeSubscription rule as initUI. isFreePack is not changed on
                        // this path.
                        if (mThisActivity != null && AppPreference.getInstance(mThisActivity) != null
                                && AppPreference.getInstance(mThisActivity).getString("freeSubscription") != null &&
                                AppPreference.getInstance(mThisActivity).getString("freeSubscription").trim().equals("0")) {
                            packListFragment = new PackListFragment();
                            pushFragments(packListFragment.getClass().getName(), packListFragment
                                    , true, true, mFragmentChangeListenerInterface);
                        } else {
                            packDetailFragment = new PackDetailFragment();
                            packDetailFragment.setFragmentChangeListener(mFragmentChangeListenerInterface);
                            pushFragments(packDetailFragment.getClass().getName(), packDetailFragment
                                    , true, true, mFragmentChangeListenerInterface);
                        }
                        // Marks the trial fragment as no longer visible to the user, now that
                        // another fragment has been pushed over it.
                        packTrialFragment.setUserVisibleHint(false);
                    }
                    break;
                case "com.evlerio.elffpluss.fragments.PackDetailFragment":
                    // Continue from the pack detail always leads to the full pack list.
                    packListFragment = new PackListFragment();
                    pushFragments(packListFragment.getClass().getName(), packListFragment
                            , true, true, mFragmentChangeListenerInterface);
                    packDetailFragment.setUserVisibleHint(false);
                    break;
                case "com.evlerio.elffpluss.fragments.PaymentStatusFragment":
                    // A stored status of "5" makes the button a retry: it re-runs the transaction
                    // check for the pack selected in packListFragment.
                    if (AppPreference.getInstance(mThisActivity).getString("subscriptionStatus").equals("5")) {
                        SubscriptionStates.checkTransactionStatus(mThisActivity, "1", 6
                                , packListFragment.getSelectedPack().getPack_type(), packListFragment.getSelectedPack().getPack_id()
                                , packListFragment.getSelectedPack().getPack_purchase_type()
                                , 0, false, mSubscriptionListener);
                    } else {
                        // When launched from inside the app, the result code tells the caller
                        // whether the subscription went through.
                        if (SubscriptionActivity.this.isFromApp) {
                            if (isSubscriptionDone) {
                                setResult(Activity.RESULT_OK);
                            } else {
                                setResult(Activity.RESULT_CANCELED);
                            }
                            finish();
                        } else {
                            // On a standalone launch, HomeActivity opens next. If a pending
                            // notification has a non-blank action id, its ids are forwarded so the
                            // home screen can act on it.
                            Intent intent = new Intent(mThisActivity, HomeActivity.class);
//                            if subscription is done from push notification then use below
                            if (Utilities.getNotificationBean() != null &&
                                    Utilities.getNotificationBean().getA_id() != null &&
                                    !Utilities.getNotificationBean().getA_id().trim().isEmpty()) {
                                intent.putExtra("isFromNotification", true);
                                // The action id must parse as an integer; a non-numeric value
                                // throws NumberFormatException here.
                                intent.putExtra("actionId", Integer.parseInt(Utilities.getNotificationBean().getA_id()));
                                intent.putExtra("contentId", Utilities.getNotificationBean().getC_id());
                                intent.putExtra("contentType", Utilities.getNotificationBean().getC_tp());
                                intent.putExtra("artistId", Utilities.getNotificationBean().getAr_id());
                            }
                            // Cleared whether or not it was used, so later checks of the
                            // notification see null.
                            Utilities.setNotificationBean(null);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * To initiate Sync process for subscription flow
     */
    private void initiateSubscriptionFlow() {
        // Does nothing when the list fragment was never created or no pack is selected, so tapping
        // continue with no selection has no effect.
        if (packListFragment != null && packListFragment.getSelectedPack() != null) {
            // Stores the chosen pack's name before the check, so it is in place whatever result
            // comes back.
            AppPreference.getInstance(mThisActivity).putString("packName", packListFragment.getSelectedPack().getPack_name());
            // Uses flow type "1" (checkSubsStatus uses "2"). The outcome comes back through
            // mSubscriptionListener, where INITIATE_SUBSCRIPTION leads to initiateSubsFlow.
            SubscriptionStates.checkTransactionStatus(mThisActivity, "1", 6
                    , packListFragment.getSelectedPack().getPack_type(), packListFragment.getSelectedPack().getPack_id()
                    , packListFragment.getSelectedPack().getPack_purchase_type()
                    , 0, false, mSubscriptionListener);
        }
    }

    /**
     * to initiate payment for the selected pack
     */
    private void initiateSubsFlow() {
        // Any non-blank promo code forces the paid path, so the results read pack data from
        // packListFragment.
        if (packListFragment.getAppliedPromoCode() != null && !packListFragment.getAppliedPromoCode().trim().isEmpty()) {
            isFreePack = false;
        }

        // The trailing 7 is the same value mApiResponseCallBack.onSuccess compares with the
        // request's header_tag, which is how the payment reply is told apart from the other calls
        // that share that callback.
        Utilities.payForContent(mThisActivity
                , packListFragment.getSelectedPack().getPack_type()
                , packListFragment.getSelectedPack().getPack_id()
                , packListFragment.getSelectedPack().getPrice(), packListFragment.getAppliedPromoCode()
                , 7, mApiResponseCallBack);
    }

    /**
     * Runs after each fragment change. It adjusts the skip button, head texts and continue button
     * for the fragment named by the first argument.
     */
    private OnFragmentChangeListenerInterface mFragmentChangeListenerInterface = new OnFragmentChangeListenerInterface() {
        @Override
        public void onFragmentChanged(String name, Object... objects) {
            switch (name) {
                case "com.evlerio.elffpluss.fragments.PackListFragment":
//                    Pack List fragment
                    skipBtn.setVisibility(View.VISIBLE);
                    headText.setVisibility(View.GONE);
                    subHeadText.setVisibility(View.GONE);
                    continueBtn.setText(getString(R.string.subscribe_text));
                    continueBtn.setCompoundDrawables(null, null, null, null);
                    break;
                case "com.evlerio.elffpluss.fragments.PackTrialFragment":
//                    Trial Pack fragment
                    Utilities.changeStringWithAnimation(getString(R.string.congratulations_head), headText);
                    // The congratulations head is hidden again when the trial has expired while
                    // its status is "A", or when the stored flag says trial time is insufficient.
                    if ((Utilities.isTrialExpired() && AppPreference.getInstance(AppController.getInstance()).getString("trial_mode_status").equals("A"))
                            || AppPreference.getInstance(AppController.getInstance()).getBoolean("is_trial_time_insufficient")) {
                        headText.setVisibility(View.GONE);
                    }
                    // With a trial fragment present, the sub head shows the stored trial banner.
                    // Otherwise the view is reset to its continue style with an empty sub head.
                    if (packTrialFragment != null) {
                        Utilities.changeStringWithAnimation(AppPreference.getInstance(AppController.getInstance()).getString("trial_mode_msg_banner"), subHeadText);
                    } else {

                        // Hide skip button and show head texts and continue button
                        Utilities.changeStringWithAnimation("", subHeadText);
                        skipBtn.setVisibility(View.GONE);
                        headText.setVisibility(View.VISIBLE);
                        subHeadText.setVisibility(View.VISIBLE);
                        continueBtn.setText(getString(R.string.continue_btn_text));
                        continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_continue_arrow, 0);
                    }
                    break;
                case "com.evlerio.elffpluss.fragments.PackDetailFragment":
//                    Pack Detail fragment
                    if (packDetailFragment != null && packDetailFragment.getSelectedPack() != null) {
                        Utilities.changeStringWithAnimation(packDetailFragment.getSelectedPack().getBanner_msg(), subHeadText);
                    } else {
                        Utilities.changeStringWithAnimation("", subHeadText);
                        skipBtn.setVisibility(View.GONE);
                        headText.setVisibility(View.VISIBLE);
                        subHeadText.setVisibility(View.VISIBLE);
                        continueBtn.setText(getString(R.string.continue_btn_text));
                        continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_continue_arrow, 0);
                    }
                    break;
                case "com.evlerio.elffpluss.fragments.PaymentStatusFragment":
//                    Payment Status fragment
                    switch (AppPreference.getInstance(mThisActivity).getString("subscriptionStatus")) {
                        case "4":
                            Utilities.changeStringWithAnimation(getString(R.string.in_process_head), statusHeadText);
                            if (isFreePack) {
                                Utilities.changeStringWithAnimation(getString(R.string.free_pack_in_process_sub_head), statusSubHeadText);
                            } else {
                                Utilities.changeStringWithAnimation(getString(R.string.in_process_sub_head), statusSubHeadText);
                            }
                            statusContinueBtn.setText(getString(R.string.lets_go_btn_text));
                            statusContinueBtn.setCompoundDrawables(null, null, null, null);
                            statusImage.setVisibility(View.VISIBLE);
                            statusImage.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_success));
                            break;

                        case "1":
                        case "11":
                            // The only place isSubscriptionDone is set, so RESULT_OK depends on
                            // this fragment having been shown with an active status.
                            isSubscriptionDone = true;
                            Utilities.changeStringWithAnimation(getString(R.string.congratulations_head), statusHeadText);
                            if (isFreePack) {
                                Utilities.changeStringWithAnimation(getString(R.string.free_pack_success_sub_head), statusSubHeadText);
                            } else {
                                Utilities.changeStringWithAnimation(getString(R.string.success_sub_head), statusSubHeadText);
                            }
                            statusContinueBtn.setText(getString(R.string.lets_go_btn_text));
                            statusContinueBtn.setCompoundDrawables(null, null, null, null);
                            statusImage.setVisibility(View.VISIBLE);
                            statusImage.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_success));
                            break;

                        // Statuses "5" and "9" share the failure texts and relabel the status
                        // button as retry. The action listener then retries only for "5".
                        case "5":
                        case "9":
                            if (isFreePack) {
                                Utilities.changeStringWithAnimation(getString(R.string.free_pack_low_balance_head), statusHeadText);
                                Utilities.changeStringWithAnimation(getString(R.string.free_pack_failure_sub_head), statusSubHeadText);
                            } else {
                                Utilities.changeStringWithAnimation(getString(R.string.low_balance_head), statusHeadText);
                                Utilities.changeStringWithAnimation(getString(R.string.failure_sub_head), statusSubHeadText);
                            }
                            statusContinueBtn.setText(getString(R.string.retry_btn_text));
                            statusContinueBtn.setCompoundDrawables(null, null, null, null);
                            statusImage.setVisibility(View.VISIBLE);
                            statusImage.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_error));
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the tag used by mActionListener's switch once the activity is destroyed.
        currentTabTag = null;
    }

    /**
     * To show pack is successfully got subscripted
     *
     * @param price
     * @param currencyTv
     */
    private void subscriptionCompleted(String price, String currencyTv, String validity, String message) {

        // Switches the layout to status mode first, then stores status "1" and the selected pack's
        // name, type, id and purchase type. checkSubsStatus and unSubscribeUser later read those
        // stored values back.
        updateStatusView();
        AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", "1");//for success status

        AppPreference.getInstance(mThisActivity).putString("packName", packListFragment.getSelectedPack().getPack_name());
        AppPreference.getInstance(mThisActivity).putString("packType", packListFragment.getSelectedPack().getPack_type());
        AppPreference.getInstance(mThisActivity).putString("packId", packListFragment.getSelectedPack().getPack_id());
        AppPreference.getInstance(mThisActivity).putString("packPurchaseType", packListFragment.getSelectedPack().getPack_purchase_type());

        Bundle bundle = new Bundle();
        // The same two strings fill price_text in either order. For example, price "99" and
        // currency "USD" give the arguments ("USD", "99") when the currency goes on the left, and
        // ("99", "USD") otherwise.
        bundle.putString("price", packListFragment.isCurrencyPlacementLeft() ? getString(R.string.price_text, currencyTv, price) : getString(R.string.price_text, price, currencyTv));
        bundle.putString("validity", validity);
        bundle.putString("respMsg", message);
        bundle.putBoolean("isFreePack", isFreePack);
        PaymentStatusFragment fragment = new PaymentStatusFragment();
        fragment.setArguments(bundle);
        // The status fragment gets the price, validity, message and isFreePack through its
        // arguments, and it is pushed before the fragment stack is cleared.
        pushFragments(fragment.getClass().getName(), fragment, true, false, mFragmentChangeListenerInterface);
        clearFragmentStack();
    }

    /**
     * To show subscription of the pack failed
     *
     * @param price
     * @param currencyTv
     */
    private void subscriptionCancelled(String price, String currencyTv, String validity, String message) {

        // Stores failure status "5" unless the current status is "9", which is kept so the action
        // listener's "5" retry does not apply to it.
        updateStatusView();
        /*status 9 is kept as it is*/
        if (!AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9")) {
            AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", "5");
        }

        Bundle bundle = new Bundle();
        bundle.putString("price", packListFragment.isCurrencyPlacementLeft() ?
                getString(R.string.price_text, currencyTv, price) : getString(R.string.price_text, price, currencyTv));
        bundle.putString("validity", validity);
        bundle.putString("respMsg", message);
        bundle.putBoolean("isFreePack", isFreePack);
        PaymentStatusFragment fragment = new PaymentStatusFragment();
        fragment.setArguments(bundle);
        pushFragments(fragment.getClass().getName(), fragment, true, false, mFragmentChangeListenerInterface);
        clearFragmentStack();
    }

    /**
     * To show pack is in process
     *
     * @param price
     * @param currencyTv
     */
    private void subscriptionInProcess(String price, String currencyTv, String validity, String message) {

        updateStatusView();

        // Status "4" makes the status fragment show the in-process texts and makes continue leave
        // the screen rather than retry.
        AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", "4");//for in process status

        Bundle bundle = new Bundle();
        bundle.putString("price", packListFragment.isCurrencyPlacementLeft() ?
                getString(R.string.price_text, currencyTv, price) : getString(R.string.price_text, price, currencyTv));
        bundle.putString("validity", validity);
        bundle.putString("respMsg", message);
        bundle.putBoolean("isFreePack", isFreePack);
        PaymentStatusFragment fragment = new PaymentStatusFragment();
        fragment.setArguments(bundle);
        pushFragments(fragment.getClass().getName(), fragment, true, false, mFragmentChangeListenerInterface);
        clearFragmentStack();
    }

    /**
     * Re-anchors the fragment frame between the status header and footer, replacing the earlier
     * anchors for BELOW and ABOVE. It then hides the subscription header, footer and skip button
     * and sets a white background.
     */
    private void updateStatusView() {

        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) fragmentFrame.getLayoutParams();
        frameParams.addRule(RelativeLayout.BELOW, statusHeader.getId());
        frameParams.addRule(RelativeLayout.ABOVE, statusFooter.getId());
        fragmentFrame.setLayoutParams(frameParams);
        skipBtn.setVisibility(View.GONE);
        statusFooter.setVisibility(View.VISIBLE);
        subsFooter.setVisibility(View.GONE);
        statusHeader.setVisibility(View.VISIBLE);
        subsHeader.setVisibility(View.GONE);
        parentView.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.white));
    }

    private void checkSubsStatus() {
        // Re-checks an existing subscription with flow type "2" and pack type "1". It uses the
        // pack id and purchase type stored by subscriptionCompleted, not the list fragment's
        // current selection.
        SubscriptionStates.checkTransactionStatus(mThisActivity, "2"
                , 6, "1", AppPreference.getInstance(mThisActivity).getString("packId")
                , AppPreference.getInstance(mThisActivity).getString("packPurchaseType")
                , 0, false, mSubscriptionListener);
    }

    private void unSubscribeUser() {
        // Sends an unsubscribe request built only from stored preference values. A reply of "4"
        // starts a wait process with flow "2", "1" moves on to unSubSuccessfulInitSub, and any
        // other reply shows the server message.
        ApiClient.getRetrofitClient(mThisActivity, false, false, true)
                .postUnsubscription(43, "unsubscribe"
                        , AppPreference.getInstance(mThisActivity).getString("appKey")
                        , AppPreference.getInstance(mThisActivity).getString("userId")
                        , AppPreference.getInstance(mThisActivity).getString("sessionId")
                        , AppPreference.getInstance(mThisActivity).getString("langId")
                        , AppPreference.getInstance(mThisActivity).getString("packType")
                        , AppPreference.getInstance(mThisActivity).getString("packId")
                        , AppPreference.getInstance(mThisActivity).getString("msisdn")
                        , "1")
                .enqueue(new ApiResponseCallBack<SubscriptionBean>() {
                    @Override
                    public void onSuccess(Response<SubscriptionBean> response) {
                        super.onSuccess(response);
                        SubscriptionBean mBean = response.body();

                        if (mBean.getSubscription_status() != null && mBean.getSubscription_status().equals("4")) {
                            SubscriptionStates.initiateWaitProcess(mThisActivity, "2",
                                    AppPreference.getInstance(mThisActivity).getString("packType"),
                                    AppPreference.getInstance(mThisActivity).getString("packId"),
                                    AppPreference.getInstance(mThisActivity).getString("packPurchaseType"), mSubscriptionListener);
                        } else if (mBean.getSubscription_status() != null && mBean.getSubscription_status().equals("1")) {
                            unSubSuccessfulInitSub();
                        } else {
                            Toast.makeText(mThisActivity, mBean.getRespMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Shared by the profile load, the trial status update and the payment call. Only responses
     * whose request header_tag parses to 7, the payment call, are acted on, so every response
     * arriving here must carry a numeric header_tag.
     */
    private ApiResponseCallBack mApiResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);

            if (Integer.parseInt(response.raw().request().header("header_tag")) == 7) {
                SubscriptionBean bean = (SubscriptionBean) response.body();
                // An in-process payment closes the progress dialog and hands off to a wait process
                // with flow "1", which reports back through mSubscriptionListener.
                if (bean.getSubscription_status() != null && bean.getSubscription_status().equals("4")) {
                    Utilities.cancelProgress();
                    SubscriptionStates.initiateWaitProcess(mThisActivity, "1",
                            packListFragment.getSelectedPack().getPack_type(),
                            packListFragment.getSelectedPack().getPack_id(),
                            packListFragment.getSelectedPack().getPack_purchase_type(), mSubscriptionListener);
                } else if (bean.getSubscription_status() != null && bean.getSubscription_status().equals("1")) {
                    // Price and validity come from the response, while currency and confirmation
                    // text come from whichever fragment isFreePack selects.
                    if (!isFreePack) {
                        subscriptionCompleted(bean.getPrice(), packListFragment.getSelectedPack().getCurrency_display_code()
                                , getString(R.string.validity_prefix, bean.getValidity()), packListFragment.getSelectedPack().getConfirmation_text());
                    } else {
                        subscriptionCompleted(bean.getPrice(), packDetailFragment.getSelectedPack().getCurrency_display_code()
                                , getString(R.string.validity_prefix, bean.getValidity()), packDetailFragment.getSelectedPack().getConfirmation_text());
                    }
                } else {
                    Toast.makeText(mThisActivity, bean.getRespMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onFailure(Response response) {
            // Failures are left to the base callback's handling.
            super.onFailure(response);
        }
    };

    /**
     * Turns SubscriptionStates outcomes into screen changes. For SUBSCRIPTION_SUCCESSFUL it
     * expects the price as a String at obj[1] and the validity at obj[2].
     */
    private OnSubscriptionListener mSubscriptionListener = new OnSubscriptionListener() {
        @Override
        public void onListItemButtonClick(SubscriptionsEnum subscriptionsEnum, String tag, Object... obj) {
            switch (subscriptionsEnum) {
                case INITIATE_SUBSCRIPTION:
                    initiateSubsFlow();
                    break;
                case RENEWAL_SUCCESSFUL:
                    // A successful renewal takes no action on this screen.
                    break;
                case SUBSCRIPTION_SUCCESSFUL:
                    if (!isFreePack) {
                        subscriptionCompleted((String) obj[1], packListFragment.getSelectedPack().getCurrency_display_code()
                                , getString(R.string.validity_prefix, (String) obj[2]), packListFragment.getSelectedPack().getConfirmation_text());
                    } else {
                        subscriptionCompleted((String) obj[1], packDetailFragment.getSelectedPack().getCurrency_display_code()
                                , getString(R.string.validity_prefix, (String) obj[2]), packDetailFragment.getSelectedPack().getConfirmation_text());
                    }
                    break;
                case RENEWAL_UNSUCCESSFUL:
                case SUBSCRIPTION_UNSUCCESSFUL:
                    // Renewal and subscription failures share this path. The pack's listed price
                    // and validity are used, because this outcome carries no response values.
                    if (!isFreePack) {
                        subscriptionCancelled(packListFragment.getSelectedPack().getPrice()
                                , packListFragment.getSelectedPack().getCurrency_display_code()
                                , getString(R.string.validity_prefix, packListFragment.getSelectedPack().getValidity())
                                , packListFragment.getSelectedPack().getConfirmation_text());
                    } else {
                        subscriptionCancelled(packDetailFragment.getSelectedPack().getPrice()
                                , packDetailFragment.getSelectedPack().getCurrency_display_code()
                                , getString(R.string.validity_prefix, packDetailFragment.getSelectedPack().getValidity())
                                , packDetailFragment.getSelectedPack().getConfirmation_text());
                    }
                    break;
                case RENEWAL_IN_PROCESS:
                case SUBSCRIPTION_IN_PROCESS:
                    // Both in-process outcomes use the listed pack values and store status "4"
                    // through subscriptionInProcess.
                    if (!isFreePack) {
                        subscriptionInProcess(packListFragment.getSelectedPack().getPrice()
                                , packListFragment.getSelectedPack().getCurrency_display_code()
                                , getString(R.string.validity_prefix, packListFragment.getSelectedPack().getValidity())
                                , packListFragment.getSelectedPack().getConfirmation_text());
                    } else {
                        subscriptionInProcess(packDetailFragment.getSelectedPack().getPrice()
                                , packDetailFragment.getSelectedPack().getCurrency_display_code()
                                , getString(R.string.validity_prefix, packDetailFragment.getSelectedPack().getValidity())
                                , packDetailFragment.getSelectedPack().getConfirmation_text());
                    }
                    break;
                case INITIATE_UNSUBSCRIPTION:
                    unSubscribeUser();
                    break;
                case UNSUBSCRIPTION_SUCCESSFUL:
                    unSubSuccessfulInitSub();
                    break;
                default:
                    // Any other outcome only closes the progress dialog.
                    Utilities.cancelProgress();
                    break;
            }
        }
    };

    /**
     * After a successful unsubscribe, clears the stored pack fields, sets status "5" and then
     * starts a purchase of the currently selected pack. When the status is "9", nothing is cleared
     * and no purchase starts.
     */
    private void unSubSuccessfulInitSub() {
        /*nothing is reset while status is 9*/
        if (!AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9")) {
            AppPreference.getInstance(mThisActivity).putString("packId", "");
            AppPreference.getInstance(mThisActivity).putString("packPurchaseType", "");
            AppPreference.getInstance(mThisActivity).putString("packName", "");
            AppPreference.getInstance(mThisActivity).putString("packType", "");
            AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", "5");
            // Buys the pack selected in packListFragment; if none is selected, the user is left
            // unsubscribed with status "5".
            initiateSubscriptionFlow();
        }
    }

}
