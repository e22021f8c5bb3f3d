/*
 * ApiResponseEvent of a KeyBox list whose JVM signature @JvmSuppressWildcards keeps free of
 * wildcards.
 */
package eu.talrivo.mobo.events

import eu.talrivo.mobo.model.KeyBox

class KeyBoxesLoadedEvent : ApiResponseEvent<List<@JvmSuppressWildcards KeyBox>>()
