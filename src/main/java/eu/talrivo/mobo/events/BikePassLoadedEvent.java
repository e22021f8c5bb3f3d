/*
 * Response event whose result, when present, is a BikePass object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.BikePass;

public class BikePassLoadedEvent extends ApiResponseEvent<BikePass> {}
