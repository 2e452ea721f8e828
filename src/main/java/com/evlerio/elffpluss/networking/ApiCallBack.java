/*
 * Callback contract: success and failure each receive the Retrofit response, with a free-form
 * action hook.
 */
package com.evlerio.elffpluss.networking;

import retrofit2.Response;

public abstract class ApiCallBack<T> {
    public abstract void onSuccess(Response<T> response);

    public abstract void onFailure(Response<T> response);

    public abstract void onSuccessAction(Object... objects);
}
