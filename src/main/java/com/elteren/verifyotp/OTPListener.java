/*
 * Callback that receives the code OTPVerification extracts from an SMS.
 */
package com.elteren.verifyotp;

public interface OTPListener {
    void onOTPReceived(String otp);
}
