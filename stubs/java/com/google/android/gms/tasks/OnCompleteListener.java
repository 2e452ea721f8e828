/*
 * Stand-in for Google Play services Tasks: written for this project, because the Play services
 * libraries are not used here. Only the members the app calls.
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/** Called with a {@link Task} once it has completed, successfully or not. */
public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
