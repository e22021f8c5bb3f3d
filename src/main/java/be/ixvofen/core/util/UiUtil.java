/*
 * Converts dp to whole pixels by rounding, e.g. 16dp at density 1.5 gives 24.
 */
package be.ixvofen.core.util;

import android.content.Context;

public class UiUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
