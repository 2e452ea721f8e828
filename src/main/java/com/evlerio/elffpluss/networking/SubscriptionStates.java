/*
 * Checks subscription state with the server. checkTransactionStatus sends one request and either
 * hands the answer to the listener or, on status "4", starts initiateWaitProcess. That method
 * shows a wait dialog and polls through poll until the status changes or the time budget runs out;
 * outcome then maps the final status. The static isChangePlanFlow is set by a subscription check
 * and read later by poll and outcome. Every request is built by checkRequest.
 */
package com.evlerio.elffpluss.networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evlerio.elffpluss.interfaces.OnSubscriptionListener;
import com.evlerio.elffpluss.interfaces.SubscriptionsEnum;
import com.evlerio.elffpluss.models.TransactionStatusBean;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.prefrences.PrefConstants;
import com.evlerio.elffpluss.utils.Utilities;

import retrofit2.Response;

/**
 * Asks the server for the state of a subscription ("1") or unsubscription ("2") and tells the
 * listener what to do next. Before an operation, a transaction still in process ("4") is waited
 * for; otherwise the operation may start, unless the pack is already active. While a transaction
 * is in process, the wait process asks again every checkTime seconds until waitTime seconds have
 * passed, and then reports its outcome.
 */
public class SubscriptionStates {

    /**
     * Whether the last subscription check was for a change of plan; the wait that follows its
     * payment reports a failure as CHANGE_SUBSCRIPTION_UNSUCCESSFUL then.
     */
    private static boolean isChangePlanFlow = false;

    public static void checkTransactionStatus(Context context, String operationType, int headerTag, String packType, String packId,
                                              String packPurchaseType, int isCallbackPending, boolean isChangePlan,
                                              OnSubscriptionListener listener) {
        // Only a subscription check records the change-plan flag. An unsubscription check leaves
        // the earlier value, which poll and outcome read only for operation "1".
        if (operationType.equals("1")) {
            isChangePlanFlow = isChangePlan;
        }
        // The first request uses the caller's header tag and shows the loader. Later polls pass
        // false with GET_TRANSACTION_STATUS and rely on the wait dialog instead.
        checkRequest(context, true, headerTag, operationType, packType, packId, packPurchaseType,
                isChangePlan ? "1" : "0", String.valueOf(isCallbackPending))
                .enqueue(new ApiResponseCallBack<TransactionStatusBean>() {
                    @Override
                    public void onSuccess(Response<TransactionStatusBean> response) {
                        super.onSuccess(response);
                        TransactionStatusBean bean = response.body();
                        // A missing status becomes an empty string so the equals checks below
                        // cannot throw. An empty status then leads to INITIATE_UNSUBSCRIPTION for
                        // operation "2" and to INITIATE_SUBSCRIPTION otherwise.
                        String status = bean.getSubscription_status() == null ? "" : bean.getSubscription_status();
                        if (status.equals("4")) {
                            initiateWaitProcess(context, operationType, packType, packId, packPurchaseType, listener);
                        } else if (operationType.equals("2")) {
                            listener.onListItemButtonClick(SubscriptionsEnum.INITIATE_UNSUBSCRIPTION, status, bean);
                        } else if (status.equals("1") || status.equals("11")) {
                            // the pack is already paid for: nothing to charge
                            listener.onListItemButtonClick(SubscriptionsEnum.SUBSCRIPTION_SUCCESSFUL, status, bean, bean.getPrice(), bean.getValidity());
                        } else {
                            listener.onListItemButtonClick(SubscriptionsEnum.INITIATE_SUBSCRIPTION, status, bean);
                        }
                    }
                });
    }

    public static void initiateWaitProcess(Context context, String operationType, String packType, String packId,
                                           String packPurchaseType, OnSubscriptionListener listener) {
        // Intervals are in seconds and come from preferences. They default to a check every 5
        // seconds for at most 30 seconds.
        int checkTime = AppPreference.getInstance(context).getInt(PrefConstants.PREF_IN_PROCESS_CHECK_TIME, 5);
        int waitTime = AppPreference.getInstance(context).getInt(PrefConstants.PREF_IN_PROCESS_WAIT_TIME, 30);
        Utilities.showWaitProgressDialog(context);
        // checkTime is raised to at least 1 because poll subtracts it from the time left. With 0
        // the wait would never end, and each request would fire without delay.
        poll(context, operationType, packType, packId, packPurchaseType, listener, Math.max(1, checkTime), waitTime);
    }

    private static void poll(Context context, String operationType, String packType, String packId, String packPurchaseType,
                             OnSubscriptionListener listener, int checkTime, int timeLeft) {
        // The next request is posted checkTime seconds later on the main looper. A new one is
        // scheduled only from a response, so at most one check is pending at a time.
        new Handler(Looper.getMainLooper()).postDelayed(() -> checkRequest(context, false, ApiConstants.GET_TRANSACTION_STATUS,
                operationType, packType, packId, packPurchaseType,
                operationType.equals("1") && isChangePlanFlow ? "1" : "0", "1")
                .enqueue(new ApiResponseCallBack<TransactionStatusBean>() {
                    @Override
                    public void onSuccess(Response<TransactionStatusBean> response) {
                        super.onSuccess(response);
                        TransactionStatusBean bean = response.body();
                        String status = bean.getSubscription_status() == null ? "" : bean.getSubscription_status();
                        // With checkTime 5 and waitTime 30, requests go out at 5, 10, 15, 20, 25
                        // and 30 seconds. After the last one, 5 minus 5 is 0, so a status still
                        // "4" is reported as in process or delayed.
                        if (status.equals("4") && timeLeft - checkTime > 0) {
                            poll(context, operationType, packType, packId, packPurchaseType, listener, checkTime, timeLeft - checkTime);
                            return;
                        }
                        Utilities.closeWaitProgressDialog();
                        listener.onListItemButtonClick(outcome(status, operationType), status, bean, bean.getPrice(), bean.getValidity());
                    }

                    // On an HTTP or network failure the dialog closes but the listener is not
                    // called, so the caller gets no outcome for this wait.
                    @Override
                    public void onFailure(Response<TransactionStatusBean> response) {
                        super.onFailure(response);
                        Utilities.closeWaitProgressDialog();
                    }

                    @Override
                    public void onFailure(retrofit2.Call<TransactionStatusBean> call, Throwable t) {
                        super.onFailure(call, t);
                        Utilities.closeWaitProgressDialog();
                    }
                }), checkTime * 1000L);
    }

    /** The check_transaction_status request, with the stored user's keys. */
    private static retrofit2.Call<TransactionStatusBean> checkRequest(Context context, boolean isLoader, int headerTag,
                                                                     String operationType, String packType, String packId,
                                                                     String packPurchaseType, String isChangePlan,
                                                                     String isCallbackPending) {
        // Each request reads the app key, user id, session id and language from preferences at
        // call time; the language defaults to "1".
        return ApiClient.getRetrofitClient(context, false, false, isLoader)
                .postCheckSubscription(headerTag, ApiConstants.POST_METHOD_CHECK_SUBSCRIPTION,
                        AppPreference.getInstance(context).getString("appKey"),
                        AppPreference.getInstance(context).getString("userId"),
                        AppPreference.getInstance(context).getString("sessionId"),
                        AppPreference.getInstance(context).getString("langId", "1"),
                        operationType, packType, packId, packPurchaseType, isChangePlan, isCallbackPending, "1");
    }

    /**
     * The outcome of a waited-for transaction: "4" when the wait ran out, otherwise the status the
     * transaction ended in.
     */
    private static SubscriptionsEnum outcome(String status, String operationType) {
        // For a subscription, "4" means the wait ran out and "1" or "11" means success. Any other
        // status, empty included, is a failure.
        if (operationType.equals("1")) {
            if (status.equals("4")) {
                return SubscriptionsEnum.SUBSCRIPTION_IN_PROCESS;
            } else if (status.equals("1") || status.equals("11")) {
                return SubscriptionsEnum.SUBSCRIPTION_SUCCESSFUL;
            }
            return isChangePlanFlow ? SubscriptionsEnum.CHANGE_SUBSCRIPTION_UNSUCCESSFUL : SubscriptionsEnum.SUBSCRIPTION_UNSUCCESSFUL;
        }
        // For an unsubscription, "11" is treated like "4" and "1" means it did not go through. Any
        // other status, empty included, counts as done.
        if (status.equals("4") || status.equals("11")) {
            return SubscriptionsEnum.UNSUBSCRIPTION_DELAYED;
        } else if (status.equals("1")) {
            return SubscriptionsEnum.UNSUBSCRIPTION_UNSUCCESSFUL;
        }
        return SubscriptionsEnum.UNSUBSCRIPTION_SUCCESSFUL;
    }
}
