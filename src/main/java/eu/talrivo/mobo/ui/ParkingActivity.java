/*
 * Lets the user park, locate and clear one vehicle's spot, chosen by the vehicleId extra, on a
 * Google map. onCreate reads every parked vehicle from Prefs as JSON into a map keyed by vehicle
 * id. Park, leave and photo actions edit that map in memory, and it is written back to Prefs only
 * when leaving through back or the up button. Location comes from a chain that starts once both
 * the map and the Play Services client are ready: permission, then a settings check, then repeated
 * fixes that move mLatLng and the camera. The buttons and photo view are shown or hidden according
 * to whether the map holds this vehicle.
 */
package eu.talrivo.mobo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.ParkedCar;
import eu.talrivo.mobo.util.Prefs;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class ParkingActivity extends ThemeActivity implements OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    ImagePickerCallback {

	/**
	 * The id is read back in onCreate with a default of -1 when the extra is missing.
	 */
	public static void startActivity(Activity activity, int vehicleId) {
		Intent intent = new Intent(activity, ParkingActivity.class);
		intent.putExtra("vehicleId", vehicleId);
		activity.startActivity(intent);
	}

//region Views

	@BindView(com.talrivo.gman.R.id.loading)
	View mLoadingView;

	@BindView(R.id.button_directions)
	Button mDirectionsButton;

	@BindView(R.id.button_park)
	Button mParkButton;

	@BindView(R.id.image_parked_picture)
	ImageView mParkedPictureImage;

	@BindView(R.id.button_picture)
	Button mPictureButton;

//endregion

//region Private

	private GoogleMap mGoogleMap;
	private GoogleApiClient mGoogleApiClient;
	private SupportMapFragment mMapFragment;
	private int vehicleId;

	/**
	 * Maps vehicle id to its parked spot for all vehicles, not just this one, so saving keeps
	 * other vehicles' entries. It is Gson's map type, the same type onCreate decodes into and
	 * onSaveInstanceState stores as Serializable.
	 */
	private LinkedTreeMap<Integer, ParkedCar> parkedVehicles;
	/**
	 * Set to (0,0) in onCreate, then replaced by a stored spot or by each new location fix;
	 * parkCar saves whatever value it holds at that moment.
	 */
	private LatLng mLatLng;
	private Marker mMarker;
	/**
	 * Output path returned by pickImage. It is kept in the saved state so a picker rebuilt after
	 * recreation can be reinitialized with it.
	 */
	private String pickerPath;
	private Gson gson;
	private CameraImagePicker cameraPicker;

//endregion

//region Lifecycle

    @Override
    protected int getLayoutId() {
        return R.layout.activity_parking;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vehicleId = getIntent().getIntExtra("vehicleId",-1);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap);
		if (mMapFragment != null) {
			mMapFragment.getMapAsync(this);
		}
		// The client is built once here and then connected in onStart and disconnected in onStop,
		// so onConnected can fire again after each return to the foreground.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
			    .addConnectionCallbacks(this)
			    .addOnConnectionFailedListener(this)
			    .addApi(LocationServices.API)
			    .build();
		}
		mLatLng = new LatLng(0, 0);
		gson = new Gson();

		parkedVehicles = new LinkedTreeMap<>();
		// The TypeToken keeps the generic types, so JSON object keys come back as Integer ids and
		// values as ParkedCar; without it, containsKey(vehicleId) would not match.
		if (Prefs.contains(this, Constants.PARKED_VEHICLES)) {
			Type parkedVehiclesType = new TypeToken<LinkedTreeMap<Integer, ParkedCar>>() {
			}.getType();
			LinkedTreeMap<Integer, ParkedCar> destination = gson.fromJson(Prefs.getString(this, Constants.PARKED_VEHICLES), parkedVehiclesType);
			parkedVehicles.putAll(destination);
		}
	}

	@Override
	protected void onStart() {
		mGoogleApiClient.connect();
		super.onStart();
	}

	@Override
	protected void onStop() {
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Saving after super.onBackPressed still works, because finishing does not clear the
		// in-memory map.
		super.onBackPressed();
		saveParkedCars();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			saveParkedCars();
		}
		return super.onOptionsItemSelected(item);
	}
	//endregion

//region GoogleMaps

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
		mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

		// A stored spot can only be shown once the map exists, so the marker, directions button,
		// picture state and park text are restored here rather than in onCreate.
		if (parkedVehicles.containsKey(vehicleId)) {
			ParkedCar car = parkedVehicles.get(vehicleId);
			mLatLng = new LatLng(car.getLatitude(), car.getLongitude());
			mMarker = mGoogleMap.addMarker(new MarkerOptions().position(mLatLng));
			mDirectionsButton.setVisibility(View.VISIBLE);
			setPictureButtonOrImage();
			setParkButtonText();
		}
		// The location chain waits for the map; a client that connected first starts it here.
		if (mGoogleApiClient.isConnected()) {
			askLocationPermissions();
		}
	}

	/**
	 * An empty map removes the key instead of storing "{}", so the next onCreate skips decoding
	 * altogether.
	 */
	private void saveParkedCars() {
		if (parkedVehicles.size() == 0) {
			Prefs.remove(this, Constants.PARKED_VEHICLES);
		} else {
			Prefs.saveString(this, Constants.PARKED_VEHICLES, gson.toJson(parkedVehicles));
		}
	}

	/**
	 * Needs mGoogleMap; it is only reached from location fixes, which the chain starts only after
	 * onMapReady.
	 */
	private void updateCameraLocation() {
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLng));
	}

	/**
	 * The entry is put before the UI helpers run, because setParkButtonText and
	 * setPictureButtonOrImage decide from the map. A new spot has no photo path yet, so the
	 * picture button appears.
	 */
	private void parkCar() {
		parkedVehicles.put(vehicleId, new ParkedCar(mLatLng.latitude, mLatLng.longitude, DateTime.now().toString(Constants.TIME_HOUR_MINUTES_FORMATTER)));
		mMarker = mGoogleMap.addMarker(new MarkerOptions().position(mLatLng));
		setParkButtonText();
		mDirectionsButton.setVisibility(View.VISIBLE);
		setPictureButtonOrImage();
	}

	/**
	 * Does nothing when this vehicle is not parked; otherwise the entry is removed first so the
	 * helpers treat it as unparked.
	 */
	private void removeCar() {
		if (parkedVehicles.containsKey(vehicleId)) {
			parkedVehicles.remove(vehicleId);
			mMarker.remove();
			setParkButtonText();
			mDirectionsButton.setVisibility(View.GONE);
			setPictureButtonOrImage();
		}
	}

	private void setParkButtonText() {
		if (parkedVehicles.containsKey(vehicleId)) {
			mParkButton.setText(R.string.parking_action_leave_button_title);
		} else {
			mParkButton.setText(R.string.parking_action_park_button_title);
		}
	}

	private void setPicture(String imagePath) {
		Glide.with(getApplicationContext())
		    .load(new File(imagePath))
		    .placeholder(R.mipmap.placeholder)
		    .fitCenter()
		    .into(mParkedPictureImage);
	}


	/**
	 * Three states: parked with a photo shows the image; parked without a photo shows the button;
	 * not parked hides both.
	 */
	private void setPictureButtonOrImage() {
		if (parkedVehicles.containsKey(vehicleId)) {
			if (parkedVehicles.get(vehicleId).getPicturePath() != null) {
				setPicture(parkedVehicles.get(vehicleId).getPicturePath());
				mPictureButton.setVisibility(View.GONE);
				mParkedPictureImage.setVisibility(View.VISIBLE);
			} else {
				mPictureButton.setVisibility(View.VISIBLE);
				mParkedPictureImage.setVisibility(View.GONE);
			}
		} else {
			mPictureButton.setVisibility(View.GONE);
			mParkedPictureImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Order: location permission, then the settings check, then location updates. The chain
		// needs the map, so if it is not ready yet, onMapReady starts it.
		if (mGoogleMap != null) {
			askLocationPermissions();
		}
	}

	/**
	 * Shared by the settings check and the update request, so both describe the same needs:
	 * updates every 10 s, at most every 5 s, at high accuracy.
	 */
	private LocationRequest createLocationRequest() {

		// Create the location request to start receiving updates
		LocationRequest mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(10000);
		mLocationRequest.setFastestInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		return mLocationRequest;
	}

	private void showLocationSettingsDialog() {
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest());
		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(
		    mGoogleApiClient, builder.build());

		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
				final Status status = locationSettingsResult.getStatus();
				// Status codes other than the two cases below fall through without any action, so
				// location updates never start in that case.
				switch (status.getStatusCode()) {
				case LocationSettingsStatusCodes.SUCCESS:
					// All location settings are satisfied. The client can
					// initialize location
					// requests here.
					updateUserLocation();
					break;
				// Until the user fixes the settings, parking and directions are hidden and this
				// vehicle's spot is dropped from the map; the stored spot stays.
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					// Location settings are not satisfied. But could be fixed by showing the user
					// a dialog.
					mDirectionsButton.setVisibility(View.GONE);
					mParkButton.setVisibility(View.GONE);
					if (mMarker != null) {
						mMarker.remove();
					}
					// If the resolution cannot be launched, the error is dropped and the park and
					// directions buttons stay hidden.
					try {
						// Show the dialog by calling startResolutionForResult(),
						// and check the result in onActivityResult().
						status.startResolutionForResult(ParkingActivity.this, Constants.LOCATION_SETTINGS_REQUEST);
					} catch (IntentSender.SendIntentException e) {
						// Ignore the error.
					}
					break;
				}
			}
		});
	}

	/**
	 * If the user accepts the settings dialog, updates start; if they cancel, the screen closes. A
	 * camera result is handled separately below, since its request code differs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Check for the integer request code originally supplied to startResolutionForResult().
        case Constants.LOCATION_SETTINGS_REQUEST:
			switch (resultCode) {
			case Activity.RESULT_OK:
				updateUserLocation();
				break;
			case Activity.RESULT_CANCELED:
			    finish();
				break;
			}
			break;
		}

		// Result of the camera picker
		if (requestCode == Picker.PICK_IMAGE_CAMERA && resultCode == Activity.RESULT_OK) {
			showLoading(true);
			// After recreation cameraPicker is null, so a new picker is rebuilt with the saved
			// pickerPath before the result is submitted.
			if (cameraPicker == null) {
				cameraPicker = new CameraImagePicker(this);
				cameraPicker.setImagePickerCallback(this);
				cameraPicker.reinitialize(pickerPath);
			}
			cameraPicker.submit(data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pickerPath", pickerPath);
		// Keeps unsaved edits across recreation, since Prefs is written only when leaving.
		outState.putSerializable("PARKED_VEHICLES", parkedVehicles);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pickerPath = savedInstanceState.getString("pickerPath");
		// Runs after onCreate, so it replaces the map loaded from Prefs with the in-memory one. After
		// process death the map comes back as a plain map, so it is copied in.
		parkedVehicles.clear();
		parkedVehicles.putAll((Map<Integer, ParkedCar>) savedInstanceState.getSerializable("PARKED_VEHICLES"));
	}

	/**
	 * Granted leads to the settings check, and denied closes the screen. The rationale dialog
	 * cannot be dismissed, and its cancel button also closes the screen; Dexter errors are only
	 * logged.
	 */
	private void askLocationPermissions() {
		Dexter.withActivity(this)
		    .withPermission(ACCESS_FINE_LOCATION)
		    .withListener(new PermissionListener() {
			    @Override
			    public void onPermissionGranted(PermissionGrantedResponse response) {
				    ParkingActivity.this.showLocationSettingsDialog();
			    }

			    @Override
			    public void onPermissionDenied(PermissionDeniedResponse response) {
				    finish();
			    }

			    @Override
			    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
				    new AlertDialog.Builder(ParkingActivity.this)
				        .setMessage(R.string.NSLocationWhenInUseUsageDescription)
				        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
						        token.continuePermissionRequest();
					        }
				        })
				        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
						        token.cancelPermissionRequest();
						        ParkingActivity.this.finish();
					        }
				        })
				        .setCancelable(false)
				        .create()
				        .show();
			    }
		    })
		    .withErrorListener(new PermissionRequestErrorListener() {
			    @Override
			    public void onError(DexterError error) {
				    Log.e("dexterError", error.toString());
			    }
		    })
		    .check();
	}

	/**
	 * Only reached after location permission was granted, which setMyLocationEnabled requires. The
	 * null looper delivers the callbacks on the calling thread's looper, here the main thread.
	 */
	private void updateUserLocation() {
		showLoading(true);
		mGoogleMap.setMyLocationEnabled(true);
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, createLocationRequest(), new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				// Each fix hides the loading view and shows the park button, so parking is first
				// offered once a position is known.
				showLoading(false);
				mParkButton.setVisibility(View.VISIBLE);
				// The position is taken from getLastLocation instead of the locations carried by
				// locationResult.
				Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
				mLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
				updateCameraLocation();
			}

			@Override
			public void onLocationAvailability(LocationAvailability locationAvailability) {
				super.onLocationAvailability(locationAvailability);
			}
		}, null);
	}

	/**
	 * Toggles the spot. Parking first needs WRITE_EXTERNAL_STORAGE; if it is denied, nothing
	 * happens. If the vehicle is already parked, the click clears the spot instead.
	 */
	@OnClick(R.id.button_park)
	public void onParkButtonClicked() {
		if (!parkedVehicles.containsKey(vehicleId)) {
			Dexter.withActivity(this).withPermission(WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
				@Override
				public void onPermissionGranted(PermissionGrantedResponse response) {
					ParkingActivity.this.parkCar();
				}

				@Override
				public void onPermissionDenied(PermissionDeniedResponse response) {

				}

				@Override
				public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
					new AlertDialog.Builder(ParkingActivity.this)
					    .setTitle(R.string.permission_to_write_in_external_storage_description)
					    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
							    token.continuePermissionRequest();
						    }
					    })
					    .setNegativeButton(android.R.string.cancel, null)
					    .create()
					    .show();
				}
			}).check();
		} else {
			removeCar();
			setPictureButtonOrImage();
		}
	}

	@OnClick(R.id.button_directions)
	public void onDirectionsButtonClicked() {
		// Builds a geo URI with the stored spot as both center and labelled query, e.g.
		// geo:48.2,16.3?q=48.2,16.3(label).
		ParkedCar car = parkedVehicles.get(vehicleId);
		String uri = String.format("geo:%s,%s?q=%s,%s(%s)", car.getLatitude(), car.getLongitude(), car.getLatitude(), car.getLongitude(), getResources().getString(R.string.parking_parked_car_text));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}

	/**
	 * Needs both camera and storage permissions; if either is refused, no picker starts. The
	 * photo's result comes back through onActivityResult and then onImagesChosen.
	 */
	@OnClick(R.id.button_picture)
	public void onPictureButtonClicked() {

		Dexter.withActivity(this)
		    .withPermissions(
		        Manifest.permission.CAMERA,
		        Manifest.permission.WRITE_EXTERNAL_STORAGE
		    )
		    .withListener(new MultiplePermissionsListener() {
			    @Override
			    public void onPermissionsChecked(MultiplePermissionsReport report) {
				    if (report.areAllPermissionsGranted()) {
					    cameraPicker = new CameraImagePicker(ParkingActivity.this);
					    cameraPicker.shouldGenerateMetadata(true);
					    cameraPicker.shouldGenerateThumbnails(false);
					    cameraPicker.setImagePickerCallback(ParkingActivity.this);
					    // The returned path is where the camera writes the photo; it is saved so
					    // the result can still be matched after recreation.
					    pickerPath = cameraPicker.pickImage();
				    }
			    }

			    @Override
			    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
				    new AlertDialog.Builder(ParkingActivity.this)
				        .setTitle(R.string.NSCameraUsageDescription)
				        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
						        token.continuePermissionRequest();
					        }
				        })
				        .setNegativeButton(android.R.string.cancel, null)
				        .create()
				        .show();
			    }
		    })
		    .check();
	}

	@OnClick(R.id.image_parked_picture)
	public void onParkedPictureClicked() {
		// The path may be null; the viewer then loads nothing.
		if (parkedVehicles.containsKey(vehicleId)) {
			ParkedPictureActivity.startActivity(this, parkedVehicles.get(vehicleId).getPicturePath());
		}
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

//endregion

//region ImagePickerCallback

	@Override
	public void onImagesChosen(List<ChosenImage> list) {
		// Only the first image is used. Its path is stored only while this vehicle is parked, but
		// the view state is refreshed either way.
		if (list.size() > 0) {
			ChosenImage chosenImage = list.get(0);
			String imagePath = chosenImage.getOriginalPath();
			if (parkedVehicles.containsKey(vehicleId)) {
				parkedVehicles.get(vehicleId).setPicturePath(imagePath);
			}
			setPictureButtonOrImage();
		}
	}

	@Override
	public void onError(String s) {

	}

//endregion

//region Private Methods
	private void showLoading(boolean visible) {
        mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
//endregion
}
