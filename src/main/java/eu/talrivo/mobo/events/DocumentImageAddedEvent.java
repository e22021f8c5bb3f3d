/*
 * Response event whose result, when present, is an Image object.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.Image;

public class DocumentImageAddedEvent extends ApiResponseEvent<Image> {
}
