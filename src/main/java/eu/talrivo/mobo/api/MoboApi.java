/*
 * Declares the backend endpoints as Retrofit calls. Retrofit builds each request from the method's
 * annotations, and Gson converts the bodies and the answers. @Path values fill the braces in the
 * path. @Query values are appended to the URL and dropped when null. @Body objects and maps are
 * serialized to JSON, and @Multipart methods send each @Part as one form part. Each method returns
 * an unexecuted Call that the caller runs or enqueues.
 */
package eu.talrivo.mobo.api;

import eu.talrivo.mobo.api.model.ApiResult;
import eu.talrivo.mobo.api.model.booking.SendBookingRequest;
import eu.talrivo.mobo.api.model.dealer.ChangeBikeDealerRequest;
import eu.talrivo.mobo.api.model.dealer.ChangeCarDealerRequest;
import eu.talrivo.mobo.api.model.dmsid.UpdateDmsId;
import eu.talrivo.mobo.api.model.keybox.CloseDoorRequest;
import eu.talrivo.mobo.api.model.keybox.DropKeyRequest;
import eu.talrivo.mobo.api.model.keybox.RetrieveKeyRequest;
import eu.talrivo.mobo.api.model.notifications.DisableNotificationsRequest;
import eu.talrivo.mobo.api.model.notifications.UpdateNotificationsRequest;
import eu.talrivo.mobo.api.model.payment.Payment;
import eu.talrivo.mobo.api.model.payment.PaymentStatus;
import eu.talrivo.mobo.api.model.user.AuthenticateRequest;
import eu.talrivo.mobo.api.model.user.ConfirmationMailRequest;
import eu.talrivo.mobo.api.model.user.ForgotPasswordRequest;
import eu.talrivo.mobo.api.model.user.RegisterRequest;
import eu.talrivo.mobo.api.model.vehicle.BikeTheftRequest;
import eu.talrivo.mobo.api.model.vehicle.UpdateBikeRequest;
import eu.talrivo.mobo.api.model.vehicle.UpdateCarRequest;
import eu.talrivo.mobo.api.model.vehicle.UpdateServiceRequest;
import eu.talrivo.mobo.events.ConfirmTrayContentRequest;
import eu.talrivo.mobo.model.AppVersionInfo;
import eu.talrivo.mobo.model.Auth;
import eu.talrivo.mobo.model.Bike;
import eu.talrivo.mobo.model.BikeBrand;
import eu.talrivo.mobo.model.BikePass;
import eu.talrivo.mobo.model.BikeType;
import eu.talrivo.mobo.model.Booking;
import eu.talrivo.mobo.model.BookingPass;
import eu.talrivo.mobo.model.BookingPasses;
import eu.talrivo.mobo.model.Bookings;
import eu.talrivo.mobo.model.DecodedVin;
import eu.talrivo.mobo.model.Dialog;
import eu.talrivo.mobo.model.FacebookLoginRequest;
import eu.talrivo.mobo.model.HistoryCheckDms;
import eu.talrivo.mobo.model.HistoryInfo;
import eu.talrivo.mobo.model.IBeacon;
import eu.talrivo.mobo.model.KeyBox;
import eu.talrivo.mobo.model.KeyBoxOperationGuid;
import eu.talrivo.mobo.model.KeyBoxOperationState;
import eu.talrivo.mobo.model.KeyBoxQrCodeResult;
import eu.talrivo.mobo.model.NewDocument;
import eu.talrivo.mobo.model.Outlet;
import eu.talrivo.mobo.model.Outlets;
import eu.talrivo.mobo.model.ScannedBike;
import eu.talrivo.mobo.model.SentMessage;
import eu.talrivo.mobo.model.ServiceInfo;
import eu.talrivo.mobo.model.Setup;
import eu.talrivo.mobo.model.SingleDialog;
import eu.talrivo.mobo.model.SingleOutlet;
import eu.talrivo.mobo.model.TransferCode;
import eu.talrivo.mobo.model.User;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.model.VehicleImage;
import eu.talrivo.mobo.model.Vehicles;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The REST backend. Paths are absolute, so the base URL keeps only its host. Calls answered by
 * ApiEventCallback return the ApiResult envelope; the others return the bare body.
 */
public interface MoboApi {

    /**
     * Annotation values must be compile-time constants, so this prefix has to stay a constant
     * String; changing it moves every endpoint at once.
     */
    String V3 = "/api/talrivo/v3";

    // The callers pass (package name, 1, language) to checkAppVersion.
    @GET(V3 + "/appversion")
    Call<ApiResult<AppVersionInfo>> checkAppVersion(@Query("appPackage") String appPackage, @Query("platform") int platform, @Query("language") String language);

    /**
     * A null dealerId leaves the parameter out of the URL; the same holds for every boxed Integer
     * query below, while int parameters are always sent.
     */
    @GET(V3 + "/setup")
    Call<ApiResult<Setup>> setup(@Query("dealerId") Integer dealerId);

    /**
     * login, facebookLogin and register all answer with an Auth payload; the Void variants below
     * carry only a status and an error.
     */
    @POST(V3 + "/auth/login")
    Call<ApiResult<Auth>> login(@Body AuthenticateRequest request);

    @POST(V3 + "/auth/facebook")
    Call<ApiResult<Auth>> facebookLogin(@Body FacebookLoginRequest request);

    @POST(V3 + "/auth/register")
    Call<ApiResult<Auth>> register(@Body RegisterRequest request);

    @POST(V3 + "/auth/forgotpassword")
    Call<ApiResult<Void>> forgotpassword(@Body ForgotPasswordRequest request);

    @POST(V3 + "/auth/resendactivation")
    Call<ApiResult<Void>> resendActivation(@Body ConfirmationMailRequest request);

    @GET(V3 + "/profile")
    Call<ApiResult<User>> profile();

    /**
     * The map's keys become JSON field names as they are given, so the caller decides exactly
     * which fields go out; the other Map bodies work the same way.
     */
    @PUT(V3 + "/profile")
    Call<ApiResult<Void>> updateUser(@Body Map<String, Object> values);

    @PUT(V3 + "/notification/device")
    Call<ApiResult<Void>> updateNotificationDetails(@Body UpdateNotificationsRequest request);

    @POST(V3 + "/notification/device/disable")
    Call<ApiResult<Void>> disableNotifications(@Body DisableNotificationsRequest request);

    @GET(V3 + "/vehicle")
    Call<ApiResult<Vehicles>> vehicles(@Query("dealerId") Integer dealerId);

    @GET(V3 + "/vehicle/{vehicleId}")
    Call<ApiResult<Vehicle>> getCarById(@Path("vehicleId") int vehicleId);

    /**
     * Combines a JSON map body with the optional dealerId query parameter.
     */
    @POST(V3 + "/vehicle")
    Call<ApiResult<Void>> newVehicle(@Body Map<String, Object> values, @Query("dealerId") Integer dealerId);

    // Car updates carry no id: the server finds the car by its VIN.
    @PUT(V3 + "/vehicle")
    Call<ApiResult<Void>> updateVehicle(@Body Map<String, Object> values);

    /**
     * An overload on the same PUT path. Java picks it for an UpdateCarRequest argument, and Gson
     * then serializes that object's fields instead of a map's entries.
     */
    @PUT(V3 + "/vehicle")
    Call<ApiResult<Void>> updateVehicle(@Body UpdateCarRequest request);

    @DELETE(V3 + "/vehicle/{vehicleId}")
    Call<ApiResult<Void>> deleteVehicle(@Path("vehicleId") int vehicleId);

    /**
     * Answers with an Integer payload, as updateServiceEvent does.
     */
    @PUT(V3 + "/vehicle/dealer")
    Call<ApiResult<Integer>> changeDealer(@Body ChangeCarDealerRequest request);

    /**
     * A different endpoint from the two-int deleteVehicleImage further down: this one takes a
     * String file name under the vehicle path. Java picks between them by argument types.
     */
    @DELETE(V3 + "/vehicle/picture/{vehicleId}")
    Call<ApiResult<Void>> deleteVehicleImage(@Path("vehicleId") int vehicleId, @Query("fileName") String fileName);

    /**
     * Both decoders answer with DecodedVin; Retrofit percent-encodes the path value, so characters
     * such as spaces do not break the URL.
     */
    @GET(V3 + "/decode/vin/{vin}")
    Call<ApiResult<DecodedVin>> decodeVin(@Path("vin") String vin);

    @GET(V3 + "/decode/licenseplate/{licensePlate}")
    Call<ApiResult<DecodedVin>> decodeLicenseplate(@Path("licensePlate") String licensePlate);

    /**
     * Service, history and historycheck are read per vehicle under /vehicle/{vehicleId}, while
     * their writes go to top-level paths.
     */
    @GET(V3 + "/vehicle/{vehicleId}/service")
    Call<ApiResult<ServiceInfo>> service(@Path("vehicleId") int vehicleId);

    @PUT(V3 + "/service")
    Call<ApiResult<Integer>> updateServiceEvent(@Body UpdateServiceRequest request);

    @GET(V3 + "/vehicle/{vehicleId}/history")
    Call<ApiResult<HistoryInfo>> history(@Path("vehicleId") int vehicleId);

    @POST(V3 + "/history")
    Call<ApiResult<Void>> addHistory(@Body Map<String, Object> values);

    @GET(V3 + "/vehicle/{vehicleId}/historycheck")
    Call<ApiResult<HistoryCheckDms>> historyCheckAndDms(@Path("vehicleId") int vehicleId);

    @PUT(V3 + "/dmsid")
    Call<ApiResult<Void>> updateDmsId(@Body UpdateDmsId request);

    // Vehicle images: objectType 1 is a car, 2 a bike. The callers pass the user id as the third
    // argument of getVehicleImages, and the image id as the second of deleteVehicleImage.
    @GET(V3 + "/vehicleimage")
    Call<List<VehicleImage>> getVehicleImages(@Query("objectType") int objectType, @Query("vehicleId") int vehicleId, @Query("userid") int userId);

    /**
     * Each text part is a RequestBody the caller builds and encodes; the file part carries its own
     * name and content type. The answer is the resulting image list.
     */
    @Multipart
    @POST(V3 + "/vehicleimage")
    Call<List<VehicleImage>> addVehicleImage(@Part("objectType") RequestBody objectType, @Part("id") RequestBody vehicleId, @Part("userid") RequestBody userId, @Part("isMainImage") RequestBody isMainImage, @Part MultipartBody.Part file);

    /**
     * Returns Call<Void>, so any body is discarded and only the HTTP status shows the outcome.
     */
    @PUT(V3 + "/vehicleimage/main")
    Call<Void> changeMainImage(@Query("objectType") int objectType, @Query("vehicleId") int vehicleId, @Query("imageId") int imageId, @Query("userid") int userId);

    @DELETE(V3 + "/vehicleimage")
    Call<Void> deleteVehicleImage(@Query("objectType") int objectType, @Query("imageId") int imageId);

    /**
     * Gson reads the body straight into Bike; on a non-2xx answer Retrofit gives a Response whose
     * body is null and whose errorBody is set.
     */
    @GET(V3 + "/bike/{bikeId}")
    Call<Bike> getBikeById(@Path("bikeId") int bikeId);

    @PUT(V3 + "/bike")
    Call<Void> updateBike(@Body Map<String, Object> values);

    /**
     * An overload on the same PUT path, chosen for an UpdateBikeRequest argument.
     */
    @PUT(V3 + "/bike")
    Call<Void> updateBike(@Body UpdateBikeRequest request);

    @DELETE(V3 + "/bike/{bikeId}")
    Call<Void> deleteBike(@Path("bikeId") int bikeId);

    @PUT(V3 + "/bike/shop")
    Call<Void> changeBikeShop(@Body ChangeBikeDealerRequest request);

    @GET(V3 + "/bikebrand")
    Call<List<BikeBrand>> getBikeBrands();

    @GET(V3 + "/biketype")
    Call<List<BikeType>> getBikeTypes();

    // The callers pass the bike pass id, and the transfer code to bikePassTransferOwnership.
    @GET(V3 + "/bikepass/{bikePassId}")
    Call<BikePass> getBikePass(@Path("bikePassId") int bikePassId);

    /**
     * Answers with a TransferCode; bikePassTransferOwnership takes a code as a String path value.
     */
    @POST(V3 + "/bikepass/{bikePassId}/transfer")
    Call<TransferCode> bikePassTransfer(@Path("bikePassId") int bikePassId);

    @POST(V3 + "/bikepass/transfer/{transferCode}")
    Call<Void> bikePassTransferOwnership(@Path("transferCode") String transferCode);

    /**
     * Marking a bike stolen is a POST with a BikeTheftRequest body; undoing it is a DELETE on the
     * pass's stolen sub-path.
     */
    @POST(V3 + "/bikepass/stolen")
    Call<Void> setBikeAsStolen(@Body BikeTheftRequest request);

    @DELETE(V3 + "/bikepass/{bikePassId}/stolen")
    Call<Void> setBikeAsFound(@Path("bikePassId") int bikePassId);

    // The callers pass the scanned code and "lat,lon" (or null).
    @GET(V3 + "/bikepass/code/{code}")
    Call<ScannedBike> checkBikeIsStolen(@Path("code") String code, @Query("location") String location);

    /**
     * Both outlet lists accept the same optional dealerId.
     */
    @GET(V3 + "/brand/{brandId}/outlet")
    Call<ApiResult<Outlets>> outletsByBrand(@Path("brandId") int brandId, @Query("dealerId") Integer dealerId);

    @GET(V3 + "/vehicle/{vehicleId}/outlet")
    Call<ApiResult<Outlets>> outletsByVehicle(@Path("vehicleId") int vehicleId, @Query("dealerId") Integer dealerId);

    @GET(V3 + "/outlet/{outletId}")
    Call<ApiResult<SingleOutlet>> outletById(@Path("outletId") int outletId);

    // The callers pass "lat,lon" (or null) as the third argument.
    @GET(V3 + "/outlet")
    Call<List<Outlet>> getOutlets(@Query("transportType") int transportType, @Query("brandId") Integer brandId, @Query("location") String location);

    /**
     * Answers with a SingleDialog for the vehicle, while dialog(dialogId) returns a full Dialog.
     */
    @GET(V3 + "/vehicle/{vehicleId}/dialog")
    Call<ApiResult<SingleDialog>> dialogs(@Path("vehicleId") int vehicleId);

    @GET(V3 + "/dialog/{dialogId}")
    Call<ApiResult<Dialog>> dialog(@Path("dialogId") int dialogId);

    @PUT(V3 + "/dialog/{dialogId}/read")
    Call<ApiResult<Void>> markDialogAsRead(@Path("dialogId") int dialogId);

    /**
     * Multipart like addVehicleImage; Retrofit leaves a null part out of the body, so a message
     * can be sent without a file.
     */
    @Multipart
    @POST(V3 + "/message")
    Call<ApiResult<SentMessage>> sendMessage(@Part("dialogId") RequestBody dialogId, @Part("moboDealerGroupId") RequestBody moboDealerGroupId, @Part("messageContent") RequestBody messageContent, @Part("vehicleId") RequestBody vehicleId, @Part MultipartBody.Part file);

    // The booking form of a vehicle: the caller passes the vehicle id.
    @GET(V3 + "/vehicle/{vehicleId}/bookingsetup")
    Call<ApiResult<Booking>> booking(@Path("vehicleId") int vehicleId);

    /**
     * Answers with the created BookingPass inside the envelope.
     */
    @POST(V3 + "/booking")
    Call<ApiResult<BookingPass>> sendBooking(@Body SendBookingRequest request);

    @GET(V3 + "/vehicle/{vehicleId}/booking")
    Call<ApiResult<Bookings>> getBookings(@Path("vehicleId") int vehicleId);

    /**
     * Reads the /bookingpass list rather than /booking, so the payload is BookingPasses, not
     * Bookings.
     */
    @GET(V3 + "/vehicle/{vehicleId}/bookingpass")
    Call<ApiResult<BookingPasses>> getAllBookingsByVehicleId(@Path("vehicleId") int vehicleId);

    /**
     * Creating a document answers with NewDocument; updates send a map body with PUT, and
     * deletions go by numeric id.
     */
    @POST(V3 + "/document")
    Call<ApiResult<NewDocument>> newDocument(@Body Map<String, Object> values);

    @PUT(V3 + "/document")
    Call<ApiResult<Void>> updateDocument(@Body Map<String, Object> values);

    @DELETE(V3 + "/document/{documentId}")
    Call<ApiResult<Void>> deleteDocument(@Path("documentId") int documentId);

    /**
     * Image ids here are Strings, unlike the int document ids, and are percent-encoded as text.
     */
    @DELETE(V3 + "/documentimage/{imageId}")
    Call<ApiResult<Void>> deleteDocumentImage(@Path("imageId") String imageId);

    @GET(V3 + "/keybox")
    Call<List<KeyBox>> getKeyBoxes();

    @GET(V3 + "/keybox/qrcode")
    Call<KeyBoxQrCodeResult> keyBoxScanQRCode(@Query("code") String qrCode);

    /**
     * The IBeacon object is serialized as the JSON body.
     */
    @POST(V3 + "/keybox/wakeup")
    Call<Void> keyBoxWakeUp(@Body IBeacon iBeacon);

    /**
     * drop and retrieve answer with a KeyBoxOperationGuid; the state of an operation is read by
     * device id plus operation guid through getKeyBoxOperationState.
     */
    @POST(V3 + "/keybox/{deviceId}/drop")
    Call<KeyBoxOperationGuid> keyBoxDropKeys(@Path("deviceId") String deviceId, @Body DropKeyRequest request);

    @POST(V3 + "/keybox/{deviceId}/retrieve")
    Call<KeyBoxOperationGuid> keyboxRetrieveKeys(@Path("deviceId") String deviceId, @Body RetrieveKeyRequest request);

    /**
     * closedoor and confirmtray return no body; success shows only in the HTTP status.
     */
    @POST(V3 + "/keybox/{deviceId}/closedoor")
    Call<Void> keyBoxCloseDoor(@Path("deviceId") String deviceId, @Body CloseDoorRequest request);

    @POST(V3 + "/keybox/{deviceId}/confirmtray")
    Call<Void> keyBoxConfirmTrayContent(@Path("deviceId") String deviceId, @Body ConfirmTrayContentRequest request);

    @GET(V3 + "/keybox/{deviceId}/operation/{operationGuid}")
    Call<KeyBoxOperationState> getKeyBoxOperationState(@Path("deviceId") String deviceId, @Path("operationGuid") String operationGuid);

    /**
     * Created from a map body; the returned Payment's id is a String, the same type
     * getPaymentStatus takes as paymentId.
     */
    @POST(V3 + "/payment")
    Call<Payment> createPayment(@Body Map<String, Object> values);

    @GET(V3 + "/payment/{paymentId}")
    Call<PaymentStatus> getPaymentStatus(@Path("paymentId") String paymentId);
}
