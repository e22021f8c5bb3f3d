/*
 * Wraps the app's server API with one method per user action. Each method builds a request,
 * enqueues it asynchronously and pairs it with a fresh event object from the events package.
 * Responses wrapped in ApiResult mostly go through ApiEventCallback, and bare response bodies go
 * through ApiNoDataEventCallback. Image uploads first compress the file on an Rx io thread, then
 * post a multipart body through the shared OkHttpClient and hop back to the main thread through a
 * Handler before posting the event on the Otto bus. Vehicle calls branch on a "car" or "bike"
 * string and send the API a transport type of 1 or 2. Loaded setup and vehicle data are cached in
 * the app's user service, and flags report whether a vehicle or profile load is still running.
 */
package eu.talrivo.mobo.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.MoboApp;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.api.EventApi;
import eu.talrivo.mobo.api.MoboApi;
import eu.talrivo.mobo.api.model.ApiEventCallback;
import eu.talrivo.mobo.api.model.ApiNoDataEventCallback;
import eu.talrivo.mobo.api.model.ApiResult;
import eu.talrivo.mobo.api.model.Failure;
import eu.talrivo.mobo.api.model.booking.SendBookingRequest;
import eu.talrivo.mobo.api.model.dealer.ChangeBikeDealerRequest;
import eu.talrivo.mobo.api.model.dealer.ChangeCarDealerRequest;
import eu.talrivo.mobo.api.model.dialogs.SendMessageRequest;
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
import eu.talrivo.mobo.api.model.vehicle.NewVehicleImageRequest;
import eu.talrivo.mobo.api.model.vehicle.UpdateBikeRequest;
import eu.talrivo.mobo.api.model.vehicle.UpdateCarRequest;
import eu.talrivo.mobo.api.model.vehicle.UpdateServiceRequest;
import eu.talrivo.mobo.api.model.vehicle.UpdateTransportRequest;
import eu.talrivo.mobo.events.AddedDocumentEvent;
import eu.talrivo.mobo.events.AllBookingsByVehicleLoadedEvent;
import eu.talrivo.mobo.events.ApiResponseEvent;
import eu.talrivo.mobo.events.AppVersionInfoLoadedEvent;
import eu.talrivo.mobo.events.BikeBrandsLoadedEvent;
import eu.talrivo.mobo.events.BikeDealerChangedEvent;
import eu.talrivo.mobo.events.BikePassLoadedEvent;
import eu.talrivo.mobo.events.BikePassTransferLoadedEvent;
import eu.talrivo.mobo.events.BikePassTransferedEvent;
import eu.talrivo.mobo.events.BikeSetAsFoundEvent;
import eu.talrivo.mobo.events.BikeSetAsStolenEvent;
import eu.talrivo.mobo.events.BikeTypesLoadedEvent;
import eu.talrivo.mobo.events.BookingLoadedEvent;
import eu.talrivo.mobo.events.BookingSentEvent;
import eu.talrivo.mobo.events.BookingsLoadedEvent;
import eu.talrivo.mobo.events.CarDealerChangedEvent;
import eu.talrivo.mobo.events.ConfirmTrayContentRequest;
import eu.talrivo.mobo.events.ConfirmationMailResendEvent;
import eu.talrivo.mobo.events.DialogLoadedEvent;
import eu.talrivo.mobo.events.DialogMarkedAsReadEvent;
import eu.talrivo.mobo.events.DialogsLoadedEvent;
import eu.talrivo.mobo.events.DisabledNotificationsEvent;
import eu.talrivo.mobo.events.DmsIdUpdatedEvent;
import eu.talrivo.mobo.events.DocumentDeletedEvent;
import eu.talrivo.mobo.events.DocumentImageAddedEvent;
import eu.talrivo.mobo.events.DocumentImageDeletedEvent;
import eu.talrivo.mobo.events.FacebookLoginEvent;
import eu.talrivo.mobo.events.ForgotPasswordRequestEvent;
import eu.talrivo.mobo.events.HistoryAddedEvent;
import eu.talrivo.mobo.events.HistoryCheckAndDmsLoadedEvent;
import eu.talrivo.mobo.events.HistoryLoadedEvent;
import eu.talrivo.mobo.events.KeyBoxConfirmTrayEvent;
import eu.talrivo.mobo.events.KeyBoxDoorClosedEvent;
import eu.talrivo.mobo.events.KeyBoxKeysDroppedEvent;
import eu.talrivo.mobo.events.KeyBoxKeysRetrievedEvent;
import eu.talrivo.mobo.events.KeyBoxOperationStateEvent;
import eu.talrivo.mobo.events.KeyBoxQRCodeScannedEvent;
import eu.talrivo.mobo.events.KeyBoxWakeUpEvent;
import eu.talrivo.mobo.events.KeyBoxesLoadedEvent;
import eu.talrivo.mobo.events.LicenseplateDecodedEvent;
import eu.talrivo.mobo.events.LoadedEventsForDealerEvent;
import eu.talrivo.mobo.events.LocationGeocodedEvent;
import eu.talrivo.mobo.events.LoggedInEvent;
import eu.talrivo.mobo.events.MainVehicleImageUpdatedEvent;
import eu.talrivo.mobo.events.MessageSentEvent;
import eu.talrivo.mobo.events.NewOutletsLoadedEvent;
import eu.talrivo.mobo.events.OutletLoadedEvent;
import eu.talrivo.mobo.events.OutletsLoadedEvent;
import eu.talrivo.mobo.events.PaymentCreatedEvent;
import eu.talrivo.mobo.events.PaymentStatusEvent;
import eu.talrivo.mobo.events.ProfileImageSavedEvent;
import eu.talrivo.mobo.events.ProfileLoadedEvent;
import eu.talrivo.mobo.events.ScannedBikeEvent;
import eu.talrivo.mobo.events.ServiceEventUpdatedEvent;
import eu.talrivo.mobo.events.ServiceLoadedEvent;
import eu.talrivo.mobo.events.SetupLoadedEvent;
import eu.talrivo.mobo.events.UpdatedDocumentEvent;
import eu.talrivo.mobo.events.UpdatedNotificationDetailEvent;
import eu.talrivo.mobo.events.UserRegisteredEvent;
import eu.talrivo.mobo.events.UserUpdatedEvent;
import eu.talrivo.mobo.events.VehicleAddedEvent;
import eu.talrivo.mobo.events.VehicleDeletedEvent;
import eu.talrivo.mobo.events.VehicleImageAddedEvent;
import eu.talrivo.mobo.events.VehicleImageDeletedEvent;
import eu.talrivo.mobo.events.VehicleImagesLoadedEvent;
import eu.talrivo.mobo.events.VehicleLoadedEvent;
import eu.talrivo.mobo.events.VehicleUpdatedEvent;
import eu.talrivo.mobo.events.VehiclesLoadedEvent;
import eu.talrivo.mobo.events.VinDecodedEvent;
import eu.talrivo.mobo.model.Bike;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.EventInfo;
import eu.talrivo.mobo.model.FacebookLoginRequest;
import eu.talrivo.mobo.model.Field;
import eu.talrivo.mobo.model.IBeacon;
import eu.talrivo.mobo.model.Image;
import eu.talrivo.mobo.model.Setup;
import eu.talrivo.mobo.model.User;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.util.DeviceUtil;
import eu.talrivo.mobo.util.Prefs;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All results reach callers only as events, mostly through the callbacks' event objects and the
 * Otto bus, never as return values. onNotificationDetailsUpdated only runs if an instance has been
 * registered on the bus.
 */
public class MoboService {

    /**
     * getLanguage passes only these language codes through unchanged. The array is public and not
     * final, so changing its contents through the field changes what getLanguage accepts.
     */
    public String[] SUPPORTED_LANGUAGES = new String[]{"en", "fr", "nl"};
    /**
     * Sent as the platform code when push-notification details are registered in
     * updateNotificationDetails.
     */
    private static int PLATFORM_ANDROID = 2;

    /**
     * Set true when vehicle() starts a request and set back to false in both its success and
     * failure callbacks. Overlapping loads share this one flag, so the first response to arrive
     * clears it even while a later request is still in flight.
     */
    private boolean mLoadingVehicle = false;
    private boolean mLoadingDialogs = false;
    /**
     * Follows the same rule as the vehicle flag: profile() sets it before enqueueing, and either
     * callback clears it.
     */
    private boolean mLoadingProfile = false;

    private Context mContext;

    /**
     * Used directly by the two raw multipart upload paths, uploadFile and uploadImageToDocument,
     * instead of going through MoboApi.
     */
    private OkHttpClient mHttpClient;

    private MoboApi mApi;

    private EventApi mEventApi;

    private Bus mBus;

    /**
     * Null means no dealer. The value is passed to setup, registration, the vehicle list, new
     * vehicles and both outlet lookups.
     */
    private Integer dealerId;

    public MoboService(Context context, OkHttpClient httpClient, MoboApi api, EventApi eventApi, Bus bus) {

        mContext = context;

        mHttpClient = httpClient;

        mApi = api;

        mEventApi = eventApi;

        mBus = bus;

        // Read once, at construction, from an integer resource.
        dealerId = mContext.getResources().getInteger(R.integer.dealer_id);

        // A resource value of 0 counts as no dealer, so null is sent to the API instead of 0.
        if (dealerId == 0) {
            dealerId = null;
        }
    }

    /**
     * Returns the device locale's language code if it is in SUPPORTED_LANGUAGES, otherwise "nl".
     * For example, a French locale gives "fr" and a German locale gives "nl".
     */
    public String getLanguage() {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        if (ArrayUtils.contains(SUPPORTED_LANGUAGES, language)) {
            return language;
        }

        return "nl";
    }

    /**
     * The platform code is whatever the caller passes; this method does not use PLATFORM_ANDROID.
     */
    public void checkAppVersion(String appPackage, int platform, String language) {
        mApi.checkAppVersion(appPackage, platform, language).enqueue(new ApiEventCallback<>(new AppVersionInfoLoadedEvent()));
    }

    public void login(String username, String password) {
        // The language sent with the credentials comes from getLanguage, so an unsupported locale
        // logs in with "nl".
        mApi.login(new AuthenticateRequest(username, password, getLanguage())).enqueue(new ApiEventCallback<>(new LoggedInEvent()));
    }

    /**
     * The event keeps the request and the createAccount flag so listeners can read them when the
     * response arrives. Only the request itself is sent to the server.
     */
    public void facebookLogin(FacebookLoginRequest facebookLoginRequest, boolean createAccount) {
        mApi.facebookLogin(facebookLoginRequest).enqueue(new ApiEventCallback<>(new FacebookLoginEvent(facebookLoginRequest, createAccount)));
    }

    /**
     * The map is sent as given; no keys are checked here.
     */
    public void updateUser(Map<String, Object> values) {
        mApi.updateUser(values).enqueue(new ApiEventCallback<>(new UserUpdatedEvent()));
    }

    public void setup() {
        // Overrides onResponse so the setup can be cached before the base callback handles the
        // event.
        mApi.setup(dealerId).enqueue(new ApiEventCallback<Setup, SetupLoadedEvent>(new SetupLoadedEvent()){
            @Override
            public void onResponse(Call<ApiResult<Setup>> call, Response<ApiResult<Setup>> response) {
                // Only an HTTP success with a body whose ApiResult status is 1 updates the cached
                // setup. Any other response skips the cache but still reaches super.onResponse,
                // which runs after the cache has been updated.
                if(response.isSuccessful() && response.body() != null && response.body().getStatus() == 1){
                    MoboApp.getInstance().getUserService().setSetup(response.body().getData());
                }
                super.onResponse(call, response);
            }
        }
        );
    }

    public void forgotPassword(String email) {
        mApi.forgotpassword(new ForgotPasswordRequest(email)).enqueue(new ApiEventCallback<>(new ForgotPasswordRequestEvent()));
    }

    public void resendActivation(String email) {
        mApi.resendActivation(new ConfirmationMailRequest(email)).enqueue(new ApiEventCallback<>(new ConfirmationMailResendEvent()));
    }

    public void profile() {
        // Set before enqueueing so isLoadingProfile is already true when this method returns; both
        // callbacks below clear it before delegating to the base class.
        mLoadingProfile = true;

        mApi.profile().enqueue(new ApiEventCallback<User, ProfileLoadedEvent>(new ProfileLoadedEvent()) {
            @Override
            public void onResponse(Call<ApiResult<User>> call, Response<ApiResult<User>> response) {
                mLoadingProfile = false;
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ApiResult<User>> call, Throwable t) {
                mLoadingProfile = false;
                super.onFailure(call, t);
            }
        });
    }

    public void saveProfileImage(File picture) {
        // The target URL is built from the app's base URL, and the image is sent in the form field
        // "avatar".
        String pictureUrl = MoboApp.getBaseUrl() + "/api/talrivo/v3/profile/avatar";
        uploadImage(picture, "avatar", "photo.jpg", pictureUrl, new ProfileImageSavedEvent());
    }

    /**
     * Compresses the picture and then uploads it as one multipart form part under fieldName and
     * filename. The same apiResponseEvent object is posted whether compression fails or the upload
     * finishes, so the caller's event carries the outcome.
     */
    private void uploadImage(final File picture, final String fieldName, final String filename, final String url, final ApiResponseEvent<?> apiResponseEvent) {

        // Compression runs on an io thread and the subscriber runs on the main thread. Because
        // onNext therefore calls uploadFile from the main thread, the Handler created there posts
        // back to the main thread.
        getCompressor().compressToFileAsObservable(picture)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error never reaches the server. The event is posted at
                        // once with the error wrapped in a Failure.
                        apiResponseEvent.setFailure(new Failure(e));
                        mBus.post(apiResponseEvent);
                    }

                    @Override
                    public void onNext(File file) {
                        // The compressed file is sent as image/jpeg; getCompressor always writes
                        // JPEG.
                        MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
                        RequestBody filePart = RequestBody.create(MEDIA_TYPE_JPEG, file);
                        RequestBody requestBody = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart(fieldName, filename, filePart)
                                .build();

                        uploadFile(url, requestBody, apiResponseEvent);
                    }
                });
    }

    /**
     * Mutates the caller's request by stamping the dealer id, which may be null, onto it before
     * sending.
     */
    public void registerUser(RegisterRequest request) {
        request.setDealerId(dealerId);
        mApi.register(request).enqueue(new ApiEventCallback<>(new UserRegisteredEvent()));
    }

    /**
     * Loads one vehicle by id. cacheVehicle decides whether a successful result replaces the
     * cached vehicle in the user service. A type other than "car" or "bike" sends nothing and
     * leaves mLoadingVehicle true. A null type throws NullPointerException from the string switch.
     */
    public void vehicle(final int vehicleId, final String vehicleType, final boolean cacheVehicle) {
        mLoadingVehicle = true;

        switch (vehicleType) {
            case "car":
                // Cars come wrapped in ApiResult, so success needs both HTTP success and status 1.
                mApi.getCarById(vehicleId).enqueue(new ApiEventCallback<Vehicle, VehicleLoadedEvent>(new VehicleLoadedEvent()) {
                    @Override
                    public void onResponse(Call<ApiResult<Vehicle>> call, Response<ApiResult<Vehicle>> response) {
                        mLoadingVehicle = false;

                        if (cacheVehicle) {
                            if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                                Vehicle vehicle = response.body().getData();

                                // The type string is stamped on the object before caching, so the
                                // cached vehicle records which branch loaded it.
                                vehicle.setVehicleType(vehicleType);

                                // Caching happens before super.onResponse, so the base callback's
                                // handling of the event comes after the cache is updated.
                                MoboApp.getInstance().getUserService().setVehicle(vehicle);
                            }
                        }

                        super.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ApiResult<Vehicle>> call, Throwable t) {
                        mLoadingVehicle = false;

                        super.onFailure(call, t);
                    }
                });
                break;
            case "bike":
                // Bikes come back as a bare Bike body, so ApiNoDataEventCallback is used, and
                // success only requires an HTTP success with a non-null body.
                mApi.getBikeById(vehicleId).enqueue(new ApiNoDataEventCallback<Bike, VehicleLoadedEvent>(new VehicleLoadedEvent()) {
                    @Override
                    public void onResponse(Call<Bike> call, Response<Bike> response) {
                        mLoadingVehicle = false;

                        if (cacheVehicle) {
                            if (response.isSuccessful() && response.body() != null) {
                                Bike bike = response.body();

                                // Marked the same way as a car, so cached bikes and cars can be
                                // told apart.
                                bike.setVehicleType(vehicleType);

                                MoboApp.getInstance().getUserService().setVehicle(bike);
                            }
                        }

                        super.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<Bike> call, Throwable t) {
                        mLoadingVehicle = false;

                        super.onFailure(call, t);
                    }
                });
                break;
        }
    }

    /**
     * Reloads and re-caches the vehicle whose id and type were saved in Prefs. Nothing happens
     * unless the stored id is above zero.
     */
    public void refreshCurrentVehicle() {
        String vehicleType = Prefs.getString(mContext, "vehicleType");
        int vehicleId = Prefs.getInt(mContext, "vehicleId");

        if (vehicleId > 0) {
            vehicle(vehicleId, vehicleType, true);
        }
    }

    /**
     * Sends a raw parameter map. The event gets a null request, unlike the typed overload below,
     * so listeners cannot tell which fields changed.
     */
    public void updateVehicle(Map<String, Object> parameters, String vehicleType) {
        switch (vehicleType) {
            case "car": {
                mApi.updateVehicle(parameters).enqueue(new ApiEventCallback<>(new VehicleUpdatedEvent(null)));
                break;
            }
            case "bike": {
                mApi.updateBike(parameters).enqueue(new ApiNoDataEventCallback<>(new VehicleUpdatedEvent(null)));
                break;
            }
        }
    }

    /**
     * The request must be an UpdateCarRequest for "car" and an UpdateBikeRequest for "bike";
     * otherwise the cast throws ClassCastException. The original request object goes into the
     * event for listeners.
     */
    public void updateVehicle(UpdateTransportRequest transportRequest, String vehicleType) {
        switch (vehicleType) {
            case "car": {
                UpdateCarRequest updateCarRequest = (UpdateCarRequest) transportRequest;

                mApi.updateVehicle(updateCarRequest).enqueue(new ApiEventCallback<>(new VehicleUpdatedEvent(transportRequest)));
                break;
            }
            case "bike": {
                UpdateBikeRequest updateBikeRequest = (UpdateBikeRequest) transportRequest;

                mApi.updateBike(updateBikeRequest).enqueue(new ApiNoDataEventCallback<>(new VehicleUpdatedEvent(transportRequest)));
                break;
            }
        }
    }

    /**
     * Cars and bikes are deleted through different endpoints; any other type string sends nothing.
     */
    public void deleteVehicle(int vehicleId, String vehicleType) {
        switch (vehicleType) {
            case "car": {
                mApi.deleteVehicle(vehicleId).enqueue(new ApiEventCallback<>(new VehicleDeletedEvent()));
                break;
            }
            case "bike": {
                mApi.deleteBike(vehicleId).enqueue(new ApiNoDataEventCallback<>(new VehicleDeletedEvent()));
                break;
            }
        }
    }

    /**
     * The list is filtered by the configured dealer id, which is null when no dealer is set.
     */
    public void vehicles() {
        mApi.vehicles(dealerId).enqueue(new ApiEventCallback<>(new VehiclesLoadedEvent()));
    }

    /**
     * Deletes a car picture by file name through the ApiResult endpoint, unlike
     * deleteVehicleImage, which uses a transport type code.
     */
    public void deleteVehiclePicture(int vehicleId, String fileName) {
        mApi.deleteVehicleImage(vehicleId, fileName).enqueue(new ApiEventCallback<>(new VehicleImageDeletedEvent()));
    }

    /**
     * Uses the same compress-then-upload path as the profile image, but with the form field "file"
     * and the vehicle id in the URL.
     */
    public void addVehiclePicture(int vehicleId, File picture) {

        String pictureUrl = MoboApp.getBaseUrl() + "/api/talrivo/v3/vehicle/picture/" + vehicleId;
        uploadImage(picture, "file", "photo.jpg", pictureUrl, new VehicleImageAddedEvent());
    }

    public void decodeVin(String vin) {
        // The VIN is kept in the event so listeners can match the decoded result to the number
        // they asked about.
        mApi.decodeVin(vin).enqueue(new ApiEventCallback<>(new VinDecodedEvent(vin)));
    }

    public void decodeLicenseplate(String licensePlate) {
        mApi.decodeLicenseplate(licensePlate).enqueue(new ApiEventCallback<>(new LicenseplateDecodedEvent()));
    }

    public void newVehicle(Map<String, Object> values) {
        // The new vehicle is tied to the configured dealer id, which may be null.
        mApi.newVehicle(values, dealerId).enqueue(new ApiEventCallback<>(new VehicleAddedEvent()));
    }

    public void updateServiceEvent(UpdateServiceRequest request) {
        mApi.updateServiceEvent(request).enqueue(new ApiEventCallback<>(new ServiceEventUpdatedEvent()));
    }

    public void getVehicleImages(String vehicleType, final int vehicleId, final int vehicleInternalId) {
        // The API identifies the transport type as 1 for cars and 2 for bikes
        switch (vehicleType) {
            case "car":
                mApi.getVehicleImages(1, vehicleId, vehicleInternalId).enqueue(new ApiNoDataEventCallback<>(new VehicleImagesLoadedEvent()));
                break;
            case "bike":
                mApi.getVehicleImages(2, vehicleId, vehicleInternalId).enqueue(new ApiNoDataEventCallback<>(new VehicleImagesLoadedEvent()));
                break;
        }
    }

    public void addVehicleImage(String vehicleType, NewVehicleImageRequest newVehicleImageRequest) {
        // Compression here runs synchronously on the calling thread, unlike the Rx path in
        // uploadImage.
        File file = new File(newVehicleImageRequest.getFilePath());

        Compressor compressor = getCompressor();

        file = compressor.compressToFile(file);

        // The image part is named "file" and always sent as image.jpg with type image/jpeg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), file));

        switch (vehicleType) {
            case "car":
                // Text parts in order: transport type 1, the request's id, its user id, and the
                // main-image flag as the string "true" or "false".
                mApi.addVehicleImage(
                        RequestBody.create(MediaType.parse("plain/text"), String.valueOf(1)),
                        RequestBody.create(MediaType.parse("plain/text"), String.valueOf(newVehicleImageRequest.getId())),
                        RequestBody.create(MediaType.parse("plain/text"), String.valueOf(newVehicleImageRequest.getUserid())),
                        RequestBody.create(MediaType.parse("plain/text"), String.valueOf(newVehicleImageRequest.isMainImage())),
                        body).enqueue(new ApiNoDataEventCallback<>(new VehicleImageAddedEvent()));
                break;
            case "bike":
                // Identical to the car branch except the transport type part is 2.
                mApi.addVehicleImage(
                        RequestBody.create(MediaType.parse("plain/text"), String.valueOf(2)),
                        RequestBody.create(MediaType.parse("plain/text"), String.valueOf(newVehicleImageRequest.getId())),
                        RequestBody.create(MediaType.parse("plain/text"), String.valueOf(newVehicleImageRequest.getUserid())),
                        RequestBody.create(MediaType.parse("plain/text"), String.valueOf(newVehicleImageRequest.isMainImage())),
                        body).enqueue(new ApiNoDataEventCallback<>(new VehicleImageAddedEvent()));
                break;
        }
    }

    /**
     * Same type mapping as the other image calls; any other type string sends nothing.
     */
    public void changeMainImage(String vehicleType, int vehicleId, int vehicleImageId, int userId) {

        switch (vehicleType) {
            case "car":
                mApi.changeMainImage(1, vehicleId, vehicleImageId, userId).enqueue(new ApiNoDataEventCallback<>(new MainVehicleImageUpdatedEvent()));
                break;
            case "bike":
                mApi.changeMainImage(2, vehicleId, vehicleImageId, userId).enqueue(new ApiNoDataEventCallback<>(new MainVehicleImageUpdatedEvent()));

        }
    }

    /**
     * Deletes through the transport-typed endpoint, 1 for car and 2 for bike.
     */
    public void deleteVehicleImage(String vehicleType, int vehicleId) {
        switch (vehicleType) {
            case "car":
                mApi.deleteVehicleImage(1, vehicleId).enqueue(new ApiNoDataEventCallback<>(new VehicleImageDeletedEvent()));
                break;
            case "bike":
                mApi.deleteVehicleImage(2, vehicleId).enqueue(new ApiNoDataEventCallback<>(new VehicleImageDeletedEvent()));
        }
    }

    /**
     * Bike pass calls, including the ones below, return bare bodies and so go through
     * ApiNoDataEventCallback.
     */
    public void getBikePass(int frameNumber) {
        mApi.getBikePass(frameNumber).enqueue(new ApiNoDataEventCallback<>(new BikePassLoadedEvent()));
    }

    public void getBikeBrands() {
        mApi.getBikeBrands().enqueue(new ApiNoDataEventCallback<>(new BikeBrandsLoadedEvent()));
    }

    public void getBikeTypes() {
        mApi.getBikeTypes().enqueue(new ApiNoDataEventCallback<>(new BikeTypesLoadedEvent()));
    }

    public void bikePassTransfer(int frameNumber) {
        mApi.bikePassTransfer(frameNumber).enqueue(new ApiNoDataEventCallback<>(new BikePassTransferLoadedEvent()));
    }

    public void bikePassTransferOwnership(String username) {
        // Ownership is transferred to the account identified by username.
        mApi.bikePassTransferOwnership(username).enqueue(new ApiNoDataEventCallback<>(new BikePassTransferedEvent()));
    }

    public void setBikeAsStolen(BikeTheftRequest request) {
        mApi.setBikeAsStolen(request).enqueue(new ApiNoDataEventCallback<>(new BikeSetAsStolenEvent()));
    }

    public void setBikeAsFound(int frameNumber) {
        mApi.setBikeAsFound(frameNumber).enqueue(new ApiNoDataEventCallback<>(new BikeSetAsFoundEvent()));
    }

    public void checkBikeIsStolen(String nfcData, String qrCode) {
        // Both scan values are passed as given.
        mApi.checkBikeIsStolen(nfcData, qrCode).enqueue(new ApiNoDataEventCallback<>(new ScannedBikeEvent()));
    }

    /**
     * Car dealer changes return an ApiResult, while bike shop changes below return a bare body, so
     * the callbacks differ.
     */
    public void changeDealer(ChangeCarDealerRequest request) {
        mApi.changeDealer(request).enqueue(new ApiEventCallback<>(new CarDealerChangedEvent()));
    }

    public void changeBikeShop(ChangeBikeDealerRequest request) {
        mApi.changeBikeShop(request).enqueue(new ApiNoDataEventCallback<>(new BikeDealerChangedEvent()));
    }

    public void outletsByBrand(int brandId) {
        // Outlet lookups by brand and by vehicle both carry the configured dealer id, may share
        // OutletsLoadedEvent and are told apart only by the caller.
        mApi.outletsByBrand(brandId, dealerId).enqueue(new ApiEventCallback<>(new OutletsLoadedEvent()));
    }

    public void outletsByVehicle(int vehicleId) {
        mApi.outletsByVehicle(vehicleId, dealerId).enqueue(new ApiEventCallback<>(new OutletsLoadedEvent()));
    }

    public void outletById(int dealerGroupId) {
        mApi.outletById(dealerGroupId).enqueue(new ApiEventCallback<>(new OutletLoadedEvent()));
    }

    /**
     * Bikes always send a null brand, so the brandId argument only matters for cars. Any other
     * type string sends nothing.
     */
    public void getOutlets(String vehicleType, Integer brandId, String language) {
        switch (vehicleType) {
            case "car":
                mApi.getOutlets(1, brandId, language).enqueue(new ApiNoDataEventCallback<>(new NewOutletsLoadedEvent()));
                break;
            case "bike":
                mApi.getOutlets(2, null, language).enqueue(new ApiNoDataEventCallback<>(new NewOutletsLoadedEvent()));
                break;
        }
    }

    public void dialogs(int vehicleId) {
        mApi.dialogs(vehicleId).enqueue(new ApiEventCallback<>(new DialogsLoadedEvent()));
    }

    public void dialog(int dealerGroupId) {
        mApi.dialog(dealerGroupId).enqueue(new ApiEventCallback<>(new DialogLoadedEvent()));
    }

    public void markDialogAsRead(int dialogId) {
        mApi.markDialogAsRead(dialogId).enqueue(new ApiEventCallback<>(new DialogMarkedAsReadEvent()));
    }

    /**
     * Sends a message with at most one attachment. body stays null when there is no file path or
     * the media type is neither IMAGE nor VIDEO, and the message then goes out without a file
     * part.
     */
    public void sendMessage(SendMessageRequest request) {
        MultipartBody.Part body = null;

        if (request.getFilePath() != null) {
            // Images are compressed synchronously on the calling thread before upload.
            if (SendMessageRequest.MediaType.IMAGE.equals(request.getMediaType())) {
                File file = new File(request.getFilePath());

                Compressor compressor = getCompressor();

                file = compressor.compressToFile(file);

                body = MultipartBody.Part.createFormData("file", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), file));
            }
            // Videos are sent as given, with no compression.
            if (SendMessageRequest.MediaType.VIDEO.equals(request.getMediaType())) {
                File file = new File(request.getFilePath());

                body = MultipartBody.Part.createFormData("file", "video.mp4", RequestBody.create(MediaType.parse("video/mp4"), file));
            }
        }

        // Each text field is turned to a string with String.valueOf before it goes into its
        // plain-text part.
        mApi.sendMessage(
                RequestBody.create(MediaType.parse("plain/text"), String.valueOf(request.getDialogId())),
                RequestBody.create(MediaType.parse("plain/text"), String.valueOf(request.getMoboDealerGroupId())),
                RequestBody.create(MediaType.parse("plain/text"), String.valueOf(request.getMessageContent())),
                RequestBody.create(MediaType.parse("plain/text"), String.valueOf(request.getVehicleId())),
                body).enqueue(new ApiEventCallback<>(new MessageSentEvent()));
    }

    public void booking(int bookingId) {
        mApi.booking(bookingId).enqueue(new ApiEventCallback<>(new BookingLoadedEvent()));
    }

    public void sendBooking(SendBookingRequest request) {
        mApi.sendBooking(request).enqueue(new ApiEventCallback<>(new BookingSentEvent()));
    }

    public void bookings(int vehicleId) {
        mApi.getBookings(vehicleId).enqueue(new ApiEventCallback<>(new BookingsLoadedEvent()));
    }

    public void history(int vehicleId) {
        mApi.history(vehicleId).enqueue(new ApiEventCallback<>(new HistoryLoadedEvent()));
    }

    public void historyCheckAndDms(int vehicleId) {
        mApi.historyCheckAndDms(vehicleId).enqueue(new ApiEventCallback<>(new HistoryCheckAndDmsLoadedEvent()));
    }

    public void updateDmsId(UpdateDmsId updateDmsIdRequest) {
        mApi.updateDmsId(updateDmsIdRequest).enqueue(new ApiEventCallback<>(new DmsIdUpdatedEvent()));
    }

    public void addHistory(Map<String, Object> values) {
        mApi.addHistory(values).enqueue(new ApiEventCallback<>(new HistoryAddedEvent()));
    }

    public void service(int vehicleId) {
        mApi.service(vehicleId).enqueue(new ApiEventCallback<>(new ServiceLoadedEvent()));
    }

    public void getAllBookingsByVehicleId(int vehicleId) {
        mApi.getAllBookingsByVehicleId(vehicleId).enqueue(new ApiEventCallback<>(new AllBookingsByVehicleLoadedEvent()));
    }

    /**
     * Builds a flat parameter map from the document. Fields are added after the fixed keys, so a
     * field whose key matches one of them replaces that value. Fields with null values are left
     * out.
     */
    public void addDocument(Document document) {
        Map<String, Object> params = new HashMap<>();

        params.put("moboDocumentTypeId", document.getDocumentTypeId());

        // The transport link is only sent when the id is above zero; zero or less means the
        // document belongs to no vehicle.
        if (document.getMeansOfTransportId() > 0) {
            params.put("meansOfTransportId", document.getMeansOfTransportId());
        }

        // Field list depends on the context, so it is read with mContext each time.
        for (Field field : document.getFields(mContext)) {
            if (field.getValue() != null) {
                params.put(field.getKey(), field.getValue());
            }
        }

        mApi.newDocument(params).enqueue(new ApiEventCallback<>(new AddedDocumentEvent()));
    }

    /**
     * Same map building as addDocument, plus the documentId key that selects the document to
     * change.
     */
    public void updateDocument(Document document) {
        Map<String, Object> params = new HashMap<>();

        params.put("documentId", document.getId());
        params.put("moboDocumentTypeId", document.getDocumentTypeId());

        if (document.getMeansOfTransportId() > 0) {
            params.put("meansOfTransportId", document.getMeansOfTransportId());
        }

        for (Field field : document.getFields(mContext)) {
            if (field.getValue() != null) {
                params.put(field.getKey(), field.getValue());
            }
        }

        mApi.updateDocument(params).enqueue(new ApiEventCallback<>(new UpdatedDocumentEvent()));
    }

    public void deleteDocument(int id) {
        mApi.deleteDocument(id).enqueue(new ApiEventCallback<>(new DocumentDeletedEvent()));
    }

    /**
     * Compresses the image on an io thread and, on the main thread, starts the upload. A
     * compression error posts a failed DocumentImageAddedEvent without contacting the server.
     */
    public void addImageToDocument(final int id, File imageFile) {
        getCompressor().compressToFileAsObservable(imageFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DocumentImageAddedEvent event = new DocumentImageAddedEvent();
                        event.setFailure(new Failure(e));
                        mBus.post(event);
                    }

                    @Override
                    public void onNext(File compressedImageFile) {
                        uploadImageToDocument(id, compressedImageFile);
                    }
                });
    }

    /**
     * Uploads the image in the form field "image" and parses the response body as ApiResult of
     * Image, so unlike uploadFile, listeners get the created image as the result.
     */
    private void uploadImageToDocument(int id, File imageFile) {
        MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_JPEG, imageFile);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", "photo.jpg", fileBody)
                .build();
        // Bound to the looper of the calling thread. That thread is the main thread here, because
        // onNext is observed there, so the OkHttp callbacks post the event back on it.
        final Handler handler = new Handler();
        Request request = new Request.Builder()
                .url(MoboApp.getBaseUrl() + "/api/talrivo/v3/documentimage/" + id)
                .post(requestBody)
                .build();
        // One event object is shared by both callbacks, and exactly one of them fills and posts
        // it.
        final DocumentImageAddedEvent event = new DocumentImageAddedEvent();

        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        event.setFailure(new Failure(e));
                        mBus.post(event);
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, final okhttp3.Response response) throws IOException {
                // The body is read here, on OkHttp's thread: the main thread may not use the
                // network. A body that cannot be read is handled as a failed call.
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ApiResult<Image>>() {
                            }.getType();
                            // Status 1 means success and fills the result; any other status turns
                            // the API error into a failure, and an empty or unreadable body
                            // becomes a failure too. The event is posted in every case.
                            ApiResult<Image> apiResult = gson.fromJson(body, type);
                            if (apiResult != null && apiResult.getStatus() == 1) {
                                event.setResult(apiResult.getData());
                            } else {
                                event.setFailure(apiResult != null ? new Failure(apiResult.getError()) : new Failure());
                            }
                        } catch (com.google.gson.JsonParseException ex) {
                            event.setFailure(new Failure(ex));
                        }
                        mBus.post(event);
                    }
                });
            }
        });
    }

    public void deleteImageFromDocument(Image image) {
        // The image is stored in the event so listeners know which one was removed.
        mApi.deleteDocumentImage(image.getImageId()).enqueue(new ApiEventCallback<>(new DocumentImageDeletedEvent(image)));
    }

    /**
     * Asks the event service for one outlet's events from today through 100 days ahead, both dates
     * formatted as year-month-day. For example, a start of the first of a month gives an end 100
     * calendar days later.
     */
    public void eventsForOutlet(int outletId) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
        DateTime starting = DateTime.now();
        DateTime ending = starting.plusDays(100);

        String language = getLanguage();

        // Arguments in order: start date, end date, outlet id, API key string and the language
        // from getLanguage.
        mEventApi.eventsForOutlet(starting.toString(dtf),
                ending.toString(dtf),
                outletId,
                "EVENT_API_KEY_PLACEHOLDER",
                language).enqueue(new retrofit2.Callback<EventInfo>() {
            @Override
            public void onResponse(Call<EventInfo> call, Response<EventInfo> response) {
                // Retrofit gives a null body for a non-2xx response, so in that case the event
                // carries null rather than a Failure.
                mBus.post(new LoadedEventsForDealerEvent(response.body()));
            }

            @Override
            public void onFailure(Call<EventInfo> call, Throwable t) {
                // Only transport errors, such as no connection, become a Failure here.
                mBus.post(new LoadedEventsForDealerEvent(new Failure(t)));
            }
        });
    }

    /**
     * Posts the multipart body to url and reports only success or failure on the caller's event;
     * the Handler returns both outcomes to the thread that called this method.
     */
    private void uploadFile(String url, RequestBody requestBody, final ApiResponseEvent<?> apiResponseEvent) {
        // Must be created on a thread with a Looper; Android's Handler constructor throws
        // otherwise. Callers reach this from the main thread.
        final Handler handler = new Handler();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        apiResponseEvent.setFailure(new Failure(e));
                        mBus.post(apiResponseEvent);
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The response body is not read, only closed. The same event object passed in by
                // the caller is posted, failed for an HTTP error status, so listeners get no
                // result data from this path.
                final boolean successful = response.isSuccessful();
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!successful) {
                            apiResponseEvent.setFailure(new Failure());
                        }
                        mBus.post(apiResponseEvent);
                    }
                });
            }
        });
    }

    /**
     * The flag is set before the request, so it stays true unless a successful
     * UpdatedNotificationDetailEvent clears it in onNotificationDetailsUpdated.
     */
    public void updateNotificationDetails(String token) {
        Prefs.saveBoolean(mContext, "shouldUpdateFcmToken", true);

        // Sends the platform code 2, the Firebase instance id, the device model, the push token
        // and the app name. The token is also kept in the event.
        mApi.updateNotificationDetails(new UpdateNotificationsRequest(PLATFORM_ANDROID,
                FirebaseInstanceId.getInstance().getId(),
                DeviceUtil.getModel(),
                token,
                mContext.getString(R.string.app_name))).enqueue(new ApiEventCallback<>(new UpdatedNotificationDetailEvent(token)));
    }

    /**
     * An Otto subscriber: it receives every UpdatedNotificationDetailEvent posted on the bus while
     * this instance is registered, including ones not started by this object.
     */
    @Subscribe
    public void onNotificationDetailsUpdated(UpdatedNotificationDetailEvent event) {
        // On failure the flag is left true.
        if (event.isSucces()) {
            Prefs.saveBoolean(mContext, "shouldUpdateFcmToken", false);
        }
    }

    /**
     * Identifies the device by its Firebase instance id together with the notification id string
     * resource.
     */
    public void disableNotifications() {
        mApi.disableNotifications(new DisableNotificationsRequest(FirebaseInstanceId.getInstance().getId(),
                mContext.getString(R.string.notification_id))).enqueue(new ApiEventCallback<>(new DisabledNotificationsEvent()));
    }

    /**
     * Geocodes an address to a LatLng off the main thread, stores it on the current user and posts
     * LocationGeocodedEvent. If no Geocoder is present it returns at once and posts nothing.
     */
    public void getLocationForAddress(final String address) {
        if (!Geocoder.isPresent()) {
            return;
        }
        AsyncTask<Void, Void, LatLng> task = new AsyncTask<Void, Void, LatLng>() {
            @Override
            protected LatLng doInBackground(Void... params) {
                Geocoder coder = new Geocoder(mContext);
                List<Address> addresses = null;
                try {
                    // Up to five matches are requested, but only the first is used. An empty list
                    // makes get(0) throw, which the catch below turns into a null result.
                    addresses = coder.getFromLocationName(address, 5);
                    if (addresses == null) {
                        return null;
                    }
                    Address location = addresses.get(0);
                    return new LatLng(location.getLatitude(), location.getLongitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(LatLng latLng) {
                // Runs on the main thread. A null result still overwrites the user's location and
                // is posted in the event.
                User user = MoboApp.getInstance().getUserService().getUser();
                if (user != null) {
                    user.setLocation(latLng);
                }
                mBus.post(new LocationGeocodedEvent(latLng));
            }
        };

        task.execute();
    }

    /**
     * A new Compressor is built on every call. It caps images at 1024 by 1024, writes JPEG at
     * quality 90, and stores output in the app's own cache, out of other apps' reach.
     */
    private Compressor getCompressor() {
        return new Compressor.Builder(mContext)
                .setMaxWidth(1024)
                .setMaxHeight(1024)
                .setQuality(90)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(new File(mContext.getCacheDir(), "images").getAbsolutePath())
                .build();
    }

    /**
     * True while a vehicle() request is in flight.
     */
    public boolean isLoadingVehicle() {
        return mLoadingVehicle;
    }

    /**
     * This flag is returned as stored in the field.
     */
    public boolean isLoadingDialogs() {
        return mLoadingDialogs;
    }

    /**
     * True while a profile() request is in flight.
     */
    public boolean isLoadingProfile() {
        return mLoadingProfile;
    }

    /**
     * The Payment body is posted as is; for a non-2xx response Retrofit's body is null, and only
     * transport errors become a Failure.
     */
    public void createPayment(Map<String, Object> values) {
        mApi.createPayment(values).enqueue(new retrofit2.Callback<Payment>() {
            @Override
            public void onResponse(Call<Payment> call, Response<Payment> response) {
                mBus.post(new PaymentCreatedEvent(response.body()));
            }

            @Override
            public void onFailure(Call<Payment> call, Throwable t) {
                mBus.post(new PaymentCreatedEvent(new Failure(t)));
            }
        });
    }

    /**
     * Same pattern as createPayment: any HTTP response posts its body, possibly null, and only
     * transport errors post a Failure.
     */
    public void getPaymentStatus(String paymentId) {
        mApi.getPaymentStatus(paymentId).enqueue(new retrofit2.Callback<PaymentStatus>() {
            @Override
            public void onResponse(Call<PaymentStatus> call, Response<PaymentStatus> response) {
                mBus.post(new PaymentStatusEvent(response.body()));
            }

            @Override
            public void onFailure(Call<PaymentStatus> call, Throwable t) {
                mBus.post(new PaymentStatusEvent(new Failure(t)));
            }
        });
    }

    /**
     * The key box calls, including the ones below, return bare bodies and go through
     * ApiNoDataEventCallback.
     */
    public void getKeyBoxes() {
        mApi.getKeyBoxes().enqueue(new ApiNoDataEventCallback<>(new KeyBoxesLoadedEvent()));
    }

    public void keyBoxDropKeys(String keyBoxId, DropKeyRequest request) {
        mApi.keyBoxDropKeys(keyBoxId, request).enqueue(new ApiNoDataEventCallback<>(new KeyBoxKeysDroppedEvent()));
    }

    public void keyBoxRetrieveKeys(String keyBoxId, RetrieveKeyRequest request) {
        mApi.keyboxRetrieveKeys(keyBoxId, request).enqueue(new ApiNoDataEventCallback<>(new KeyBoxKeysRetrievedEvent()));
    }

    public void keyBoxCloseDoor(String keyBoxId, CloseDoorRequest request) {
        mApi.keyBoxCloseDoor(keyBoxId, request).enqueue(new ApiNoDataEventCallback<>(new KeyBoxDoorClosedEvent()));
    }

    public void keyBoxConfirmTrayContent(String keyBoxId, ConfirmTrayContentRequest request) {
        // The request's timeout and key-in-tray values are copied into the event so listeners know
        // what was confirmed.
        mApi.keyBoxConfirmTrayContent(keyBoxId, request).enqueue(new ApiNoDataEventCallback<>(new KeyBoxConfirmTrayEvent(request.getTimeoutExpired(), request.getKeyInTray())));
    }

    public void getKeyBoxOperationState(String keyBoxId, String operationId, int operationType) {
        // operationType is not sent to the server; it is only kept in the event so listeners can
        // tell which operation the returned state belongs to.
        mApi.getKeyBoxOperationState(keyBoxId, operationId).enqueue(new ApiNoDataEventCallback<>(new KeyBoxOperationStateEvent(operationType)));
    }

    public void keyBoxScanQRCode(String qrCode) {
        mApi.keyBoxScanQRCode(qrCode).enqueue(new ApiNoDataEventCallback<>(new KeyBoxQRCodeScannedEvent()));
    }

    public void keyBoxWakeUp(IBeacon iBeacon) {
        // The beacon object is sent as the request body.
        mApi.keyBoxWakeUp(iBeacon).enqueue(new ApiNoDataEventCallback<>(new KeyBoxWakeUpEvent()));
    }
}
