/*
 * Stand-in for Google Play services Tasks: written for this project, because the Play services
 * libraries are not used here. Makes the completed tasks the other stand-ins hand out.
 */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    /** A task that has completed successfully with the given result. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }
}
