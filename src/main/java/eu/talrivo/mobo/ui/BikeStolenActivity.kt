/*
 * Collects a bike theft report (date, place, optional comment and map coordinates) and sends it as
 * a BikeTheftRequest, closing once a BikeSetAsStolenEvent reports success. Location runs as a
 * callback chain: onStart connects LocationService, onConnected asks for permission, a grant
 * checks the device settings, and settings that are on start updates and show the map. Settings
 * that are off open a system dialog whose answer returns through onActivityResult. The first fix
 * stops updates, fills the place by geocoding and calls getMapAsync again so onMapReady centres
 * the camera. The map's visibility decides whether later camera moves may still change location
 * and place.
 */
package eu.talrivo.mobo.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.IntentSender
import android.graphics.Typeface
import android.location.Geocoder
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.Toast

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.squareup.otto.Subscribe

import eu.talrivo.mobo.Constants
import eu.talrivo.mobo.R
import eu.talrivo.mobo.api.model.vehicle.BikeTheftRequest
import eu.talrivo.mobo.events.BikeSetAsStolenEvent
import eu.talrivo.mobo.service.LocationService
import eu.talrivo.mobo.util.ValidationUtil

import kotlinx.android.synthetic.main.activity_bike_stolen.*

import org.joda.time.MutableDateTime

import java.io.IOException

class BikeStolenActivity : BaseActivity(), OnMapReadyCallback, View.OnClickListener, DatePickerDialog.OnDateSetListener,
        LocationService.LocationServiceListener {
    override fun getLayoutId(): Int = R.layout.activity_bike_stolen

    /**
     * Holds the chosen theft date, starting at the current time; the request date comes from here,
     * and text_date only shows it.
     */
    private var dateTime: MutableDateTime = MutableDateTime.now()
    private var date: String = ""
    private var place: String = ""
    /**
     * Stays null until a fix or a camera target is taken; a null location sends empty coordinates.
     */
    private var location: LatLng? = null

    private lateinit var supportMapFragment: SupportMapFragment
    private lateinit var locationService: LocationService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        locationService = LocationService(this, this, false,
                getString(R.string.location_permission_title),
                getString(R.string.location_premission_message))

        text_bike_pass_number.text = intent.getStringExtra("bikePassNumber")
        text_bike_pass_number.typeface = Typeface.createFromAsset(assets, "fonts/Alternate-Gothic-No2-BT.ttf")

        setDateText()

        // Kept so locationLatLng can ask for the map again after a fix.
        supportMapFragment = supportFragmentManager.findFragmentById(R.id.google_map) as SupportMapFragment
        supportMapFragment.getMapAsync(this)

        layout_date.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // Connecting on each start runs the whole permission and settings chain again through
        // onConnected.
        locationService.connect()
    }

    override fun onStop() {
        super.onStop()
        locationService.disconnect()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Answer to the settings dialog opened in locationSettingsAreOff; accepting continues the
        // same way as locationSettingsAreOn.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ENABLE_LOCATION) {
            locationService.startLocationUpdates()
            layout_map.visibility = View.VISIBLE
        }

        // Cancelling hides the map and clears the location, so only the typed place is sent.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_ENABLE_LOCATION) {
            location = null
            layout_map.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bike_stolen, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_ready) {
            save()
        }

        // The item still goes to the base class after save.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Also runs again from locationLatLng. Without a fix yet, the camera target of the shown map is
     * taken, so coordinates are not empty once the map has loaded; a hidden map (location refused)
     * gives none.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        val currentLocation = location
        if (currentLocation != null) {
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 12f))
        } else if (layout_map.visibility == View.VISIBLE) {
            location = googleMap?.cameraPosition?.target
        }

        // Panning the shown map replaces the location with the camera target. The location and the
        // address lookup change only while the map is shown, so both are left alone when location
        // is off.
        googleMap?.setOnCameraIdleListener {
            run {
                if (layout_map.visibility == View.VISIBLE) {
                    location = googleMap.cameraPosition.target
                }

                location?.let {
                    if (layout_map.visibility == View.VISIBLE) {
                        getAddressFromLocation(it)
                    }
                }
            }
        }
        googleMap?.uiSettings?.isMapToolbarEnabled = false
    }

    private fun save() {
        // text_date is always filled by setDateText, so the date rarely fails validation.
        date = text_date.text.toString().trim()
        place = input_place.text.toString().trim()
        val comment = input_comment.text.toString().trim()

        if (isValid()) {
            val bikePassIdExtra = intent.getIntExtra("bikePassId", 0)
            // %s uses the Double's own text, so a location of 52.1 and 5.2 gives "52.1,5.2";
            // without a location an empty string is sent.
            val coordinates = if (location != null) String.format("%s,%s", location?.latitude, location?.longitude) else ""
            val bikeStolenRequest = BikeTheftRequest(bikePassIdExtra,
                    dateTime.toString(Constants.DATE_FORMATTER_YEAR_MONTH_DAY),
                    place,
                    coordinates,
                    comment)

            // The reply arrives later in onBikeSetAsStolen, so save itself neither closes the
            // screen nor reports success.
            getService().setBikeAsStolen(bikeStolenRequest)
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.layout_date) {
            showDatePickerDialog()
        }
    }

    override fun onDateSet(datePicker: DatePicker?, y: Int, m: Int, d: Int) {
        dateTime.year = y
        // DatePicker months count from 0 and Joda months from 1, so picking March gives m = 2,
        // which is stored as 3; showDatePickerDialog subtracts 1 again.
        dateTime.monthOfYear = m + 1
        dateTime.dayOfMonth = d

        setDateText()
    }

    override fun locationLatLng(coords: LatLng) {
        // Updates stop after the first fix, so later fixes cannot move the location away from
        // where the user panned.
        locationService.stopLocationUpdates()
        location = coords
        getAddressFromLocation(coords)
        // Runs onMapReady again, which now finds a location and moves the camera there at zoom 12.
        supportMapFragment.getMapAsync(this)
    }

    override fun onPermissionGranted() {
        // The chain continues in locationSettingsAreOn or locationSettingsAreOff.
        locationService.areLocationSettingsEnabled()
    }

    override fun onPermissionDenied() {
        location = null
        layout_map.visibility = View.GONE
    }

    override fun locationSettingsAreOn() {
        locationService.startLocationUpdates()
        layout_map.visibility = View.VISIBLE
    }

    override fun locationSettingsAreOff(exception: ResolvableApiException) {
        try {
            // Shows the system prompt to turn location on; the user's answer comes back to
            // onActivityResult under REQUEST_ENABLE_LOCATION.
            locationService.enableLocationSettings(exception, this, REQUEST_ENABLE_LOCATION)
        } catch (sendEx: IntentSender.SendIntentException) {
            // If the prompt cannot be sent, the exception is only printed and no location updates
            // start.
            sendEx.printStackTrace()
        }
    }

    override fun onConnected() {
        locationService.askLocationPermissions()
    }

    private fun isValid(): Boolean {
        // A true result from validateInputString stops the save with a toast; date is checked
        // before place, so only the first failure is shown.
        if (ValidationUtil.validateInputString(date)) {
            Toast.makeText(this, R.string.bike_stolen_date_empty_message_text, Toast.LENGTH_LONG).show()
            return false
        }
        if (ValidationUtil.validateInputString(place)) {
            Toast.makeText(this, R.string.bike_stolen_place_empty_message_text, Toast.LENGTH_LONG).show()
            return false
        }

        return true
    }

    private fun setDateText() {
        // The long format is used for display only; the request uses the year-month-day format.
        text_date.text = dateTime.toString(Constants.DATE_FORMATTER_LONG)
    }

    private fun showDatePickerDialog() {
        DatePickerDialog(this, this,
                dateTime.year,
                dateTime.monthOfYear - 1,
                dateTime.dayOfMonth)
                .show()
    }

    /**
     * Any lookup, including a camera move, overwrites the place field. A failed lookup (no network),
     * missing results or a missing locality clear it and show a toast.
     */
    private fun getAddressFromLocation(location: LatLng) {
        val geocoder = Geocoder(this)
        val list = try {
            // Only one result is asked for, and only its locality is used.
            geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
            null
        }

        if (list != null && list.isNotEmpty()) {
            val address = list[0]
            if (address.locality != null) {
                place = address.locality
                input_place.setText(place)
            } else {
                place = ""
                input_place.setText(place)
                Toast.makeText(this, R.string.location_not_precise_message, Toast.LENGTH_SHORT).show()
            }
        } else {
            place = ""
            input_place.setText(place)
            Toast.makeText(this@BikeStolenActivity, R.string.location_not_precise_message, Toast.LENGTH_SHORT).show()
        }
    }

    @Subscribe
    fun onBikeSetAsStolen(event: BikeSetAsStolenEvent) {
        // Success closes the screen; a failure shows the failure's text and keeps the form so it
        // can be sent again.
        if (event.isSucces) {
            finish()
        } else {
            Toast.makeText(this, event.failure.toString(), Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        /**
         * Links the settings dialog started in locationSettingsAreOff to its result in
         * onActivityResult.
         */
        private const val REQUEST_ENABLE_LOCATION = 1010

        /**
         * The extra keys must match those read in onCreate and save; a missing bikePassId is read
         * there as 0.
         */
        fun startActivity(context: Activity, bikePassId: Int, bikePassNumber: String) {
            val intent = Intent(context, BikeStolenActivity::class.java)
            intent.putExtra("bikePassId", bikePassId)
            intent.putExtra("bikePassNumber", bikePassNumber)
            context.startActivity(intent)
        }
    }
}
