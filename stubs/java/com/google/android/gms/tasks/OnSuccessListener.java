/*
 * Stand-in for Google Play services Tasks: written for this project, because the Play services
 * libraries are not used here. Only the members the app calls.
 */
package com.google.android.gms.tasks;

/** Called with the result of a successful {@link Task}. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
