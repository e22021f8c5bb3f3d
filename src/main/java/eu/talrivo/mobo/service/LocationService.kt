/*
 * Runs an activity's location flow through Play services: a GoogleApiClient connection, a runtime
 * fine-location permission request, a location settings check and fused location updates. Results
 * go back only through LocationServiceListener callbacks. The expected order is connect(), then
 * waiting for onConnected, which builds the location request, then areLocationSettingsEnabled()
 * and startLocationUpdates(). stopLocationUpdates() and disconnect() undo these steps. The
 * permission request does not depend on the connection.
 */
package eu.talrivo.mobo.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.IntentSender
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.model.LatLng
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import eu.talrivo.mobo.R

/**
 * closeOnCancel makes a permission denial finish the host activity; the title and message fill the
 * rationale dialog.
 */
class LocationService(val context: AppCompatActivity, val locationServiceListener: LocationServiceListener, val closeOnCancel: Boolean, val locationPermissionTitle: String, val locationPermissionMessage: String) : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private var googleApiClient: GoogleApiClient = GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

    private lateinit var locationRequest: LocationRequest
    private var fusedLocationProviderClient: FusedLocationProviderClient = FusedLocationProviderClient(context)
    /**
     * Each update ignores the delivered result and reads the last known location instead,
     * forwarding it as a LatLng only when one exists.
     */
    private val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            fusedLocationProviderClient.lastLocation.addOnSuccessListener { location ->
                if (location != null) {
                    locationServiceListener.locationLatLng(LatLng(location.latitude, location.longitude))
                }
            }
        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            super.onLocationAvailability(locationAvailability)
        }
    }

    fun connect() {
        googleApiClient.connect()
    }

    fun disconnect() {
        googleApiClient.disconnect()
    }

    @SuppressLint("RestrictedApi")
    private fun createLocationRequest() {
        // Updates are asked for every 5 s, and at most every 2 s, at high accuracy. This is the
        // only place locationRequest is set, so anything that reads it needs onConnected to have
        // run first, or the lateinit access throws.
        locationRequest = LocationRequest()
        locationRequest.interval = 5000
        locationRequest.fastestInterval = 2000
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * On a denial the host activity finishes first when closeOnCancel is set, and then the
     * listener is told. When a rationale is due, the dialog's OK continues the pending request
     * through the token and Cancel cancels it.
     */
    fun askLocationPermissions() {
        Dexter.withActivity(context).withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        locationServiceListener.onPermissionGranted()
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        if (closeOnCancel)
                            context.finish()
                        locationServiceListener.onPermissionDenied()
                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                        AlertDialog.Builder(context)
                                .setTitle(locationPermissionTitle)
                                .setMessage(locationPermissionMessage)
                                .setPositiveButton(context.getString(R.string.ok)) { _, _ -> token.continuePermissionRequest() }
                                .setNegativeButton(context.getString(R.string.cancel)) { _, _ -> token.cancelPermissionRequest() }
                                .create().show()
                    }
                }).check()
    }

    /**
     * Does nothing while the client is not connected, so in that case the listener gets no
     * callback at all. Success reports that settings are on. A resolvable failure hands the
     * exception to the listener, which can pass it on to enableLocationSettings; other failures
     * are dropped.
     */
    fun areLocationSettingsEnabled() {
        if (googleApiClient.isConnected) {
            val builder = LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest)
            val client = LocationServices.getSettingsClient(context)
            val task = client.checkLocationSettings(builder.build())

            task.addOnSuccessListener {
                locationServiceListener.locationSettingsAreOn()
            }

            task.addOnFailureListener { e ->
                if (e is ResolvableApiException) {
                    try {
                        locationServiceListener.locationSettingsAreOff(e)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        //ignore the error
                    }
                }
            }
        }
    }

    /**
     * Shows the system dialog that lets the user turn location on; the answer arrives in the
     * activity's onActivityResult under requestCode, for example LOCATION_SETTINGS_REQUEST.
     */
    fun enableLocationSettings(exception: ResolvableApiException, activity: Activity, requestCode: Int) {
        try {
            exception.startResolutionForResult(activity, requestCode)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }

    }

    /**
     * The request is built before the listener hears of the connection, so the listener can check
     * settings or start updates at once.
     */
    override fun onConnected(bundle: Bundle?) {
        createLocationRequest()
        locationServiceListener.onConnected()
    }

    fun stopLocationUpdates() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    fun startLocationUpdates() {
        // Uses locationRequest, so it must only be called after onConnected; with no looper given,
        // callbacks use the calling thread's looper.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */)
    }

    /**
     * Connection failures and suspensions are not passed to the listener, so in those cases
     * onConnected simply never arrives.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    override fun onConnectionSuspended(i: Int) {

    }

    interface LocationServiceListener {
        fun onConnected()
        fun onPermissionGranted()
        fun onPermissionDenied()
        fun locationLatLng(coords: LatLng)
        fun locationSettingsAreOff(exception: ResolvableApiException)
        fun locationSettingsAreOn()
    }

    companion object {
        /**
         * A request code that callers can pass to enableLocationSettings so they can recognise the
         * result.
         */
        const val LOCATION_SETTINGS_REQUEST = 1010
    }
}
