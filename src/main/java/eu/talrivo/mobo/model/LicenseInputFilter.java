package eu.talrivo.mobo.model;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only characters a license plate may hold: the letters A-Z, digits and '-'. Letters are
 * upper-cased, since not every field upper-cases before this filter; anything else is dropped.
 */
public class LicenseInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder filtered = new StringBuilder(end - start);
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            char upper = Character.toUpperCase(c);
            boolean allowed = (upper >= '0' && upper <= '9') || (upper >= 'A' && upper <= 'Z') || upper == '-';
            if (allowed) {
                filtered.append(upper);
            }
            changed |= !allowed || upper != c;
        }
        // null keeps the source as it is.
        return changed ? filtered.toString() : null;
    }
}
