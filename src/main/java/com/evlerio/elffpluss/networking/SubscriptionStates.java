package com.evlerio.elffpluss.networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evlerio.elffpluss.interfaces.OnSubscriptionListener;
import com.evlerio.elffpluss.interfaces.SubscriptionsEnum;
import com.evlerio.elffpluss.models.TransactionStatusBean;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.prefrences.PrefConstants;

import retrofit2.Response;

/**
 * Asks the server for the state of a subscription ("1") or unsubscription ("2") and tells the
 * listener what to do next. While the server reports a transaction in process ("4"), the wait
 * process asks again every checkTime seconds until waitTime seconds have passed.
 */
public class SubscriptionStates {

    public static void checkTransactionStatus(Context context, String operationType, int headerTag, String packType, String packId,
                                              String packPurchaseType, int isCallbackPending, boolean isChangePlan,
                                              OnSubscriptionListener listener) {
        ApiClient.getRetrofitClient(context, false, false, true)
                .postCheckSubscription(headerTag, ApiConstants.POST_METHOD_CHECK_SUBSCRIPTION,
                        AppPreference.getInstance(context).getString("appKey"),
                        AppPreference.getInstance(context).getString("userId"),
                        AppPreference.getInstance(context).getString("sessionId"),
                        AppPreference.getInstance(context).getString("langId", "1"),
                        operationType, packType, packId, packPurchaseType, isChangePlan ? "1" : "0",
                        String.valueOf(isCallbackPending), "1")
                .enqueue(new ApiResponseCallBack<TransactionStatusBean>() {
                    @Override
                    public void onSuccess(Response<TransactionStatusBean> response) {
                        super.onSuccess(response);
                        TransactionStatusBean bean = response.body();
                        String status = bean.getSubscription_status() == null ? "" : bean.getSubscription_status();
                        if (status.equals("4")) {
                            initiateWaitProcess(context, operationType, packType, packId, packPurchaseType, listener);
                        } else if (operationType.equals("1")) {
                            // nothing paid yet: the subscription may start
                            if (status.equals("1") || status.equals("11")) {
                                listener.onListItemButtonClick(SubscriptionsEnum.SUBSCRIPTION_SUCCESSFUL, status, bean, bean.getPrice(), bean.getValidity());
                            } else {
                                listener.onListItemButtonClick(SubscriptionsEnum.INITIATE_SUBSCRIPTION, status, bean);
                            }
                        } else {
                            report(status, operationType, isChangePlan, bean, listener);
                        }
                    }
                });
    }

    public static void initiateWaitProcess(Context context, String operationType, String packType, String packId,
                                           String packPurchaseType, OnSubscriptionListener listener) {
        int checkTime = AppPreference.getInstance(context).getInt(PrefConstants.PREF_IN_PROCESS_CHECK_TIME, 5);
        int waitTime = AppPreference.getInstance(context).getInt(PrefConstants.PREF_IN_PROCESS_WAIT_TIME, 30);
        poll(context, operationType, packType, packId, packPurchaseType, listener, Math.max(1, checkTime), waitTime);
    }

    private static void poll(Context context, String operationType, String packType, String packId, String packPurchaseType,
                             OnSubscriptionListener listener, int checkTime, int timeLeft) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> ApiClient.getRetrofitClient(context, false, false, false)
                .postCheckSubscription(6, ApiConstants.POST_METHOD_CHECK_SUBSCRIPTION,
                        AppPreference.getInstance(context).getString("appKey"),
                        AppPreference.getInstance(context).getString("userId"),
                        AppPreference.getInstance(context).getString("sessionId"),
                        AppPreference.getInstance(context).getString("langId", "1"),
                        operationType, packType, packId, packPurchaseType, "0", "1", "1")
                .enqueue(new ApiResponseCallBack<TransactionStatusBean>() {
                    @Override
                    public void onSuccess(Response<TransactionStatusBean> response) {
                        super.onSuccess(response);
                        TransactionStatusBean bean = response.body();
                        String status = bean.getSubscription_status() == null ? "" : bean.getSubscription_status();
                        if (!status.equals("4")) {
                            report(status, operationType, false, bean, listener);
                        } else if (timeLeft - checkTime > 0) {
                            poll(context, operationType, packType, packId, packPurchaseType, listener, checkTime, timeLeft - checkTime);
                        } else {
                            listener.onListItemButtonClick(operationType.equals("1") ? SubscriptionsEnum.SUBSCRIPTION_IN_PROCESS
                                    : SubscriptionsEnum.UNSUBSCRIPTION_DELAYED, status, bean);
                        }
                    }
                }), checkTime * 1000L);
    }

    /**
     * The outcome of a transaction that is no longer in process.
     */
    private static void report(String status, String operationType, boolean isChangePlan, TransactionStatusBean bean,
                               OnSubscriptionListener listener) {
        boolean active = status.equals("1") || status.equals("11");
        SubscriptionsEnum outcome;
        if (operationType.equals("1")) {
            outcome = active ? SubscriptionsEnum.SUBSCRIPTION_SUCCESSFUL
                    : isChangePlan ? SubscriptionsEnum.CHANGE_SUBSCRIPTION_UNSUCCESSFUL : SubscriptionsEnum.SUBSCRIPTION_UNSUCCESSFUL;
        } else if (status.equals("1")) {
            // still subscribed: the unsubscription may start
            outcome = SubscriptionsEnum.INITIATE_UNSUBSCRIPTION;
        } else {
            outcome = status.equals("11") ? SubscriptionsEnum.UNSUBSCRIPTION_DELAYED : SubscriptionsEnum.UNSUBSCRIPTION_SUCCESSFUL;
        }
        listener.onListItemButtonClick(outcome, status, bean, bean.getPrice(), bean.getValidity());
    }
}
