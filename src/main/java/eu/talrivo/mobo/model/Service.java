/*
 * Holds one entry of a service schedule, an interval in years and mileage plus its items.
 * toString(Context) renders that interval as localized text from Android string resources and
 * formats the mileage with Ui.formatNumber. A zero year or mileage counts as no bound.
 */
package eu.talrivo.mobo.model;

import android.content.Context;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.util.Ui;

import java.util.List;

public class Service {

    private int year;

    private int mileage;

    private List<Item> items;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Order matters here. A one-year interval with a mileage uses the "each year or" form; with no
     * mileage it reads "every 1 year".
     */
    public String toString(Context context) {
        if(year == 1 && mileage != 0) {
            return String.format("%s %s %s",context.getString(R.string.each_year_or), Ui.formatNumber(mileage), context.getString(R.string.mileage));
        } else if(mileage == 0 && year == 0) {
            return context.getString(R.string.on_indication_of_the_vehicle);
        } else if(mileage == 0) {
            // Reached for a nonzero year with no mileage, for example year 2 becomes every, 2,
            // year.
            return String.format("%s %s %s", context.getString(R.string.every), year, context.getString(R.string.year));
        }
        // Reached only when mileage is nonzero and year is not 1, so year 0 gives the mileage-only
        // form.
        if(year == 0) {
            return String.format("%s %s %s", context.getString(R.string.every), Ui.formatNumber(mileage), context.getString(R.string.mileage));
        }
        // Reached when both values are set and year is not 1; year 2 with mileage 30000 reads
        // every, 2, year, or, the formatted 30000, mileage.
        return String.format("%s %s %s %s %s %s", context.getString(R.string.every), year, context.getString(R.string.year), context.getString(R.string.or), Ui.formatNumber(mileage), context.getString(R.string.mileage));
    }
}
