/*
 * Stand-in for Google Play services' SMS Retriever client: written for this project, because the
 * real one is part of the Play services sign-in service, which is not on this device. See
 * SmsRetriever for how a message arrives.
 */
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {

    SmsRetrieverClient() {
    }

    /** Starts listening for the SMS; always succeeds here. */
    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
