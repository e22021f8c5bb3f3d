// Stand-in for pixplicity HtmlCompat: hands the HTML on to android.text.Html with the same flags.
package com.pixplicity.htmlcompat;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlCompat {

    private HtmlCompat() {
    }

    /** The flags are android.text.Html's FROM_HTML_* flags (63 is FROM_HTML_MODE_COMPACT). */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(Context context, String source, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, flags);
        }
        return Html.fromHtml(source);
    }
}
