/*
 * Response event whose result is a NewDocument; it can also carry a list of image files.
 */
package eu.talrivo.mobo.events;

import eu.talrivo.mobo.model.NewDocument;

import java.io.File;
import java.util.List;

public class AddedDocumentEvent extends ApiResponseEvent<NewDocument> {

    private List<File> remainingImages;

    /**
     * Leaves remainingImages null, so getRemainingImages returns null for events built this way.
     */
    public AddedDocumentEvent() {
    }

    public AddedDocumentEvent(List<File> remainingImages) {
        this.remainingImages = remainingImages;
    }

    public List<File> getRemainingImages() {
        return remainingImages;
    }
}
