/*
 * Value-equal request pairing an operation GUID string with a timeout-expired flag.
 */
package eu.talrivo.mobo.api.model.keybox

data class CloseDoorRequest(val operationGuid: String, val timeOutExpired: Boolean)
