/*
 * Couples a completion flag with an optional key box state that may be null.
 */
package eu.talrivo.mobo.model

data class KeyBoxOperationState(
    val completed: Boolean,
    val status: KeyBoxState?,
)
