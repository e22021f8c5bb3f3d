/*
 * ApiResponseEvent carrying a KeyBoxOperationState plus the screen code, taken from the companion
 * constants, that requested it.
 */
package eu.talrivo.mobo.events

import eu.talrivo.mobo.model.KeyBoxOperationState

class KeyBoxOperationStateEvent(val pingingFromScreen: Int) : ApiResponseEvent<KeyBoxOperationState>() {
    /**
     * Codes run 0 to 6, but pingingFromScreen is a plain Int, so other values are accepted.
     */
    companion object {
        const val SEARCHING_EMPTY_PLACE_SCREEN = 0
        const val DEPOSIT_KEY_SCREEN = 1
        const val DEPOSIT_KEY_CONFIRMATION_SCREEN = 2
        const val STORING_KEY_SCREEN = 3
        const val SEARCHING_STORED_KEY_PLACE_SCREEN = 4
        const val RETRIEVE_KEY_SCREEN = 5
        const val RETRIEVE_KEY_CONFIRMATION_SCREEN = 6
    }
}
