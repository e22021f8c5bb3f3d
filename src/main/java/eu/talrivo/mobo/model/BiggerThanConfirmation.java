/*
 * Confirmation rule that asks the user to confirm when a value is greater than a given limit, and
 * carries the message to show in that case.
 */
package eu.talrivo.mobo.model;

public class BiggerThanConfirmation implements Confirmation {

    String message;

    public BiggerThanConfirmation(String message) {
        this.message = message;
    }

    @Override
    public boolean needConfirmation(Object biggerThan, Object value) {
        try {
            int _biggerThan = Integer.parseInt(String.valueOf(biggerThan));
            int _value = Integer.parseInt(String.valueOf(value));
            return _value > _biggerThan;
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
