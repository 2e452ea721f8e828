/*
 * Stand-in for Google Play services' SMS Retriever: written for this project, because the real
 * one is part of the Play services sign-in service, which is not on this device. The action and
 * extra names are those of the public API. Nothing here reads SMS: a matching message arrives as
 * an SMS_RETRIEVED_ACTION broadcast carrying EXTRA_STATUS (a Status) and EXTRA_SMS_MESSAGE (the
 * text); without one the user types the code.
 */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
