/*
 * Handles work handed over by the beacon scanner: it reads the beacon and its enter or exit flags
 * from the intent extras. On a region entry it stops the shared scanner and posts the beacon's
 * UUID, major and minor on the app bus as an event. An exit only logs, and work that carries no
 * beacon does nothing.
 */
package eu.talrivo.mobo.service

import android.content.Intent
import android.support.v4.app.JobIntentService
import android.util.Log
import eu.talrivo.mobo.MoboApp
import eu.talrivo.mobo.events.BeaconFoundEvent
import eu.talrivo.mobo.model.IBeacon
import mobi.zennotix.android.beacons.ibeaconscanner.Beacon
import mobi.zennotix.android.beacons.ibeaconscanner.IBeaconScanner

class BeaconService : JobIntentService() {

    private val TAG = "BeaconService"
    private val NOTIFICATION_ID = 65

    override fun onHandleWork(intent: Intent) {

        val beacon = intent.getParcelableExtra<Beacon>(IBeaconScanner.EXTRA_BEACON)
        val enterRegion = intent.getBooleanExtra(IBeaconScanner.EXTRA_ENTER, false)
        val exitRegion = intent.getBooleanExtra(IBeaconScanner.EXTRA_EXIT, false)

        if (beacon != null) {
            if (enterRegion) {
                Log.i(TAG, "BEACON DETECTED")
                Log.i(TAG, "BEACON UUID: " + beacon.uuid)
                Log.i(TAG, "BEACON Major: " + beacon.major)
                Log.i(TAG, "BEACON Minor: " + beacon.minor)

                // Stopping the scanner singleton here means the first entered region ends
                // scanning, so later beacons go unreported until something starts scanning again.
                IBeaconScanner.getInstance().stop()

                MoboApp.getInstance().bus.post(BeaconFoundEvent(IBeacon(beacon.uuid.toString(), beacon.major, beacon.minor)))
            }

            if (exitRegion)
                Log.i(TAG, "BEACON NO LONGER NEARBY")
        }
    }
}
