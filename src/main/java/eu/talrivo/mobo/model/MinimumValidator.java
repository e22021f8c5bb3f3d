/*
 * Validator that accepts an integer string only when it is strictly greater than the minimum, and
 * returns a message for failures.
 */
package eu.talrivo.mobo.model;

public class MinimumValidator implements Validater {

    private int minimum;
    private String message;

    public MinimumValidator(int minimum, String message) {
        this.minimum = minimum;
        this.message = message;
    }

    @Override
    public boolean isValid(String value) {
        boolean valid = false;
        try {
            if (Integer.parseInt(value) > minimum) {
                valid = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return valid;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
