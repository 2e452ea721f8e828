/*
 * Turns Retrofit callbacks into success, failure and session-expired outcomes. An HTTP 200 body is
 * cast to BaseBean and routed by its success code: "1000" calls onSuccess, "-1" shows the message
 * and calls onSessionExpired, and any other code shows a message and calls onFailure. A non-200
 * response has its error body parsed for a message, then calls onFailure, and additionally
 * onSessionExpired on 403. Transport errors map the exception type to a toast. Requests tagged
 * CONTENT_END_STREAM produce no toasts.
 */
package com.evlerio.elffpluss.networking;

import android.accounts.NetworkErrorException;

import com.google.gson.Gson;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.models.BaseBean;
import com.evlerio.elffpluss.utils.Utilities;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * T must be a BaseBean subtype; onResponse casts the body, so any other type throws
 * ClassCastException on a 200 response.
 */
public abstract class ApiResponseCallBack<T> extends ApiCallBack<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.code() == 200) {
            BaseBean baseBean = (BaseBean) response.body();
            // A null body or a null success code skips both code checks and lands in the
            // generic-error branch.
            if (baseBean != null && baseBean.getSuccessCode() != null && baseBean.getSuccessCode().equals("1000")) {
                onSuccess(response);
            } else if (baseBean != null && baseBean.getSuccessCode() != null && baseBean.getSuccessCode().equals("-1")) {
                Utilities.cancelProgress();
                showMessageToast(call, baseBean.getRespMsg());
                onSessionExpired();
            } else if (baseBean != null && baseBean.getRespMsg() != null) {
                Utilities.cancelProgress();
                showMessageToast(call, baseBean.getRespMsg());
                onFailure(response);
            } else {
                Utilities.cancelProgress();
                showMessageToast(call, AppController.getInstance().getString(R.string.error_json_parsing));
                onFailure(response);
            }
        } else {
            handleHTTPFailResponse(call, response);
        }
    }

    /**
     * The error body is read once as a string, parsed as JSON, then mapped to BaseBean with Gson.
     * A blank or missing message falls back to the generic technical error. Progress is not
     * cancelled here directly; the default onFailure(Response) does it.
     */
    private void handleHTTPFailResponse(Call<T> call, Response<T> response) {
        if (response.errorBody() != null) {
            try {
                JSONObject errorObject = new JSONObject(response.errorBody().string());
                BaseBean errorResponse = new Gson().fromJson(errorObject.toString(), BaseBean.class);
                if (errorResponse != null && errorResponse.getRespMsg() != null && !errorResponse.getRespMsg().trim().isEmpty()) {
                    showMessageToast(call, errorResponse.getRespMsg());
                } else {
                    showMessageToast(call, AppController.getInstance().getString(R.string.technical_error_msg));
                }
            } catch (JSONException | IOException e) {
                showMessageToast(call, AppController.getInstance().getString(R.string.technical_error_msg));
                Utilities.logError(e,AppController.getInstance());
            }
        } else {
            showMessageToast(call, AppController.getInstance().getString(R.string.technical_error_msg));
        }
        onFailure(response);
        // A 403 runs onFailure first and then logs the user out, so both handlers fire.
        if (response.code() == 403) {
            onSessionExpired();
        }
    }

    /**
     * Every request must carry a numeric header_tag header; Integer.parseInt throws
     * NumberFormatException when it is absent.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Utilities.cancelProgress();
        if (Integer.parseInt(call.request().header(ApiConstants.POST_KEY_HEADER_TAG)) == ApiConstants.CONTENT_END_STREAM) {
            return;
        }
        if (t instanceof SocketTimeoutException) {
            showMessageToast(call, AppController.getInstance().getString(R.string.error_network_timeout));
        } else if (t instanceof NetworkErrorException) {
            showMessageToast(call, AppController.getInstance().getString(R.string.error_unexpected_code));
        } else if (t instanceof ConnectException) {
            showMessageToast(call, AppController.getInstance().getString(R.string.network_not_available));
        } else if (t instanceof UnknownHostException) {
            showMessageToast(call, AppController.getInstance().getString(R.string.error_no_internet));
        } else if (t instanceof IOException) {
            Utilities.logError(t,AppController.getInstance());
        } else {
            showMessageToast(call, AppController.getInstance().getString(R.string.network_error_msg));
        }
    }

    @Override
    public void onSuccess(Response<T> response) {
        Utilities.cancelProgress();
    }

    /**
     * Default failure handling only cancels progress. Overrides should call super or cancel
     * progress themselves. This method also requires the numeric header_tag on the raw request.
     */
    @Override
    public void onFailure(Response<T> response) {
        Utilities.cancelProgress();
        if (Integer.parseInt(response.raw().request().header(ApiConstants.POST_KEY_HEADER_TAG)) == ApiConstants.CONTENT_END_STREAM) {
            return;
        }
    }

    /**
     * Default expiry handling logs the user out through Utilities; override this method for
     * different behavior.
     */
    public void onSessionExpired() {
        Utilities.logOut();
    }

    public void showMessageToast(Call<T> call, String msg) {
        if (ignoreError(call)) {
            return;
        }
        if (msg != null) {
            Utilities.showToast(msg);
        }
    }

    /**
     * A null-checked counterpart of the tag test in onFailure. It returns false when there is no
     * call, request or header_tag, so the toast is shown.
     */
    public boolean ignoreError(Call<T> call) {
        return call != null && call.request() != null && call.request().headers() != null
                && call.request().header(ApiConstants.POST_KEY_HEADER_TAG) != null && Integer.parseInt(call.request().header(ApiConstants.POST_KEY_HEADER_TAG)) == ApiConstants.CONTENT_END_STREAM;
    }

    /**
     * A no-op default, so subclasses implement it only when they trigger follow-up actions.
     */
    @Override
    public void onSuccessAction(Object... objects) {
    }
}
