package eu.talrivo.mobo.model;

/**
 * Checks one input string. getMessage gives the text to show when isValid returns false.
 */
public interface Validater {

    /**
     * Does input string pass the validation
     * @return whether is string valid
     */
    public boolean isValid(String s);

    /**
     * Message shown for invalid input
     */
    public String getMessage();
}
