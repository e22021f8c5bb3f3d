package eu.talrivo.mobo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's name and version from the package manager.
 */
public class AppUtil {

    /**
     * Compares the installed version name with minRequiredVersion part by part as numbers, so
     * "1.10" is newer than "1.9". A missing part counts as 0 and a part that is not a number
     * counts by its leading digits.
     */
    public static boolean isOldVersion(Context context, String minRequiredVersion) {
        String current = getVersionName(context);
        if (minRequiredVersion == null || current == null) {
            return false;
        }
        String[] currentParts = current.split("\\.");
        String[] requiredParts = minRequiredVersion.split("\\.");
        for (int i = 0; i < Math.max(currentParts.length, requiredParts.length); i++) {
            int have = i < currentParts.length ? toNumber(currentParts[i]) : 0;
            int need = i < requiredParts.length ? toNumber(requiredParts[i]) : 0;
            if (have != need) {
                return have < need;
            }
        }
        return false;
    }

    private static int toNumber(String part) {
        int number = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            number = number * 10 + (part.charAt(i) - '0');
        }
        return number;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
