package eu.talrivo.mobo.util;

import android.support.annotation.StyleRes;

import eu.talrivo.mobo.R;

public class ThemeUtil {

    /**
     * Every brand, and no brand (-1), uses the app theme.
     */
    @StyleRes
    public static int getThemeIdForBrandId(int brandId) {
        return R.style.AppTheme;
    }
}
