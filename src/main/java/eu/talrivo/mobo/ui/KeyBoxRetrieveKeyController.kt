/*
 * Shows the key box door-closing countdown while the user takes the key out, refreshing
 * text_countdown once a second from keyBoxOperationState. Callers set deviceId,
 * keyBoxOperationGuid and keyBoxOperationState before the view is created, since onCreateView
 * fills in the first countdown value from that state. When the period runs out, the tick sends
 * keyBoxCloseDoor with the flag true. The Next button cancels the tick and sends it with false.
 * onDetach stops both the tick and any state query posted through sendOperationStateRequest.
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

class KeyBoxRetrieveKeyController : BaseController(), View.OnClickListener  {

    companion object {
        const val DEFAULT_COUNT_DOWN_TIME = 1000L
    }

    private val timeOuthandler = Handler()
    /**
     * Once per second while attached, shows the remaining door-closing period. The value is reread
     * from keyBoxOperationState each tick, as the time from now to its closing time.
     */
    private val timeOutRunnable: Runnable = object : Runnable { override fun run() {
        val countDownPeriod =  keyBoxOperationState?.status?.getEstimatedDoorClosingPeriod()
        if(countDownPeriod != null) {
            if(countDownPeriod.toStandardDuration().millis > 0) {
                // view is null when no view is attached. The text update is then skipped, but the
                // loop still reposts.
                view?.findViewById<TextView>(R.id.text_countdown)?.let {
                    it.text = countDownPeriod.toString(Constants.PERIOD_FORMATTER_MINUTES_SECONDS)
                }
                timeOuthandler.postDelayed(this, DEFAULT_COUNT_DOWN_TIME)

            } else {
                // Expiry sends the close-door request once and stops reposting, so the label keeps
                // its last shown value.
                deviceId?.let {deviceId ->
                    keyBoxOperationGuid?.let {keyBoxOperationGuid ->
                        keyBoxOperationGuid?.operationGuid?.let { operationGuid ->
                            service.keyBoxCloseDoor(deviceId, CloseDoorRequest(operationGuid, true))
                        }

                    }
                }
            }
        }
    } }

    private val operationStateHandler = Handler()
    /**
     * Runs only if deviceId and both guid levels are set at run time, and sends the fixed code 5
     * as the state to query.
     */
    private val operationStateRunnable = Runnable {
        deviceId?.let {deviceId ->
            keyBoxOperationGuid?.let {keyBoxOperationGuid ->
                keyBoxOperationGuid.operationGuid?.let {operationGuid ->
                    // operation state code queried for this step
                    service.getKeyBoxOperationState(deviceId,
                            operationGuid,
                            5)
                }
            }
        }
    }

    var deviceId: String? = null

    var keyBoxOperationState: KeyBoxOperationState? = null
    var keyBoxOperationGuid: KeyBoxOperationGuid? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_keybox_retrieve_key, container, false)
        // A null state or period leaves the text null, so the label starts empty until the first
        // tick writes a value.
        view.findViewById<TextView>(R.id.text_countdown).text = keyBoxOperationState?.status?.getEstimatedDoorClosingPeriod()?.toString(Constants.PERIOD_FORMATTER_MINUTES_SECONDS)
        view.findViewById<AppCompatButton>(R.id.button_next).setOnClickListener(this)
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The first update comes one interval after attach, so the value set in onCreateView shows
        // until then.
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
                // Missing ids make the click a no-op, leaving the countdown to send the expiry
                // request later.
                deviceId?.let { deviceId ->
                    keyBoxOperationGuid?.let { keyBoxOperationGuid ->
                        keyBoxOperationGuid.operationGuid?.let { operationGuid ->
                            timeOuthandler.removeCallbacks(timeOutRunnable)
                            // false marks a user press, where true marks expiry. The tick is
                            // cancelled first, so only one close request goes out from here.
                            service.keyBoxCloseDoor(deviceId, CloseDoorRequest(operationGuid, false))
                        }
                    }
                }
            }
        }
    }

    /**
     * The delay is in milliseconds. Repeated calls queue repeated queries until they run or
     * onDetach removes them.
     */
    fun sendOperationStateRequest(delayTime: Long) {
        operationStateHandler.postDelayed(operationStateRunnable, delayTime)
    }
}
