/*
 * Waits for an app-addressed SMS through the SMS Retriever API and hands the code inside it to an
 * OTPListener. startOTPVerification registers mSmsReceiver first and only then starts the
 * retriever, so the receiver is in place when the result broadcast arrives. The receiver is
 * unregistered when starting fails, on TIMEOUT, or after a non-empty message has been parsed by
 * initiateVerificationCode. The code is found by position: the fixed leading text, one separator
 * character, then mOtpLength characters, with the app signature at the end.
 */
package com.elteren.verifyotp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class OTPVerification {
    private Context mContext;
    private OTPListener mOtpListener;
    private int mOtpLength;
    private String mSMSText;
    private String mAppSignature;

    /**
     * smsText is the exact text before the code, otpLength is the code's character count, and
     * appSignature is the suffix the message ends with.
     */
    public OTPVerification(Context mContext, OTPListener listener, int otpLength, String smsText, String appSignature) {
        this.mContext = mContext;
        this.mOtpListener = listener;
        this.mOtpLength = otpLength;
        this.mSMSText = smsText;
        this.mAppSignature = appSignature;
    }

    public void startOTPVerification() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Because of the broadcast permission, only senders holding that permission can deliver to
        // this receiver.
        mContext.registerReceiver(mSmsReceiver, intentFilter,
                "com.google.android.gms.auth.api.phone.permission.SEND", null);
        SmsRetrieverClient client = SmsRetriever.getClient(mContext);

        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever, inspect Exception for more details
                mContext.unregisterReceiver(mSmsReceiver);
            }
        });
    }

    private BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                Status status = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);
                // SUCCESS is handled and TIMEOUT unregisters the receiver. Any other status is
                // ignored and the receiver stays registered.
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String msg = (String)bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        initiateVerificationCode(msg);
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        mContext.unregisterReceiver(mSmsReceiver);
                        break;
                }
            }
        }
    };

    /**
     * Worked example with smsText "Your code is", otpLength 6 and an 11-character signature
     * "ABCDEFGHIJK": "Your code is 123456 ABCDEFGHIJK" loses its last 11 characters and is trimmed
     * to "Your code is 123456", then substring(13, 19) gives "123456". The message must be at
     * least that long, or substring throws. A blank message leaves the receiver registered.
     */
    private void initiateVerificationCode(String msg) {
        if(!msg.trim().isEmpty()) {
            String fullMsg = msg.trim();
            fullMsg = fullMsg.substring(0, fullMsg.length() - mAppSignature.length()).trim();
            String otp = fullMsg.substring(mSMSText.length() + 1, (mSMSText.length() + mOtpLength + 1));
            mOtpListener.onOTPReceived(otp);
            // The receiver is removed only after the listener has been called.
            mContext.unregisterReceiver(mSmsReceiver);
        }
    }

}
