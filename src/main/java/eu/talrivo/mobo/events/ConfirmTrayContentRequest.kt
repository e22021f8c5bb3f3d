/*
 * Holds an operation guid with a timeout flag and a nullable key-in-tray flag.
 */
package eu.talrivo.mobo.events

class ConfirmTrayContentRequest(
    val operationGuid: String,
    val timeoutExpired: Boolean,
    val keyInTray: Boolean?
)
