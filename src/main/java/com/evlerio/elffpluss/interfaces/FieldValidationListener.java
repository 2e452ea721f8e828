/*
 * Callback reporting a single boolean result from validating a field.
 */
package com.evlerio.elffpluss.interfaces;

public interface FieldValidationListener {
	void onFieldValidationListener(boolean value);

}
