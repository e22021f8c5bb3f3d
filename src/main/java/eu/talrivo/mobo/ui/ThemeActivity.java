/*
 * Applies the theme for the saved brand id before super.onCreate, so that views created afterwards
 * use it.
 */
package eu.talrivo.mobo.ui;

import android.os.Bundle;

import eu.talrivo.mobo.util.Prefs;
import eu.talrivo.mobo.util.ThemeUtil;

public abstract class ThemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int brandId = Prefs.getInt(this, "brandId");
        int theme = ThemeUtil.getThemeIdForBrandId(brandId);
        setTheme(theme);

        super.onCreate(savedInstanceState);
    }
}
