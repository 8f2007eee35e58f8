/*
 * Declares the Retrofit 1 client for the ActionAPP.svc service; the RestAdapter that builds it
 * supplies the base endpoint and the converter that turns replies into the listed response
 * classes. Every call but one is a POST whose body the caller prepares as a TypedInput, and
 * getPaymentStatus is the single GET, keyed by an order id in the path. Methods taking a Callback
 * return at once and report through it, while the three methods that return a response type block
 * the calling thread. The interface holds no state and imposes no call order of its own.
 */
package com.calrario.appsplash.utility.net;

import com.calrario.appsplash.model.net.AddItemCommentResponse;
import com.calrario.appsplash.model.net.AddItemRatingResponse;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.ClaimHuntPrizeResponse;
import com.calrario.appsplash.model.net.CollectLeadResponse;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressResponse;
import com.calrario.appsplash.model.net.GetAppDemoXMLResponse;
import com.calrario.appsplash.model.net.GetCheckInStatusResponse;
import com.calrario.appsplash.model.net.GetCommunityGuestsResponse;
import com.calrario.appsplash.model.net.GetEventNotificationStatusResponse;
import com.calrario.appsplash.model.net.GetHuntProgressResponse;
import com.calrario.appsplash.model.net.GetItemCommentsAndRatingResponse;
import com.calrario.appsplash.model.net.GetLeadsResponse;
import com.calrario.appsplash.model.net.GetLoyaltyCheckinListResponse;
import com.calrario.appsplash.model.net.GetMobilPayRequestResponse;
import com.calrario.appsplash.model.net.GetPaymentStatusResponse;
import com.calrario.appsplash.model.net.GetPlaceForDeliveryResponse;
import com.calrario.appsplash.model.net.GetPollAreasResponse;
import com.calrario.appsplash.model.net.GetPollResponse;
import com.calrario.appsplash.model.net.GetPollResultsResponse;
import com.calrario.appsplash.model.net.GetProductsResponse;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.model.net.GetUserInteractivityItemsResponse;
import com.calrario.appsplash.model.net.GetUserOrdersResponse;
import com.calrario.appsplash.model.net.GetVouchersResponse;
import com.calrario.appsplash.model.net.GetXMLContentResponse;
import com.calrario.appsplash.model.net.GetXMLInfoResponse;
import com.calrario.appsplash.model.net.LoyaltyCardCheckinResponse;
import com.calrario.appsplash.model.net.LoyaltyCardRedemptionResponse;
import com.calrario.appsplash.model.net.PlaceOrderResponse;
import com.calrario.appsplash.model.net.SignAgreementResponse;
import com.calrario.appsplash.model.net.TermsAndConditionsResponse;
import com.calrario.appsplash.model.net.TreasureCheckinResponse;
import com.calrario.appsplash.model.net.ValidateGuestVisitResponse;
import com.calrario.appsplash.model.net.ValidateVoucherResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

public interface AppBuilderApi {

    // User management

    @POST("/ActionAPP.svc/InitializeSession")
    void initializeSession(@Body TypedInput body, Callback<BaseResponse> cb);

    /**
     * Like every Callback-based method here, this returns immediately; Retrofit converts the reply
     * to the callback's type argument and passes it to success, while network, HTTP and conversion
     * errors reach failure as a RetrofitError.
     */
    @POST("/ActionAPP.svc/CreateAppUser")
    void createAppUser(@Body TypedInput body, Callback<BaseResponse> cb);

    /**
     * The TypedInput is written to the request as is, with its own MIME type, so the converter
     * never touches request bodies and callers must serialize the payload themselves.
     */
    @POST("/ActionAPP.svc/Login")
    void login(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/ChangeAppUserPassword")
    void changeAppUserPassword(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/Logout")
    void logout(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/UpdateAppUser")
    void updateAppUser(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/ResetPassword")
    void resetPassword(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/SetUserPhoto")
    void setUserPhoto(@Body TypedInput body, Callback<BaseResponse> cb);

    // Continous contact and analytics

    @POST("/ActionAPP.svc/RegisterForPushNotifications")
    void registerForPushNotifications(@Body TypedInput body, Callback<BaseResponse> cb);

    /**
     * Analytics replies are read into plain BaseResponse, the same type as the account calls, so
     * callers get no endpoint-specific fields back.
     */
    @POST("/ActionAPP.svc/AddAnalyticsInstall")
    void addAnalyticsInstall(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/AddAnalyticsActions")
    void addAnalyticsActions(@Body TypedInput body, Callback<BaseResponse> cb);

    // App data

    @POST("/ActionAPP.svc/GetProducts")
    void getProducts(@Body TypedInput body, Callback<GetProductsResponse> cb);

    /**
     * Unlike getProducts, this write call's reply is read into plain BaseResponse, so no product
     * data is exposed from it.
     */
    @POST("/ActionAPP.svc/SetProductStock")
    void setProductStock(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/GetVouchers")
    void getVouchers(@Body TypedInput body, Callback<GetVouchersResponse> cb);

    @POST("/ActionAPP.svc/ValidateVoucher")
    void validateVoucher(@Body TypedInput body, Callback<ValidateVoucherResponse> cb);

    /**
     * Asynchronous form of GetXMLContent; the overload further down posts to the same path, and
     * Java tells the two apart only by the trailing Callback parameter.
     */
    @POST("/ActionAPP.svc/GetXMLContent")
    void getXmlContent(@Body TypedInput body, Callback<GetXMLContentResponse> cb);

    /**
     * Returns the converted reply directly, so the calling thread waits for the whole round trip
     * and a failure is thrown as a RetrofitError instead of reaching a callback; on Android it
     * must not run on the main thread.
     */
    @POST("/ActionAPP.svc/GetXMLInfo")
    GetXMLInfoResponse getXmlInfo(@Body TypedInput body);

    @POST("/ActionAPP.svc/GetAppDemoXML")
    void getAppDemoXML(@Body TypedInput body, Callback<GetAppDemoXMLResponse> cb);

    /**
     * Blocking twin of the asynchronous getXmlContent: same path and body type, but the reply is
     * returned and errors are thrown.
     */
    @POST("/ActionAPP.svc/GetXMLContent")
    GetXMLContentResponse getXmlContent(@Body TypedInput body);

    // Feedback

    @POST("/ActionAPP.svc/SendFeedback")
    void sendFeedback(@Body TypedInput body, Callback<BaseResponse> cb);

    // Sales
    @POST("/ActionAPP.svc/ReferAFriend")
    void referFriend(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/RequestSalesman")
    void requestSalesman(@Body TypedInput body, Callback<BaseResponse> cb);

    // Checkin

    @POST("/ActionAPP.svc/CheckIn")
    void checkIn(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/CheckOut")
    void checkOut(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/GetBeacons")
    void getBeacons(@Body TypedInput body, Callback<GetBeaconsResponse> cb);

    @POST("/ActionAPP.svc/GetCheckInStatus")
    void getCheckInStatus(@Body TypedInput body, Callback<GetCheckInStatusResponse> cb);

    // Lead

    @POST("/ActionAPP.svc/CollectLead")
    void collectLead(@Body TypedInput body, Callback<CollectLeadResponse> cb);

    /**
     * collectLead's callback uses CollectLeadResponse, while this and the other lead follow-up
     * writes report only through BaseResponse.
     */
    @POST("/ActionAPP.svc/AddLeadComment")
    void addLeadComment(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/AddLeadPhoto")
    void addLeadPhoto(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/GetLeads")
    void getLeads(@Body TypedInput body, Callback<GetLeadsResponse> cb);

    // Guest

    @POST("/ActionAPP.svc/AddCommunityGuest")
    void addCommunityGuest(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/AddCommunityGuestPhotos")
    void addCommunityGuestPhotos(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/GetCommunityGuests")
    void getCommunityGuests(@Body TypedInput body, Callback<GetCommunityGuestsResponse> cb);

    @POST("/ActionAPP.svc/ValidateGuestVisit")
    void validateGuestVisit(@Body TypedInput body, Callback<ValidateGuestVisitResponse> cb);

    // Poll

    @POST("/ActionAPP.svc/GetPoll")
    void getPoll(@Body TypedInput body, Callback<GetPollResponse> cb);

    /**
     * The submission reply is read into the same GetPollResultsResponse as getPollResults, so one
     * results handler can serve both calls.
     */
    @POST("/ActionAPP.svc/SubmitPoll")
    void submitPoll(@Body TypedInput body, Callback<GetPollResultsResponse> cb);

    @POST("/ActionAPP.svc/GetPollAreas")
    void getPollAreas(@Body TypedInput body, Callback<GetPollAreasResponse> cb);

    /**
     * Shares GetPollResponse with getPoll; only the endpoint and whatever the caller places in the
     * body differ.
     */
    @POST("/ActionAPP.svc/GetPollForArea")
    void getPollForArea(@Body TypedInput body, Callback<GetPollResponse> cb);

    @POST("/ActionAPP.svc/GetPollResults")
    void getPollResults(@Body TypedInput body, Callback<GetPollResultsResponse> cb);


    // Treasure hunt

    @POST("/ActionAPP.svc/TreasureCheckin")
    void treasureCheckin(@Body TypedInput body, Callback<TreasureCheckinResponse> cb);

    @POST("/ActionAPP.svc/ClaimHuntPrize")
    void claimHuntPrize(@Body TypedInput body, Callback<ClaimHuntPrizeResponse> cb);

    @POST("/ActionAPP.svc/GetHuntProgress")
    void getHuntProgress(@Body TypedInput body, Callback<GetHuntProgressResponse> cb);

    // Loyalty card

    @POST("/ActionAPP.svc/LoyaltyCardCheckin")
    void checkinLoyaltyCard(@Body TypedInput body, Callback<LoyaltyCardCheckinResponse> cb);

    @POST("/ActionAPP.svc/LoyaltyCardRedemption")
    void redeemLoyaltyCard(@Body TypedInput body, Callback<LoyaltyCardRedemptionResponse> cb);

    @POST("/ActionAPP.svc/GetLoyaltyCheckinList")
    void getLoyaltyCheckinList(@Body TypedInput body, Callback<GetLoyaltyCheckinListResponse> cb);

    // Order

    @POST("/ActionAPP.svc/GetVouchers2")
    void getPagedVouchers(@Body TypedInput body, Callback<GetVouchersResponse> connectorCallback);

    /**
     * GetVouchers, GetVouchers2 and GetVouchers3 all arrive as GetVouchersResponse, so one parsing
     * path covers every variant; the request bodies the caller builds are what differ.
     */
    @POST("/ActionAPP.svc/GetVouchers3")
    void getVouchers3(@Body TypedInput body, Callback<GetVouchersResponse> connectorCallback);

    /*
     Rating and comments
     */

    @POST("/ActionAPP.svc/GetUserInteractivityItems")
    void getUserInteractivityItems(@Body TypedInput body, Callback<GetUserInteractivityItemsResponse> cb);

    @POST("/ActionAPP.svc/AddUserInteractivityItem")
    void addUserInteractivityItem(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/AddUserInteractivityRating")
    void addUserInteractivityRating(@Body TypedInput body, Callback<BaseResponse> cb);

    /**
     * The interactivity rating add, delete and update calls all return plain BaseResponse, unlike
     * the item-rating calls below, which return AddItemRatingResponse.
     */
    @POST("/ActionAPP.svc/DeleteUserInteractivityRating")
    void deleteUserInteractivityRating(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/UpdateUserInteractivityRating")
    void updateUserInteractivityRating(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/GetItemCommentsAndRating")
    void getItemCommentsAndRating(@Body TypedInput body, Callback<GetItemCommentsAndRatingResponse> cb);

    @POST("/ActionAPP.svc/AddItemComment")
    void addItemComment(@Body TypedInput body, Callback<AddItemCommentResponse> cb);

    @POST("/ActionAPP.svc/AddItemRating")
    void addItemRating(@Body TypedInput body, Callback<AddItemRatingResponse> cb);

    /**
     * Update reuses AddItemRatingResponse, so code handling an added rating can also handle an
     * updated one.
     */
    @POST("/ActionAPP.svc/UpdateItemRating")
    void updateItemRating(@Body TypedInput body, Callback<AddItemRatingResponse> cb);

    /**
     * No query or path parameters are declared, so any paging values must be encoded in the body.
     */
    @POST("/ActionAPP.svc/GetPagedUserOrders")
    void getPagedUserOrders(@Body TypedInput body, Callback<GetUserOrdersResponse> connectorCallback);

    @POST("/ActionAPP.svc/GetUserDeliveryAddresses")
    void getUserDeliveryAddresses(@Body TypedInput body, Callback<GetUserDeliveryAddressesResponse> connectorCallback);

    @POST("/ActionAPP.svc/CreateUpdateDeliveryAddress")
    void createUpdateDeliveryAddress(@Body TypedInput body, Callback<CreateUpdateDeliveryAddressResponse> connectorCallback);

    @POST("/ActionAPP.svc/GetPlaceForDelivery")
    void getPlaceForDelivery(@Body TypedInput body, Callback<GetPlaceForDeliveryResponse> connectorCallback);

    @POST("/ActionAPP.svc/PlaceOrder")
    void placeOrder(@Body TypedInput body, Callback<PlaceOrderResponse> connectorCallback);

    @POST("/ActionAPP.svc/DeleteDeliveryAddress")
    void deleteDeliveryAddress(@Body TypedInput body, Callback<BaseResponse> connectorCallback);

    @POST("/ActionAPP.svc/GetMobilPayRequest")
    void getMobilPayRequest(@Body TypedInput body, Callback<GetMobilPayRequestResponse> cb);

    /**
     * The only GET: there is no body, and Retrofit inserts orderId's string form into the path, so
     * an id of 42 requests /ActionAPP.svc/GetOrderPaymentStatus/42.
     */
    @GET("/ActionAPP.svc/GetOrderPaymentStatus/{orderId}")
    void getPaymentStatus(@Path("orderId") Long orderId, Callback<GetPaymentStatusResponse> cb);

    /**
     * Custom form submissions post the caller-built body unchanged and report only a BaseResponse.
     */
    @POST("/ActionAPP.svc/SubmitCustomForm")
    void submitCustomForm(@Body TypedInput body, Callback<BaseResponse> cb);

    @POST("/ActionAPP.svc/SignAgreement")
    void signAgreement(@Body TypedInput body, Callback<SignAgreementResponse> cb);

    @POST("/ActionAPP.svc/GetTermsAndConditions")
    void getTermsAndConditions(@Body TypedInput body, Callback<TermsAndConditionsResponse> cb);

    /* Push notification events */

    @POST("/ActionAPP.svc/MarkPushNotificationAsReceived")
    BaseResponse markPushNotificationAsReceived(@Body TypedInput body);

    /**
     * Unlike the blocking markPushNotificationAsReceived above, this reports through a callback
     * and so can be started from the main thread.
     */
    @POST("/ActionAPP.svc/MarkPushNotificationAsClicked")
    void markPushNotificationAsClicked(@Body TypedInput body, Callback<BaseResponse> cb);

    /* Push notification for event status */

    @POST("/ActionAPP.svc/GetEventNotificationStatus")
    void getEventNotificationStatus(@Body TypedInput body, Callback<GetEventNotificationStatusResponse> cb);

    @POST("/ActionAPP.svc/UpdateEventNotificationStatus")
    void updateEventNotificationStatus(@Body TypedInput body, Callback<BaseResponse> cb);

}
