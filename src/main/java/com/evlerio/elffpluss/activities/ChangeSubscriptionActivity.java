/*
 * Runs the screen where a user switches to another subscription pack, starting with
 * ChangePackListFragment and ending on PaymentStatusFragment. The continue card starts a
 * transaction-status check in SubscriptionStates for the pack selected in the list. Its outcomes
 * come back through mSubscriptionListener, or through mSubApiResponseCallBack after a payment, and
 * are routed into the completed, in-process or cancelled handlers. Those handlers write the pack
 * and status codes into AppPreference, swap the headers and push the status fragment.
 * onFragmentChanged then restyles the screen from isSubscriptionChanged and the stored
 * "subscriptionStatus". Every handler reads the list fragment's selected pack, so they all depend
 * on a pack having been selected there.
 */
package com.evlerio.elffpluss.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.fragments.ChangePackListFragment;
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

public class ChangeSubscriptionActivity extends PushPopBaseActivity {
    private IntroBoldRegularTextView statusHeadText;
    private IntroBookRegularTextView statusSubHeadText;
    private IntroBookRegularButton continueBtn;
    /**
     * Read from the launching intent, with false when the extra is absent, and passed on unchanged
     * to Utilities.handleSubscription when the user leaves the status screen after a change.
     */
    private boolean isFromApp;
    private RelativeLayout parentView;
    private FrameLayout fragmentFrame;
    private View statusHeader;
    private ImageView statusImage;
    /**
     * Created once in initUI and kept after the status fragment replaces it on screen, because
     * every listener and handler below still reads its selected pack.
     */
    private ChangePackListFragment mChangePackListFragment;
    /**
     * Set true by the completed and in-process paths and false by the cancelled path. On the
     * status screen it decides both the header text and whether the action card retries or
     * finishes.
     */
    private boolean isSubscriptionChanged = false;
    private CardView continueCard;
    private View subsHeader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_subscription);
        setToolBar(false, true, null);
        isFromApp = getIntent().getBooleanExtra("isFromApp", false);
        initUI();
    }

    private void initUI() {
        parentView = findViewById(R.id.parent_relative);
        continueCard = findViewById(R.id.status_action_card);
        continueBtn = findViewById(R.id.status_action_btn);
        statusHeadText = findViewById(R.id.status_head_text);
        statusSubHeadText = findViewById(R.id.status_sub_head_text);
        subsHeader = findViewById(R.id.header);
        statusHeader = findViewById(R.id.status_header);
        fragmentFrame = findViewById(R.id.fragment_frame);
        statusImage = findViewById(R.id.status_image);
        // The listener is attached before the push, so it is already in place when the list
        // fragment is first shown. pushFragments also tags the fragment with its class name, which
        // is the string that the listeners' switch statements compare against.
        mChangePackListFragment = new ChangePackListFragment();
        mChangePackListFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
        pushFragments(mChangePackListFragment.getClass().getName(), mChangePackListFragment, false, true, mFragmentChangeListenerInterface);
    }

    /**
     * Saves the selected pack's name as "packName" before the status check runs, so the name is
     * stored even if the check later fails. The outcome does not come back here; it arrives later
     * as a SubscriptionsEnum value in mSubscriptionListener.
     */
    private void initiateSubscriptionFlow() {
        AppPreference.getInstance(mThisActivity).putString("packName", mChangePackListFragment.getSelectedPack().getPack_name());
        SubscriptionStates.checkTransactionStatus(mThisActivity, "1", 6, mChangePackListFragment.getSelectedPack().getPack_type(), mChangePackListFragment.getSelectedPack().getPack_id(), mChangePackListFragment.getSelectedPack().getPack_purchase_type(), 0, true, mSubscriptionListener);
    }

    /**
     * Branches on the inherited currentTabTag, which holds the class name of the fragment shown.
     * The case strings must match the fragment classes' full names, so renaming or moving either
     * class makes its case stop matching.
     */
    private View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (currentTabTag) {
                case "com.evlerio.elffpluss.fragments.ChangePackListFragment":
                    initiateSubscriptionFlow();
                    break;
                case "com.evlerio.elffpluss.fragments.PaymentStatusFragment":
                    // If the change has not gone through, the card reruns the same status check
                    // for the same selected pack, acting as a retry. Once the change has succeeded
                    // or is in process, control passes to Utilities.handleSubscription with the
                    // argument -1.
                    if (!isSubscriptionChanged) {
                        SubscriptionStates.checkTransactionStatus(mThisActivity, "1", 6, mChangePackListFragment.getSelectedPack().getPack_type(), mChangePackListFragment.getSelectedPack().getPack_id(), mChangePackListFragment.getSelectedPack().getPack_purchase_type(), 0, true, mSubscriptionListener);
                    } else
                        Utilities.handleSubscription(isFromApp, -1, mThisActivity);
                    break;
            }
        }
    };


    /**
     * Called for each fragment shown, with its class-name tag. For the list it sets up the
     * continue card. For the status screen it picks header text, button label and icon from the
     * outcome state.
     */
    private OnFragmentChangeListenerInterface mFragmentChangeListenerInterface = new OnFragmentChangeListenerInterface() {
        @Override
        public void onFragmentChanged(String curTag, Object... data) {
            switch (curTag) {
                case "com.evlerio.elffpluss.fragments.ChangePackListFragment":
                    continueBtn.setText(getString(R.string.continue_btn_text));
                    continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_continue_arrow, 0);
                    // The card is enabled only when a pack is selected, the current pack id is
                    // non-blank and the two ids differ after trimming. For example, current "12"
                    // with selected " 12 " trims to equal values and leaves the card disabled. A
                    // null or blank current pack also disables it, so an unset current pack cannot
                    // start a change.
                    if (mChangePackListFragment != null && mChangePackListFragment.getSelectedPack() != null && mChangePackListFragment.getCurrentPack() != null && !mChangePackListFragment.getCurrentPack().trim().isEmpty()) {
                        if (!mChangePackListFragment.getSelectedPack().getPack_id().trim().equals(mChangePackListFragment.getCurrentPack().trim())) {
                            continueCard.setClickable(true);
                            // The click listener is attached or removed together with
                            // setClickable, so a disabled card does nothing when tapped.
                            continueCard.setOnClickListener(mActionListener);
                            continueCard.setCardBackgroundColor(Utilities.getColor(mThisActivity, R.color.colorPrimary));
                        } else {
                            continueCard.setClickable(false);
                            continueCard.setOnClickListener(null);
                            continueCard.setCardBackgroundColor(Utilities.getColor(mThisActivity, R.color.app_bg));
                        }
                    } else {
                        continueCard.setClickable(false);
                        continueCard.setOnClickListener(null);
                        continueCard.setCardBackgroundColor(Utilities.getColor(mThisActivity, R.color.app_bg));
                    }
                    break;
                case "com.evlerio.elffpluss.fragments.PaymentStatusFragment":
                    // A cancelled change always gets the failure look with a retry button,
                    // whatever status code is stored, because the flag is checked before the
                    // preference.
                    if (!isSubscriptionChanged) {
                        Utilities.changeStringWithAnimation(getString(R.string.low_balance_head), statusHeadText);
                        Utilities.changeStringWithAnimation(getString(R.string.failure_sub_head), statusSubHeadText);
                        continueBtn.setText(getString(R.string.retry_btn_text));
                        continueBtn.setCompoundDrawables(null, null, null, null);
                        statusImage.setVisibility(View.VISIBLE);
                        statusImage.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_error));
                    } else {
                        // The code read here was just written by the handler that pushed this
                        // fragment: "1" by subscriptionCompleted and "4" by subscriptionInProcess.
                        // "5" and "9" share the failure look. Any other code leaves the header
                        // text and icon as they were.
                        switch (AppPreference.getInstance(mThisActivity).getString("subscriptionStatus")) {
                            case "1":
                            case "11":
                                Utilities.changeStringWithAnimation(getString(R.string.congratulations_head), statusHeadText);
                                Utilities.changeStringWithAnimation(getString(R.string.success_sub_head), statusSubHeadText);
                                continueBtn.setText(getString(R.string.lets_go_btn_text));
                                continueBtn.setCompoundDrawables(null, null, null, null);
                                statusImage.setVisibility(View.VISIBLE);
                                statusImage.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_success));
                                break;
                            // The in-process state reuses the success icon and the continue label
                            // and changes only the header strings.
                            case "4":
                                Utilities.changeStringWithAnimation(getString(R.string.in_process_head), statusHeadText);
                                Utilities.changeStringWithAnimation(getString(R.string.in_process_sub_head), statusSubHeadText);
                                continueBtn.setText(getString(R.string.lets_go_btn_text));
                                continueBtn.setCompoundDrawables(null, null, null, null);
                                statusImage.setVisibility(View.VISIBLE);
                                statusImage.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_success));
                                break;
                            case "5":
                            case "9":
                                Utilities.changeStringWithAnimation(getString(R.string.low_balance_head), statusHeadText);
                                Utilities.changeStringWithAnimation(getString(R.string.failure_sub_head), statusSubHeadText);
                                continueBtn.setText(getString(R.string.retry_btn_text));
                                continueBtn.setCompoundDrawables(null, null, null, null);
                                statusImage.setVisibility(View.VISIBLE);
                                statusImage.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.ic_error));
                                break;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the inherited current-fragment tag so it does not carry over once this activity
        // is destroyed.
        currentTabTag = null;
    }


    /**
     * Receives the outcome of each subscription step from SubscriptionStates and turns it into a
     * status screen or a follow-up call. The msisdn argument is not used by this activity.
     */
    private OnSubscriptionListener mSubscriptionListener = new OnSubscriptionListener() {
        @Override
        public void onListItemButtonClick(SubscriptionsEnum type, String msisdn, Object... objects) {
            switch (type) {
                case INITIATE_SUBSCRIPTION:
                    initiateSubsFlow();
                    break;

                case INITIATE_UNSUBSCRIPTION:
                    unSubUser();
                    break;

                case SUBSCRIPTION_SUCCESSFUL:
                    // Expects at least three extra objects: index 1 is cast to String and used as
                    // the price, index 2 as the validity, and index 0 is ignored. The currency and
                    // confirmation text still come from the selected pack.
                    subscriptionCompleted((String) objects[1], mChangePackListFragment.getSelectedPack().getCurrency_display_code(), getString(R.string.validity_prefix, (String) objects[2]),mChangePackListFragment.getSelectedPack().getConfirmation_text());
                    break;

                case UNSUBSCRIPTION_SUCCESSFUL:
                    unSubSuccessful();
                    break;

                case SUBSCRIPTION_IN_PROCESS:
                    // Sets the flag here, and subscriptionInProcess sets it again, so the value
                    // stays true whichever of the two runs first.
                    isSubscriptionChanged = true;
                    subscriptionInProcess(mChangePackListFragment.getSelectedPack().getPrice(), mChangePackListFragment.getSelectedPack().getCurrency_display_code(), getString(R.string.validity_prefix, mChangePackListFragment.getSelectedPack().getValidity()),mChangePackListFragment.getSelectedPack().getConfirmation_text());
                    break;
                case CHANGE_SUBSCRIPTION_UNSUCCESSFUL:
                    // Both unsuccessful outcomes, this one and RENEWAL_UNSUCCESSFUL, build the
                    // same cancelled screen from the selected pack's own price and validity, not
                    // from any server values.
                    subscriptionCancelled(mChangePackListFragment.getSelectedPack().getPrice(), mChangePackListFragment.getSelectedPack().getCurrency_display_code(), getString(R.string.validity_prefix, mChangePackListFragment.getSelectedPack().getValidity()),mChangePackListFragment.getSelectedPack().getConfirmation_text());
                    break;
                case RENEWAL_UNSUCCESSFUL:
                    subscriptionCancelled(mChangePackListFragment.getSelectedPack().getPrice(), mChangePackListFragment.getSelectedPack().getCurrency_display_code(), getString(R.string.validity_prefix, mChangePackListFragment.getSelectedPack().getValidity()),mChangePackListFragment.getSelectedPack().getConfirmation_text());
                    break;
                case RENEWAL_IN_PROCESS:
                    subscriptionInProcess(mChangePackListFragment.getSelectedPack().getPrice(), mChangePackListFragment.getSelectedPack().getCurrency_display_code(), getString(R.string.validity_prefix, mChangePackListFragment.getSelectedPack().getValidity()),mChangePackListFragment.getSelectedPack().getConfirmation_text());
                    break;
                // Takes no action, not even the progress cancel that any unmatched type gets from
                // the default branch.
                case RENEWAL_SUCCESSFUL:
                    break;

                default:
                    Utilities.cancelProgress();
                    break;
            }
        }
    };

    /**
     * Works in this order: set the flag, switch the layout to the status header, then store the
     * new pack as current. Storing "subscriptionStatus" as "1" before the push lets
     * onFragmentChanged show the success text. The price comes from the listener's objects or from
     * the payment response, depending on the caller.
     */
    private void subscriptionCompleted(String price, String currencyDisplayCode, String validity,String confirmationText) {
        isSubscriptionChanged = true;
        updateStatusView();
        AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", "1");
        AppPreference.getInstance(mThisActivity).putString("packType", mChangePackListFragment.getSelectedPack().getPack_type());
        AppPreference.getInstance(mThisActivity).putString("packName",mChangePackListFragment.getSelectedPack().getPack_name());
        AppPreference.getInstance(mThisActivity).putString("packId", mChangePackListFragment.getSelectedPack().getPack_id());
        AppPreference.getInstance(mThisActivity).putString("packPurchaseType", mChangePackListFragment.getSelectedPack().getPack_purchase_type());
        Bundle args = new Bundle();
        // The currency code goes before or after the amount depending on the list fragment's
        // placement setting. For example, code "X" and price "10" are passed to price_text as
        // ("X", "10") when placement is left and as ("10", "X") otherwise.
        args.putString("price", mChangePackListFragment.isCurrencyPlacementLeft() ? getString(R.string.price_text, currencyDisplayCode, price) : getString(R.string.price_text, price, currencyDisplayCode));
        args.putString("validity", validity);
        args.putBoolean("isFromChangeSub", true);
        args.putBoolean("isSubscriptionChanged", isSubscriptionChanged);
        args.putString("respMsg",confirmationText);
        PaymentStatusFragment mPaymentStatusFragment = new PaymentStatusFragment();
        mPaymentStatusFragment.setArguments(args);
        // The status fragment is pushed with different flags from the initial list push, and the
        // stack is cleared only after that push.
        pushFragments(mPaymentStatusFragment.getClass().getName(), mPaymentStatusFragment, true, false, mFragmentChangeListenerInterface);
        clearFragmentStack();
    }

    /**
     * Stores nothing in AppPreference, so the previous pack stays current. The flag set to false
     * is what gives the status screen its failure text and retry action.
     */
    private void subscriptionCancelled(String price, String currencyDisplayCode, String validity,String confirmationText) {
        isSubscriptionChanged = false;
        updateStatusView();
        Bundle args = new Bundle();
        args.putString("price", mChangePackListFragment.isCurrencyPlacementLeft() ? getString(R.string.price_text, currencyDisplayCode, price) : getString(R.string.price_text, price, currencyDisplayCode));
        args.putBoolean("isFromChangeSub", true);
        args.putString("respMsg",confirmationText);
        args.putBoolean("isSubscriptionChanged", isSubscriptionChanged);
        args.putString("validity", validity);
        PaymentStatusFragment mPaymentStatusFragment = new PaymentStatusFragment();
        mPaymentStatusFragment.setArguments(args);
        pushFragments(mPaymentStatusFragment.getClass().getName(), mPaymentStatusFragment, true, false, mFragmentChangeListenerInterface);
        clearFragmentStack();
    }

    /**
     * Stores status "4" so the status screen shows the in-process text. Unlike
     * subscriptionCompleted, it does not store the new pack's type, name, id or purchase type.
     */
    private void subscriptionInProcess(String price, String currencyDisplayCode, String validity,String confirmationText) {
        isSubscriptionChanged = true;
        updateStatusView();
        AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", "4");
        Bundle args = new Bundle();
        args.putString("price", mChangePackListFragment.isCurrencyPlacementLeft() ? getString(R.string.price_text, currencyDisplayCode, price) : getString(R.string.price_text, price, currencyDisplayCode));
        args.putBoolean("isFromChangeSub", true);
        args.putString("validity", validity);
        args.putString("respMsg",confirmationText);
        args.putBoolean("isSubscriptionChanged", isSubscriptionChanged);
        PaymentStatusFragment mPaymentStatusFragment = new PaymentStatusFragment();
        mPaymentStatusFragment.setArguments(args);
        pushFragments(mPaymentStatusFragment.getClass().getName(), mPaymentStatusFragment, true, false, mFragmentChangeListenerInterface);
        clearFragmentStack();
    }

    /**
     * Called before every push of the status fragment. It anchors the fragment frame below the
     * status header, shows that header in place of the subscription header and turns the
     * background white.
     */
    private void updateStatusView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentFrame.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, statusHeader.getId());
        fragmentFrame.setLayoutParams(params);
        statusHeader.setVisibility(View.VISIBLE);
        subsHeader.setVisibility(View.GONE);
        parentView.setBackgroundColor(Utilities.getColor(mThisActivity, R.color.white));
    }

    /**
     * Unsubscribes the pack stored in preferences, not the one selected in the list, using the
     * stored key, user, session, language and msisdn values. A status of "4" starts the wait
     * process with "2" and the stored pack, and "1" clears the stored pack at once. Any other
     * status shows the server's message as a toast.
     */
    public void unSubUser() {
        ApiClient.getRetrofitClient(mThisActivity, false, false,true).postUnsubscription(43, "unsubscribe", AppPreference.getInstance(mThisActivity).getString("appKey"), AppPreference.getInstance(mThisActivity).getString("userId"), AppPreference.getInstance(mThisActivity).getString("sessionId"), AppPreference.getInstance(mThisActivity).getString("langId"), AppPreference.getInstance(mThisActivity).getString("packType"), AppPreference.getInstance(mThisActivity).getString("packId"), AppPreference.getInstance(mThisActivity).getString("msisdn"), "1").enqueue(new ApiResponseCallBack<SubscriptionBean>() {
            @Override
            public void onSuccess(Response<SubscriptionBean> response) {
                super.onSuccess(response);
                SubscriptionBean body = response.body();
                if (body.getSubscription_status() != null && body.getSubscription_status().equals("4")) {
                    SubscriptionStates.initiateWaitProcess(mThisActivity, "2", AppPreference.getInstance(mThisActivity).getString("packType"), AppPreference.getInstance(mThisActivity).getString("packId"), AppPreference.getInstance(mThisActivity).getString("packPurchaseType"), mSubscriptionListener);
                } else if (body.getSubscription_status() != null && body.getSubscription_status().equals("1")) {
                    unSubSuccessful();
                } else {
                    Toast.makeText(mThisActivity, body.getRespMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns early when the stored status is "9", leaving every pack field untouched. Otherwise
     * it blanks the stored pack fields and records status "5". It changes no views; the screen
     * reflects it only through later reads of these preferences.
     */
    private void unSubSuccessful() {

        // The status is read through the application-wide context here, while the writes below go
        // through the activity; both reach AppPreference through getInstance.
        if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9"))
            return;
        AppPreference.getInstance(mThisActivity).putString("packName", "");
        AppPreference.getInstance(mThisActivity).putString("packId", "");
        AppPreference.getInstance(mThisActivity).putString("packPurchaseType", "");
        AppPreference.getInstance(mThisActivity).putString("packType", "");
        AppPreference.getInstance(mThisActivity).putString("subscriptionStatus", "5");
    }


    /**
     * Handles the payment started by initiateSubsFlow. It tells responses apart by the
     * "header_tag" request header parsed as an int, and only tag 7 is handled. Tags without a
     * matching case are ignored without further action.
     */
    private ApiResponseCallBack mSubApiResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 7:
                    SubscriptionBean mSubscriptionBeanResponse = (SubscriptionBean) response.body();
                    // Status "4" cancels the progress and hands off to the wait process with "1"
                    // and the selected pack. Status "1" completes right away, using the price and
                    // validity from the response. Any other status shows the server's message.
                    if (mSubscriptionBeanResponse.getSubscription_status() != null && mSubscriptionBeanResponse.getSubscription_status().equals("4")) {
                        Utilities.cancelProgress();
                        SubscriptionStates.initiateWaitProcess(mThisActivity, "1", mChangePackListFragment.getSelectedPack().getPack_type(), mChangePackListFragment.getSelectedPack().getPack_id(), mChangePackListFragment.getSelectedPack().getPack_purchase_type(), mSubscriptionListener);
                    } else if (mSubscriptionBeanResponse.getSubscription_status() != null && mSubscriptionBeanResponse.getSubscription_status().equals("1")) {
                        subscriptionCompleted(mSubscriptionBeanResponse.getPrice(), mChangePackListFragment.getSelectedPack().getCurrency_display_code(), getString(R.string.validity_prefix, mSubscriptionBeanResponse.getValidity()),mChangePackListFragment.getSelectedPack().getConfirmation_text());
                    } else {
                        Toast.makeText(mThisActivity, mSubscriptionBeanResponse.getRespMsg(), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        // Adds nothing to the base class's failure handling, so a failed payment request leaves
        // the screen as it was.
        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
        }

    };

    /**
     * Runs when the listener receives INITIATE_SUBSCRIPTION and charges for the selected pack at
     * its listed price. The 7 passed here is the tag that mSubApiResponseCallBack switches on, so
     * the two values must stay equal.
     */
    private void initiateSubsFlow() {
        Utilities.payForContent(mThisActivity, mChangePackListFragment.getSelectedPack().getPack_type(), mChangePackListFragment.getSelectedPack().getPack_id(), mChangePackListFragment.getSelectedPack().getPrice(), "", 7, mSubApiResponseCallBack);
    }
}
