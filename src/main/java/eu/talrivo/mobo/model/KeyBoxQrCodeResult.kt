/*
 * Groups an id, a device id string, a front flag and two numeric ids.
 */
package eu.talrivo.mobo.model

data class KeyBoxQrCodeResult(
    val id:Int,
    val deviceId:String,
    val isFront:Boolean,
    val moboDealerGroupId:Int,
    val moboOutletId:Int,
)
