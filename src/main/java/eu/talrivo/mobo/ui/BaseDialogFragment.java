/*
 * Base dialog that hands subclasses the bus and services, fetched from the MoboApp instance on
 * each call.
 */
package eu.talrivo.mobo.ui;

import android.support.v4.app.DialogFragment;

import com.squareup.otto.Bus;

import eu.talrivo.mobo.MoboApp;
import eu.talrivo.mobo.service.MoboService;
import eu.talrivo.mobo.service.UserService;

/**
 * The dialog is registered on the bus while it is resumed.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onResume() {
        super.onResume();
        getBus().register(this);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors registering after super.onResume, so each
        // resume's registration is undone once and events stop reaching a paused dialog.
        getBus().unregister(this);
        super.onPause();
    }

    public Bus getBus() {
        return MoboApp.getInstance().getBus();
    }

    public MoboService getService() {
        return MoboApp.getInstance().getService();
    }

    public UserService getUserService() {
        return MoboApp.getInstance().getUserService();
    }
}
