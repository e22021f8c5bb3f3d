package eu.talrivo.mobo.util;

import android.content.Context;

import eu.talrivo.mobo.R;

public class IndicatorUtil {

    /**
     * The entry of R.array.indicator_descriptions at the document type id. An id outside the array
     * gets the general entry 0.
     */
    public static String getIndicatorDescription(Context context, int documentTypeId) {
        String[] descriptions = context.getResources().getStringArray(R.array.indicator_descriptions);
        if (documentTypeId < 0 || documentTypeId >= descriptions.length) {
            return descriptions[0];
        }
        return descriptions[documentTypeId];
    }
}
