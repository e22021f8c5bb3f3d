/*
 * Contract for a rule that decides, from a limit and a value, whether confirmation is needed and
 * what message to show.
 */
package eu.talrivo.mobo.model;

public interface Confirmation {

    boolean needConfirmation(Object limit, Object value);

    String getMessage();
}
