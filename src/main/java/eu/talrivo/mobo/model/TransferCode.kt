/*
 * Wraps one transfer code string; as a plain class it compares by reference.
 */
package eu.talrivo.mobo.model

class TransferCode(
    val transferCode: String,
)
