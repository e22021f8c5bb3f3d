/*
 * Void response event that also keeps an Image, which is set by its only constructor.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.Image;

public class DocumentImageDeletedEvent extends ApiResponseEvent<Void>{

    private Image image;

    public DocumentImageDeletedEvent(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }
}
