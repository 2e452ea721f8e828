package com.evlerio.elffpluss.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.SubscriptionActivity;

/**
 * The door to the subscription screens: asks the user to subscribe and opens SubscriptionActivity
 * for a result, so the screen that asked can refresh when the subscription succeeds.
 */
public class SubscriptionDialogFragment extends DialogFragment {

    private static final int SUBSCRIPTION_REQUEST = 1000;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                .setMessage(R.string.alert_box_subscription)
                .setPositiveButton(R.string.subscribe_text, (dialog, which) -> {
                    Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                    intent.putExtra("isFromApp", true);
                    getActivity().startActivityForResult(intent, SUBSCRIPTION_REQUEST);
                })
                .setNegativeButton(R.string.cancel_text, null)
                .create();
    }
}
