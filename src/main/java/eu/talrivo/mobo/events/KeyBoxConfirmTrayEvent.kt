/*
 * Void-typed ApiResponseEvent that also records the timeout and nullable key-in-tray flags.
 */
package eu.talrivo.mobo.events

class KeyBoxConfirmTrayEvent(
    val timeOutExpired: Boolean,
    val keyInTray: Boolean?
) : ApiResponseEvent<Void>()
