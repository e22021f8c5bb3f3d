/*
 * Holds the same booking pass id and IBeacon pair as DropKeyRequest, but as its own type.
 */
package eu.talrivo.mobo.api.model.keybox

import eu.talrivo.mobo.model.IBeacon

data class RetrieveKeyRequest (val bookingpassId: Int, val iBeacon: IBeacon)
