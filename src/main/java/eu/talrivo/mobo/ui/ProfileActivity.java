/*
 * Shows and edits the signed-in user's profile in one scrolling list: a header with avatar and QR
 * code, one editable row per profile field, and a footer with terms, logout and the version. Each
 * resume asks the service for the profile, and results come back as bus events to the @Subscribe
 * methods. Those methods fill the fields, then request version info, which feeds the QR code and
 * ends the loading state. Saving sends every field value under its server key, and reruns setup
 * before closing when the language row was edited. The avatar can be replaced from the gallery or
 * the camera after permission checks, and the Data holder is kept across configuration changes.
 */
package eu.talrivo.mobo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import be.ixvofen.core.policy.ui.ControlActivity;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.zxing.EncodeHintType;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.squareup.otto.Subscribe;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.FieldAdapter;
import eu.talrivo.mobo.events.AppVersionInfoLoadedEvent;
import eu.talrivo.mobo.events.DisabledNotificationsEvent;
import eu.talrivo.mobo.events.ProfileImageSavedEvent;
import eu.talrivo.mobo.events.ProfileLoadedEvent;
import eu.talrivo.mobo.events.SetupLoadedEvent;
import eu.talrivo.mobo.events.UserUpdatedEvent;
import eu.talrivo.mobo.model.AppVersionInfo;
import eu.talrivo.mobo.model.Field;
import eu.talrivo.mobo.model.User;
import eu.talrivo.mobo.util.AppUtil;
import eu.talrivo.mobo.util.HashUtil;
import eu.talrivo.mobo.util.Ui;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

import net.glxn.qrgen.android.QRCode;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as its own ImagePickerCallback for both avatar pickers, and as the FieldAdapter listener
 * that notices language edits.
 */
public class ProfileActivity extends ThemeActivity implements ImagePickerCallback, FieldAdapter.FieldAdapterListener {

    /**
     * These two views are not bound by ButterKnife because they live in the header inflated by
     * inflateTop, which assigns them.
     */
    ImageView mAvatarView;
    ImageView mQrCodeImage;

    @BindView(R.id.content)
    ViewGroup mContentView;
    @BindView(R.id.list)
    RecyclerView mListView;
    @BindView(R.id.loading)
    View mLoadingView;

    /**
     * Holds the field rows and the loaded user; it is returned from
     * onRetainCustomNonConfigurationInstance so edits survive a rotation.
     */
    private Data mData;
    private FieldAdapter mFieldAdapter;
    private RecyclerViewMergeAdapter mAdapter;
    private AppVersionInfo mAppVersionInfo;
    private ImagePicker imagePicker;
    private CameraImagePicker cameraPicker;
    /**
     * Output path returned by the camera picker's pickImage; it is saved in the instance state so
     * a recreated activity can reinitialize the camera picker in onActivityResult.
     */
    private String pickerPath;
    /**
     * Set by onFieldChanged when the language row is edited; onUserUpdated and onSetup use it to
     * decide whether saving also reruns setup.
     */
    private boolean mLanguageChanged = false;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The retained Data is reused only when the activity is being recreated; otherwise a fresh
        // field list is built.
        if (savedInstanceState != null && getLastCustomNonConfigurationInstance() != null) {
            mData = (Data) getLastCustomNonConfigurationInstance();
        } else {
            mData = new Data();

            // The order of addField calls sets the row order, and each first argument is the key
            // getValueMap sends to the server; every field starts empty and required until
            // update() fills it.
            mData.salutationField = addField(new Field("title", getString(R.string.salutation), "", Field.TYPE_STRING, true));
            mData.salutationField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            mData.firstnameField = addField(new Field("firstname", getString(R.string.firstname), "", Field.TYPE_STRING, true));
            mData.firstnameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            mData.lastnameField = addField(new Field("lastname", getString(R.string.lastname), "", Field.TYPE_STRING, true));
            mData.lastnameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            mData.emailField = addField(new Field("email", getString(R.string.email), "", Field.TYPE_EMAIL, true));
            mData.phoneField = addField(new Field("phoneNumber", getString(R.string.telephone), "", Field.TYPE_PHONE, true));
            mData.mobileField = addField(new Field("mobileNumber", getString(R.string.mobile), "", Field.TYPE_PHONE, true));
            mData.streetField = addField(new Field("address", getString(R.string.street), "", Field.TYPE_STRING, true));
            mData.streetField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            mData.houseNumberField = addField(new Field("houseNumber", getString(R.string.house_number), "", Field.TYPE_STRING, true));
            mData.busField = addField(new Field("houseLetterBox", getString(R.string.bus), "", Field.TYPE_STRING, true));
            mData.busField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            mData.zipField = addField(new Field("zipCode", getString(R.string.zip), "", Field.TYPE_STRING, true));
            mData.cityField = addField(new Field("city", getString(R.string.city), "", Field.TYPE_STRING, true));
            mData.cityField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            mData.countryField = addField(new Field("countryId", getString(R.string.country), "", Field.TYPE_COUNTRY, true));
            mData.languageField = addField(new Field("languageCode", getString(R.string.language), "", Field.TYPE_LANGUAGE, true));
        }

        // The adapter shares mData.fields, so values that update() changes in place appear after
        // notifyDataSetChanged.
        mFieldAdapter = new FieldAdapter(this, mData.fields, this);
        mListView.setLayoutManager(new LinearLayoutManager(this));

        // The merge adapter stacks the header view, the field rows and the footer view, in that
        // order, in one RecyclerView.
        mAdapter = new RecyclerViewMergeAdapter(this);
        mAdapter.addView(inflateTop());
        mAdapter.addAdapter(mFieldAdapter);
        mAdapter.addView(inflateBottom());

        mListView.setAdapter(mAdapter);

        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.line_grey)
                .sizeResId(R.dimen.divider)
                .build());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onResume() {
        super.onResume();

        setLoading(true);
        // Reloads on every resume, including returns from the image picker or the terms screen.
        refreshProfile();
    }

    private View inflateTop() {
        // Inflated against mListView without attaching (false), so the merge adapter can attach it
        // as a row.
        View view = getLayoutInflater().inflate(R.layout.view_edit_profile_top, mListView, false);
        mAvatarView = (ImageView) view.findViewById(R.id.avatar);
        mQrCodeImage = (ImageView) view.findViewById(R.id.image_qr_code);
        // The avatar and the change-picture label open the same source chooser.
        view.findViewById(R.id.avatar).setOnClickListener(mChangePictureListener);
        view.findViewById(R.id.change_picture).setOnClickListener(mChangePictureListener);

        return view;
    }

    private View inflateBottom() {
        View view = getLayoutInflater().inflate(R.layout.view_edit_profile_bottom, mListView, false);
        view.findViewById(R.id.layout_terms_conditions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terms open only once a user is loaded, and the user id is passed as a string.
                if (getUserService().getUser() != null) {
                    ControlActivity.startActivity(ProfileActivity.this, String.valueOf(getUserService().getUser().getId()));
                }
            }
        });

        view.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout(ProfileActivity.this, mOnYesLogoutListener);
            }
        });

        ((TextView) view.findViewById(R.id.text_version_number)).setText(String.format("Mobo %s (build %s)", AppUtil.getVersionName(this), AppUtil.getVersionCode(this)));

        return view;
    }

    //region Save and restore instance
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Whatever is returned here comes back through getLastCustomNonConfigurationInstance in
        // the next onCreate.
        return mData;
    }

    /**
     * Appends the field to the row list and returns the same object, so the caller can keep a
     * typed reference to it.
     */
    private Field addField(Field field) {
        mData.fields.add(field);
        return field;
    }
    //endregion

    //region Options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Profile
    private class Data {
        /**
         * Ordered rows shown by the adapter; the named Field references below point at entries of
         * this same list.
         */
        List<Field> fields = new ArrayList<>();
        User user;

        Field emailField;
        Field phoneField;
        Field mobileField;
        Field firstnameField;
        Field lastnameField;
        Field salutationField;
        Field streetField;
        Field houseNumberField;
        Field busField;
        Field zipField;
        Field cityField;
        Field countryField;
        Field languageField;
    }

    private void setLoading(boolean loading) {
        // The list is hidden only while loading before any user exists; for example, on the first
        // resume the user is null and the list is gone, while a later refresh keeps the list
        // visible under the spinner.
        mListView.setVisibility(loading && mData.user == null ? View.GONE : View.VISIBLE);
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void refreshProfile() {
        setLoading(true);
        getService().profile();
    }

    private void update() {
        // Nothing to copy until onProfileLoaded has stored a user.
        if (mData.user == null) {
            return;
        }

        if (StringUtils.isNotEmpty(mData.user.getAvatar())) {
            Glide.with(this).load(mData.user.getAvatar()).asBitmap().centerCrop().placeholder(R.mipmap.placeholder).into(mAvatarView);
        }
        // defaultString turns null profile values into empty strings before they reach the fields.
        mData.salutationField.setLabelAndValue(StringUtils.defaultString(mData.user.getTitle()));
        mData.firstnameField.setLabelAndValue(StringUtils.defaultString(mData.user.getFirstName()));
        mData.lastnameField.setLabelAndValue(StringUtils.defaultString(mData.user.getLastName()));
        mData.emailField.setLabelAndValue(StringUtils.defaultString(mData.user.getEmail()));
        mData.phoneField.setLabelAndValue(StringUtils.defaultString(mData.user.getPhoneNumber()));
        mData.mobileField.setLabelAndValue(StringUtils.defaultString(mData.user.getMobileNumber()));
        mData.streetField.setLabelAndValue(StringUtils.defaultString(mData.user.getAddress()));
        mData.houseNumberField.setLabelAndValue(StringUtils.defaultString(mData.user.getHouseNumber()));
        mData.busField.setLabelAndValue(StringUtils.defaultString(mData.user.getHouseLetterBox()));
        mData.zipField.setLabelAndValue(StringUtils.defaultString(mData.user.getZipCode()));
        // The language row shows the display name from Ui.getLanguageForCode but keeps the raw
        // code as its value.
        mData.languageField.setLabelAndValue(Ui.getLanguageForCode(this, mData.user.getLanguageCode()), mData.user.getLanguageCode());
        mData.cityField.setLabelAndValue(StringUtils.defaultString(mData.user.getCity()));

        // countryId is a 1-based index into the countries array; for example, id 3 gives index 2,
        // which reads countries[2], while an id of 0 or below, or past the array length, leaves
        // the country row unchanged.
        int countryIndex = mData.user.getCountryId() - 1;
        String[] countries = getResources().getStringArray(R.array.countries);
        if (countryIndex >= 0 && countryIndex < countries.length) {
            String country = countries[countryIndex];
            mData.countryField.setLabel(country);
            mData.countryField.setValue(mData.user.getCountryId());
        }

        // The field objects were changed in place, so the adapter has to be told to redraw.
        mFieldAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener mChangePictureListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            changePicture();
        }
    };
    //endregion

    //region Events
    @Subscribe
    public void onProfileLoaded(final ProfileLoadedEvent event) {
        // On success the user is stored both in the user service and locally, the rows are filled,
        // and version info is requested with the user's language; that reply clears the loading
        // state.
        if (event.isSucces()) {
            getUserService().setUser(event.getResult());
            mData.user = event.getResult();
            update();
            getService().checkAppVersion(getApplicationContext().getPackageName(), 1, mData.user.getLanguageCode());
        } else if (event.getFailure().getThrowable() instanceof UnknownHostException) {
            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.generic_retry_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshProfile();
                }
            });
            snackbar.show();
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onAppVersionInfoLoaded(final AppVersionInfoLoadedEvent event) {
        if (event.isSucces()) {
            // Stores the version info before setQRCode reads its minimum required version.
            mAppVersionInfo = event.getResult();
            setQRCode();
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }

        // Loading ends here whether or not version info arrived, because this is the last step of
        // the refresh chain.
        setLoading(false);
    }

    @Override
    public void onFieldChanged(Field field) {
        // Compares by reference with the language row created in onCreate.
        if (field == mData.languageField) {
            mLanguageChanged = true;
        }
    }

    private boolean allFieldsValid() {
        for (Field f : mData.fields) {
            // A required field fails only when its value is null, so an empty string passes.
            if (f.isRequired() && f.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    private Map<String, Object> getValueMap() {
        Map<String, Object> map = new HashMap<>();
        for (Field f : mData.fields) {
            // Each field's key becomes a request parameter; for example, the zip row is sent as
            // zipCode.
            map.put(f.getKey(), f.getValue());
        }
        return map;
    }

    private void save() {
        // Nothing is sent unless every required field has a value; the result arrives in
        // onUserUpdated.
        if (!allFieldsValid()) {
            Toast.makeText(this, R.string.fill_in_fields, Toast.LENGTH_LONG).show();
            return;
        }
        setLoading(true);
        getService().updateUser(getValueMap());
    }

    @Subscribe
    public void onUserUpdated(final UserUpdatedEvent event) {
        if (event.isSucces()) {
            // Flags the profile for refreshing elsewhere through the user service.
            getUserService().setRefreshProfile(true);
            if (mLanguageChanged) {
                // After a language change the screen stays open until onSetup reports the setup
                // result.
                getService().setup();
            } else {
                finish();
            }
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onSetup(final SetupLoadedEvent event) {
        // Success with a language change flags documents for refreshing and closes the screen;
        // otherwise the failure text is shown.
        if (event.isSucces() && mLanguageChanged) {
            getUserService().setRefreshDocuments(true);
            finish();
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    private void setQRCode() {
        // Needs both the loaded user and mAppVersionInfo; the account URI combines the minimum
        // required version, the user id and the language code.
        if (mData.user == null) {
            return;
        }

        String version = mAppVersionInfo.getMinRequiredVersion();
        int userId = mData.user.getId();
        String language = mData.user.getLanguageCode();

        String uri = String.format("https://qr.example/QR/ACCOUNT/%s/0/%s/0/0/%s/", version, userId, language);
        // The QR link is signed with an MD5 of the link plus a shared salt
        String md5 = HashUtil.generateMd5(String.format("%s%s", uri, "QR_HASH_SALT_PLACEHOLDER"));
        // The hash is appended to the URI itself, so the encoded text is the link followed by its
        // digest.
        uri = String.format("%s%s", uri, md5);

        // 100dp is converted to pixels for a square bitmap; the zero margin hint removes the quiet
        // border around the code.
        final int size = (int) Ui.dpToPx(this, 100);
        Bitmap bitmap = QRCode.from(uri)
                .withSize(size, size)
                .withHint(EncodeHintType.MARGIN, 0)
                .withColor(ContextCompat.getColor(this, R.color.black), ContextCompat.getColor(this, R.color.trans))
                .bitmap();

        mQrCodeImage.setImageBitmap(bitmap);
    }

    //region User image
    private void changePicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add a list
        builder.setItems(R.array.add_photo_values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 of the options array picks from the gallery; any other item takes a
                // photo.
                if (which == 0) {
                    pickPhoto();
                } else {
                    takePicture();
                }
            }
        });

        builder.create().show();
    }

    private void pickPhoto() {
        // Asks for storage permission; when it is granted, a gallery picker is built with metadata
        // on, thumbnails off and this activity as the callback.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        imagePicker = new ImagePicker(ProfileActivity.this);
                        imagePicker.shouldGenerateMetadata(true);
                        imagePicker.shouldGenerateThumbnails(false);
                        imagePicker.setImagePickerCallback(ProfileActivity.this);
                        imagePicker.pickImage();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(final PermissionRequest permission, final PermissionToken token) {
                        new AlertDialog.Builder(ProfileActivity.this)
                                .setTitle(R.string.NSPhotoLibraryUsageDescription)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK continues the system permission request; Cancel
                                        // leaves the token unanswered.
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

    public void takePicture() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The camera opens only when both camera and storage permissions are
                        // granted.
                        if (report.areAllPermissionsGranted()) {
                            cameraPicker = new CameraImagePicker(ProfileActivity.this);
                            cameraPicker.shouldGenerateMetadata(true);
                            cameraPicker.shouldGenerateThumbnails(false);
                            cameraPicker.setImagePickerCallback(ProfileActivity.this);
                            // The returned path is kept so the picker can be rebuilt if the
                            // activity is recreated while the camera app is open.
                            pickerPath = cameraPicker.pickImage();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                        new AlertDialog.Builder(ProfileActivity.this)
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
                }).check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == Picker.PICK_IMAGE_DEVICE) {
            setLoading(true);
            // The picker is null when the activity was recreated during the pick; it is rebuilt
            // with this activity as the callback before the result is submitted.
            if (imagePicker == null) {
                imagePicker = new ImagePicker(this);
                imagePicker.setImagePickerCallback(this);
            }
            imagePicker.submit(data);
        } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
            setLoading(true);
            if (cameraPicker == null) {
                cameraPicker = new CameraImagePicker(this);
                cameraPicker.setImagePickerCallback(this);
                // A rebuilt camera picker needs the saved path to locate the photo it asked the
                // camera to write.
                cameraPicker.reinitialize(pickerPath);
            }
            cameraPicker.submit(data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the camera output path before the framework saves the rest of the state.
        outState.putString("pickerPath", pickerPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the path only when it was saved, so onActivityResult can reinitialize the
        // camera picker.
        if (savedInstanceState != null && savedInstanceState.containsKey("pickerPath")) {
            pickerPath = savedInstanceState.getString("pickerPath");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        // Only the first chosen image is used, and its original file is uploaded.
        if (images.size() > 0) {
            String path = images.get(0).getOriginalPath();
            saveAvatarImage(new File(path));
        }
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void saveAvatarImage(File file) {
        setLoading(true);
        // The result arrives in onAvaterUpdated, and a success there reloads the profile to show
        // the new avatar.
        getService().saveProfileImage(file);
    }

    @Subscribe
    public void onAvaterUpdated(ProfileImageSavedEvent event) {
        setLoading(false);
        if (event.isSucces()) {
            // Reloading the profile picks up the new avatar URL through update().
            refreshProfile();
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region Logout
    private DialogInterface.OnClickListener mOnYesLogoutListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A confirmed logout first disables notifications; the session is cleared only in
            // onDisabledNotifications.
            dialog.dismiss();
            setLoading(true);
            getService().disableNotifications();
        }
    };

    /**
     * A shared confirmation dialog: Yes runs the given listener and No only dismisses it.
     */
    public static void logout(BaseActivity activity, DialogInterface.OnClickListener onYesListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.logout);
        builder.setMessage(R.string.LOGOUT_CONFIRM);
        builder.setPositiveButton(R.string.yes, onYesListener);
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Subscribe
    public void onDisabledNotifications(DisabledNotificationsEvent event) {
        // Runs whatever the event's outcome: it clears the user session, closes this screen and
        // returns to the splash screen.
        setLoading(false);
        getUserService().logout();
        finish();
        SplashActivity.startActivity(this);
    }
    //endregion
}
