package eu.talrivo.mobo.model;

import java.io.Serializable;
import java.util.List;

/**
 * A bookable day: its date ("yyyy-MM-dd"), whether it is disabled, and the zero-padded "HH:mm"
 * slots that are taken. Serializable because the calendar gets the days through a Bundle.
 */
public class Day implements Serializable {

    private String date;
    private boolean disabled;
    private List<String> disabledHours;

    public String getDate() {
        return date;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public List<String> getDisabledHours() {
        return disabledHours;
    }
}
