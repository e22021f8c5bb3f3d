/*
 * Pairs two boolean flags, one for key dropping and one for key retrieval.
 */
package eu.talrivo.mobo.model

data class KeyBoxDropRetrieveState(
    val isKeyDroppingAllowed: Boolean,
    val isKeyRetrievalAllowed: Boolean,
)
