/*
 * Opening hours for one day, split into a morning and an afternoon range, each given by a minimum
 * and maximum hour string. The day is an int, and the hours are kept as strings with no parsing or
 * check that minimum comes before maximum.
 */
package eu.talrivo.mobo.model;

public class BusinessHour {

    private int day;
    private String maxHourMorning;
    private String minHourMorning;
    private String maxHourAfternoon;
    private String minHourAfternoon;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getMinHourMorning() {
        return minHourMorning;
    }

    public void setMinHourMorning(String minHourMorning) {
        this.minHourMorning = minHourMorning;
    }

    public String getMaxHourMorning() {
        return maxHourMorning;
    }

    public void setMaxHourMorning(String maxHourMorning) {
        this.maxHourMorning = maxHourMorning;
    }

    public String getMinHourAfternoon() {
        return minHourAfternoon;
    }

    public void setMinHourAfternoon(String minHourAfternoon) {
        this.minHourAfternoon = minHourAfternoon;
    }

    public String getMaxHourAfternoon() {
        return maxHourAfternoon;
    }

    public void setMaxHourAfternoon(String maxHourAfternoon) {
        this.maxHourAfternoon = maxHourAfternoon;
    }
}
