/*
 * Shows the outcome of a payment as a price, a validity line and a coloured status message.
 * onCreateView reads its options from the arguments bundle and inflates the layout, then initUI
 * fills the views. If a change-subscription attempt did not change the subscription, failure is
 * shown at once. Otherwise the stored subscriptionStatus picks the message, and
 * paymentStatusMessage chooses between its free-pack and paid wording.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

public class PaymentStatusFragment extends BaseFragment {

    private IntroBoldRegularTextView priceText;
    private IntroBookRegularTextView validityText;
    private IntroBoldRegularTextView statusText;
    private boolean isFreePack;
    private String price;
    private String validity;
    private boolean isFromChangeSub;
    private boolean isSubscriptionChanged;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the three booleans stay false and price and validity stay null.
        if (getArguments() != null){
            if (getArguments().containsKey("isFreePack")){
                isFreePack = getArguments().getBoolean("isFreePack",false);
            }
            if (getArguments().containsKey("price")){
                price = getArguments().getString("price");
            }
            if (getArguments().containsKey("validity")){
                validity = getArguments().getString("validity");
            }
            isFromChangeSub = getArguments().getBoolean("isFromChangeSub", false);
            isSubscriptionChanged = getArguments().getBoolean("isSubscriptionChanged", false);
        }
        View v = inflater.inflate(R.layout.fragment_payment_status, container, false);
        v.setBackgroundColor(Utilities.getColor(getBaseActivity(),R.color.white));
        initUI(v);
        return v;
    }

    private void initUI(View v) {
        priceText = v.findViewById(R.id.price_text);
        validityText = v.findViewById(R.id.validity_text);
        statusText = v.findViewById(R.id.status_message);

        // Free packs hide the price view entirely.
        if (isFreePack){
            priceText.setVisibility(View.GONE);
        }else {
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(price);
        }
        validityText.setText(getString(R.string.validity_text,validity));

        // A change-subscription flow that reports no change is shown as a failure and returns
        // before the stored status is consulted.
        if (isFromChangeSub && !isSubscriptionChanged){
            statusText.setText(getString(R.string.status_payment_fail));
            statusText.setTextColor(Utilities.getColor(getBaseActivity(), R.color.text_color));
            return;
        }
        // Statuses "1" and "11" share the success text; values other than "1", "11", "5" and "4"
        // leave statusText as the layout set it.
        switch (AppPreference.getInstance(getBaseActivity()).getString("subscriptionStatus")) {
            case "1":
            case "11":
                paymentStatusMessage(getString(R.string.free_pack_status_payment_success), getString(R.string.status_payment_success), Utilities.getColor(getBaseActivity(),R.color.colorPrimary));
            break;
            case "5":
                paymentStatusMessage(getString(R.string.free_pack_status_payment_fail), getString(R.string.status_payment_fail), Utilities.getColor(getBaseActivity(), R.color.text_color));
            break;
            case "4":
                paymentStatusMessage(getString(R.string.free_pack_status_payment_in_process), getString(R.string.status_payment_in_process), Utilities.getColor(getBaseActivity(),R.color.colorPrimary));
            break;
        }
    }

    /**
     * message is used for free packs and s for paid ones; the colour is applied in both cases.
     */
    private void paymentStatusMessage(String message, String s, int colorPrimary) {
        if (isFreePack){
            statusText.setText(message);
        }else {
            statusText.setText(s);
        }
        statusText.setTextColor(colorPrimary);
    }
}
