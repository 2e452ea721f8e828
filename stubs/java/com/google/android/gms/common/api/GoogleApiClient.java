/*
 * Stand-in for Google Play services' GoogleApiClient: written for this project, because the
 * Play services sign-in client is not used here. The app only implements the listener below and
 * never builds a client.
 */
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }
}
