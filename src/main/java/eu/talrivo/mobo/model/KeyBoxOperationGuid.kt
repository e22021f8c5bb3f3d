/*
 * Wraps a single operation identifier string in its own value type.
 */
package eu.talrivo.mobo.model

data class KeyBoxOperationGuid(
    val operationGuid: String,
)
