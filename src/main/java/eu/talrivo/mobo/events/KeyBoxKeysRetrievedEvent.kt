/*
 * ApiResponseEvent whose result is a KeyBoxOperationGuid after keys are retrieved.
 */
package eu.talrivo.mobo.events

import eu.talrivo.mobo.model.KeyBoxOperationGuid

class KeyBoxKeysRetrievedEvent : ApiResponseEvent<KeyBoxOperationGuid>()
