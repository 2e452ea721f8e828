/*
 * Lists the app's languages as radio buttons and switches the language after the user confirms.
 * onCreate reads the list from JSON stored under "lang_list", and initUI builds one button per
 * language, checking the one whose id matches the saved "langId" (default "1"). Confirming saves
 * the new id and code, applies the locale, sends the choice to the server, resets the playlist and
 * collection sync times, starts both fetches and restarts the app at SplashActivity. Cancelling
 * checks the previously saved language's button again.
 */
package com.evlerio.elffpluss.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.SplashActivity;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.models.LanguageBean;
import com.evlerio.elffpluss.models.BaseBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.CustomRadioButton;

import java.util.ArrayList;

public class SettingLanguageFragment extends BaseFragment {

    private ArrayList<LanguageBean> langList;
    /**
     * The button of the language saved when the list was built; the cancel path checks it again.
     */
    private CustomRadioButton checkedRadioButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        String languageList = AppPreference.getInstance(getBaseActivity()).getString("lang_list");
        // The TypeToken is needed because a generic ArrayList type cannot be passed to Gson as a
        // plain class.
        langList = gson.fromJson(languageList, new TypeToken<ArrayList<LanguageBean>>() {
        }.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_language,
                container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        RadioGroup radioGroup = view.findViewById(R.id.lang_radio_grp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, getResources()
                .getDimensionPixelSize(R.dimen.dimen_50));
        params.setMargins(getResources()
                .getDimensionPixelSize(R.dimen.dimen_10), getResources()
                .getDimensionPixelSize(R.dimen.dimen_5), getResources()
                .getDimensionPixelSize(R.dimen.dimen_10), getResources()
                .getDimensionPixelSize(R.dimen.dimen_5));
        for (LanguageBean bean : langList) {
            CustomRadioButton button = new CustomRadioButton(getBaseActivity());
            button.setButtonDrawable(Utilities.getDrawable(getBaseActivity(),
                    R.drawable.checkbox));
            button.setPadding(30, 0, 0, 0);
            // The view id is the parsed language id, so every lang_id must be a numeric string, or
            // Integer.parseInt throws.
            button.setId(Integer.parseInt(bean.getLang_id()));
            button.setTag(bean.getLang_id());
            button.setTextColor(Utilities.getColor(getBaseActivity(), R.color.text_color));
            button.setText(bean.getLang_name());
            // Falls back to "1" when no language has been saved yet.
            if (AppPreference.getInstance(getBaseActivity()).getString("langId", "1")
                    .equals(bean.getLang_id())) {
                button.setChecked(true, false);
                checkedRadioButton = button;
            } else
                button.setChecked(false, false);
            radioGroup.addView(button, params);
            // The listener is attached after the initial setChecked call, so preselecting the
            // saved language does not open the dialog.
            button.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Only the newly checked button reacts; callbacks for buttons being unchecked are
                // ignored.
                if (isChecked) {
                    Utilities.showAlertActionDialog(getBaseActivity(),
                            getString(R.string.change_lang_text, button.getText().toString()),
                            (position, buttonType, objects) -> {
                                switch (buttonType) {
                                    case ALERT_OK_CLICK:
                                        changeLang(bean);
                                        break;

                                    case ALERT_CANCEL_CLICK:
                                        checkedRadioButton.setChecked(true, false);
                                        break;
                                }
                            });
                }
            });
        }
    }

    private void changeLang(LanguageBean bean) {
        // Both preferences are written before the restart, so the new id and code are already
        // stored when the app starts again.
        AppPreference.getInstance(getBaseActivity()).putString("langId", bean.getLang_id());
        AppPreference.getInstance(getBaseActivity()).putString("langCode", bean.getLang_code());
        Utilities.setAppLocale(AppController.getInstance(), bean.getLang_code());
        // The server keeps the user's language, which the next login brings back.
        ApiClient.getRetrofitClient(getBaseActivity(), false, false, false).postUpdateLang(ApiConstants.UPDATE_LANG,
                ApiConstants.POST_METHOD_UPDATE_LANG,
                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                "1",
                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                bean.getLang_id(), bean.getLang_id()).enqueue(new ApiResponseCallBack<BaseBean>() {
        });

        // Both sync times are set to "0" just before the collection and playlist fetches are
        // started, the last steps before the restart.
        AppPreference.getInstance(AppController.getInstance())
                .putString("playlist_sync_time", "0");
        AppPreference.getInstance(AppController.getInstance())
                .putString("collection_sync_time", "0");
        AppController.getInstance().getAlarm().fetchCollectionData();
        AppController.getInstance().getAlarm().fetchPlaylistData();

        restartApp();
    }

    private void restartApp() {
        // The three flags start SplashActivity in a fresh task with the current task's activities
        // cleared, and finish closes this one as well.
        Intent startActivity = new Intent(getBaseActivity(), SplashActivity.class);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startActivity);
        getBaseActivity().finish();
    }
}
