/*
 * ApiResponseEvent typed to a TransferCode result for a bike pass.
 */
package eu.talrivo.mobo.events

import eu.talrivo.mobo.model.TransferCode

class BikePassTransferLoadedEvent : ApiResponseEvent<TransferCode>()
