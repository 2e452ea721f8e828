/*
 * Callback carrying a subscription action, a subscription code and extra values.
 */
package com.evlerio.elffpluss.interfaces;

public interface OnSubscriptionListener {
	public void onListItemButtonClick(SubscriptionsEnum buttonEnum, String subCode,Object... object);
}
