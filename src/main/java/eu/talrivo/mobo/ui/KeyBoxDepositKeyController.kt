/*
 * Runs the key-deposit step of a key box: it shows the time left until the door closes and
 * refreshes that countdown once per second while the view is attached. It asks the service to
 * close the door either when the user taps Next (flag false) or when the period runs out (flag
 * true). onDetach cancels both handlers' pending callbacks. A separate one-shot runnable fetches
 * the operation state after a delay chosen by whoever calls sendOperationStateRequest.
 */
package eu.talrivo.mobo.ui

import android.os.Handler
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import eu.talrivo.mobo.Constants
import eu.talrivo.mobo.R
import eu.talrivo.mobo.api.model.keybox.CloseDoorRequest
import eu.talrivo.mobo.model.KeyBoxOperationGuid
import eu.talrivo.mobo.model.KeyBoxOperationState

class KeyBoxDepositKeyController() : BaseController(), View.OnClickListener {

    /**
     * Set from outside before the view is attached; if the device id or operation guid is null,
     * every close-door and state request is silently skipped.
     */
    var keyBoxOperationGuid: KeyBoxOperationGuid? = null
    var keyBoxOperationState: KeyBoxOperationState? = null
    var deviceId: String? = null

    /**
     * No-argument Handlers post to the looper of the thread that creates the controller; two
     * separate ones let detach cancel the countdown and the state request independently.
     */
    private val timeOuthandler = Handler()
    private val operationStateHandler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.controller_keybox_deposit_key, container, false)

        val textCountDown = root.findViewById<TextView>(R.id.text_countdown)
        // A null state, status or period leaves the countdown text empty.
        val estimatedDoorClosingPeriod = keyBoxOperationState?.status?.getEstimatedDoorClosingPeriod()
        val timeString = estimatedDoorClosingPeriod?.toString(Constants.PERIOD_FORMATTER_MINUTES_SECONDS)
        textCountDown.text = timeString

        root.findViewById<AppCompatButton>(R.id.button_next).setOnClickListener(this)

        return root
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The first tick runs DEFAULT_COUNT_DOWN_TIME (1000 ms) after attach.
        timeOuthandler.postDelayed(timeOutRunnable, DEFAULT_COUNT_DOWN_TIME)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        timeOuthandler.removeCallbacks(timeOutRunnable)
        operationStateHandler.removeCallbacks(operationStateRunnable)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.button_next -> {
                deviceId?.let { deviceId ->
                    keyBoxOperationGuid?.operationGuid?.let { guid ->
                        timeOuthandler.removeCallbacks(timeOutRunnable)
                        service.keyBoxCloseDoor(deviceId, CloseDoorRequest(guid, false))
                    }
                }
            }
        }
    }

    // Refreshes the countdown every second; once it runs out, the door is closed automatically
    private val timeOutRunnable = object : Runnable {
        override fun run() {
            // A null period ends the loop without reposting. A period above zero refreshes the
            // text and reposts in one second; zero or below sends the automatic close and stops
            // ticking.
            keyBoxOperationState?.status?.getEstimatedDoorClosingPeriod()?.let { estimatedDoorClosingPeriod ->
                if (estimatedDoorClosingPeriod.toStandardDuration().millis > 0) {
                    view?.findViewById<TextView>(R.id.text_countdown)?.text = estimatedDoorClosingPeriod.toString(Constants.PERIOD_FORMATTER_MINUTES_SECONDS)
                    timeOuthandler.postDelayed(this, DEFAULT_COUNT_DOWN_TIME)
                } else {
                    deviceId?.let { deviceId ->
                        keyBoxOperationGuid?.operationGuid?.let { guid ->
                            service.keyBoxCloseDoor(deviceId, CloseDoorRequest(guid, true))
                        }
                    }
                }
            }

        }
    }

    private val operationStateRunnable = object : Runnable {
        override fun run() {
            deviceId?.let { deviceId ->
                keyBoxOperationGuid?.operationGuid?.let { operationGuid ->
                    service.getKeyBoxOperationState(deviceId, operationGuid, 1)
                }
            }
        }
    }

    fun sendOperationStateRequest(delayTime: Long) {
        operationStateHandler.postDelayed(operationStateRunnable, delayTime)
    }

    companion object {
        const val DEFAULT_COUNT_DOWN_TIME = 1000L
    }
}
