/*
 * Shows the signed-in user's profile as one scrolling list: a header with photo, name, address and
 * a small map, then the user's documents, then a footer that is visible only when there are none.
 * update() copies the user held by the user service into these views, and onProfileLoaded reruns
 * it after each successful load. The map is placed in onMapReady from the user's stored or
 * geocoded location when an address is shown, and otherwise from the device's coarse network
 * location or, failing that, a fixed default area. Clicks open the profile editor, a document
 * editor, a picker for a new document type, or an external map app.
 */
package eu.talrivo.mobo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrivo.gman.R;
import com.buglife.sdk.Buglife;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.otto.Subscribe;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.talrivo.mobo.adapter.AdapterListener;
import eu.talrivo.mobo.adapter.DocumentAdapter;
import eu.talrivo.mobo.events.LocationGeocodedEvent;
import eu.talrivo.mobo.events.ProfileLoadedEvent;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.DocumentType;
import eu.talrivo.mobo.model.User;
import eu.talrivo.mobo.util.Prefs;
import eu.talrivo.mobo.util.Ui;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

import org.apache.commons.lang3.StringUtils;

public class ProfileFragment extends TabFragment implements OnMapReadyCallback {
    /**
     * Header and footer views, set only by inflateTop and inflateBottom, so update cannot fill
     * them before onCreateView has built the adapter.
     */
    private ImageView mUserImageView;
    private TextView mUserNameView;
    private TextView mUserAddressView;
    private View mEmptyView;

    private DocumentAdapter mDocumentAdapter;
    private SupportMapFragment mMapFragment;
    /**
     * Last device fix from the network provider, or null; getCurrentLocation fills it
     * asynchronously, and onMapReady and the map click handler read it.
     */
    private Location mCurrentLocation;

    /**
     * Joins the header view, the document rows and the footer view into the one adapter of
     * mListView, so notifying it rebinds all three.
     */
    private RecyclerViewMergeAdapter mAdapter;
    /**
     * Handed to DocumentAdapter in onCreateView; update clears and refills this same instance
     * rather than assigning a new list.
     */
    private List<Document> mDocumentList = new ArrayList<>();

    @BindView(R.id.list)
    RecyclerView mListView;

    // CONSTANTS
    public static final int REQUEST_DOCUMENT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance across configuration changes, so mCurrentLocation and
        // mDocumentList survive while onCreateView rebuilds the views and adapters.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(eu.talrivo.mobo.R.layout.fragment_profile_tab, container, false);
        // Binding must come first because inflateTop and inflateBottom use mListView as their
        // layout parent.
        ButterKnife.bind(this, view);

        // Can be null if the layout has no such child fragment; update and the location callbacks
        // check for this before asking for the map.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(eu.talrivo.mobo.R.id.googleMap);

        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(eu.talrivo.mobo.R.color.divider)
                .sizeResId(eu.talrivo.mobo.R.dimen.divider)
                .build());

        mDocumentAdapter = new DocumentAdapter(getActivity(),mDocumentList, mOnClickDocumentListener);

        // The order of adding sets the list order: header, then documents, then footer.
        mAdapter = new RecyclerViewMergeAdapter(getContext());
        mAdapter.addView(inflateTop());
        mAdapter.addAdapter(mDocumentAdapter);
        mAdapter.addView(inflateBottom());
        mListView.setAdapter(mAdapter);

        // Runs last because it fills the header and footer views created just above.
        update();
        return view;
    }

    private View inflateTop() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the list as parent with attachToRoot false gives the header RecyclerView layout
        // params without attaching it; the merge adapter decides where it appears.
        View view = inflater.inflate(eu.talrivo.mobo.R.layout.view_profile_top, mListView, false);

        mUserImageView = (ImageView) view.findViewById(eu.talrivo.mobo.R.id.user_image);
        mUserNameView = (TextView) view.findViewById(eu.talrivo.mobo.R.id.user_name);
        mUserAddressView = (TextView) view.findViewById(eu.talrivo.mobo.R.id.user_address);

        View userLayout = view.findViewById(eu.talrivo.mobo.R.id.user_layout);
        // The listener fields are assigned by field initializers, so they are already non-null
        // when these views are wired.
        userLayout.setOnClickListener(mOnClickUser);

        View uploadDocument = view.findViewById(eu.talrivo.mobo.R.id.add_document);
        uploadDocument.setOnClickListener(mAddDocumentListener);



        View mapView = view.findViewById(eu.talrivo.mobo.R.id.map);
        mapView.setOnClickListener(mOnClickMapListener);

        return view;
    }

    private View inflateBottom() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(eu.talrivo.mobo.R.layout.view_profile_bottom, mListView, false);

        mEmptyView = view.findViewById(eu.talrivo.mobo.R.id.documents_empty);



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start; it returns at once if the network provider is off or the user has
        // already denied the permission.
        getCurrentLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile each time the fragment returns to the foreground, including on
        // return from ProfileActivity.
        refreshProfile();
    }

    private void refreshProfile() {
        getService().profile();
    }

    public void update() {
        // Also reached from bus events, which can arrive while the fragment is detached, when its
        // views cannot be used.
        if (!isAdded()) {
            return;
        }

        User user = getUserService().getUser();
        // With no user yet, the whole content view is hidden and nothing else is filled.
        if (user == null) {
            mContentView.setVisibility(View.GONE);
            return;
        }

        mContentView.setVisibility(View.VISIBLE);

        showLoading(getService().isLoadingProfile());

        // Refilled from the user on every call, so documents that are no longer on the user
        // disappear from the list.
        mDocumentList.clear();
        mDocumentList.addAll(user.getDocuments());
        mEmptyView.setVisibility(mDocumentList.size() > 0 ? View.GONE : View.VISIBLE);



        // defaultString turns null parts into empty text, so a null first name with last name Lee
        // shows as " Lee".
        mUserNameView.setText(String.format("%s %s", StringUtils.defaultString(user.getFirstName()), StringUtils.defaultString(user.getLastName())));
        // Gives two lines: street Main, number 5, no box, zip 1000 and city Ghent produce "Main 5
        // " and "1000 Ghent". With every part null only spaces and the newline remain, which
        // trim() in onMapReady reduces to empty, and that counts as no address.
        mUserAddressView.setText(String.format("%s %s %s\n%s %s",
                StringUtils.defaultString(user.getAddress()), StringUtils.defaultString(user.getHouseNumber()),
                StringUtils.defaultString(user.getHouseLetterBox()), StringUtils.defaultString(user.getZipCode()),
                StringUtils.defaultString(user.getCity())));



        // The merge adapter is notified, not DocumentAdapter, so header, rows and footer all
        // rebind.
        mAdapter.notifyDataSetChanged();

        // Without an avatar URL the image view is left untouched.
        if (StringUtils.isNotEmpty(user.getAvatar())) {
            Glide.with(this).load(user.getAvatar()).asBitmap()
                    .centerCrop()
                    .placeholder(eu.talrivo.mobo.R.mipmap.placeholder)
                    .error(eu.talrivo.mobo.R.mipmap.placeholder)
                    .into(mUserImageView);
        }

        // Each update asks for the map again so that onMapReady repositions it from the address
        // just set.
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Runs again after each getMapAsync call from update, onLocationGeocoded and the location
        // callbacks, and each run reads the current state afresh.
        User user = getUserService().getUser();
        if (user == null) {
            return;
        }
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // The address is read back from the header text that update filled; whether its trimmed
        // value is empty chooses between the device-location branch and the user-location branch.
        String address = mUserAddressView.getText().toString().trim();
        if (StringUtils.isEmpty(address)) {
            // An empty address uses the device fix, if there is one, at a fixed zoom of 10.
            if (mCurrentLocation != null) {
                LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                googleMap.addMarker(new MarkerOptions().position(latLng));
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(10));
            } else {
                // No location known: once the map has been laid out, fit the camera to a fixed default area.
                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // Removes itself on the first camera change so the default fit happens
                        // once and does not override later panning.
                        googleMap.setOnCameraChangeListener(null);
                        LatLngBounds bounds = new LatLngBounds.Builder()
                                .include(new LatLng(51.486300, 2.109375))
                                .include(new LatLng(49.401814, 6.525879))
                                .build();
                        // The 30 dp padding is converted to pixels because newLatLngBounds takes
                        // its padding in pixels.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) Ui.dpToPx(getContext(), 30)));
                    }
                });
            }
        } else {
            // When an address is shown, the user's stored location is used and the device fix is
            // ignored.
            if (user.getLocation() != null) {
                // Clears earlier markers so repeated runs leave a single pin.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().position(user.getLocation()));
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(user.getLocation()));
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(10));
            } else {
                // No coordinates yet, so the address is sent for geocoding; once
                // onLocationGeocoded has stored a location on the user, the next run takes the
                // branch above.
                getService().getLocationForAddress(address);
            }
        }
    }

    @Subscribe
    public void onLocationGeocoded(LocationGeocodedEvent event) {
        // A null result is dropped: storing it and refreshing the map would reach the geocoding
        // request again and repeat the lookup.
        if (event.getLocation() == null) {
            return;
        }
        User user = getUserService().getUser();
        if (user == null) {
            return;
        }

        // Cached on the user so later map refreshes and the map click use it without geocoding
        // again.
        user.setLocation(event.getLocation());
        mMapFragment.getMapAsync(this);
    }


    private boolean isLocationEnabled() {
        // Only the network provider is checked, the same provider getCurrentLocation reads; a
        // missing LocationManager counts as disabled.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = false;
        if (locationManager != null) {
            enabled = enabled || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        Log.d("Mobo", "Location enabled = " + enabled);
        return enabled;
    }

    private void getCurrentLocation() {
        // onPermissionDenied records a denial in the user service, so the permission is not
        // requested again on later starts.
        if (!isLocationEnabled() || getUserService().isUserLocationDenied()) {
            return;
        }
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // The permission result can arrive after the fragment has left its
                        // activity, and without an activity there is no LocationManager to query.
                        if (getActivity()==null){
                            return;
                        }

                        final LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                        mCurrentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (mCurrentLocation == null) {
                            // No cached fix, so updates are requested with no minimum time or
                            // distance; the listener removes itself on the first fix, so it
                            // receives only one.
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    locationManager.removeUpdates(this);
                                    mCurrentLocation = location;
                                    if (mMapFragment != null) {
                                        // Reruns onMapReady so the new fix is shown.
                                        mMapFragment.getMapAsync(ProfileFragment.this);
                                    }
                                }

                                @Override
                                public void onStatusChanged(String provider, int status, Bundle extras) {

                                }

                                @Override
                                public void onProviderEnabled(String provider) {

                                }

                                @Override
                                public void onProviderDisabled(String provider) {

                                }
                            });
                        } else {
                            if (mMapFragment != null) {
                                mMapFragment.getMapAsync(ProfileFragment.this);
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        getUserService().setUserLocationDenied(true);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Cancels the request instead of showing the user an explanation.
                        token.cancelPermissionRequest();
                    }
                }).check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers both editing an existing document and creating a new one, since both are launched
        // with REQUEST_DOCUMENT.
        if (requestCode == REQUEST_DOCUMENT && resultCode == Activity.RESULT_OK) {
            refreshProfile();
        }
    }

    @Subscribe
    public void onProfileLoaded(ProfileLoadedEvent event) {
        if (event.isSucces()) {
            User user = event.getResult();
            // The loaded user is stored before update reads it back from the user service.
            getUserService().setUser(user);

            // Saved under the same "email" key that RegisterActivity writes after sign-up.
            Prefs.saveString(getContext(),"email", user.getEmail());
            Buglife.setUserIdentifier(String.format("%s %s", user.getFirstName(), user.getLastName()));
            update();
        } else {
            // A failed host lookup is treated as no connection: the snackbar stays until
            // dismissed, and its action retries the load.
            if (event.getFailure().getThrowable() instanceof UnknownHostException) {
                Snackbar snackbar = Snackbar.make(getView(), eu.talrivo.mobo.R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(eu.talrivo.mobo.R.string.generic_retry_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshProfile();
                    }
                });
                snackbar.show();
            } else {
                Toast.makeText(getContext(), event.getFailure().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }


    private View.OnClickListener mOnClickUser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProfileActivity.startActivity(getActivity());
        }
    };

    private AdapterListener<Document> mOnClickDocumentListener = new AdapterListener<Document>() {
        @Override
        public void onClickedItem(Document item) {
            // Started for a result so that a successful edit triggers refreshProfile in
            // onActivityResult.
            DocumentActivity.startActivity(ProfileFragment.this, REQUEST_DOCUMENT, item.getId());
        }
    };

    private View.OnClickListener mAddDocumentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without setup data or its type list there is nothing to offer, so the tap does
            // nothing.
            if(getUserService().getSetup()==null||getUserService().getSetup().getDocumentTypes()==null){
                return;
            }

            // types and names are filled together, so the dialog's index which selects the
            // matching type.
            final List<DocumentType> types = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (DocumentType type : getUserService().getSetup().getDocumentTypes()) {
                // Only types that have a translation, are marked as contact and are not marked as
                // means of transport are offered. With types A (kept), B (no translation) and C
                // (kept), names is [A, C] and which = 1 selects C.
                if(StringUtils.isNotEmpty(type.getTranslation()) && type.isContactId() && !type.isMeansOfTransportId()) {
                    types.add(type);
                    names.add(type.getTranslation());
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DocumentType type = types.get(which);
                    Document document = new Document(type);
                    // The new document is passed through the user service before DocumentActivity
                    // opens it by id.
                    getUserService().setNewDocument(document);

                    DocumentActivity.startActivity(ProfileFragment.this, REQUEST_DOCUMENT, document.getId());
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    private View.OnClickListener mOnClickMapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = getUserService().getUser();
            if (user == null) {
                return;
            }
            LatLng position = null;
            // The device fix is only the fallback; the stored user location, checked next,
            // replaces it when present.
            if (mCurrentLocation != null) {
                position = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            }
            if (user != null && user.getLocation() != null) {
                position = user.getLocation();
            }

            if (position != null) {
                double latitude = position.latitude;
                double longitude = position.longitude;
                // Builds a geo URI from the coordinates with the shown address as query, for
                // example geo:50.8,4.3?q= followed by the address; if neither position is known,
                // the tap does nothing.
                String uri = String.format("geo:%s,%s?q=%s", latitude, longitude, mUserAddressView.getText().toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        }
    };

}
