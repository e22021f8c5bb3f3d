/*
 * Scans QR codes with a camera preview and sends each result either to a stolen-bike check or to a
 * bike pass ownership transfer. For a bike pass code, location permission, location settings and a
 * location fix are requested in turn through LocationService callbacks. Each path that ends this
 * chain calls checkBikeIsStolen: a fix sends coordinates, while a denied permission or a cancelled
 * settings dialog sends null. Service results arrive as events at the @Subscribe handlers, which
 * show a dialog or toast and hide the loader. The camera runs between onResume and onPause, and
 * the location client between onStart and onStop.
 */
package eu.talrivo.mobo.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.maps.model.LatLng
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.squareup.otto.Subscribe

import eu.talrivo.mobo.R
import eu.talrivo.mobo.events.BikePassTransferedEvent
import eu.talrivo.mobo.events.ScannedBikeEvent
import eu.talrivo.mobo.service.LocationService
import eu.talrivo.mobo.ui.custom.LoaderView

import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.core.ViewFinderView
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScannerActivity : BaseActivity(), ZXingScannerView.ResultHandler, LocationService.LocationServiceListener {


    /**
     * The layout must contain the layout_scanner FrameLayout and the view_loading LoaderView,
     * which onCreate and setLoading look up by id.
     */
    override fun getLayoutId(): Int = R.layout.activity_scan
    companion object {
        /**
         * Passed to enableLocationSettings and matched again in onActivityResult to recognise the
         * settings dialog's outcome.
         */
        private const val REQUEST_ENABLE_LOCATION = 1010

        fun startActivity(context: Activity) {
            val intent = Intent(context, ScannerActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var scannerView: ZXingScannerView
    private lateinit var locationService: LocationService
    /**
     * Set only by a 10-character scan and read by the location callbacks and onActivityResult.
     * Being lateinit, any read before such a scan throws UninitializedPropertyAccessException.
     */
    private lateinit var scannedBikePassId: String

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // An anonymous subclass replaces the library's default viewfinder with
        // CustomViewFinderView.
        scannerView = object : ZXingScannerView(this) {
            override fun createViewFinderView(context: Context): IViewFinder {
                return CustomViewFinderView(context)
            }
        }
        // With QR_CODE as the only format, no other barcode type is decoded.
        val formats = arrayListOf<BarcodeFormat>(
            BarcodeFormat.QR_CODE
        )
        scannerView.setFormats(formats)

        val layout = findViewById<FrameLayout>(R.id.layout_scanner)
        layout.addView(scannerView)

        // The activity serves as both context and listener, so the LocationService callbacks below
        // drive the stolen-bike flow.
        locationService = LocationService(
            this,
            this,
            false,
            getString(R.string.location_permission_title),
            getString(R.string.location_premission_message)
        )
    }

    override fun onConnected() {
    }

    override fun onStart() {
        super.onStart()
        locationService.connect()
    }

    override fun onResume() {
        super.onResume()
        // The permission is checked on every resume. Only a grant sets the result handler and
        // starts the camera, so a denial leaves the preview off.
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    scannerView.setResultHandler(this@ScannerActivity)
                    scannerView.startCamera()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    Log.d("Mobo", "onPermissionDenied: ${response.permissionName}")
                }

                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                    Log.d("Mobo", "onPermissionRationaleShouldBeShown: ${permission.name}")
                    // Continues the request without showing any rationale.
                    token.continuePermissionRequest()
                }
            })
            .check()
    }

    override fun onPause() {
        super.onPause()
        // The camera is released whenever the activity leaves the foreground, and onResume starts
        // it again.
        scannerView.stopCamera()
    }

    override fun onStop() {
        super.onStop()
        locationService.disconnect()
    }

    /**
     * Both constructors call init, so either way the viewfinder is square with a white border.
     */
    private inner class CustomViewFinderView : ViewFinderView {

        constructor(context: Context) : super(context) {
            init()
        }

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            init()
        }

        private fun init() {
            setSquareViewFinder(true)
            setBorderColor(Color.WHITE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK means the user turned location on in the system dialog, so updates start and
        // the fix later arrives in locationLatLng.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ENABLE_LOCATION) {
            locationService.startLocationUpdates()
            setLoading(true)
        }
        if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_ENABLE_LOCATION) {
            setLoading(true)
            // When the dialog is cancelled, the bike is checked without a location.
            getService().checkBikeIsStolen(scannedBikePassId, null)
        }
    }

    override fun handleResult(rawResult: Result) {
        Log.v("Mobo", rawResult.text)
        Log.v("Mobo", rawResult.barcodeFormat.toString())
        setLoading(true)

        // The text length alone selects the action. A 10-character code is a bike pass id and a
        // 36-character code is a transfer token. Any other length shows a toast, hides the loader
        // and resumes the preview for the next code.
        when(rawResult.text.length) {
            10 -> { //BikePass id
                scannedBikePassId = rawResult.text
                // The stolen check waits until the location chain finishes.
                locationService.askLocationPermissions()
            }

            36 -> { //Token
                setLoading(true)
                // The outcome arrives later in onBikePassTransfered.
                getService().bikePassTransferOwnership(rawResult.text)
            }

            else -> {
                Toast.makeText(this, R.string.scanner_invalidQR, Toast.LENGTH_LONG).show()
                setLoading(false)
                scannerView.resumeCameraPreview(this)
            }
        }
    }

    override fun locationLatLng(coords: LatLng) {
        // Updates stop at the first fix, so only one check is sent per scan. A fix at 52.1, 4.3 is
        // sent as the string "52.1,4.3".
        locationService.stopLocationUpdates()
        getService().checkBikeIsStolen(scannedBikePassId, String.format("%s,%s", coords.latitude, coords.longitude))
    }
    override fun onPermissionGranted() {
        // The answer comes back through locationSettingsAreOn or locationSettingsAreOff.
        locationService.areLocationSettingsEnabled()
    }

    //User denied location. Check bike without location
    override fun onPermissionDenied() {
        getService().checkBikeIsStolen(scannedBikePassId, null)
    }

    override fun locationSettingsAreOn() {
        locationService.startLocationUpdates()
        setLoading(true)
    }

    override fun locationSettingsAreOff(exception: ResolvableApiException) {
        try { //Show system dialog that asks to turn GPS on.
            // The user's choice comes back through onActivityResult under REQUEST_ENABLE_LOCATION.
            locationService.enableLocationSettings(exception, this, REQUEST_ENABLE_LOCATION)
        } catch (e : IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    private fun setLoading(loading: Boolean){
        // The view is looked up again on every call rather than being cached.
        val view = findViewById<LoaderView>(R.id.view_loading)
        view.visibility = if(loading) View.VISIBLE else View.GONE
    }

    private fun showDialog(message: String){
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok, object: DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    // The scanner stays paused after a result until the dialog is dismissed. This
                    // resumes it so the next code can be read.
                    scannerView.resumeCameraPreview(this@ScannerActivity)
                }
            })
            .create()
            .show()
    }

    @Subscribe
    fun onCheckBikeAsStolen(event: ScannedBikeEvent){
        // The two success branches differ only in the string resource; both name the bike pass. A
        // failure shows the failure message as a toast instead of a dialog.
        if(event.isSucces) {
            val result = event.result
            if (result.isStolen) {
                val message =
                    getString(R.string.scanned_bike_is_stolen_message, result.bikePassName)
                showDialog(message)
            } else {
                val message =
                    getString(R.string.scanned_bike_is_not_stolen_message, result.bikePassName)
                showDialog(message)
            }
        } else {
            Toast.makeText(this, event.failure.message, Toast.LENGTH_LONG).show()
        }
        setLoading(false)
    }

    @Subscribe
    fun onBikePassTransfered(event: BikePassTransferedEvent){
        if(event.isSucces) {
            Log.d("Mobo", "onBikePassTransfered")
            // On success VehiclesActivity is opened. Either way, the loader is hidden and this
            // activity finishes.
            VehiclesActivity.startActivity(this, 0)
        } else {
            Toast.makeText(this, event.failure.message, Toast.LENGTH_LONG).show()
        }
        setLoading(false)
        finish()
    }
}
