/*
 * Stand-in for Google Play services' ConnectionResult: written for this project, because the
 * Play services sign-in client is not used here. Only the member the app calls.
 */
package com.google.android.gms.common;

/** Why a connection to Play services failed, handed to OnConnectionFailedListener. */
public final class ConnectionResult {
    private final String errorMessage;

    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
