/*
 * No-argument callback invoked when the radio tab is clicked.
 */
package com.evlerio.elffpluss.interfaces;

public interface OnRadioTabClickListener {
	void onRadioTabClick();
}
