/*
 * Callback that receives the new orientation as an int value.
 */
package com.evlerio.elffpluss.interfaces;

public interface OnOrientationChange {
    public void onOrientationChange(int orientation);
}
