/*
 * Response event whose result, when present, is a DecodedVin object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.DecodedVin;

public class LicenseplateDecodedEvent extends ApiResponseEvent<DecodedVin> {}
