/*
 * Drives the screen where the user says whether a key went back into the key box tray, with a
 * one-second tick that watches the tray confirmation period. Callers set deviceId,
 * keyBoxOperationGuid and keyBoxOperationState before attaching. onAttach starts the tick, and
 * onDetach cancels it along with any pending state query. The answer reaches
 * service.keyBoxConfirmTrayContent either when the period runs out or when a button is pressed,
 * and the button paths cancel the tick first. sendOperationStateRequest schedules a separate
 * delayed state query on its own handler.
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

class KeyBoxRetrieveConfirmationController : BaseController(), View.OnClickListener  {

    interface KeyBoxRetrieveConfirmationControllerListener {
        fun keyBoxRetrieveConfirmationControllerTimeOut()
    }

    companion object {
        /**
         * Tick interval in milliseconds, used both for the first delay after attach and for each
         * repost.
         */
        const val DEFAULT_COUNT_DOWN_TIME = 1000L
    }

    /**
     * Handler() binds to the looper of the thread that builds the controller, so ticks run on that
     * thread.
     */
    private val timeOuthandler = Handler()
    /**
     * Ticks once per DEFAULT_COUNT_DOWN_TIME ms while attached. Each tick rereads the period from
     * keyBoxOperationState, as the time from now to its timeout, so it shrinks on every tick.
     */
    private val timeOutRunnable: Runnable = object : Runnable { override fun run() {
        // A null state, status or period ends the ticking with no repost and no request, and it
        // only restarts on the next attach.
        val countDownPeriod =  keyBoxOperationState?.status?.getEstimatedTrayConfirmationPeriod()
        if(countDownPeriod != null) {
            // Zero or negative counts as expired: a period of 0 s goes to the else branch and
            // sends the timeout.
            if(countDownPeriod.toStandardDuration().millis > 0) {
                Log.e("KetboxConfirmTimer", countDownPeriod.toString(Constants.PERIOD_FORMATTER_MINUTES_SECONDS))
                // Reposting this same Runnable keeps the loop going, and
                // removeCallbacks(timeOutRunnable) stops it.
                timeOuthandler.postDelayed(this, DEFAULT_COUNT_DOWN_TIME)
            } else {
                // The expiry path does not repost, so the timeout confirmation goes out once per
                // loop. keyInTray is null because the user never answered.
                keyBoxOperationGuid?.let {keyBoxOperationGuid ->
                    keyBoxOperationGuid.operationGuid?.let { operationGuid ->
                        service.keyBoxConfirmTrayContent(deviceId, ConfirmTrayContentRequest(operationGuid, timeoutExpired = true, keyInTray = null))
                    }

                }
            }
        }
    } }

    private val operationStateHandler = Handler()
    /**
     * Does nothing unless deviceId, keyBoxOperationGuid and its operationGuid are all set at the
     * time it runs, not when it was posted.
     */
    private val operationStateRunnable = Runnable {
        deviceId?.let {deviceId ->
            keyBoxOperationGuid?.let {keyBoxOperationGuid ->
                keyBoxOperationGuid.operationGuid?.let {operationGuid ->
                    // operation state code queried for this step
                    service.getKeyBoxOperationState(deviceId,
                            operationGuid,
                            6)
                }
            }
        }
    }

    var deviceId: String? = null

    /**
     * Each tick reads the current value, so assigning a fresh state changes the countdown without
     * restarting it.
     */
    var keyBoxOperationState: KeyBoxOperationState? = null
    var keyBoxOperationGuid: KeyBoxOperationGuid? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.controller_keybox_retrieve_confirmation, container, false)
        view.findViewById<AppCompatButton>(R.id.button_in_keybox).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.button_next).setOnClickListener(this)
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        timeOuthandler.postDelayed(timeOutRunnable, DEFAULT_COUNT_DOWN_TIME)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        timeOuthandler.removeCallbacks(timeOutRunnable)
        operationStateHandler.removeCallbacks(operationStateRunnable)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.button_in_keybox -> {
                // If any id is missing, the click is ignored and the tick keeps running, so the
                // timeout can still fire.
                deviceId?.let { deviceId ->
                    keyBoxOperationGuid?.let { keyBoxOperationGuid ->
                        keyBoxOperationGuid.operationGuid?.let { operationGuid ->
                            timeOuthandler.removeCallbacks(timeOutRunnable)
                            // keyInTray = true records that the user put the key back. The tick
                            // was cancelled just before, so no timeout request can follow.
                            service.keyBoxConfirmTrayContent(deviceId,
                                    ConfirmTrayContentRequest(operationGuid, timeoutExpired = false, keyInTray = true))
                        }
                    }
                }
            }
            R.id.button_next -> {
                deviceId?.let { deviceId ->
                    keyBoxOperationGuid?.let { keyBoxOperationGuid ->
                        keyBoxOperationGuid.operationGuid?.let { operationGuid ->
                            timeOuthandler.removeCallbacks(timeOutRunnable)
                            service.keyBoxConfirmTrayContent(deviceId,
                                    ConfirmTrayContentRequest(operationGuid, timeoutExpired = false, keyInTray = false))
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call posts another copy of the same Runnable, so two calls before it runs give two
     * queries. onDetach drops all pending ones.
     */
    fun sendOperationStateRequest(delayTime: Long) {
        operationStateHandler.postDelayed(operationStateRunnable, delayTime)
    }

}
