/*
 * Declares the backend HTTP calls as a Retrofit service interface, covering login and OTP steps,
 * profile and device settings, subscription and payment, content browsing and search, streaming
 * and download, and favourite and playlist sync. Retrofit generates the implementation at runtime.
 * Each method only builds a Call, which sends nothing until it is executed or enqueued. All
 * methods except getPinCheck send an int header_tag header. Most also send the same identity
 * fields, app_key, user_id, interface_id, session_id and lang_id, as form fields or query values.
 * Several methods share one path and differ on the wire only by their fields and the method value
 * the caller supplies.
 */
package com.evlerio.elffpluss.networking;

import com.evlerio.elffpluss.database.models.PlaylistSyncResponse;
import com.evlerio.elffpluss.database.models.SyncUpdateCollection;
import com.evlerio.elffpluss.database.models.SyncUpdatePlaylist;
import com.evlerio.elffpluss.models.AgendaDetailBean;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.ArtistBean;
import com.evlerio.elffpluss.models.ArtistSubBean;
import com.evlerio.elffpluss.models.BaseBean;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.models.CategoryDetailBean;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.DashboardBean;
import com.evlerio.elffpluss.models.DeviceRegistrationBean;
import com.evlerio.elffpluss.models.DownloadUrlBean;
import com.evlerio.elffpluss.models.ExploreBean;
import com.evlerio.elffpluss.models.FeatureBean;
import com.evlerio.elffpluss.models.FixedCategoryBean;
import com.evlerio.elffpluss.models.OTPGenerateBean;
import com.evlerio.elffpluss.models.OTPValidateBean;
import com.evlerio.elffpluss.models.OnNetCheckBean;
import com.evlerio.elffpluss.models.PackDataListBean;
import com.evlerio.elffpluss.models.PlaylistRenameBean;
import com.evlerio.elffpluss.models.RadioBean;
import com.evlerio.elffpluss.models.SearchBean;
import com.evlerio.elffpluss.models.SongUrlBean;
import com.evlerio.elffpluss.models.SubscriptionBean;
import com.evlerio.elffpluss.models.SubscriptionStatusBean;
import com.evlerio.elffpluss.models.SyncBean;
import com.evlerio.elffpluss.models.TransactionStatusBean;
import com.evlerio.elffpluss.models.VideoStreamBean;
import com.evlerio.elffpluss.models.requests.StreamDataRequestBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths are relative, with no leading slash, so Retrofit resolves each one against the base URL of
 * the instance that creates this interface and keeps any path that base URL ends with. Adding a
 * leading slash here would discard that base path.
 */
public interface ApiInterfaces {

    /**
     * The only request here with no header_tag header and no parameters. The response body is
     * delivered as a raw String, which needs the Retrofit instance to have a converter that can
     * produce String, such as a scalars converter.
     */
    @GET("musicapp")
    Call<String> getPinCheck();

    @FormUrlEncoded
    @POST("ethio_rs/login")
    Call<OTPValidateBean> postCheckHeader(@Header("header_tag") int headerTag, @Field("method") String method, @Field("app_key") String app_key,
                                          @Field("user_id") String user_id, @Field("session_id") String session_id, @Field("interface_id") String interface_id,
                                          @Field("lang_id") String lang_id);

    /**
     * Uses the same login path as postCheckHeader, adds mode, msisdn, country_code and otpReqType,
     * and parses the reply as OTPGenerateBean. The interface marks no field as required, so any
     * value the server needs must be non-null or it is silently dropped from the form.
     */
    @FormUrlEncoded
    @POST("ethio_rs/login")
    Call<OTPGenerateBean> postGenerateOTP(@Header("header_tag") int headerTag, @Field("method") String method,
                                          @Field("app_key") String app_key, @Field("user_id") String user_id,
                                          @Field("mode") String mode, @Field("msisdn") String msisdn,
                                          @Field("country_code") String country_code, @Field("interface_id") String interface_id,
                                          @Field("lang_id") String lang_id, @Field("otpReqType") String otpReqType);

    /**
     * Uses PUT with every parameter in the URL query string instead of a form body, so values are
     * percent-encoded into the URL and null values are omitted. Here session_id travels in the
     * query, unlike the form-posted calls.
     */
    @PUT("ethio_rs/sign-out")
    Call<BaseBean> postLogoutUser(@Header("header_tag") int headerTag, @Query("method") String method, @Query("app_key") String app_key,
                                  @Query("user_id") String user_id, @Query("interface_id") String interface_id, @Query("session_id") String session_id,
                                  @Query("lang_id") String lang_id);

    /**
     * accessToken is substituted into the path segment and URL-encoded. A null path value makes
     * Retrofit fail the request instead of sending it, so a token is needed before calling. The
     * remaining fields match postGenerateOTP and travel in a PUT form body.
     */
    @FormUrlEncoded
    @PUT("ethio_rs/otp/regenerate/{accessToken}")
    Call<OTPGenerateBean> postRegenerateOTP(@Header("header_tag") int headerTag, @Path("accessToken") String accessToken, @Field("method") String method,
                                            @Field("app_key") String app_key, @Field("user_id") String user_id, @Field("mode") String mode,
                                            @Field("msisdn") String msisdn, @Field("country_code") String country_code,
                                            @Field("interface_id") String interface_id, @Field("lang_id") String lang_id,
                                            @Field("otpReqType") String otpReqType);

    /**
     * Shares the accessToken path scheme with postRegenerateOTP and adds the otp value plus
     * is_trial_feature. The reply type, OTPValidateBean, is also returned by postCheckHeader,
     * postProfileData and postUpdateProfile, so one model parses all four responses.
     */
    @FormUrlEncoded
    @PUT("ethio_rs/otp/validate/{accessToken}")
    Call<OTPValidateBean> postValidateOTP(@Header("header_tag") int headerTag, @Path("accessToken") String accessToken,
                                          @Field("method") String method,
                                          @Field("app_key") String app_key, @Field("user_id") String user_id,
                                          @Field("mode") String mode, @Field("msisdn") String msisdn,
                                          @Field("country_code") String country_code, @Field("otp") String otp,
                                          @Field("is_trial_feature") String is_trial_feature,
                                          @Field("interface_id") String interface_id, @Field("lang_id") String lang_id,
                                          @Field("otpReqType") String otpReqType);

    /**
     * Carries both lang_id, which nearly every request in this interface sends, and a separate
     * user_lang_id field. They are independent parameters, so the caller decides whether they hold
     * the same value. The reply is parsed only as BaseBean.
     */
    @FormUrlEncoded
    @POST("ethio_rs/profile")
    Call<BaseBean> postUpdateLang(@Header("header_tag") int headerTag, @Field("method") String method, @Field("app_key") String app_key,
                                  @Field("user_id") String user_id, @Field("interface_id") String interface_id,
                                  @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                  @Field("user_lang_id") String user_lang_id);

    /**
     * Fetches a FeatureBean using user_id, msisdn and user_name together with the session fields.
     * Retrofit writes form fields in parameter order, so the body lists them exactly as declared.
     */
    @FormUrlEncoded
    @POST("ethio_rs/profile/app_feature_list")
    Call<FeatureBean> postFeatureData(@Header("header_tag") int headerTag, @Field("method") String method,
                                      @Field("app_key") String app_key, @Field("user_id") String user_id,
                                      @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                      @Field("msisdn") String msisdn, @Field("user_name") String user_name,
                                      @Field("lang_id") String lang_id);

    /**
     * Reads the profile through a form POST rather than a GET and reuses OTPValidateBean as the
     * result type, the same type returned after OTP validation.
     */
    @FormUrlEncoded
    @POST("ethio_rs/profile/get_user_profile")
    Call<OTPValidateBean> postProfileData(@Header("header_tag") int headerTag, @Field("method") String method,
                                          @Field("app_key") String app_key, @Field("user_id") String user_id,
                                          @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                          @Field("user_name") String user_name, @Field("is_trial_feature") String is_trial_feature,
                                          @Field("lang_id") String lang_id);

    /**
     * Form-posts report_id with free text in feedback_message. Form encoding escapes spaces,
     * ampersands and non-ASCII characters, so the message needs no manual escaping before the
     * call.
     */
    @FormUrlEncoded
    @POST("ethio_rs/feedback")
    Call<BaseBean> postFeedback(@Header("header_tag") int headerTag, @Field("method") String method,
                                @Field("app_key") String app_key, @Field("user_id") String user_id,
                                @Field("session_id") String session_id, @Field("lang_id") String lang_id,
                                @Field("interface_id") String interface_id, @Field("msisdn") String msisdn,
                                @Field("report_id") String report_id, @Field("feedback_message") String feedback_message);

    /**
     * Sends two flags, is_trial_feature and is_activate_trial, as plain strings; the interface
     * applies no typing, so whatever text the caller builds is sent as is. The reply is parsed as
     * SubscriptionBean, the same type the payment calls return.
     */
    @FormUrlEncoded
    @POST("ethio_rs/update_trial_mode_status")
    Call<SubscriptionBean> postTrialStatus(@Header("header_tag") int headerTag, @Field("method") String method,
                                           @Field("app_key") String app_key, @Field("user_id") String user_id,
                                           @Field("interface_id") String interface_id,
                                           @Field("session_id") String session_id, @Field("user_name") String user_name,
                                           @Field("is_trial_feature") String is_trial_feature,
                                           @Field("is_activate_trial") String is_activate_trial,
                                           @Field("lang_id") String lang_id);

    /**
     * A multipart PUT. The caller must wrap every text field in a RequestBody, whose media type
     * sets that part's Content-Type. picFile is a prebuilt MultipartBody.Part that carries its own
     * name and filename. A null RequestBody or a null picFile is skipped, so the same method can
     * send an update without a picture part.
     */
    @Multipart
    @PUT("ethio_rs/profile/update_user_profile")
    Call<OTPValidateBean> postUpdateProfile(@Header("header_tag") int headerTag, @Part("method") RequestBody method, @Part("app_key") RequestBody app_key,
                                            @Part("user_id") RequestBody user_id, @Part("interface_id") RequestBody interface_id,
                                            @Part("session_id") RequestBody session_id,
                                            @Part("is_profile_pic_update") RequestBody is_profile_pic_update,
                                            @Part("user_name") RequestBody user_name, @Part("email") RequestBody email,
                                            @Part("lang_id") RequestBody lang_id, @Part("profile_orientation") RequestBody profile_orientation,
                                            @Part("msisdn") RequestBody msisdn, @Part MultipartBody.Part picFile);

    /**
     * Sends push_notify_enabled as a string form field alongside the session fields, and parses
     * the reply only as BaseBean.
     */
    @FormUrlEncoded
    @POST("ethio_rs/profile/update_notification_status")
    Call<BaseBean> postUpdateNotification(@Header("header_tag") int headerTag, @Field("method") String method,
                                          @Field("app_key") String app_key, @Field("user_id") String user_id,
                                          @Field("interface_id") String interface_id,
                                          @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("push_notify_enabled") String push_notify_enabled);

    /**
     * Reports device and build details as separate string fields, including screen width and
     * height, OS data, android_version_code and device_token. Every field is typed String, so
     * numeric values must be converted to text by the caller. Unlike most calls here, no
     * session_id is sent.
     */
    @FormUrlEncoded
    @POST("ethio_rs/device_management")
    Call<DeviceRegistrationBean> postDeviceRegistration(@Header("header_tag") int headerTag, @Field("method") String method,
                                                        @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                        @Field("interface_id") String interface_id, @Field("app_version") String app_version,
                                                        @Field("os_type") String os_type, @Field("os_version") String os_version,
                                                        @Field("device_screen_width") String device_screen_width,
                                                        @Field("device_screen_height") String device_screen_height,
                                                        @Field("android_version_code") String android_version_code,
                                                        @Field("device_token") String device_token, @Field("device_name") String device_name,
                                                        @Field("lang_id") String lang_id);

    //Subscription

    @FormUrlEncoded
    @POST("ethio_ps/subscription")
    Call<PackDataListBean> postFreePack(@Header("header_tag") int headerTag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                        @Field("session_id") String session_id, @Field("interface_id") String interface_id, @Field("has_free_subs") String has_free_subs,
                                        @Field("lang_id") String lang_id, @Field("is_change_subs") String is_change_subs);

    /**
     * The first of three methods posting to clm_subscription. Only this one carries
     * operation_type, pack_purchase_type, is_change_plan and is_callback_pending, and it is parsed
     * as TransactionStatusBean. postPayment and postUnsubscription use the same path with other
     * field sets and return SubscriptionBean.
     */
    @FormUrlEncoded
    @POST("ethio_ps/clm_subscription")
    Call<TransactionStatusBean> postCheckSubscription(@Header("header_tag") int headerTag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                      @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("operation_type") String operation_type,
                                                      @Field("pack_type") String pack_type, @Field("pack_id") String pack_id,
                                                      @Field("pack_purchase_type") String pack_purchase_type, @Field("is_change_plan") String is_change_plan,
                                                      @Field("is_callback_pending") String is_callback_pending,
                                                      @Field("interface_id") String interface_id);

    /**
     * Sends pack_price and voucher_id along with the pack identifiers and msisdn. A null
     * voucher_id is dropped from the form, so the request then has no voucher field at all rather
     * than an empty one.
     */
    @FormUrlEncoded
    @POST("ethio_ps/clm_subscription")
    Call<SubscriptionBean> postPayment(@Header("header_tag") int headerTag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                       @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("pack_type") String pack_type,
                                       @Field("pack_id") String pack_id, @Field("pack_price") String pack_price, @Field("msisdn") String msisdn,
                                       @Field("voucher_id") String voucher_id, @Field("interface_id") String interface_id);

    /**
     * Unlike the other subscription calls, this path has no service prefix, so it resolves
     * directly under the base URL. It sends msisdn and voucher_id and reuses SubscriptionBean for
     * the reply.
     */
    @FormUrlEncoded
    @POST("voucher")
    Call<SubscriptionBean> postApplyVoucher(@Header("header_tag") int headerTag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                            @Field("lang_id") String lang_id, @Field("session_id") String session_id,
                                            @Field("interface_id") String interface_id, @Field("msisdn") String msisdn, @Field("voucher_id") String voucher_id);

    /**
     * Uses the same path as postPayment with pack_type, pack_id and msisdn but no price or
     * voucher. Apart from those fields, only the method value the caller supplies separates the
     * two requests.
     */
    @FormUrlEncoded
    @POST("ethio_ps/clm_subscription")
    Call<SubscriptionBean> postUnsubscription(@Header("header_tag") int headerTag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                              @Field("session_id") String session_id, @Field("lang_id") String lang_id, @Field("pack_type") String pack_type,
                                              @Field("pack_id") String pack_id, @Field("msisdn") String msisdn,
                                              @Field("interface_id") String interface_id);

    /**
     * Form field names here are camelCase and differ from the Java parameter names: app_key is
     * sent as appKey, user_id as accountId, interface_id as interfaceId, tenant_id as tenantId and
     * lang_id as langId. Renaming a wire field means editing the annotation string, not the
     * parameter.
     */
    @FormUrlEncoded
    @POST("ethio_ps/manage-services")
    Call<SubscriptionStatusBean> postSubscriptionDetails(@Header("header_tag") int headerTag, @Field("method") String method, @Field("appKey") String app_key, @Field("accountId") String user_id,
                                                         @Field("interfaceId") String interface_id, @Field("tenantId") String tenant_id, @Field("langId") String lang_id,
                                                         @Field("msisdn") String msisdn);

    //Dashboard

    @FormUrlEncoded
    @POST("ethio_search/searchAll")
    Call<DashboardBean> postSearchData(@Header("header_tag") int headerTag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                       @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                       @Field("lang_id") String lang_id, @Field("search_string") String search_string);

    /**
     * Narrows postSearchData to one search_category and adds current_count, passed as a string the
     * caller formats. Both search calls parse into DashboardBean.
     */
    @FormUrlEncoded
    @POST("ethio_search/searchSpecific")
    Call<DashboardBean> postSearchSpecificData(@Header("header_tag") int headerTag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                               @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                               @Field("lang_id") String lang_id, @Field("search_string") String search_string,
                                               @Field("search_category") String search_category, @Field("current_count") String current_count);


    /**
     * Posts to content/dashboard, a path outside the ethio prefixes, and returns
     * FixedCategoryBean. It sends only the common session fields, with no content type.
     */
    @FormUrlEncoded
    @POST("content/dashboard")
    Call<FixedCategoryBean> postFixedCategoryData(@Header("header_tag") int headerTag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                  @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                  @Field("lang_id") String lang_id);

    /**
     * Differs from postFixedCategoryData by path and by the content_type field. Its result type,
     * DashboardBean, is the same one both search calls use, so a change to that bean affects
     * dashboard and search parsing together.
     */
    @FormUrlEncoded
    @POST("ethio_cs/get_dashboard_data")
    Call<DashboardBean> postDashboardData(@Header("header_tag") int headerTag, @Field("method") String method, @Field("app_key") String app_key, @Field("user_id") String user_id,
                                          @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                          @Field("lang_id") String lang_id, @Field("content_type") String content_type);

    /**
     * Sends only the common identity and session fields and parses into ExploreBean; no category
     * or count field is sent.
     */
    @FormUrlEncoded
    @POST("ethio_cs/exploreKisom")
    Call<ExploreBean> postExploreContent(@Header("header_tag") int headerTag, @Field("method") String method,
                                         @Field("app_key") String app_key, @Field("user_id") String user_id,
                                         @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                         @Field("lang_id") String lang_id);

    /**
     * Sends the partial search_string and parses into SearchBean, a separate type from the
     * DashboardBean used for full search results. Each invocation yields a fresh Call, and a
     * single Call can be executed or enqueued only once, so repeated queries need new calls or
     * clone().
     */
    @FormUrlEncoded
    @POST("ethio_search/suggestions")
    Call<SearchBean> postSearchSuggestion(@Header("header_tag") int headerTag, @Field("method") String method,
                                          @Field("app_key") String app_key, @Field("user_id") String user_id,
                                          @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                          @Field("lang_id") String lang_id, @Field("search_string") String search_string);

    /**
     * Requests ad content for a content_type and parses it into RadioBean, the same type used by
     * the radio calls and by postAdEndStream.
     */
    @FormUrlEncoded
    @POST("ethio_cs/ad")
    Call<RadioBean> postAdContentData(@Header("header_tag") int headerTag, @Field("method") String method,
                                      @Field("app_key") String app_key, @Field("user_id") String user_id,
                                      @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                      @Field("lang_id") String lang_id, @Field("content_type") String content_type);

    /**
     * Shares the ad path with postAdContentData and reports ad_id, ad_type, the pack identifiers
     * and play_duration. play_duration is a String, so the caller chooses its unit and formatting.
     */
    @FormUrlEncoded
    @POST("ethio_cs/ad")
    Call<RadioBean> postAdEndStream(@Header("header_tag") int headerTag, @Field("method") String method,
                                    @Field("app_key") String app_key, @Field("user_id") String user_id,
                                    @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                    @Field("lang_id") String lang_id, @Field("ad_id") String ad_id, @Field("ad_type") String ad_type, @Field("pack_id") String pack_id,
                                    @Field("pack_type") String pack_type, @Field("play_duration") String play_duration);

    /**
     * A GET whose values all go in the query string, mixing the camelCase names tenantId and
     * flowType with snake_case ones. It sends neither user_id nor session_id; the request carries
     * msisdn, email and country_code alongside the app and tenant values.
     */
    @GET("ethio_rs/fetchLoginValidity")
    Call<OnNetCheckBean> getNetworkInfo(@Header("header_tag") int headerTag, @Query("tenantId") String tenantId, @Query("app_key") String app_key,
                                        @Query("lang_id") String lang_id, @Query("interface_id") String interface_id,
                                        @Query("flowType") String flowType, @Query("country_code") String country_code,
                                        @Query("msisdn") String msisdn, @Query("email") String email);

    /**
     * Fetches one category by category_id and parses it into CategoryDetailBean, a different type
     * from the CategoryBean returned by the get_more_data calls.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getCategoryData")
    Call<CategoryDetailBean> postExploreCategoryData(@Header("header_tag") int headerTag, @Field("method") String method,
                                                     @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                     @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                     @Field("lang_id") String lang_id, @Field("category_id") String category_id);

    /**
     * Shares get_more_data and CategoryBean with postCategoryPlaylistArtistData and adds
     * category_type. Field order follows parameter order, so the two bodies list content_type,
     * is_playlist_cat and current_count in different orders.
     */
    @FormUrlEncoded
    @POST("ethio_cs/get_more_data")
    Call<CategoryBean> postCategoryData(@Header("header_tag") int headerTag, @Field("method") String method,
                                        @Field("app_key") String app_key, @Field("user_id") String user_id,
                                        @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                        @Field("lang_id") String lang_id, @Field("category_id") String category_id,
                                        @Field("category_type") String category_type, @Field("content_type") String content_type,
                                        @Field("is_playlist_cat") String is_playlist_cat, @Field("current_count") String current_count);

    /**
     * Has the same path and result type as postCategoryData but no category_type. Because null
     * fields are omitted, postCategoryData with a null category_type sends the same field names as
     * this method.
     */
    @FormUrlEncoded
    @POST("ethio_cs/get_more_data")
    Call<CategoryBean> postCategoryPlaylistArtistData(@Header("header_tag") int headerTag, @Field("method") String method,
                                                      @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                      @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                      @Field("lang_id") String lang_id, @Field("category_id") String category_id,
                                                      @Field("current_count") String current_count, @Field("content_type") String content_type,
                                                      @Field("is_playlist_cat") String is_playlist_cat);

    /**
     * Requests one category of an artist by artist_id plus category_id and parses it into
     * ArtistSubBean. postArtistMoreData posts the same two ids plus current_count to
     * getArtistCatMore and returns CategoryBean instead.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getArtistCat")
    Call<ArtistSubBean> postArtistCategoryData(@Header("header_tag") int headerTag, @Field("method") String method,
                                               @Field("app_key") String app_key, @Field("user_id") String user_id,
                                               @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                               @Field("lang_id") String lang_id, @Field("artist_id") String artist_id,
                                               @Field("category_id") String category_id);

    /**
     * Its result type, CategoryBean, differs from the ArtistSubBean returned by
     * postArtistCategoryData, so code reading both responses handles two shapes.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getArtistCatMore")
    Call<CategoryBean> postArtistMoreData(@Header("header_tag") int headerTag, @Field("method") String method,
                                          @Field("app_key") String app_key, @Field("user_id") String user_id,
                                          @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                          @Field("lang_id") String lang_id, @Field("artist_id") String artist_id,
                                          @Field("category_id") String category_id, @Field("current_count") String current_count);

    /**
     * Fetches artist details by artist_id alone into ArtistBean.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getArtistDetails")
    Call<ArtistBean> postArtistData(@Header("header_tag") int headerTag, @Field("method") String method,
                                    @Field("app_key") String app_key, @Field("user_id") String user_id,
                                    @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                    @Field("lang_id") String lang_id, @Field("artist_id") String artist_id);

    /**
     * Identifies content by the pair content_type and content_id. Both are strings, so the caller
     * supplies the type code in whatever form the server expects.
     */
    @FormUrlEncoded
    @POST("ethio_cs/contentDtl")
    Call<ContentBean> postContentDetails(@Header("header_tag") int headerTag, @Field("method") String method,
                                         @Field("app_key") String app_key, @Field("user_id") String user_id,
                                         @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                         @Field("lang_id") String lang_id, @Field("content_type") String content_type,
                                         @Field("content_id") String content_id);

    /**
     * Posts album_id with content_type and current_count and parses into AlbumDataBean.
     * postPlaylistSongsData returns the same type, so album and playlist track responses share one
     * model.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getAlbumContent")
    Call<AlbumDataBean> postAlbumData(@Header("header_tag") int headerTag, @Field("method") String method,
                                      @Field("app_key") String app_key, @Field("user_id") String user_id,
                                      @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                      @Field("lang_id") String lang_id, @Field("content_type") String content_type,
                                      @Field("current_count") String current_count, @Field("album_id") String album_id);

    /**
     * Sends the is_user_playlist flag next to playlist_id, along with current_count and
     * content_type, and parses into AlbumDataBean.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getPlaylistSongs")
    Call<AlbumDataBean> postPlaylistSongsData(@Header("header_tag") int headerTag, @Field("method") String method,
                                              @Field("app_key") String app_key, @Field("user_id") String user_id,
                                              @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                              @Field("lang_id") String lang_id, @Field("current_count") String current_count,
                                              @Field("content_type") String content_type, @Field("is_user_playlist") String is_user_playlist,
                                              @Field("playlist_id") String playlist_id);

    /**
     * Posts artist_id, current_count and is_generic to getAgendasAll and returns ArtistSubBean,
     * the type the artist-category call also uses. postArtistAgendaData differs only by path and
     * an extra category_id.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getAgendasAll")
    Call<ArtistSubBean> postAgendaData(@Header("header_tag") int headerTag, @Field("method") String method,
                                       @Field("app_key") String app_key, @Field("user_id") String user_id,
                                       @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                       @Field("lang_id") String lang_id, @Field("artist_id") String artist_id,
                                       @Field("current_count") String current_count, @Field("is_generic") String is_generic);

    /**
     * Sends the same fields as postAgendaData plus category_id, to a different path. A null
     * category_id is dropped, leaving the same field names as postAgendaData while still going to
     * getAgendasArtist.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getAgendasArtist")
    Call<ArtistSubBean> postArtistAgendaData(@Header("header_tag") int headerTag, @Field("method") String method,
                                             @Field("app_key") String app_key, @Field("user_id") String user_id,
                                             @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                             @Field("lang_id") String lang_id, @Field("artist_id") String artist_id,
                                             @Field("current_count") String current_count, @Field("is_generic") String is_generic,
                                             @Field("category_id") String category_id);

    /**
     * Despite the get prefix, this is a form POST. It identifies one entry by artist_id, agenda_id
     * and agenda_type and parses into AgendaDetailBean.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getAgendaDetail")
    Call<AgendaDetailBean> getAgendaData(@Header("header_tag") int headerTag, @Field("method") String method,
                                         @Field("app_key") String app_key, @Field("user_id") String user_id,
                                         @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                         @Field("lang_id") String lang_id, @Field("artist_id") String artist_id,
                                         @Field("agenda_id") String agenda_id, @Field("agenda_type") String agenda_type);

    /**
     * A GET with every value in the query string, including session_id, msisdn and user_name.
     * quality and is_preview_content are sent as text. The converter parses the response into
     * VideoStreamBean rather than returning media bytes.
     */
    @GET("ethio_cs/Stream/stream_video")
    Call<VideoStreamBean> getVideoStream(@Header("header_tag") int headerTag, @Query("method") String method,
                                         @Query("app_key") String app_key, @Query("user_id") String user_id,
                                         @Query("interface_id") String interface_id, @Query("session_id") String session_id,
                                         @Query("lang_id") String lang_id, @Query("content_type") String content_type,
                                         @Query("content_id") String content_id, @Query("is_preview_content") String is_preview_content,
                                         @Query("msisdn") String msisdn, @Query("user_name") String user_name,
                                         @Query("quality") String quality);

    /**
     * The audio counterpart of getVideoStream, with is_smil_feature_enable instead of quality and
     * is_preview_content placed before content_id. Query values are appended in parameter order,
     * so the two URLs also differ in layout. The reply parses into SongUrlBean.
     */
    @GET("ethio_cs/Stream/stream_song")
    Call<SongUrlBean> getAudioStream(@Header("header_tag") int headerTag, @Query("method") String method,
                                     @Query("app_key") String app_key, @Query("user_id") String user_id,
                                     @Query("interface_id") String interface_id, @Query("session_id") String session_id,
                                     @Query("lang_id") String lang_id, @Query("content_type") String content_type,
                                     @Query("is_preview_content") String is_preview_content, @Query("content_id") String content_id,
                                     @Query("is_smil_feature_enable") String is_smil_feature_enable, @Query("msisdn") String msisdn,
                                     @Query("user_name") String user_name);

    /**
     * quality and contentId are path segments, so both must be non-null and are URL-encoded; for
     * example, a space in a content id becomes %20. The other values go in the query. No method,
     * app_key or session_id is sent here.
     */
    @GET("ethio_cs/getDownloadData/{quality}/{contentId}")
    Call<DownloadUrlBean> getDownloadData(@Header("header_tag") int headerTag, @Path("quality") String quality, @Path("contentId") String contentId,
                                          @Query("user_id") String user_id, @Query("interface_id") String interface_id,
                                          @Query("lang_id") String lang_id, @Query("content_type") String content_type, @Query("msisdn") String msisdn);

    /**
     * A PUT with downloadId in the path and successful_download as a query value. There is no form
     * body; every other value is also a query parameter.
     */
    @PUT("ethio_cs/downloadStatus/{downloadId}")
    Call<BaseBean> postConfirmDownload(@Header("header_tag") int headerTag, @Path("downloadId") String downloadId, @Query("method") String method,
                                       @Query("app_key") String app_key, @Query("user_id") String user_id, @Query("lang_id") String lang_id,
                                       @Query("msisdn") String msisdn, @Query("successful_download") String successful_download);

    /**
     * Sends radio_id with client_time and content_type. client_time is a String, so the caller
     * formats the time itself. postRadioContent sends the same fields in the same order to
     * getRadioDtl; only the path differs.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getRelatedRadioList")
    Call<RadioBean> postRadioRelatedContent(@Header("header_tag") int headerTag, @Field("method") String method,
                                            @Field("app_key") String app_key, @Field("user_id") String user_id,
                                            @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                            @Field("lang_id") String lang_id, @Field("radio_id") String radio_id, @Field("client_time") String client_time,
                                            @Field("content_type") String content_type);


    /**
     * Shares every field and the RadioBean result with postRadioRelatedContent, so swapping the
     * two methods would send an identical body to the other path.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getRadioDtl")
    Call<RadioBean> postRadioContent(@Header("header_tag") int headerTag, @Field("method") String method,
                                     @Field("app_key") String app_key, @Field("user_id") String user_id,
                                     @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                     @Field("lang_id") String lang_id, @Field("radio_id") String radio_id,
                                     @Field("client_time") String client_time, @Field("content_type") String content_type);

    /**
     * Lists radio entries using current_count only, with no radio_id, and parses into RadioBean
     * like the other radio and ad calls.
     */
    @FormUrlEncoded
    @POST("ethio_cs/getRadioList")
    Call<RadioBean> postRadioData(@Header("header_tag") int headerTag, @Field("method") String method,
                                  @Field("app_key") String app_key, @Field("user_id") String user_id,
                                  @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                  @Field("lang_id") String lang_id, @Field("current_count") String current_count);

    /**
     * The first of eight methods on the favourite path. They vary by field set and by return type
     * (CollectionDataBean, BaseBean or SyncUpdateCollection); otherwise only the method value the
     * caller supplies sets them apart. This one sends current_count and favourite_category_type.
     */
    @FormUrlEncoded
    @POST("ethio_cs/favourite")
    Call<CollectionDataBean> postCollectionDetail(@Header("header_tag") int headerTag, @Field("method") String method,
                                                  @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                  @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                  @Field("lang_id") String lang_id, @Field("current_count") String current_count,
                                                  @Field("favourite_category_type") String favourite_category_type);

    /**
     * Sends only the common fields to the favourite path, with no category or count.
     */
    @FormUrlEncoded
    @POST("ethio_cs/favourite")
    Call<CollectionDataBean> postCollectionData(@Header("header_tag") int headerTag, @Field("method") String method,
                                                @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                @Field("lang_id") String lang_id);

    /**
     * Checks one content_id within a favourite_category_type and reuses CollectionDataBean for the
     * answer rather than a dedicated status type.
     */
    @FormUrlEncoded
    @POST("ethio_cs/favourite")
    Call<CollectionDataBean> postCheckFavStatus(@Header("header_tag") int headerTag, @Field("method") String method,
                                                @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                @Field("lang_id") String lang_id, @Field("content_id") String content_id,
                                                @Field("favourite_category_type") String favourite_category_type);

    /**
     * The first of eight methods on the playlist path: postRenamePlaylist, postCreatePlaylist,
     * postDeletePlaylist, postRemoveSongPlaylist, postUpdatePlaylistData, postUpdateOrderPlaylist,
     * postSyncPlaylist and postPlaylistData. This one sends new_playlist_title with playlist_id
     * and parses PlaylistRenameBean.
     */
    @FormUrlEncoded
    @POST("ethio_cs/playlist")
    Call<PlaylistRenameBean> postRenamePlaylist(@Header("header_tag") int headerTag, @Field("method") String method,
                                                @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                @Field("lang_id") String lang_id, @Field("new_playlist_title") String new_playlist_title,
                                                @Field("playlist_id") String playlist_id);

    /**
     * Carries playlist_title, content_id, playlist_id and operation_id together. Null values are
     * dropped, so this one method can send a title-only body or one with content_id and
     * playlist_id, depending on which arguments are null.
     */
    @FormUrlEncoded
    @POST("ethio_cs/playlist")
    Call<BaseBean> postCreatePlaylist(@Header("header_tag") int headerTag, @Field("method") String method,
                                      @Field("app_key") String app_key, @Field("user_id") String user_id,
                                      @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                      @Field("lang_id") String lang_id, @Field("playlist_title") String playlist_title,
                                      @Field("content_id") String content_id, @Field("playlist_id") String playlist_id,
                                      @Field("operation_id") String operation_id);


    /**
     * Takes playlist_ids as one string field. Several ids must be joined by the caller in a format
     * the server accepts; Retrofit does not split or repeat the field.
     */
    @FormUrlEncoded
    @POST("ethio_cs/playlist")
    Call<BaseBean> postDeletePlaylist(@Header("header_tag") int headerTag, @Field("method") String method,
                                      @Field("app_key") String app_key, @Field("user_id") String user_id,
                                      @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                      @Field("lang_id") String lang_id, @Field("playlist_ids") String playlist_ids);

    /**
     * content_ids is a single pre-joined string, paired with one playlist_id.
     */
    @FormUrlEncoded
    @POST("ethio_cs/playlist")
    Call<BaseBean> postRemoveSongPlaylist(@Header("header_tag") int headerTag, @Field("method") String method,
                                          @Field("app_key") String app_key, @Field("user_id") String user_id,
                                          @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                          @Field("lang_id") String lang_id, @Field("content_ids") String content_ids,
                                          @Field("playlist_id") String playlist_id);

    /**
     * The Java parameter is named content_id, but the form field is content_ids, matching the
     * plural name used by postRemoveSongPlaylist. postAddToCollection, by contrast, sends a
     * singular content_id field.
     */
    @FormUrlEncoded
    @POST("ethio_cs/favourite")
    Call<BaseBean> postRemoveFromCollection(@Header("header_tag") int headerTag, @Field("method") String method,
                                            @Field("app_key") String app_key, @Field("user_id") String user_id,
                                            @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                            @Field("lang_id") String lang_id, @Field("content_ids") String content_id,
                                            @Field("favourite_category_type") String favourite_category_type);

    /**
     * Sends parent_album_id alongside content_id and favourite_category_type; a null
     * parent_album_id is omitted from the form.
     */
    @FormUrlEncoded
    @POST("ethio_cs/favourite")
    Call<BaseBean> postAddToCollection(@Header("header_tag") int headerTag, @Field("method") String method,
                                       @Field("app_key") String app_key, @Field("user_id") String user_id,
                                       @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                       @Field("lang_id") String lang_id, @Field("content_id") String content_id,
                                       @Field("parent_album_id") String parent_album_id, @Field("favourite_category_type") String favourite_category_type);

    /**
     * Sends last_sync_time and parses SyncUpdatePlaylist from the database models package. The
     * interface keeps no state, so the caller must store and supply last_sync_time itself.
     */
    @FormUrlEncoded
    @POST("ethio_cs/playlist")
    Call<SyncUpdatePlaylist> postUpdatePlaylistData(@Header("header_tag") int headerTag, @Field("method") String method,
                                                    @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                    @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                    @Field("lang_id") String lang_id, @Field("last_sync_time") String last_sync_time);

    /**
     * The favourite counterpart of postUpdatePlaylistData, with the same last_sync_time field, the
     * favourite path and a SyncUpdateCollection result.
     */
    @FormUrlEncoded
    @POST("ethio_cs/favourite")
    Call<SyncUpdateCollection> postUpdateFavouriteData(@Header("header_tag") int headerTag, @Field("method") String method,
                                                       @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                       @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                       @Field("lang_id") String lang_id, @Field("last_sync_time") String last_sync_time);

    /**
     * Sends the same two fields as postRemoveSongPlaylist, content_ids and playlist_id, to the
     * same path. The method value the caller passes is the only difference between the two
     * requests on the wire.
     */
    @FormUrlEncoded
    @POST("ethio_cs/playlist")
    Call<BaseBean> postUpdateOrderPlaylist(@Header("header_tag") int headerTag, @Field("method") String method,
                                           @Field("app_key") String app_key, @Field("user_id") String user_id,
                                           @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                           @Field("lang_id") String lang_id, @Field("content_ids") String content_ids,
                                           @Field("playlist_id") String playlist_id);

    /**
     * Uploads collection_data as one form string, so the caller must serialize any structured data
     * before the call; form encoding then escapes it.
     */
    @FormUrlEncoded
    @POST("ethio_cs/favourite")
    Call<BaseBean> postSyncFavouriteData(@Header("header_tag") int headerTag, @Field("method") String method,
                                         @Field("app_key") String app_key, @Field("user_id") String user_id,
                                         @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                         @Field("lang_id") String lang_id, @Field("collection_data") String collection_data);

    /**
     * The playlist counterpart of postSyncFavouriteData, sending playlist_data as one serialized
     * string. Unlike that method, it parses a PlaylistSyncResponse rather than BaseBean.
     */
    @FormUrlEncoded
    @POST("ethio_cs/playlist")
    Call<PlaylistSyncResponse> postSyncPlaylist(@Header("header_tag") int headerTag, @Field("method") String method,
                                                @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                @Field("lang_id") String lang_id, @Field("playlist_data") String playlist_data);

    /**
     * The only call on the songlist path. It takes just the common fields and returns
     * CollectionDataBean.
     */
    @FormUrlEncoded
    @POST("ethio_cs/songlist")
    Call<CollectionDataBean> postPlaylistArtistData(@Header("header_tag") int headerTag, @Field("method") String method,
                                                    @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                    @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                    @Field("lang_id") String lang_id);


    /**
     * Lists entries from the playlist path using is_sorted and current_count, parsed into
     * CollectionDataBean like the favourite list calls.
     */
    @FormUrlEncoded
    @POST("ethio_cs/playlist")
    Call<CollectionDataBean> postPlaylistData(@Header("header_tag") int headerTag, @Field("method") String method,
                                              @Field("app_key") String app_key, @Field("user_id") String user_id,
                                              @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                              @Field("lang_id") String lang_id, @Field("is_sorted") String is_sorted,
                                              @Field("current_count") String current_count);


    /**
     * Posts to the favourite path, not the playlist path, with favourite_category_type, and
     * returns CollectionDataBean.
     */
    @FormUrlEncoded
    @POST("ethio_cs/favourite")
    Call<CollectionDataBean> postPlaylistAllData(@Header("header_tag") int headerTag, @Field("method") String method,
                                                 @Field("app_key") String app_key, @Field("user_id") String user_id,
                                                 @Field("interface_id") String interface_id, @Field("session_id") String session_id,
                                                 @Field("lang_id") String lang_id, @Field("favourite_category_type") String favourite_category_type);

    /**
     * Unlike the form calls, the whole payload is one StreamDataRequestBean, serialized by the
     * converter registered on the Retrofit instance. Retrofit refuses a null body, so an instance
     * must always be passed.
     */
    @POST("ethio_cs/stream")
    Call<SyncBean> postStreamData(@Header("header_tag") int headerTag, @Body StreamDataRequestBean streamDataBean);

    /**
     * Takes the same request type and returns the same SyncBean as postStreamData, differing only
     * by path, so one builder can fill both requests.
     */
    @POST("ethio_cs/endStream")
    Call<SyncBean> postEndStream(@Header("header_tag") int headerTag, @Body StreamDataRequestBean streamDataBean);
}
