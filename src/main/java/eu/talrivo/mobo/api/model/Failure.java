/*
 * Holds a server error code, a throwable, or neither, and turns the code into user-facing text in
 * toString. The checks run in a fixed order: no context gives fixed English text; no network gives
 * the general error whatever the code; then the known codes are matched; anything else gives the
 * general error.
 */
package eu.talrivo.mobo.api.model;

import android.content.Context;

import eu.talrivo.mobo.MoboApp;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.util.Network;

public class Failure {

    /**
     * Codes compared with server error strings; a code with no branch in toString, such as
     * REQUEST_EMAIL_NOT_PROVIDED, gets the general message.
     */
    public static final String USER_ALREADY_EXISTS = "USER_ALREADY_EXISTS";
    public static final String VIN_ALREADY_EXISTS = "VIN_ALREADY_EXISTS";
    public static final String CREDENTIALS_NOT_VALID = "CREDENTIALS_NOT_VALID";
    public static final String REQUEST_EMAIL_NOT_PROVIDED = "REQUEST_EMAIL_NOT_PROVIDED";
    public static final String REQUEST_EMAIL_NOT_AVAILABLE = "REQUEST_EMAIL_NOT_AVAILABLE";
    public static final String AUTHENTICATION_FAILED_USER_INACTIVE = "AUTHENTICATION_FAILED_USER_INACTIVE";

    private String mErrorMessage;
    private Throwable mThrowable;

    public Failure() {
    }

    public Failure(Throwable throwable) {
        mThrowable = throwable;
    }

    public Failure(String error) {
        mErrorMessage = error;
    }

    public String getMessage() {
        // Never returns null; an absent message becomes the empty string.
        return mErrorMessage == null ? "" : mErrorMessage;
    }

    public Throwable getThrowable() {
        // When no cause is stored, a fresh empty Throwable is returned so callers always get a
        // non-null value.
        return mThrowable == null ? new Throwable() : mThrowable;
    }

    @Override
    public String toString() {
        Context context = MoboApp.getInstance().getContext();
        if (context == null)
            return "Oops, something went wrong";

        // This runs before code matching, so an offline device shows the general error even for a
        // known code.
        if (!Network.isAvailable(context))
            return context.getString(R.string.error_general);

        // The constant sits on the left, so a null message simply fails to match.
        if (CREDENTIALS_NOT_VALID.equals(mErrorMessage))
            return context.getString(R.string.error_login);

        if (VIN_ALREADY_EXISTS.equals(mErrorMessage))
            return context.getString(R.string.invalid_vin);

        if (USER_ALREADY_EXISTS.equals(mErrorMessage))
            return context.getString(R.string.error_user_already_exists);

        if (REQUEST_EMAIL_NOT_AVAILABLE.equals(mErrorMessage))
            return context.getString(R.string.facebook_connect_impossible);

        if (AUTHENTICATION_FAILED_USER_INACTIVE.equals(mErrorMessage))
            return context.getString(R.string.account_not_activated_error_message);

        return context.getString(R.string.error_general);
    }
}
