/*
 * Shows the OTP entry screen and lets the user request a new code once a countdown ends.
 * onCreateView reads the code length and access token from the arguments, limits the input to that
 * length, starts an OTPVerification whose listener writes any received code into otpEdit, and
 * starts a 60-second MyCountDownTimer. The resend button has no click listener until the timer's
 * onFinish adds mClickListener. A resend click clears the input and posts a regenerate request;
 * when mResponseCallBack sees that request succeed, it disables the button again and restarts the
 * timer. The timer is cancelled when the view or the fragment is destroyed.
 */
package com.evlerio.elffpluss.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elteren.verifyotp.OTPListener;
import com.elteren.verifyotp.OTPVerification;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.models.OTPGenerateBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.AsteriskPasswordTransformationMethod;
import com.evlerio.elffpluss.widgets.EditText.IntroBoldRegularEditText;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import retrofit2.Response;

public class OTPFragment extends BaseFragment {
    private MyCountDownTimer countDownTimer;
    /**
     * Stays 4 unless the arguments carry "otpLength"; the same value sets the input's length cap
     * and is passed to OTPVerification.
     */
    private int otpLength = 4;
    private OTPVerification otpVerification;
    private IntroBoldRegularEditText otpEdit;
    private IntroBoldRegularTextView resendBtn;
    /**
     * Remains null when the arguments have no "accessToken"; it is sent unchanged in the
     * regenerate request.
     */
    private String accessToken;
    private ProgressBar otpProgress;

    public IntroBoldRegularEditText getOtpEdit() {
        return otpEdit;
    }

    public int getOtpLength() {
        return otpLength;
    }

    public MyCountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("otpLength"))
                otpLength = arguments.getInt("otpLength");
            if (arguments.containsKey("accessToken"))
                accessToken = arguments.getString("accessToken");
        }
        View view = inflater.inflate(R.layout.fragment_login_otp, container, false);

        otpEdit = view.findViewById(R.id.otp_edit);
        otpProgress = view.findViewById(R.id.otp_progress);
        resendBtn = view.findViewById(R.id.resend_btn);
        IntroBoldRegularEditText mobileEdit = view.findViewById(R.id.mobile_edit);
        IntroBoldRegularTextView changeTv = view.findViewById(R.id.change_tv);

        // Verification starts as soon as the view is built, so a code that arrives while this
        // screen is open reaches mOtpListener and fills the input.
        otpVerification = new OTPVerification(getBaseActivity(), mOtpListener, otpLength,getString(R.string.otp_sms_text), "+YZTuaqJJ0s");
        otpVerification.startOTPVerification();

        otpProgress.getIndeterminateDrawable().setColorFilter(Utilities.getColor(getBaseActivity(), R.color.bullet_gray), PorterDuff.Mode.MULTIPLY);

        // Starting here means resend stays inert for the first 60 seconds, because only onFinish
        // attaches its click listener.
        countDownTimer = new MyCountDownTimer();
        countDownTimer.start();
        // The LengthFilter caps typed or pasted text at otpLength characters; with a length of 4,
        // a fifth digit is dropped.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(otpLength);
        otpEdit.setFilters(FilterArray);

        if (arguments != null)
            mobileEdit.setText(arguments.getString("msisdn"));
        changeTv.setOnClickListener(mClickListener);
        otpEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        // Returning true consumes every touch that reaches the root view, so the touch is not
        // passed on to views behind this fragment.
        view.setOnTouchListener((v, event) -> true);

        return view;
    }

    /**
     * Writes the received code straight into otpEdit, replacing whatever the user had typed.
     */
    OTPListener mOtpListener=new OTPListener() {
        @Override
        public void onOTPReceived(String otp) {
            System.out.println("AppSignatureHelper otp : "  + otp);
            otpEdit.setText(otp);
        }


    };



    private ApiResponseCallBack mResponseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            //noinspection ConstantConditions
            if (Integer.parseInt(response.raw().request().header("header_tag")) == ApiConstants.GENERATE_OTP) {
                // Resend goes back to its inert state, with no listener, disabled and in the plain
                // text colour, until the restarted timer's onFinish enables it again.
                resendBtn.setOnClickListener(null);
                resendBtn.setEnabled(false);
                resendBtn.setClickable(false);
                resendBtn.setTextColor(Utilities.getColor(getBaseActivity(), R.color.text_color));
                OTPGenerateBean OTPGenerateBean = (OTPGenerateBean) response.body();
                Toast.makeText(getBaseActivity(), OTPGenerateBean.getRespMsg(), Toast.LENGTH_SHORT).show();
                // Starts a fresh 60-second countdown, which shows the progress and the remaining
                // time on the button again.
                countDownTimer.start();
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);


        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id. The change link is wired in onCreateView, and the resend
            // button is wired only after a countdown has finished.
            switch (v.getId()) {
                case R.id.resend_btn:
                    // Clears the old code so that the next code, typed or received, starts from an
                    // empty field.
                    otpEdit.setText("");
                    // The request is tagged GENERATE_OTP so that mResponseCallBack recognises its
                    // success. The other values come from stored preferences, and langId falls
                    // back to "1" when none is stored.
                    ApiClient.getRetrofitClient(getBaseActivity(), false, false, true).postRegenerateOTP(ApiConstants.GENERATE_OTP, accessToken, "otp_regenerate",
                            AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"),
                            "1",
                            AppPreference.getInstance(getBaseActivity()).getString("msisdn"),
                            "+251",
                            "1",
                            AppPreference.getInstance(getBaseActivity()).getString("langId", "1"),
                            "OTP_REGENERATE"
                    ).enqueue(mResponseCallBack);
                    break;
                case R.id.change_tv:
                    // Goes back through the activity's back handling, leaving this screen without
                    // sending anything.
                    getBaseActivity().onBackPressed();
                    break;
            }
        }
    };

    /**
     * Counts down 60 seconds in 1-second ticks, shows the remaining time on the resend button,
     * then re-enables resend and hides the progress bar.
     */
    public class MyCountDownTimer extends CountDownTimer {

        MyCountDownTimer() {
            super(60 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            resendBtn.setOnClickListener(mClickListener);
            resendBtn.setEnabled(true);
            resendBtn.setClickable(true);
            otpProgress.setVisibility(View.INVISIBLE);
            resendBtn.setTextColor(Utilities.getColor(getBaseActivity(), R.color.colorPrimary));
            resendBtn.setText(getString(R.string.resend_btn_text));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            otpProgress.setVisibility(View.VISIBLE);
            long seconds = millisUntilFinished / 1000;
            // Whole seconds are zero-padded to two digits. For example, 7400 ms left gives 7, then
            // "07", then "00:07"; 45300 ms gives "00:45".
            String secondsStr = seconds <= 9 ? "0" + seconds : String.valueOf(seconds);
            resendBtn.setText("00:" + secondsStr);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks or onFinish calls from touching views that no longer
        // exist. Cancelling again in onDestroy has no further effect.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
