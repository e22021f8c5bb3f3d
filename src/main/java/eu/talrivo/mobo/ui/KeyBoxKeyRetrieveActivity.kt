/*
 * Drives the key-retrieval flow for a key box as a chain of Conductor screens, moved forward by
 * Otto bus events. The booking pass id and beacon UUID arrive as intent extras. A QR scan stores
 * the device data and starts a beacon scan. A found beacon triggers the retrieve-keys request,
 * whose operation GUID is handed to each later screen. After that, operation-state results are
 * routed by the screen that polled them, either pushing the next controller or asking the current
 * one to poll again. Controllers and scan results are kept in fields so later events can reach the
 * screen that is currently shown.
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
import eu.talrivo.mobo.api.model.keybox.RetrieveKeyRequest
import eu.talrivo.mobo.events.BeaconFoundEvent
import eu.talrivo.mobo.events.KeyBoxConfirmTrayEvent
import eu.talrivo.mobo.events.KeyBoxDoorClosedEvent
import eu.talrivo.mobo.events.KeyBoxKeysRetrievedEvent
import eu.talrivo.mobo.events.KeyBoxOperationStateEvent
import eu.talrivo.mobo.events.KeyBoxQRCodeScannedEvent
import eu.talrivo.mobo.model.KeyBoxOperationGuid
import eu.talrivo.mobo.model.KeyBoxOperationState
import eu.talrivo.mobo.model.KeyBoxQrCodeResult

/**
 * Activity for KeyBox retrieval process with Conductor navigation
 */
class KeyBoxKeyRetrieveActivity : BaseActivity() {

    /**
     * Conductor router bound to the content frame in onCreate; every screen change goes through
     * it.
     */
    private var router: Router? = null

    /**
     * Falls back to 0 when the intent has no extra, and that value is still sent in the retrieve
     * request.
     */
    private var bookingPassId = 0
    private var beaconUuid: String? = null

    /**
     * Set only by a successful QR scan; its deviceId is passed to the server call and to each
     * later controller, so it stays null if that event never succeeded.
     */
    private var keyBoxQrCodeResult: KeyBoxQrCodeResult? = null

    /**
     * Operation GUID returned by the retrieve-keys call, shared by all controllers that poll the
     * operation state.
     */
    private var keyBoxOperationGuid: KeyBoxOperationGuid? = null

    /**
     * Each screen is kept in a field so event handlers can call it later, for example to poll
     * again or reset the camera.
     */
    private var keyBoxScanController: KeyBoxScanController? = null
    private var keyBoxSearchingStoredKeyPlaceController: KeyBoxSearchingStoredKeyPlaceController? = null
    private var keyBoxRetrieveKeyController: KeyBoxRetrieveKeyController? = null
    private var keyBoxRetrieveKeyConfirmationController: KeyBoxRetrieveConfirmationController? = null

    companion object {

        private val BOOKING_PASS_ID = "bookingPassId"
        private val BEACON_UUID = "beaconUuid"

        private val WAIT_FOR_COMMAND_STATE = "waitForCommand"

        /** Default time for ping request repetitive call  */
        private const val DEFAULT_PING_DELAY_TIME = 2000L

        /**
         * Starts this activity with the two extras read back in onCreate.
         */
        fun startActivity(context: Activity, bookingPassId: Int, beaconUuid: String) {
            val intent = Intent(context, KeyBoxKeyRetrieveActivity::class.java)
            intent.putExtra(BOOKING_PASS_ID, bookingPassId)
            intent.putExtra(BEACON_UUID, beaconUuid)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_keybox_flow
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (intent != null) {
            bookingPassId = intent.getIntExtra(BOOKING_PASS_ID, 0)
            beaconUuid = intent.getStringExtra(BEACON_UUID)
        }

        router = Conductor.attachRouter(this, findViewById(R.id.layout_controller_content) as FrameLayout, savedInstanceState)

        // After recreation the router restores its own back stack, so the scan screen is created
        // only on a fresh start.
        if (router?.hasRootController() == false) {
            keyBoxScanController = KeyBoxScanController()
            keyBoxScanController?.let {
                it.beaconUuid = beaconUuid

                setController(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the location-enable request is forwarded to the scan controller, for both OK and
        // cancelled results; other codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == KeyBoxScanController.REQUEST_ENABLE_LOCATION) {
            keyBoxScanController?.onActivityResult(requestCode, resultCode, data)
        }
        if (resultCode == Activity.RESULT_CANCELED && requestCode == KeyBoxScanController.REQUEST_ENABLE_LOCATION) {
            keyBoxScanController?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Pushes onto the back stack, so Back pops to the previous screen with the same horizontal
     * animation.
     */
    private fun setController(controller: Controller) {
        router?.pushController(RouterTransaction.with(controller)
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }

    @Subscribe
    fun onKeyBoxQRCodeScannedEvent(event: KeyBoxQRCodeScannedEvent) {
        // On failure the loader is hidden and the camera resumes, so the user can scan again.
        if (event.isSucces) {
            keyBoxQrCodeResult = event.result
            /** Scan devices around for the first time  */
            keyBoxScanController?.scanForBeacons()
        } else {
            keyBoxScanController?.showLoader(false)
            keyBoxScanController?.resumeCameraPreview()

            Toast.makeText(applicationContext, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onBeaconFound(event: BeaconFoundEvent) {
        val beacon = event.iBeacon

        // Uses the scanned deviceId and the booking pass id together with the found beacon; the
        // answer arrives as KeyBoxKeysRetrievedEvent.
        service.keyBoxRetrieveKeys(keyBoxQrCodeResult?.deviceId, RetrieveKeyRequest(bookingPassId, beacon))
    }

    @Subscribe
    fun onKeyBoxRetrieveKeys(event: KeyBoxKeysRetrievedEvent) {
        if (event.isSucces) {
            // The GUID is stored before the searching screen is built because that screen polls
            // the operation state with it.
            keyBoxOperationGuid = event.result
            keyBoxSearchingStoredKeyPlaceController = KeyBoxSearchingStoredKeyPlaceController()
            keyBoxSearchingStoredKeyPlaceController?.let {
                it.deviceId = keyBoxQrCodeResult?.deviceId
                it.keyBoxOperationGuid = keyBoxOperationGuid
                setController(it)
            }
        } else {
            keyBoxScanController?.showLoader(false)
            keyBoxScanController?.resumeCameraPreview()

            Toast.makeText(applicationContext, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onKeyBoxOperationState(event: KeyBoxOperationStateEvent) {
        // Failed state events are dropped, so no further poll is scheduled from here.
        if (event.isSucces) {
            val result: KeyBoxOperationState = event.result

            // Tells which screen made the poll: 4 searching, 5 open door, 6 confirmation; any
            // other value does nothing.
            when (event.pingingFromScreen) {
                // Searching for place screen
                4 ->
                    if (result.status != null && result.status.isDoorOpen) {
                        keyBoxRetrieveKeyController = KeyBoxRetrieveKeyController()
                        keyBoxRetrieveKeyController?.let {
                            it.deviceId = keyBoxQrCodeResult?.deviceId
                            it.keyBoxOperationGuid = keyBoxOperationGuid
                            it.keyBoxOperationState = result
                            setController(it)
                        }
                    } else {
                        // Door still closed, so the searching screen polls again after 2000 ms.
                        keyBoxSearchingStoredKeyPlaceController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
                    }
                // Open door screen
                5 ->
                    if (result.status != null && result.status.isTrayConfirmationRequired) {
                        keyBoxRetrieveKeyConfirmationController = KeyBoxRetrieveConfirmationController()
                        keyBoxRetrieveKeyConfirmationController?.let {
                            it.deviceId = keyBoxQrCodeResult?.deviceId
                            it.keyBoxOperationGuid = keyBoxOperationGuid
                            it.keyBoxOperationState = result
                            setController(it)
                        }
                    } else {
                        keyBoxRetrieveKeyController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
                    }
                // Confirm content screen
                6 ->
                    if (result.status != null && result.status.isDoorOpen) {
                        keyBoxRetrieveKeyController = KeyBoxRetrieveKeyController()
                        keyBoxRetrieveKeyController?.let {
                            it.deviceId = keyBoxQrCodeResult?.deviceId
                            it.keyBoxOperationGuid = keyBoxOperationGuid
                            it.keyBoxOperationState = result
                            setController(it)
                        }
                    } else {
                        // With the door closed, a completed operation ends the activity; otherwise
                        // confirmation keeps polling.
                        if (result.completed) {
                            finish()
                        } else {
                            keyBoxRetrieveKeyConfirmationController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
                        }
                    }
            }
        }
    }

    @Subscribe
    fun onKeyBoxDoorClosed(event: KeyBoxDoorClosedEvent) {
        if (event.isSucces) {
            // Polls sooner than the default, after 1000 ms, once the door-closed call succeeds.
            keyBoxRetrieveKeyController?.sendOperationStateRequest(1000L)
        } else {
            Toast.makeText(applicationContext, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun onKeyBoxConfirmTrayContent(event: KeyBoxConfirmTrayEvent) {
        if (event.isSucces) {
            // An expired timeout re-polls whether or not the call succeeded.
            if (event.timeOutExpired) {
                keyBoxRetrieveKeyConfirmationController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
            } else {
                // Only an explicit true keeps polling; false or null closes the flow, e.g.
                // keyInTray = null leads to finish().
                if (event.keyInTray == true) {
                    keyBoxRetrieveKeyConfirmationController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
                } else {
                    finish()
                }
            }
        } else {
            if (event.timeOutExpired) {
                keyBoxRetrieveKeyConfirmationController?.sendOperationStateRequest(DEFAULT_PING_DELAY_TIME)
            } else {
                Toast.makeText(applicationContext, event.failure.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }
}
