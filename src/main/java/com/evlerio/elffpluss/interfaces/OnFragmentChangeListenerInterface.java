/*
 * Callback told of a fragment change by tag, with optional extra values.
 */
package com.evlerio.elffpluss.interfaces;

public interface OnFragmentChangeListenerInterface {
	public abstract void onFragmentChanged(String tag, Object... object);
}
