/*
 * Holds the in-memory session: the logged-in user, setup data, the current transport, the vehicle
 * list, booking passes, the last selected tab, and boolean refresh flags exposed through plain
 * getters and setters. Prefs is touched in only two places: setVehicle stores the selected vehicle
 * id, and logout clears the stored token, vehicle id and email. getDocumentById searches a pending
 * new document, the user's documents and the current vehicle's documents in that order.
 */
package eu.talrivo.mobo.service;

import android.content.Context;

import com.bugsnag.android.Bugsnag;

import eu.talrivo.mobo.model.BookingPasses;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.Setup;
import eu.talrivo.mobo.model.Transport;
import eu.talrivo.mobo.model.User;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.util.Prefs;

import java.util.List;

public class UserService {

    private Context mContext;

    private User mUser;
    private Setup mSetup;
    /**
     * May hold any Transport. Only when it is a Vehicle are its documents searched by
     * getDocumentById.
     */
    private Transport vehicle;
    private List<Vehicle> mVehicles;
    /**
     * Stays -1 until setLastSelectedTab is called; logout does not reset it.
     */
    private int mLastSelectedTab = -1;
    private boolean mRefreshVehicle = false;
    private boolean mRefreshVehicleImage = false;
    private boolean mRefreshDialogs = false;
    private boolean mRefreshDocuments = false;
    private boolean mRefreshProfile = false;
    private boolean mUserLocationDenied = false;

    /**
     * Returned by getDocumentById for id 0, which keeps a document that has no server id yet
     * reachable.
     */
    private Document mNewDocument;
    private BookingPasses mBookingPasses;

    public UserService(Context context) {
        mContext = context;
    }


    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public Setup getSetup() {
        return mSetup;
    }

    public void setSetup(Setup setup) {
        mSetup = setup;
    }

    public List<Vehicle> getVehicles() {
        return mVehicles;
    }

    public int getVehicleCount() {
        // A null list counts as zero vehicles, so callers need no null check.
        return mVehicles != null ? mVehicles.size() : 0;
    }

    public void setVehicles(List<Vehicle> vehicles) {
        mVehicles = vehicles;
    }

    public Transport getVehicle() {
        return vehicle;
    }

    public void setVehicle(Transport vehicle) {
        this.vehicle = vehicle;
        // Only a non-null vehicle is written to Prefs. Passing null clears the field but leaves
        // the previously stored id in place.
        if (this.vehicle != null) {
            Prefs.saveInt(mContext, "vehicleId", vehicle.getId());
        }
    }

    public int getLastSelectedTab() {
        return mLastSelectedTab;
    }

    public void setLastSelectedTab(int lastSelectedTab) {
        mLastSelectedTab = lastSelectedTab;
    }

    public void setNewDocument(Document document) {
        mNewDocument = document;
    }

    /**
     * The first match wins. For example, if id 5 appears in both the user's and the vehicle's
     * documents, the user's document is returned. Id 0 returns mNewDocument even when it is null,
     * and null is also returned when no list holds the id.
     */
    public Document getDocumentById(int id) {
        if (id == 0) {
            return mNewDocument;
        }
        if (mUser != null && mUser.getDocuments() != null) {
            for (Document document : mUser.getDocuments()) {
                if (id == document.getId()) {
                    return document;
                }
            }
        }
        if (vehicle instanceof Vehicle) {
            if (((Vehicle) vehicle).getDocuments() != null) {
                for (Document document : ((Vehicle) vehicle).getDocuments()) {
                    if (id == document.getId()) {
                        return document;
                    }
                }
            }
        }
        return null;
    }

    public BookingPasses getBookingPasses() {
        return mBookingPasses;
    }

    public void setBookingPasses(BookingPasses bookingPasses) {
        mBookingPasses = bookingPasses;
    }

    public boolean isRefreshVehicle() {
        return mRefreshVehicle;
    }

    public void setRefreshVehicle(boolean refreshVehicle) {
        mRefreshVehicle = refreshVehicle;
    }

    public boolean isRefreshDialogs() {
        return mRefreshDialogs;
    }

    public void setRefreshDialogs(boolean refreshDialogs) {
        mRefreshDialogs = refreshDialogs;
    }

    public boolean isRefreshDocuments() {
        return mRefreshDocuments;
    }

    public void setRefreshDocuments(boolean refreshDocuments) {
        mRefreshDocuments = refreshDocuments;
    }

    public boolean isRefreshVehicleImage() {
        return mRefreshVehicleImage;
    }

    public void setRefreshVehicleImage(boolean refreshVehicleImage) {
        mRefreshVehicleImage = refreshVehicleImage;
    }

    public boolean isRefreshProfile() {
        return mRefreshProfile;
    }

    public void setRefreshProfile(boolean refreshProfile) {
        mRefreshProfile = refreshProfile;
    }

    public boolean isUserLocationDenied() {
        return mUserLocationDenied;
    }

    public void setUserLocationDenied(boolean userLocationDenied) {
        mUserLocationDenied = userLocationDenied;
    }

    public void logout() {
        // logout leaves the last selected tab, the booking passes, the vehicle, vehicle-image and
        // profile refresh flags, and the location-denied flag unchanged.
        mUser = null;
        mSetup = null;
        vehicle = null;
        mVehicles = null;
        mNewDocument = null;
        mRefreshDialogs = false;
        mRefreshDocuments = false;

        Prefs.saveString(mContext, "token", null);
        Prefs.saveString(mContext, "vehicleId", null);
        Prefs.saveString(mContext, "email", null);
        // Clearing the Bugsnag user email stops later error reports from carrying the logged-out
        // user's address.
        Bugsnag.setUserEmail(null);
    }
}
