/*
 * Shows the key-storing layout and, on attach, immediately posts one request for the key box
 * operation state with the value 3. Only keyBoxOperationGuid and its operationGuid gate the
 * request; deviceId is passed as it is. Repeat requests come only from sendOperationStateRequest
 * calls, and detaching removes a pending post.
 */
package eu.talrivo.mobo.ui

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.talrivo.mobo.R
import eu.talrivo.mobo.model.KeyBoxOperationGuid

class KeyBoxStoringKeyController(): BaseController() {

	private val operationStateHandler = Handler()

	var deviceId:String? = null;
	var keyBoxOperationGuid:KeyBoxOperationGuid? = null;

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
		val view = inflater.inflate(R.layout.controller_keybox_storing_key, container, false)

		return view
	}

	override fun onAttach(view: View) {
		super.onAttach(view)
		sendOperationStateRequest(0)
	}

	override fun onDetach(view: View) {
		super.onDetach(view)
		operationStateHandler.removeCallbacks(operationStateRunnable)
	}

	/**
	 * A delay of 0, as used in onAttach, still runs later through the handler queue.
	 */
	fun sendOperationStateRequest(delayTime: Long) {
		operationStateHandler.postDelayed(operationStateRunnable, delayTime)
	}

	private val operationStateRunnable = object: Runnable {
		override fun run() {
			keyBoxOperationGuid?.let {
				// Unlike the two searching controllers, it does not null-check deviceId here.
				it.operationGuid?.let { guid ->
					service.getKeyBoxOperationState(deviceId, guid, 3)
				}
			}
		}
	}
}
