/*
 * Shows the benefit list and trial-status texts of a subscription pack screen, taking most of its
 * data from AppPreference. onCreateView stores the launching intent's "timeTrial" extra and
 * inflates the layout, then initUI binds the views and calls renderPack. renderPack takes benefits
 * from the stored trial text when subscriptionStatus is "9", or else from selectedPack when it is
 * non-null. It then picks the message and description by trial_mode_status and clears several
 * one-shot preference flags along the way. The isCreated and isRendered flags set here gate
 * setUserVisibleHint, so the root view is shown or hidden only after rendering has finished.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.PackBenefitsAdapter;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.models.PackBean;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class PackTrialFragment extends BaseFragment {

    private RecyclerView packBenefits;
    private PackBean selectedPack;
    private IntroBookRegularTextView descText;
    private IntroBoldRegularTextView messageText;
    private OnFragmentChangeListenerInterface mFragmentChangeListener;
    private View v;
    /**
     * Remaining-time text from the launching activity's "timeTrial" extra; it may be null, and
     * then profileActivityChange formats the stored trial_time instead.
     */
    String time;

    public PackBean getSelectedPack() {
        return selectedPack;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Until both onCreateView and renderPack have run, v may not be set yet, so visibility is
        // only toggled once both flags are true.
        if (isCreated && isRendered) {
            if (isVisibleToUser) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        // requireNonNull throws if the fragment has no activity; the extra itself may still be
        // null.
        time = Objects.requireNonNull(getActivity()).getIntent().getStringExtra("timeTrial");
        v = inflater.inflate(R.layout.fragment_subs_pack_detail, container, false);
        v.setBackgroundColor(Utilities.getColor(getBaseActivity(), R.color.transparent));
        initUI(v);
        return v;
    }

    private void initUI(View v) {
        packBenefits = v.findViewById(R.id.pack_benefits);
        descText = v.findViewById(R.id.desc_text);
        messageText = v.findViewById(R.id.message_text);
        // renderPack writes into all three views, so it must run after they are found.
        renderPack();
    }

    private void renderPack() {

        // For subscriptionStatus "9" the stored trial_mode_msg_benefit string is used even when a
        // pack is selected; otherwise the list is only filled if selectedPack is set.
        if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9")) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            // Benefits are one string joined by a literal "||"; Pattern.quote stops split from
            // reading the pipes as regex alternation, so "A||B" yields [A, B] instead of splitting
            // between every character.
            List<String> benefitsList = Arrays.asList(AppPreference.getInstance(AppController.getInstance()).getString("trial_mode_msg_benefit").split(Pattern.quote("||")));
            PackBenefitsAdapter mAdapter = new PackBenefitsAdapter(benefitsList);
            packBenefits.setLayoutManager(linearLayoutManager);
            packBenefits.setAdapter(mAdapter);
        }
        else if (selectedPack != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            List<String> benefitsList = Arrays.asList(selectedPack.getBenefits().split(Pattern.quote("||")));
            PackBenefitsAdapter mAdapter = new PackBenefitsAdapter(benefitsList);
            packBenefits.setLayoutManager(linearLayoutManager);
            packBenefits.setAdapter(mAdapter);
        }


        // Texts change only for subscriptionStatus "9" with trial_mode_status "E" or "A"; any
        // other value leaves the layout's own texts in place.
        switch (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus")) {
            case "9":
                switch (AppPreference.getInstance(AppController.getInstance()).getString("trial_mode_status")) {
                    case "E":
                        descText.setText(R.string.trial_mode_start_confirmation_text);
                        messageText.setText(AppPreference.getInstance(AppController.getInstance()).getString("trial_mode _msg_eligible"));
                        AppPreference.getInstance(AppController.getInstance()).putBoolean("is_show_active_toast",false);
                    break;
                    case "A":
                       messageText.setText(AppPreference.getInstance(AppController.getInstance()).getString("trial_mode_msg_active"));
                        // is_download_click and is_trial_time_insufficient are one-shot flags:
                        // each is reset to false once its text has been shown, so the next render
                        // falls through to the later branches.
                        if (AppPreference.getInstance(AppController.getInstance()).getBoolean("is_download_click", false)) {
                            descText.setText(R.string.trail_mode_download_subscribe_text);
                            AppPreference.getInstance(AppController.getInstance()).putBoolean("is_download_click", false);
                            AppPreference.getInstance(AppController.getInstance()).putBoolean("is_pack_show", false);
                        } else if (AppPreference.getInstance(AppController.getInstance()).getBoolean("is_trial_time_insufficient", false) && !Utilities.isTrialExpired()) {
                            descText.setText(R.string.trial_mode_time_insufficient_subscription_text);
                            AppPreference.getInstance(AppController.getInstance()).putBoolean("is_trial_time_insufficient", false);
                            AppPreference.getInstance(AppController.getInstance()).putBoolean("is_pack_show", false);
                        }else if(AppPreference.getInstance(AppController.getInstance()).getInt("trial_time")<=60){
                            messageText.setText(getString(R.string.trial_mode_expire_text));
                            descText.setText(getString(R.string.trial_mode_over_subscribe_text));
                        }
                        else {
                            profileActivityChange();
                        }
                    break;
                }
            break;
       }
        // The message view is made visible whichever branch ran.
        messageText.setVisibility(View.VISIBLE);
        if (mFragmentChangeListener != null) {
            mFragmentChangeListener.onFragmentChanged("com.evlerio.elffpluss.fragments.PackTrialFragment");
        }
        // Set last, so setUserVisibleHint only acts on a fully rendered view.
        isRendered = true;
    }

    private void profileActivityChange() {

        // The intent's time text is used only when is_subscribe_user_profile is true and the extra
        // was present; otherwise trial_time is formatted, e.g. 3600 is passed on as 3600000 ms.
        if((AppPreference.getInstance(AppController.getInstance()).getBoolean("is_subscribe_user_profile")) && time!=null){
            descText.setText(getString(R.string.trial_mode_remain_duration_text)+" "+time);
            AppPreference.getInstance(AppController.getInstance()).putBoolean("is_show_active_toast",false);
        }
        else {
            descText.setText(getString(R.string.trial_mode_remain_duration_text)+" "+ Utilities.getStreamTimeFormatHrsMins(AppPreference.getInstance(AppController.getInstance()).getInt("trial_time")*1000));
            AppPreference.getInstance(AppController.getInstance()).putBoolean("is_show_active_toast",false);

        }
    }


    /**
     * Must be set before onCreateView for renderPack's notification to reach the listener.
     */
    public void setFragmentChangeListener(OnFragmentChangeListenerInterface mFragmentChangeListener) {
        this.mFragmentChangeListener = mFragmentChangeListener;
    }
}
