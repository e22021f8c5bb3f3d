/*
 * Stateless static helpers for views, theme colours, drawables, dialogs and intents. Each method
 * acts only on the context, activity, menu or view passed in and keeps nothing between calls.
 * Several return quietly when their input is missing or a call fails. These are a null activity, a
 * null URL, a missing menu item or icon, and a URL no app can open, so callers get no error in
 * those cases.
 */
package eu.talrivo.mobo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import eu.talrivo.mobo.R;

import java.text.NumberFormat;

/**
 * Small static helpers for views, colours and intents.
 */
public class Ui {

    public static float dpToPx(Context context, float dp) {
        // Scales by the display density. For example 20dp on a density-2 screen is 40px. Callers
        // such as BadgeDrawable and MarginDecoration cast the result to int, dropping any
        // fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Resolves a colour attribute against the context's theme.
     */
    @ColorInt
    public static int getColorForAttribute(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        // Passing true resolves references. If the attribute points at a colour resource,
        // resourceId is set and the colour is loaded from it. Otherwise data holds the literal
        // colour value.
        context.getTheme().resolveAttribute(attr, value, true);
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    /**
     * Groups digits the way the system locale does, e.g. 12500 becomes "12,500" or "12.500".
     */
    public static String formatNumber(int number) {
        // A new formatter is made on each call, so it follows the default locale current at that
        // moment.
        return NumberFormat.getIntegerInstance().format(number);
    }

    /**
     * A tinted copy, so other users of the same drawable keep their colour.
     */
    public static Drawable getTintDrawable(Context context, @DrawableRes int drawableId, @ColorInt int color) {
        // mutate() gives this drawable its own state. Without it the colour filter would land on
        // the shared state and tint every drawable loaded from the same id.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view the decor view's window token is used, so the keyboard can
            // still be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openUrl(Context context, String url) {
        if (url == null) {
            return;
        }
        try {
            // ACTION_VIEW lets the system pick a handler. With none installed the exception is
            // caught and nothing opens.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void colorMenuItem(Menu menu, @IdRes int itemId, @ColorInt int color) {
        MenuItem item = menu.findItem(itemId);
        if (item != null && item.getIcon() != null) {
            // Mutated for the same reason as getTintDrawable, then set back so the item shows the
            // tinted icon.
            Drawable icon = item.getIcon().mutate();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            item.setIcon(icon);
        }
    }

    /**
     * Replaces a dialog already shown under the same tag.
     */
    public static void showDialog(FragmentActivity activity, String tag, DialogFragment dialog) {
        DialogFragment previous = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (previous != null) {
            // Dismissing first means two dialogs under one tag never stack.
            previous.dismiss();
        }
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    public static Point getWindowSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Looks the code up in R.array.language_codes and returns the label at the same index in
     * R.array.languages. An unknown code is returned as it is.
     */
    public static String getLanguageForCode(Context context, String languageCode) {
        String[] codes = context.getResources().getStringArray(R.array.language_codes);
        String[] languages = context.getResources().getStringArray(R.array.languages);
        // Bounded by both arrays, so unequal lengths cannot overrun. The match ignores case, so an
        // upper-case code finds a lower-case entry.
        for (int i = 0; i < codes.length && i < languages.length; i++) {
            if (codes[i].equalsIgnoreCase(languageCode)) {
                return languages[i];
            }
        }
        // The caller then shows the raw code rather than nothing.
        return languageCode;
    }

    public static void addLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // The same listener instance must later go to removeLayoutListener, or it fires on every
        // layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Removal matches the exact instance that was added, and a different one leaves the
        // original in place.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
