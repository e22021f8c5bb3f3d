/*
 * Runs the step where a user confirms the content of a key box tray before a deadline. While the
 * view is attached, a one-second ticker re-reads the estimated confirmation period from
 * keyBoxOperationState. When that period reaches zero, the ticker sends a confirmation flagged as
 * timed out. Each button cancels the ticker and sends a confirmation saying whether the key is in
 * the tray. A second handler lets callers schedule an operation-state request after a delay, and
 * onDetach clears both handlers. deviceId, keyBoxOperationGuid and keyBoxOperationState are
 * assigned from outside, and each action skips its request while a value it needs is null.
 */
package eu.talrivo.mobo.ui

import android.os.Handler
import android.support.v7.widget.AppCompatButton
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.talrivo.mobo.Constants
import eu.talrivo.mobo.R
import eu.talrivo.mobo.events.ConfirmTrayContentRequest
import eu.talrivo.mobo.model.KeyBoxOperationGuid
import eu.talrivo.mobo.model.KeyBoxOperationState

class KeyBoxDepositConfirmationController : BaseController(), View.OnClickListener {

    companion object {
        /**
         * Used both as the delay before the first check after attach and as the gap between later
         * checks.
         */
        const val DEFAULT_COUNT_DOWN_TIME = 1000L
    }

    private val timeOutRunnable = object : Runnable {
        override fun run() {

            // The period runs from now to the state's timeout, so it shrinks on every tick. A null
            // period ends the loop without rescheduling.
            val period = keyBoxOperationState?.status?.getEstimatedTrayConfirmationPeriod()

            if (period != null) {
                // A positive remainder, such as 30 seconds, logs the time and checks again in a
                // second. Zero or negative sends the timed-out confirmation once, because the
                // runnable is not posted again on that path.
                if (period.toStandardDuration().millis > 0) {

                    Log.e("KetboxConfirmTimer", period.toString(Constants.PERIOD_FORMATTER_MINUTES_SECONDS))
                    timeOuthandler.postDelayed(this, DEFAULT_COUNT_DOWN_TIME)
                } else {
                    // Countdown elapsed: confirm the tray content automatically
                    keyBoxOperationGuid?.operationGuid?.let {
                        service.keyBoxConfirmTrayContent(deviceId, ConfirmTrayContentRequest(it, timeoutExpired = true, keyInTray = null))
                    }
                }
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the controller, so both runnables
     * run on that thread.
     */
    private val timeOuthandler = Handler()

    /**
     * The request goes out only when both deviceId and the operation guid are set.
     */
    private val operationStateRunnable = Runnable {
        deviceId?.let { deviceId ->
            keyBoxOperationGuid?.operationGuid?.let { operationGuid ->
                service.getKeyBoxOperationState(deviceId, operationGuid, 2)
            }
        }
    }
    private val operationStateHandler = Handler()

    var keyBoxOperationState: KeyBoxOperationState? = null
    var deviceId: String? = null
    var keyBoxOperationGuid: KeyBoxOperationGuid? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_keybox_deposit_confirmation, container, false)

        view.findViewById<AppCompatButton>(R.id.button_not_in_keybox).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.button_next).setOnClickListener(this)

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        timeOuthandler.postDelayed(timeOutRunnable, DEFAULT_COUNT_DOWN_TIME)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Removing both runnables keeps the countdown and pending state requests from firing after
        // the view is gone.
        timeOuthandler.removeCallbacks(timeOutRunnable)
        operationStateHandler.removeCallbacks(operationStateRunnable)
    }

    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.button_not_in_keybox -> {

                // Copying the mutable property into a local allows the null check to smart-cast it
                // for the call below.
                val currentDeviceId = this.deviceId

                if(currentDeviceId != null) {
                    keyBoxOperationGuid?.operationGuid?.let { operationGuid ->
                        timeOuthandler.removeCallbacks(timeOutRunnable)
                        // Positional arguments: timeoutExpired = false, keyInTray = false. The next
                        // button differs only in keyInTray = true.
                        service.keyBoxConfirmTrayContent(currentDeviceId, ConfirmTrayContentRequest(operationGuid, false, false))
                    }
                }
            }

            R.id.button_next -> {

                val currentDeviceId = this.deviceId

                if(currentDeviceId != null) {
                    keyBoxOperationGuid?.operationGuid?.let { operationGuid ->
                        timeOuthandler.removeCallbacks(timeOutRunnable)
                        service.keyBoxConfirmTrayContent(currentDeviceId, ConfirmTrayContentRequest(operationGuid, timeoutExpired = false, keyInTray = true))
                    }
                }
            }
        }
    }

    /**
     * Each call queues another run of the same runnable. onDetach drops every pending one.
     */
    fun sendOperationStateRequest(delayTime: Long) {
        operationStateHandler.postDelayed(operationStateRunnable, delayTime)
    }
}
