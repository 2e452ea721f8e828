/*
 * Shows the user's current plan and status, and switches between a subscribe row and an
 * unsubscribe row based on the stored "subscriptionStatus" string. On creation it fetches the
 * subscription from the server, caches the pack fields and status in AppPreference, fills the text
 * views and refreshes the rows. Tapping unsubscribe first asks SubscriptionStates about a previous
 * request. The outcome comes back through mSubscriptionListener, which either starts the
 * unsubscribe call or handles a successful or delayed unsubscription. Each of these paths rewrites
 * the cached status and then fetches the server state again, as does a successful result from the
 * subscription flow.
 */
package com.evlerio.elffpluss.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.interfaces.OnSubscriptionListener;
import com.evlerio.elffpluss.models.SubscriptionBean;
import com.evlerio.elffpluss.models.SubscriptionStatusBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.networking.SubscriptionStates;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import retrofit2.Response;

/**
 * Fragment class to show user subscription details & allow them to unsubscribe.
 */
public class SettingSubscriptionFragment extends BaseFragment {

    /**
     * Kept as a field because updateSubscriptionView finds the two rows through it, including when
     * asynchronous replies arrive.
     */
    private View view;
    private IntroBoldRegularTextView packName;
    private IntroBookRegularTextView activationVal, validityVal, statusVal;

    /**
     * Subscription interface listener object
     */
    private OnSubscriptionListener mSubscriptionListener = (state, message, data) -> {

        // Routes SubscriptionStates results by state. Any state other than these three is ignored.
        switch (state) {
            case INITIATE_UNSUBSCRIPTION:
                unSubUser();
                break;
            case UNSUBSCRIPTION_SUCCESSFUL:
                unSubSuccessful();
                break;
            case UNSUBSCRIPTION_DELAYED:
                unSubDelayed();
                break;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        isCreated = true;
        view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_subscription, container, false);
        initUI(view);
        return view;
    }

    /**
     * Initialise views
     *
     * @param view fragment layout on which views are initialised
     */
    private void initUI(View view) {
        AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus");
        // Sets the row visibility from the cached status straight away, before the server reply
        // arrives.
        updateSubscriptionView();
        packName = view.findViewById(R.id.pack_name);
        activationVal = view.findViewById(R.id.activation_date_val);
        validityVal = view.findViewById(R.id.validity_val);
        statusVal = view.findViewById(R.id.status_val);
        // The subscribe row opens the payment dialog on the child fragment manager.
        view.findViewById(R.id.subscription_relative).setOnClickListener(v -> Utilities.showPaymentDialog(getChildFragmentManager()));
        // The unsubscribe row checks earlier requests first, rather than unsubscribing directly.
        view.findViewById(R.id.unsubscription_relative).setOnClickListener(v -> checkSubsStatus());
        updateSubscriptionStatus();
    }


    private void updateSubscriptionStatus() {
        // Requests the current subscription. langId falls back to "1" when none is stored.
        ApiClient.getRetrofitClient(getBaseActivity(), false, false, true).postSubscriptionDetails(48, "get_user_subscription",
                (AppPreference.getInstance(getBaseActivity()).getString("appKey")),
                (AppPreference.getInstance(getBaseActivity()).getString("userId")),
                "1",
                "1",
                (AppPreference.getInstance(getBaseActivity()).getString("langId", "1")),
                (AppPreference.getInstance(getBaseActivity()).getString("msisdn"))).enqueue(new ApiResponseCallBack<SubscriptionStatusBean>() {
            @Override
            public void onSuccess(Response<SubscriptionStatusBean> response) {
                super.onSuccess(response);
                // A reply with no body or with plan id 0 is treated as having no plan and takes
                // the else branch.
                if (response.body() != null && response.body().getPlanId() != 0) {

                    AppPreference.getInstance(getBaseActivity()).putString("packPurchaseType", response.body().getServiceType());
                    AppPreference.getInstance(getBaseActivity()).putString("packId", String.valueOf(response.body().getPlanId()));
                    AppPreference.getInstance(getBaseActivity()).putString("packName", response.body().getPackName());
                    // The status is stored in string form, and both the switch below and
                    // updateSubscriptionView compare strings. For example, a status of 11 is
                    // stored as "11".
                    AppPreference.getInstance(getBaseActivity()).putString("subscriptionStatus", String.valueOf(response.body().getCustStatus()));

                    packName.setText(response.body().getPackName());
                    activationVal.setText(response.body().getSubsDateTime());
                    validityVal.setText(response.body().getUnsubsDateTime());

                    // Maps the stored status code to a label. Codes not listed here leave
                    // statusVal unchanged.
                    switch (AppPreference.getInstance(getBaseActivity()).getString("subscriptionStatus")) {
                        case "1":
                        case "11":
                            statusVal.setText(getString(R.string.active_text));
                            break;

                        case "9":
                            statusVal.setText(getString(R.string.trial_mode_text));
                            break;
                        case "4":
                            statusVal.setText(getString(R.string.in_process_text));
                            break;

                        case "5":
                            statusVal.setText(getString(R.string.inactive_text));
                            break;
                        case "10":
                            statusVal.setText(getString(R.string.suspended_text));
                            break;
                    }
                } else {
                    // clear subscription details if subscriber don't have any active plan
                    AppPreference.getInstance(getBaseActivity()).putString("packPurchaseType", "");
                    // The cached pack fields are emptied, so a later unSubUser sends empty pack
                    // values.
                    AppPreference.getInstance(getBaseActivity()).putString("packType", "");
                    AppPreference.getInstance(getBaseActivity()).putString("packId", "");
                    AppPreference.getInstance(getBaseActivity()).putString("packName", "");
                    // Without a plan, a stored status of "9" is kept and any other status becomes
                    // "5". For example, "1" turns into "5", so the subscribe row is shown next.
                    if (AppPreference.getInstance(getBaseActivity()).getString("subscriptionStatus").equals("9"))
                        AppPreference.getInstance(getBaseActivity()).putString("subscriptionStatus", "9");
                    else
                        AppPreference.getInstance(getBaseActivity()).putString("subscriptionStatus", "5");

                }
                // Runs after both branches, so the rows follow the newly stored status.
                updateSubscriptionView();
            }
        });
    }

    /**
     * Only the unsubscribe row is shown for statuses "1", "11" and "10". For every other status,
     * including "9" with any trial_time, only the subscribe row is shown.
     */
    private void updateSubscriptionView() {
        if (AppPreference.getInstance(getBaseActivity()).getString("subscriptionStatus").equals("1")
                || AppPreference.getInstance(getBaseActivity()).getString("subscriptionStatus").equals("11")
                || AppPreference.getInstance(getBaseActivity()).getString("subscriptionStatus").equals("10")) {
            view.findViewById(R.id.unsubscription_relative).setVisibility(View.VISIBLE);
            view.findViewById(R.id.subscription_relative).setVisibility(View.GONE);
        } else if (AppPreference.getInstance(getBaseActivity()).getString("subscriptionStatus").equals("9")
                && AppPreference.getInstance(getBaseActivity()).getInt("trial_time") > 60) {
            view.findViewById(R.id.unsubscription_relative).setVisibility(View.GONE);
            view.findViewById(R.id.subscription_relative).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.unsubscription_relative).setVisibility(View.GONE);
            view.findViewById(R.id.subscription_relative).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unsubscribe action method
     */
    private void unSubUser() {

        // Builds the unsubscribe request from the pack fields and session values cached in
        // AppPreference.
        ApiClient.getRetrofitClient(getBaseActivity(), false, false, true).postUnsubscription(43, "unsubscribe",
                (AppPreference.getInstance(getBaseActivity()).getString("appKey")),
                (AppPreference.getInstance(getBaseActivity()).getString("userId")),
                (AppPreference.getInstance(getBaseActivity()).getString("sessionId")),
                (AppPreference.getInstance(getBaseActivity()).getString("langId")),
                (AppPreference.getInstance(getBaseActivity()).getString("packType")),
                (AppPreference.getInstance(getBaseActivity()).getString("packId")),
                (AppPreference.getInstance(getBaseActivity()).getString("msisdn")),
                "1").enqueue(new ApiResponseCallBack<SubscriptionBean>() {
            @Override
            public void onSuccess(Response<SubscriptionBean> response) {
                super.onSuccess(response);
                SubscriptionBean bean = response.body();
                // A reply status of "4" hands off to SubscriptionStates, which waits on the
                // request and reports back through mSubscriptionListener. A status of "1" is
                // handled at once as success. Anything else, including a null status, shows the
                // server message.
                if (bean.getSubscription_status() != null && bean.getSubscription_status().equals("4")) {
                    SubscriptionStates.initiateWaitProcess(getBaseActivity(), "2", AppPreference.getInstance(getBaseActivity()).getString("packType"), AppPreference.getInstance(getBaseActivity()).getString("packId"), AppPreference.getInstance(getBaseActivity()).getString("packPurchaseType"), mSubscriptionListener);
                } else if (bean.getSubscription_status() != null && bean.getSubscription_status().equals("1")) {
                    unSubSuccessful();
                } else {
                    Toast.makeText(getBaseActivity(), bean.getRespMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Update subscription related views and server status whenever user successfully unsubscribes.
     */
    private void unSubSuccessful() {
        // When the cached status is "9", nothing is cleared and no fetch is made.
        if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9"))
            return;
        AppPreference.getInstance(getBaseActivity()).putString("packName", "");
        AppPreference.getInstance(getBaseActivity()).putString("packId", "");
        AppPreference.getInstance(getBaseActivity()).putString("packPurchaseType", "");
        AppPreference.getInstance(getBaseActivity()).putString("packType", "");
        // Clears the cached pack fields and marks the status "5", then fetches the server state;
        // the reply refreshes the text and the rows.
        AppPreference.getInstance(getBaseActivity()).putString("subscriptionStatus", "5");
        updateSubscriptionStatus();
    }

    /**
     * Update subscription related views and server status whenever
     * un-subscription action delayed on the server.
     */
    private void unSubDelayed() {
        // Stores "11" before refetching. If the reply has no plan, the fetch replaces that "11"
        // with "5".
        AppPreference.getInstance(getBaseActivity()).putString("subscriptionStatus", "11");
        updateSubscriptionStatus();
    }

    /**
     * A method to check active state of the previous un-subscribe request sent
     */
    private void checkSubsStatus() {
        // Asks SubscriptionStates about the previous request using the cached packId and
        // packPurchaseType. Its outcome arrives through mSubscriptionListener, which may go on to
        // call unSubUser.
        SubscriptionStates.checkTransactionStatus(getBaseActivity(), "2", 6, "1", AppPreference.getInstance(getBaseActivity()).getString("packId"), AppPreference.getInstance(getBaseActivity()).getString("packPurchaseType"), 0, false, mSubscriptionListener);
    }

    /**
     * [Receiver method]
     * An overridden method to receive result from other activity
     *
     * @param requestCode holds the request code for result receiving
     * @param resultCode  holds the result code of the activity result
     * @param data        holds the intent data with result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for SUBSCRIPTION_REQUEST triggers a fresh status fetch. All
        // results are still passed to the superclass.
        if (requestCode == SUBSCRIPTION_REQUEST && resultCode == Activity.RESULT_OK)
            updateSubscriptionStatus();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
