/*
 * ApiResponseEvent typed to a list of BikeBrand results.
 */
package eu.talrivo.mobo.events

import eu.talrivo.mobo.model.BikeBrand

class BikeBrandsLoadedEvent : ApiResponseEvent<List<BikeBrand>>()
