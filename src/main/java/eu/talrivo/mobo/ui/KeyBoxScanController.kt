/*
 * Runs a QR code scanner and a beacon-monitoring setup chain on one screen. The camera preview
 * from onCreateView decodes only QR codes, and each decoded text goes to service.keyBoxScanQRCode
 * while a loader is shown. scanForBeacons starts a chain that checks Bluetooth, then location
 * permission through LocationService, then location settings, and only then monitors a beacon
 * built from beaconUuid. Activity results for the location and Bluetooth requests resume that
 * chain, while cancelling or denying resumes the camera preview instead. onAttach connects the
 * location service and starts the camera, and onDetach undoes both, so scannerView must already
 * exist from onCreateView.
 */
package eu.talrivo.mobo.ui

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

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

import eu.talrivo.mobo.R
import eu.talrivo.mobo.service.LocationService

import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.core.ViewFinderView
import me.dm7.barcodescanner.zxing.ZXingScannerView

import mobi.zennotix.android.beacons.ibeaconscanner.Beacon
import mobi.zennotix.android.beacons.ibeaconscanner.IBeaconScanner
import mobi.zennotix.android.beacons.ibeaconscanner.database.BeaconsSeenProvider

class KeyBoxScanController(): BaseController(), ZXingScannerView.ResultHandler, LocationService.LocationServiceListener {

	private val TAG = KeyBoxScanController::class.java.simpleName
	/**
	 * Created in onCreateView, so every use goes through a safe call.
	 */
	private var scannerView:ZXingScannerView? = null
	private var locationService:LocationService? = null
	private var beaconsSeenProvider: BeaconsSeenProvider? = null

	/**
	 * Set from outside. When it is null, startScanningForBeacon stops earlier monitoring but
	 * starts none.
	 */
	var beaconUuid: String? = null

	companion object {
		/**
		 * Request codes that let onActivityResult tell the location-settings result from the
		 * Bluetooth-enable result.
		 */
		const val REQUEST_ENABLE_LOCATION = 1010
		const val REQUEST_ENABLE_BLUETOOTH = 1011
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
		val view = inflater.inflate(R.layout.controller_keybox_scan, container, false)

		// Set up zxing scanner view
		scannerView = object : ZXingScannerView(applicationContext) {
			// Swaps the library's default viewfinder for the transparent square one defined below.
			override fun createViewFinderView(context: Context): IViewFinder {
				return CustomViewFinderView(context);
			}
		}
		view.findViewById<FrameLayout>(R.id.layout_scanner).addView(scannerView)
		scannerView?.setFormats(mutableListOf(BarcodeFormat.QR_CODE))

		return view
	}

	override fun onAttach(view: View) {
		super.onAttach(view)

		// Set up bluetooth and location
		activity?.let {
			// The activity is cast to AppCompatActivity, and this controller is the listener, so
			// the permission and settings callbacks below arrive here.
			locationService = LocationService(
					it as AppCompatActivity,
					this,
					false,
					it.getString(R.string.bluetooth_location_permissions_title),
					it.getString(R.string.bluetooth_location_permission_message)
			)
		}
		locationService?.connect()
		// Holds the beacons already seen; scanForBeacons clears it before each new attempt.
		beaconsSeenProvider = BeaconsSeenProvider(activity)

		// Register this as result handler
		scannerView?.setResultHandler(this)

		// Start camera
		startCameraButAskPermission(activity as AppCompatActivity)
	}

	/**
	 * Mirrors onAttach: it disconnects the location service and releases the camera each time the
	 * view detaches.
	 */
	override fun onDetach(view: View) {
		super.onDetach(view)
		locationService?.disconnect()
		scannerView?.stopCamera()
	}

	/**
	 * On OK from the location request, it checks Bluetooth and then scans or asks for Bluetooth.
	 * On OK from the Bluetooth request, it goes back to the permission step, which leads to the
	 * settings check again. A cancel on either request resumes QR scanning, and other result codes
	 * are ignored.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		when (resultCode) {
			RESULT_OK -> {
				when (requestCode) {
					REQUEST_ENABLE_LOCATION -> {
						if (checkBluetoothEnabled()) {
							startScanningForBeacon()
						} else {
							bluetoothService.enableBluetooth(this, REQUEST_ENABLE_BLUETOOTH)
						}
					}
					REQUEST_ENABLE_BLUETOOTH -> {
						locationService?.askLocationPermissions()
					}
				}
			}
			RESULT_CANCELED -> {
				when (requestCode) {
					REQUEST_ENABLE_LOCATION -> {
						resumeCameraPreview()
					}
					REQUEST_ENABLE_BLUETOOTH -> {
						resumeCameraPreview()
					}
				}
			}
		}
	}

	override fun onConnected() {
	}

	/**
	 * The answer comes back through locationSettingsAreOn or locationSettingsAreOff.
	 */
	override fun onPermissionGranted() {
		locationService?.areLocationSettingsEnabled()
	}

	override fun onPermissionDenied() {
		resumeCameraPreview()
	}

	/**
	 * Takes the same branch as an OK result for REQUEST_ENABLE_LOCATION.
	 */
	override fun locationSettingsAreOn() {
		if (checkBluetoothEnabled()) {
			startScanningForBeacon()
		} else {
			bluetoothService.enableBluetooth(this, REQUEST_ENABLE_BLUETOOTH)
		}
	}

	override fun locationSettingsAreOff(exception: ResolvableApiException) {
		// The user's choice returns to onActivityResult under REQUEST_ENABLE_LOCATION. Nothing
		// happens if the controller has no activity.
		activity?.let { locationService?.enableLocationSettings(exception, it, REQUEST_ENABLE_LOCATION) }
	}

	override fun locationLatLng(coords: LatLng) {
	}

	/**
	 * The result is nullable, so a null result sends null text to the service.
	 */
	override fun handleResult(result: Result?) {
		showLoader(true)
		service.keyBoxScanQRCode(result?.text)
	}

	/**
	 * Bluetooth comes first. Permissions are asked only once it is on; otherwise the Bluetooth
	 * result later restarts this step.
	 */
	private fun attemptScanningForBeacons() {
		if (checkBluetoothEnabled()) {
			locationService?.askLocationPermissions()
		} else {
			bluetoothService.enableBluetooth(this, REQUEST_ENABLE_BLUETOOTH)
		}
	}

	/**
	 * Returns false when BLE is unsupported, so such devices always get the enable-Bluetooth
	 * request.
	 */
	private fun checkBluetoothEnabled(): Boolean {
		if (bluetoothService.supportsBLE()) {
			return bluetoothService.isBluetoothEnabled()
		}

		return false
	}

	private fun startScanningForBeacon() {
		stopMonitoringBeacons()

		beaconUuid?.let {
			// Major and minor are fixed at 0; only the UUID comes from beaconUuid.
			val beacon = Beacon.newBuilder().setUUID(it).setMajor(0).setMinor(0).build()
			IBeaconScanner.getInstance().startMonitoring(beacon)
		}
	}

	private fun stopMonitoringBeacons() {
		IBeaconScanner.getInstance().stop()
	}

	/**
	 * The permission check uses the controller's activity, and the context parameter is used only
	 * for the rationale dialog.
	 */
	private fun startCameraButAskPermission(context: Context) {
		// Dexter runtime permissions
		Dexter.withActivity(activity)
				.withPermission(android.Manifest.permission.CAMERA)
				.withListener(object : PermissionListener {
					override fun onPermissionGranted(response: PermissionGrantedResponse) {
						scannerView?.startCamera()
					}

					override fun onPermissionDenied(response: PermissionDeniedResponse) {
						// Denying camera access finishes the whole host activity.
						activity?.finish()
					}

					override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
						// OK continues the pending system request and Cancel cancels it. The
						// dialog has to settle the token either way.
						val builder = AlertDialog.Builder(context, R.style.MoboAlertDialogStyle)
						builder.setMessage(R.string.camera_noAccess_message)
								.setPositiveButton(R.string.ok) { dialog, id ->
									token.continuePermissionRequest()
								}
								.setNegativeButton(R.string.cancel) { dialog, id ->
									token.cancelPermissionRequest()
								}
						builder.create().show()
					}
				}).check()
	}

	/**
	 * Re-registers this controller as the handler so the next decoded QR code reaches
	 * handleResult.
	 */
	fun resumeCameraPreview() {
		scannerView?.resumeCameraPreview(this)
	}

	/**
	 * The public entry into the beacon chain; it clears stored sightings first.
	 */
	fun scanForBeacons() {
		beaconsSeenProvider?.deleteAll()
		attemptScanningForBeacons()
	}

	fun showLoader(show: Boolean) {
		if (show) {
			view?.findViewById<RelativeLayout>(R.id.layout_loader)?.visibility = View.VISIBLE
		} else {
			view?.findViewById<RelativeLayout>(R.id.layout_loader)?.visibility = View.GONE
		}
	}

	private class CustomViewFinderView : ViewFinderView {
		constructor(context: Context) : super(context) {
			init()
		}

		constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
			init()
		}

		private fun init() {
			// A square frame with transparent mask and border; both constructors apply it.
			setSquareViewFinder(true)
			setMaskColor(Color.TRANSPARENT)
			setBorderColor(Color.TRANSPARENT)
		}
	}
}
