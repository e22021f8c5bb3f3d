package eu.talrivo.mobo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookable days and business hours of an outlet, as returned by the events API. Gson fills the
 * days into an ArrayList, which the calendar relies on.
 */
public class EventInfo {

    private ArrayList<Day> days;
    private Properties properties;

    public List<Day> getDays() {
        return days;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * The outlet's business hours, one entry per day of the week.
     */
    public static class Properties {

        private List<BusinessHour> businessHours;

        public List<BusinessHour> getBusinessHours() {
            return businessHours;
        }
    }
}
