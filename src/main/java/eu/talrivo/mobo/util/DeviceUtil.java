package eu.talrivo.mobo.util;

import android.os.Build;

public class DeviceUtil {

    /**
     * The maker and model, e.g. "Google Pixel 3". The maker is left out when the model already
     * starts with it.
     */
    public static String getModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model == null || manufacturer == null || model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
