/*
 * Shows one push-notification switch seeded from the stored "is_notification_enable" flag, and
 * sends any change to the server when the fragment's view is torn down. The stored flag is the
 * reference for both steps: initUI copies it into the switch, and onDestroyView compares the
 * switch against it to decide whether a request is needed. The flag is rewritten only after the
 * server reports success.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.models.BaseBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;

import retrofit2.Response;

/**
 * Fragment class to show user notification & allow them to change the notification settings.
 */
public class SettingNotificationFragment extends BaseFragment {

    /**
     * Holds the user's pending choice. It is read again in onDestroyView after the view is
     * destroyed, so its checked state at that moment is what gets sent.
     */
    private Switch notificationSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_notification, container, false);
        initUI(view);
        return view;
    }

    /**
     * Initialise views
     *
     * @param view fragment layout on which views are initialised
     */
    private void initUI(View view) {

        notificationSwitch = view.findViewById(R.id.push_noification_switch);
        // Seeds the switch from the saved flag, which is also the baseline onDestroyView compares
        // against.
        notificationSwitch.setChecked((AppPreference.getInstance(getBaseActivity()).getBoolean("is_notification_enable")));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request is sent only when the switch differs from the saved flag, so leaving without a
        // change makes no network call. For example, a saved true with the switch off sends "0" as
        // the last argument.
        if (notificationSwitch.isChecked() != AppPreference.getInstance(getBaseActivity()).getBoolean("is_notification_enable")) {
            ApiClient.getRetrofitClient(getBaseActivity(), false, false, false).postUpdateNotification(ApiConstants.UPDATE_NOTIFICATION, "update_notification_status",
                    (AppPreference.getInstance(getBaseActivity()).getString("appKey")),
                    (AppPreference.getInstance(getBaseActivity()).getString("userId")),
                    "1",
                    (AppPreference.getInstance(getBaseActivity()).getString("sessionId")),
                    (AppPreference.getInstance(getBaseActivity()).getString("langId")),
                    (notificationSwitch.isChecked()) ? "1" : "0").enqueue(new ApiResponseCallBack<BaseBean>() {
                @Override
                public void onSuccess(Response<BaseBean> response) {
                    super.onSuccess(response);
                    // The saved flag changes only here, after success. If the call does not
                    // succeed, the flag keeps its old value and the next visit shows the switch at
                    // that old value.
                    AppPreference.getInstance(getBaseActivity()).putBoolean("is_notification_enable", notificationSwitch.isChecked());
                }
            });
        }

    }
}
