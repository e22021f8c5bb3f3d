/*
 * ApiResponseEvent typed to a list of BikeType results.
 */
package eu.talrivo.mobo.events

import eu.talrivo.mobo.model.BikeType

class BikeTypesLoadedEvent : ApiResponseEvent<List<BikeType>>()
