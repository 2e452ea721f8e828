/*
 * Builds Retrofit service proxies on one shared OkHttp builder and rewrites outgoing form bodies
 * into JSON. getRetrofitClient picks one of two clients. The plain one comes from getApiClient.
 * The other comes from getRequestHeader, which sets timeouts and a logging interceptor. It also
 * adds an interceptor that converts POST and PUT form bodies through modifyRequestBody and stamps
 * the Content-Type and session_id headers. httpClient and logging are static and shared by every
 * call. The plain path builds from that same builder, so once getRequestHeader has run, its
 * interceptors and its most recent timeouts also apply there.
 */
package com.evlerio.elffpluss.networking;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Created lazily by whichever builder method runs first; every later build starts from its
     * accumulated timeouts and interceptors.
     */
    private static OkHttpClient.Builder httpClient;
    private static HttpLoggingInterceptor logging;

    /**
     * Form fields under these names are sent as JSON integers. Integer.parseInt throws
     * NumberFormatException on a non-numeric or out-of-range value, and the interceptor does not
     * catch it.
     */
    private static final String[] intValuedKeys = {
            ApiConstants.POST_KEY_CURRENT_COUNT,
            ApiConstants.POST_KEY_LANG_ID,
            ApiConstants.POST_KEY_USER_ID,
            ApiConstants.POST_KEY_INTERFACE_ID,
            ApiConstants.POST_KEY_LAST_SYNC_TIME,
            ApiConstants.POST_KEY_SEARCH_CATEGORY
    };

    /**
     * With isBaseUrlOnly true the plain client is used; otherwise the logging, header-stamping
     * client is used. With isLoader true a progress indicator is shown before the proxy exists,
     * and the ApiResponseCallBack handlers later cancel it.
     */
    public static ApiInterfaces getRetrofitClient(Context ctx, boolean isLongTimeOut, boolean isBaseUrlOnly, boolean isLoader) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiConstants.BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        if (!isBaseUrlOnly) {
            builder.client(getRequestHeader(true, isLongTimeOut));
        } else {
            builder.client(getApiClient());
        }
        if (isLoader){
            Utilities.showProgress(ctx);
        }
        return builder.build().create(ApiInterfaces.class);
    }

    private static OkHttpClient getApiClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();
        }
        return httpClient.build();
    }

    private static OkHttpClient getRequestHeader(boolean isLog, boolean isLongTimeOut) {
        if (isLog) {
            if (logging == null) {
                logging = new HttpLoggingInterceptor();
            }
            // Body-level logging only happens in debuggable builds; release builds keep the
            // interceptor but set it to NONE.
            boolean isDebuggable = (AppController.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            logging.setLevel(isDebuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            if (httpClient == null) {
                httpClient = new OkHttpClient.Builder();
            }
            // A long timeout sets connect and read to 5 minutes each; otherwise connect is 30 s
            // and read is 50 s. These setters mutate the shared builder, so whichever call ran
            // last decides the timeouts of the next build.
            if (isLongTimeOut) {
                httpClient.connectTimeout(5, TimeUnit.MINUTES);
                httpClient.readTimeout(5, TimeUnit.MINUTES);
            } else {
                httpClient.connectTimeout(30, TimeUnit.SECONDS);
                httpClient.readTimeout(50, TimeUnit.SECONDS);
            }
            // The interceptors go on the shared builder once, on the first call; later calls only
            // set the timeouts.
            if (httpClient.interceptors().contains(logging)) {
                return httpClient.build();
            }
            // This is reached only on the first call. The logging interceptor is added once here,
            // and the request interceptor below is also added only on this pass.
            httpClient.addInterceptor(logging);
            httpClient.retryOnConnectionFailure(true);
        }

        // Runs for every request. The body is rewritten first, then the headers are set. header()
        // replaces any existing value of the same name. The session id is read from AppPreference
        // on each request, so a changed session applies without rebuilding the client.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            try {
                original = modifyRequestBody(original);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Request request = original.newBuilder()
                    .header("Content-Type", "application/json")
                    .header("session_id", AppPreference.getInstance(AppController.getInstance()).getString("sessionId", ""))
                    .build();
            return chain.proceed(request);
        });
        return httpClient.build();
    }

    /**
     * Only FormBody bodies are converted; any other body passes through untouched. Names are read
     * in their encoded form. Values are parsed to int for intValuedKeys and URL-decoded as UTF-8
     * otherwise. Example: a form of user_id=7 and search_string=a%20b becomes
     * {"user_id":7,"search_string":"a b"}, plus msisdn and user_name from preferences when they
     * are stored.
     */
    private static Request modifyRequestBody(Request original) throws JSONException, UnsupportedEncodingException {
        if (original.body() instanceof FormBody) {
            JSONObject postData = new JSONObject();
            String createdMsisdn = AppPreference.getInstance(AppController.getInstance()).getString("msisdn");
            String createdName = AppPreference.getInstance(AppController.getInstance()).getString("userName");
            FormBody formBody = ((FormBody) original.body());
            for (int bodyIndex = 0; bodyIndex < formBody.size(); bodyIndex++) {
                // The name is compared after trim, but the untrimmed encoded name becomes the JSON
                // key.
                if (Arrays.asList(intValuedKeys).contains(formBody.encodedName(bodyIndex).trim())) {
                    postData.put(formBody.encodedName(bodyIndex), Integer.parseInt(formBody.encodedValue(bodyIndex)));
                } else {
                    postData.put(formBody.encodedName(bodyIndex), URLDecoder.decode(formBody.encodedValue(bodyIndex), "UTF-8"));
                }
            }
            // Preference values are added only when the caller did not send the field and the
            // stored value is non-blank, so an explicit field always wins.
            if (!postData.has(ApiConstants.POST_KEY_MSISDN) && createdMsisdn != null && !createdMsisdn.trim().isEmpty()) {
                postData.put(ApiConstants.POST_KEY_MSISDN, URLDecoder.decode(createdMsisdn, "UTF-8"));
            }
            if (!postData.has(ApiConstants.POST_KEY_USER_NAME) && createdName != null && !createdName.trim().isEmpty()) {
                postData.put(ApiConstants.POST_KEY_USER_NAME, URLDecoder.decode(createdName, "UTF-8"));
            }
            // Only POST and PUT get the JSON body. Any other method keeps its original form body
            // even though postData was built.
            switch (original.method()) {
                case "POST":
                    original = original.newBuilder().post(RequestBody.create(MediaType.parse("application/json"), postData.toString())).build();
                    break;
                case "PUT":
                    original = original.newBuilder().put(RequestBody.create(MediaType.parse("application/json"), postData.toString())).build();
                    break;
            }
        }
        return original;
    }

    /* Wraps a plain text value as a request body */
    public static RequestBody getRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

}
