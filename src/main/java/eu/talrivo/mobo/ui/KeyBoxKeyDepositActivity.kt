/*
 * Runs a key-deposit flow for a key box as a stack of Conductor screens inside one activity. Otto
 * subscriptions react to results step by step: a scanned QR code starts a beacon scan, a found
 * beacon sends a drop-keys request, and the returned operation guid is handed to each later
 * screen. Operation-state events are routed by the number of the screen that polled; each one
 * either pushes the next screen or asks that screen to poll again after a delay. The QR result and
 * the guid are shared state for every screen created later, and they stay null until their events
 * succeed.
 */
package eu.talrivo.mobo.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast

import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.squareup.otto.Subscribe

import eu.talrivo.mobo.R
import eu.talrivo.mobo.api.model.keybox.DropKeyRequest
import eu.talrivo.mobo.events.BeaconFoundEvent
import eu.talrivo.mobo.events.KeyBoxConfirmTrayEvent
import eu.talrivo.mobo.events.KeyBoxDoorClosedEvent
import eu.talrivo.mobo.events.KeyBoxKeysDroppedEvent
import eu.talrivo.mobo.events.KeyBoxOperationStateEvent
import eu.talrivo.mobo.events.KeyBoxQRCodeScannedEvent
import eu.talrivo.mobo.model.IBeacon
import eu.talrivo.mobo.model.KeyBoxOperationGuid
import eu.talrivo.mobo.model.KeyBoxOperationState
import eu.talrivo.mobo.model.KeyBoxQrCodeResult

class KeyBoxKeyDepositActivity : BaseActivity(), KeyBoxOverviewController.KeyboxOverviewControllerListener {

    companion object {
        /**
         * Delay in milliseconds passed to sendOperationStateRequest when a polled state does not
         * yet allow moving to the next screen.
         */
        private const val DEFAULT_PING_DELAY_TIME = 2000L

        /**
         * Intent extra keys written by startActivity and read back in onCreate.
         */
        private const val BOOKING_PASS_ID = "bookingPassId"
        private const val BEACON_UUID = "beaconUuid"

        /**
         * Packs the booking pass id and beacon uuid into the intent so onCreate can restore them.
         */
        fun startActivity(context: Activity,
                          bookingPassId: Int,
                          beaconUuid: String) {
            val intent = Intent(context, KeyBoxKeyDepositActivity::class.java)
            intent.putExtra(BOOKING_PASS_ID, bookingPassId)
            intent.putExtra(BEACON_UUID, beaconUuid)
            context.startActivity(intent)
        }
    }

    private var router: Router? = null
    /**
     * Stays 0 if the extra is absent, and is sent with the drop-keys request.
     */
    private var bookingPassId: Int = 0
    private var beaconUuid: String? = null
    /**
     * Set only by a successful drop-keys event and copied into every screen created after it.
     */
    private var keyBoxOperationGuid: KeyBoxOperationGuid? = null
    /**
     * Set by a successful QR scan; its deviceId is used for the drop-keys call and given to each
     * later screen.
     */
    private var keyBoxQrCodeResult: KeyBoxQrCodeResult? = null
    private var keyBoxOverviewController: KeyBoxOverviewController? = null
    private var keyBoxScanController: KeyBoxScanController? = null
    private var keyBoxSearchingEmptyPlaceController: KeyBoxSearchingEmptyPlaceController? = null
    private var keyBoxDepositKeyController: KeyBoxDepositKeyController? = null
    private var keyBoxDepositConfirmationController: KeyBoxDepositConfirmationController? = null
    private var keyBoxStoringKeyController: KeyBoxStoringKeyController? = null
    private var keyBoxSuccessController: KeyBoxSuccessController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)

        val intent = getIntent()
        if (intent != null) {
            // A missing extra gives 0 for the id and null for the uuid.
            bookingPassId = intent.getIntExtra(BOOKING_PASS_ID, 0)
            beaconUuid = intent.getStringExtra(BEACON_UUID)
        }

        val container = findViewById<FrameLayout>(R.id.layout_controller_content)
        // Passing savedInstanceState lets Conductor restore the existing back stack when the
        // activity is recreated.
        router = Conductor.attachRouter(this, container, savedInstanceState)

        // Pushes the scan screen only on first creation, so a restored stack is not covered by a
        // second root.
        if (router?.hasRootController() == false) {
            keyBoxScanController = KeyBoxScanController()
            keyBoxScanController?.beaconUuid = beaconUuid
            keyBoxScanController?.let { setController(it) }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK and CANCELED results of the location-enable request reach the scan screen; any
        // other request or result code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == KeyBoxScanController.REQUEST_ENABLE_LOCATION) {
            keyBoxScanController?.onActivityResult(requestCode, resultCode, data)
        }
        if (resultCode == Activity.RESULT_CANCELED && requestCode == KeyBoxScanController.REQUEST_ENABLE_LOCATION) {
            keyBoxScanController?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onKeyBoxOverviewControllerNextButtonClicked() {

        // Pushes a fresh scan screen on top of the stack instead of reusing the existing one.
        keyBoxScanController = KeyBoxScanController()
        keyBoxScanController?.beaconUuid = beaconUuid
        keyBoxScanController?.let { setController(it) }
    }

    /**
     * Set a controller on the top of the existing controllers with horizontal change and pop handler.
     */
    private fun setController(controller: Controller) {

        // The same handler is used for push and pop, so going back slides horizontally as well.
        router?.pushController(
                RouterTransaction
                        .with(controller)
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler()))

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_keybox_flow

    }

    @Subscribe
    fun onKeyBoxQRCodeScannedEvent(event: KeyBoxQRCodeScannedEvent) {
        // On success the QR result is kept and beacon scanning starts. On failure the scan screen
        // hides its loader and resumes the camera so the user can scan again.
        if (event.isSucces()) {

            keyBoxQrCodeResult = event.result

            keyBoxScanController?.scanForBeacons()

        } else {
            keyBoxScanController?.showLoader(false)
            keyBoxScanController?.resumeCameraPreview()
            Toast.makeText(getApplicationContext(), event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onBeaconFound(event: BeaconFoundEvent) {

        val iBeacon: IBeacon = event.iBeacon

        // The device id comes from the stored QR result and is null if no scan has succeeded yet.
        getService().keyBoxDropKeys(keyBoxQrCodeResult?.deviceId, DropKeyRequest(bookingPassId, iBeacon))
    }

    @Subscribe
    fun onKeyBoxDropKeys(event: KeyBoxKeysDroppedEvent) {
        if (event.isSucces()) {

            // The guid identifies this operation in every later state poll.
            keyBoxOperationGuid = event.result

            // A drop failure falls through to the else branch, which returns the scan screen to
            // scanning.
            keyBoxSearchingEmptyPlaceController = KeyBoxSearchingEmptyPlaceController()
            keyBoxSearchingEmptyPlaceController?.deviceId = keyBoxQrCodeResult?.deviceId
            keyBoxSearchingEmptyPlaceController?.keyBoxOperationGuid = keyBoxOperationGuid
            keyBoxSearchingEmptyPlaceController?.let { setController(it) }

        } else {
            keyBoxScanController?.showLoader(false)
            keyBoxScanController?.resumeCameraPreview()
            Toast.makeText(getApplicationContext(), event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onKeyBoxOperationState(event: KeyBoxOperationStateEvent) {

        if (event.isSucces()) {
            val result: KeyBoxOperationState = event.result
            // Tells which screen of the flow requested the state
            val pingingFromScreen: Int = event.pingingFromScreen
            // The number is tied to the screen that re-polls in each else branch: 0 searching for
            // an empty place, 1 deposit key, 2 deposit confirmation, 3 storing key. For example,
            // screen 1 with isTrayConfirmationRequired false makes the deposit screen poll again
            // after 2000 ms.
            when (pingingFromScreen) {
                0 -> {
                    // A null status counts as false here, so the searching screen keeps polling.
                    if (result.status?.isDoorOpen == true) {

                        keyBoxDepositKeyController = KeyBoxDepositKeyController()
                        keyBoxDepositKeyController?.deviceId = keyBoxQrCodeResult?.deviceId
                        keyBoxDepositKeyController?.keyBoxOperationGuid = keyBoxOperationGuid
                        keyBoxDepositKeyController?.keyBoxOperationState = result
                        keyBoxDepositKeyController?.let { setController(it) }

                    } else {
                        keyBoxSearchingEmptyPlaceController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
                    }
                }
                1 -> {
                    // Once tray confirmation is required, the confirmation screen is pushed with
                    // the latest state.
                    if (result.status?.isTrayConfirmationRequired == true) {

                        keyBoxDepositConfirmationController = KeyBoxDepositConfirmationController()
                        keyBoxDepositConfirmationController?.deviceId = keyBoxQrCodeResult?.deviceId
                        keyBoxDepositConfirmationController?.keyBoxOperationGuid = keyBoxOperationGuid
                        keyBoxDepositConfirmationController?.keyBoxOperationState = result
                        keyBoxDepositConfirmationController?.let { setController(it) }

                    } else {
                        keyBoxDepositKeyController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
                    }
                }
                2 -> {

                    // If the door reopens while the confirmation screen polls, a new deposit-key
                    // screen is pushed. A completed operation closes the whole activity, and any
                    // other state polls again.
                    if (result.status?.isDoorOpen == true) {

                        keyBoxDepositKeyController = KeyBoxDepositKeyController()
                        keyBoxDepositKeyController?.deviceId = keyBoxQrCodeResult?.deviceId
                        keyBoxDepositKeyController?.keyBoxOperationGuid = keyBoxOperationGuid
                        keyBoxDepositKeyController?.keyBoxOperationState = result
                        keyBoxDepositKeyController?.let { setController(it) }

                    } else if (result.completed) {

                        finish()

                    } else {
                        keyBoxDepositConfirmationController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
                    }
                }
                3 -> {
                    // Completion pushes the success screen, which gets no device id or guid.
                    if (result.completed) {

                        keyBoxSuccessController = KeyBoxSuccessController()
                        keyBoxSuccessController?.let { setController(it) }

                    } else {
                        keyBoxStoringKeyController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
                    }
                }
            }
        } else {
            // A failed poll only shows the error. No screen is asked to poll again here, so that
            // screen's polling loop ends.
            Toast.makeText(getApplicationContext(), event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onKeyBoxDoorClosed(event: KeyBoxDoorClosedEvent) {
        if (event.isSucces()) {
            // After the door closes, the deposit screen polls sooner than the default, after 1000
            // ms.
            keyBoxDepositKeyController?.sendOperationStateRequest(1000L)
        } else {
            Toast.makeText(getApplicationContext(), event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onKeyBoxConfirmTrayContent(event: KeyBoxConfirmTrayEvent) {
        if (event.isSucces()) {
            // An expired timeout re-polls the confirmation screen whether or not the event
            // succeeded. A failure without a timeout only shows the error.
            if (event.timeOutExpired) {

                keyBoxDepositConfirmationController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
            } else {
                // A null keyInTray counts as not in the tray, which leads to another poll.
                if (event.keyInTray == true) {

                    // The storing screen gets the device id and guid but no operation state.
                    keyBoxStoringKeyController = KeyBoxStoringKeyController()
                    keyBoxStoringKeyController?.deviceId = keyBoxQrCodeResult?.deviceId
                    keyBoxStoringKeyController?.keyBoxOperationGuid = keyBoxOperationGuid
                    keyBoxStoringKeyController?.let { setController(it) }

                } else {
                    keyBoxDepositConfirmationController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
                }
            }
        } else {
            if (event.timeOutExpired) {
                keyBoxDepositConfirmationController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
            } else {
                Toast.makeText(getApplicationContext(), event.failure.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }
}
