/*
 * Confirmation that asks the user to confirm when a value is below a limit, comparing both as
 * integers parsed from their string form.
 */
package eu.talrivo.mobo.model;

public class SmallerThanConfirmation implements Confirmation {

    private String message;

    public SmallerThanConfirmation(String message) {
        this.message = message;
    }

    @Override
    public boolean needConfirmation(Object limit, Object value) {

        try {
            // With limit 1000 and value "950" this returns true; "abc", "9.5" or null fail to
            // parse and fall through to false.
            int numericLimit = Integer.parseInt(String.valueOf(limit));
            int numericValue = Integer.parseInt(String.valueOf(value));

            return numericValue < numericLimit;

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
