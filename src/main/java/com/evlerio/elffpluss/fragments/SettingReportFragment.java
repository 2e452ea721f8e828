/*
 * Lets the user pick a problem type from a slide-in list and submit it as feedback with a written
 * description. The reasons are parsed in onCreate from JSON stored under "report_reasons", before
 * any view exists. That one list backs the adapter, the item click handler and the submit request.
 * Tapping the selection row slides the list in, and picking an item records its index in pos,
 * shows its text and slides the list out. Submit needs a selection and a description of at least
 * 20 characters; on success it shows the server message and goes back.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.models.BaseBean;
import com.evlerio.elffpluss.models.ReportBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.widgets.EditText.IntroBookRegularEditText;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Fragment class to show user report options & allow them to select the report option.
 */
public class SettingReportFragment extends BaseFragment {

    private RelativeLayout relativeLayout;
    private LinearLayout selectionLinear, listLinear;
    private ListView reportListView;
    private ArrayList<ReportBean> reportList;
    private IntroBookRegularTextView tvReport;
    /**
     * Index into reportList of the chosen reason. The value -1 means nothing has been chosen yet
     * and blocks submit.
     */
    private int pos = -1;

    /**
     * True from startAnimation until endAnimation runs, and exposed through isListViewVisible().
     */
    private boolean isListViewVisible = false;
    public boolean isListViewVisible() {
        return isListViewVisible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        // Gson needs the TypeToken to keep the ReportBean element type of the list. This runs
        // before onCreateView, where the list backs the adapter.
        reportList = gson.fromJson(AppPreference.getInstance(getBaseActivity()).getString("report_reasons"), new TypeToken<ArrayList<ReportBean>>() {
        }.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_report, container, false);
        initUI(view);
        return (view);
    }

    private void initUI(View view) {

        relativeLayout = view.findViewById(R.id.select_relative);
        selectionLinear = view.findViewById(R.id.linear_layout);
        listLinear = view.findViewById(R.id.list_linear);
        reportListView = view.findViewById(R.id.lv_report);
        tvReport = view.findViewById(R.id.tv_selected_problem);

        view.findViewById(R.id.submit_btn).setOnClickListener(v -> {
            // The text is trimmed first, so leading and trailing spaces do not count toward the
            // length check.
            String desc = ((IntroBookRegularEditText) view.findViewById(R.id.problem_desc)).getText().toString().trim();

            // A selection is checked before the description. While pos is still -1, the
            // select-problem error is shown and nothing is sent.
            if (pos >= 0) {
                // At least 20 characters are needed. A 19-character description shows the feedback
                // error and sends no request.
                if (desc.isEmpty() || desc.length() < 20) {
                    Toast.makeText(getBaseActivity(), getString(R.string.feedback_error), Toast.LENGTH_SHORT).show();
                } else
                    ApiClient.getRetrofitClient(getBaseActivity(), false, false, true).postFeedback(ApiConstants.REPORT_ISSUE, "add_feedback",
                            (AppPreference.getInstance(getBaseActivity()).getString("appKey")),
                            (AppPreference.getInstance(getBaseActivity()).getString("userId")),
                            (AppPreference.getInstance(getBaseActivity()).getString("sessionId")),
                            (AppPreference.getInstance(getBaseActivity()).getString("langId")),
                            "1",
                            (AppPreference.getInstance(getBaseActivity()).getString("msisdn")),
                            reportList.get(pos).getReport_id(),
                            desc).enqueue(new ApiResponseCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(Response<BaseBean> response) {
                            super.onSuccess(response);
                            // Shows the message the server returned, then leaves the screen
                            // through the activity's back handling.
                            Toast.makeText(getBaseActivity(), response.body().getRespMsg(), Toast.LENGTH_SHORT).show();
                            getBaseActivity().onBackPressed();
                        }
                    });
            } else
                Toast.makeText(getBaseActivity(), getString(R.string.select_problem_error), Toast.LENGTH_SHORT).show();
        });

        // Each row is inflated from list_text_view. For items that are not text, ArrayAdapter
        // fills the given TextView with each ReportBean's toString().
        ArrayAdapter<ReportBean> adapter = new ArrayAdapter<>(getBaseActivity(),
                R.layout.list_text_view, R.id.tv_selected_problem, reportList);

        reportListView.setAdapter(adapter);

        relativeLayout.setOnClickListener(v -> startAnimation());

        reportListView.setOnItemClickListener((parent, view1, position, id) -> {
            // The adapter position equals the index in reportList because the adapter wraps that
            // same list.
            pos = position;
            tvReport.setVisibility(View.VISIBLE);
            // Shows the chosen reason's identifier in the selection row, which becomes visible
            // again when the slide-out ends.
            tvReport.setText(reportList.get(position).getReport_identifier());
            endAnimation();
        });
    }

    /**
     * Hides the selection row and slides the list container in from the right. The ListView itself
     * is made visible when the animation starts.
     */
    private void startAnimation() {
        isListViewVisible = true;
        selectionLinear.setVisibility(View.GONE);
        listLinear.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_in_right);
        listLinear.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                reportListView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The list, its container and the selection row are swapped back only in onAnimationEnd, so
     * the layout changes after the slide-out finishes.
     */
    private void endAnimation() {
        // Cleared at once, before the slide-out has finished.
        isListViewVisible = false;
        final Animation animation = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_out_right);
        listLinear.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                reportListView.setVisibility(View.GONE);
                listLinear.setVisibility(View.GONE);
                selectionLinear.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Closes the list with the same slide-out used when an item is picked, leaving pos unchanged.
     */
    public void closeView() {
        endAnimation();
    }
}
