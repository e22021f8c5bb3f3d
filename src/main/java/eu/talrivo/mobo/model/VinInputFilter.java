package eu.talrivo.mobo.model;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only characters a VIN may hold: digits and the letters A-Z except I, O and Q. Letters are
 * upper-cased; anything else is dropped.
 */
public class VinInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder filtered = new StringBuilder(end - start);
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            char upper = Character.toUpperCase(c);
            boolean allowed = (upper >= '0' && upper <= '9')
                    || (upper >= 'A' && upper <= 'Z' && upper != 'I' && upper != 'O' && upper != 'Q');
            if (allowed) {
                filtered.append(upper);
            }
            changed |= !allowed || upper != c;
        }
        // null keeps the source as it is.
        return changed ? filtered.toString() : null;
    }
}
