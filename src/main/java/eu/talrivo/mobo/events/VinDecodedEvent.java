/*
 * DecodedVin response event that also keeps the vin string passed to its only constructor.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.DecodedVin;

public class VinDecodedEvent extends ApiResponseEvent<DecodedVin> {

    private String vin;

    public VinDecodedEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
