/*
 * Response event whose result, when present, is a Setup object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.Setup;

public class SetupLoadedEvent extends ApiResponseEvent<Setup> {}
