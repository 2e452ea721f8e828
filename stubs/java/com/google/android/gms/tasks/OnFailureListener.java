/*
 * Stand-in for Google Play services Tasks: written for this project, because the Play services
 * libraries are not used here. Only the members the app calls.
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/** Called with the exception of a failed {@link Task}. */
public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
