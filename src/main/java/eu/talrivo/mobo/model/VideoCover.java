/*
 * Holds one URL given to the constructor, with no setter.
 */
package eu.talrivo.mobo.model;

public class VideoCover {

    private String url;

    public VideoCover(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
