/*
 * Value-equal request pairing a booking pass id with an IBeacon.
 */
package eu.talrivo.mobo.api.model.keybox

import eu.talrivo.mobo.model.IBeacon

data class DropKeyRequest (val bookingpassId: Int, val iBeacon: IBeacon)
