package com.evlerio.elffpluss.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.ChangeSubscriptionActivity;
import com.evlerio.elffpluss.activities.SubscriptionActivity;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.prefrences.AppPreference;

/**
 * The door to the subscription screens: asks the user to subscribe and opens SubscriptionActivity
 * (ChangeSubscriptionActivity for a user whose pack is active) for a result, so the screen that
 * asked can refresh when the subscription succeeds. Shown on a fragment's child manager, the
 * result goes to that fragment under its SUBSCRIPTION_REQUEST; otherwise to the activity under
 * the activities' SUBSCRIPTION_REQUEST.
 */
public class SubscriptionDialogFragment extends DialogFragment {

    private static final int SUBSCRIPTION_REQUEST = 1000;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                .setMessage(R.string.alert_box_subscription)
                .setPositiveButton(R.string.subscribe_text, (dialog, which) -> openSubscription())
                .setNegativeButton(R.string.cancel_text, null)
                .create();
    }

    /** The screen for the user's status: a paid user ("1"/"11") changes pack, anyone else subscribes. */
    public static Class<?> subscriptionScreen() {
        String status = AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus");
        return status.equals("1") || status.equals("11") ? ChangeSubscriptionActivity.class : SubscriptionActivity.class;
    }

    private void openSubscription() {
        Intent intent = new Intent(getActivity(), subscriptionScreen());
        intent.putExtra("isFromApp", true);
        if (getParentFragment() instanceof BaseFragment) {
            getParentFragment().startActivityForResult(intent, ((BaseFragment) getParentFragment()).SUBSCRIPTION_REQUEST);
        } else {
            getActivity().startActivityForResult(intent, SUBSCRIPTION_REQUEST);
        }
    }
}
