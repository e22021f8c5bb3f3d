/*
 * Key box linked to an outlet, dealer group and iBeacon uuid.
 */
package eu.talrivo.mobo.model

data class KeyBox (
    val id: Int,
    val deviceId: String,
    val description: String,
    val moboOutletId: Int,
    val moboDealerGroupId: Int,
    val iBeaconUuid: String
)
