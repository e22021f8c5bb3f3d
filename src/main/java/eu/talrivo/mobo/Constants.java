package eu.talrivo.mobo;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * App-wide formatters and keys. The formatters use the default locale for month names.
 */
public class Constants {

    /**
     * Dates as the API and the calendar exchange them, e.g. "2019-03-21".
     */
    public static final DateTimeFormatter DATE_PARSER = DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * E.g. "21 March 2019". Booking dates are re-parsed with the same pattern.
     */
    public static final DateTimeFormatter DATE_FORMATTER_LONG = DateTimeFormat.forPattern("dd MMMM yyyy");

    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("dd/MM/yyyy");

    public static final DateTimeFormatter DATE_FORMATTER_DAY_SHORT_MONTH_YEAR = DateTimeFormat.forPattern("dd MMM yyyy");

    /**
     * A DATE_FORMATTER_LONG date, a space and the hour, e.g. "21 March 2019 14:30".
     */
    public static final DateTimeFormatter DATE_TIME_PARSER = DateTimeFormat.forPattern("dd MMMM yyyy HH:mm");

    public static final DateTimeFormatter TIME_HOUR_MINUTES_FORMATTER = DateTimeFormat.forPattern("HH:mm");

    public static final DateTimeFormatter DATE_FORMATTER_YEAR_MONTH_DAY = DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * E.g. "02:05" for two minutes and five seconds.
     */
    public static final PeriodFormatter PERIOD_FORMATTER_MINUTES_SECONDS = new PeriodFormatterBuilder()
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .appendSeparator(":")
            .appendSeconds()
            .toFormatter();

    /**
     * Request code for the location settings resolution, the same as LocationService's.
     */
    public static final int LOCATION_SETTINGS_REQUEST = 1010;

    /**
     * Prefs key of the JSON map from vehicle id to ParkedCar.
     */
    public static final String PARKED_VEHICLES = "parkedVehicles";
}
