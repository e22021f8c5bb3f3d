/*
 * Shows one document's fields as a form that can be viewed, edited, saved, deleted and given
 * images. onCreate loads the document by its id extra and builds a list with two header rows
 * followed by the field adapter. Saving calls the service's add or update, and the result returns
 * through the @Subscribe handlers. After an add, the local images are uploaded one per round trip,
 * each result event sending the next, and then the activity closes with RESULT_OK. mEditable and
 * mImagesToUpload are shared across these steps, and pickerPath links the camera request to its
 * result.
 */
package eu.talrivo.mobo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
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

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.AdapterListener;
import eu.talrivo.mobo.adapter.DocumentFormAdapter;
import eu.talrivo.mobo.events.AddedDocumentEvent;
import eu.talrivo.mobo.events.DocumentDeletedEvent;
import eu.talrivo.mobo.events.DocumentImageAddedEvent;
import eu.talrivo.mobo.events.UpdatedDocumentEvent;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.Field;
import eu.talrivo.mobo.model.Image;
import eu.talrivo.mobo.util.IndicatorUtil;
import eu.talrivo.mobo.util.Ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Serves as the click listener for form rows, the date picker callback and the image picker
 * callback, so all three write into the same document and adapter.
 */
public class DocumentActivity extends ThemeActivity implements AdapterListener<Field>, DatePickerFragment.DatePickerListener, ImagePickerCallback {

    @BindView(R.id.fields_list) RecyclerView mFieldsView;
    @BindView(R.id.loading) View mLoadingView;

    /**
     * Holds the rows for fields and images; for an offline document its image list also keeps
     * picked local files until the document is saved.
     */
    private DocumentFormAdapter mDocumentFormAdapter;

    /**
     * All dialogs and handlers change this one object, so whatever they set is exactly what
     * saveDocument sends.
     */
    private Document mDocument;
    /**
     * Changed only through setEditable, which keeps the adapter and the menu title in step with
     * it.
     */
    private boolean mEditable = false;
    /**
     * Remembers which field opened the date dialog, because onDatePicked receives only the
     * numbers.
     */
    private Field mLastField = null;
    /**
     * Both menu items stay null until onCreateOptionsMenu runs, which happens after onCreate has
     * already called setEditable.
     */
    private MenuItem mSaveMenuItem;
    private MenuItem mRemoveMenuItem;
    /**
     * Queue of local files waiting to upload; uploadNextImage takes them from the front, one per
     * result event.
     */
    private List<File> mImagesToUpload = new ArrayList<>();

    private CameraImagePicker cameraPicker;
    private ImagePicker imagePicker;
    /**
     * Path returned by the camera picker, saved with the instance state so a recreated activity
     * can reinitialize its camera picker.
     */
    private String pickerPath;

    private RecyclerViewMergeAdapter mMergeAdapter;

    /**
     * Starts the screen for the document with this id; the fragment gets RESULT_OK only when close
     * runs.
     */
    public static void startActivity(Fragment from, int requestCode, int documentId) {
        Intent intent = new Intent(from.getActivity(), DocumentActivity.class);
        intent.putExtra("documentId", documentId);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the fragment variant, but the result goes to an activity.
     */
    public static void startActivity(Activity from, int requestCode, int documentId) {
        Intent intent = new Intent(from, DocumentActivity.class);
        intent.putExtra("documentId", documentId);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_document;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("documentId")) {
            int documentId = bundle.getInt("documentId");
            mDocument = getUserService().getDocumentById(documentId);
            if (mDocument == null) {
                finish();
                return;
            }
        }
        // The title is the translated document type; without a type the default title stays.
        if (mDocument.getDocumentType() != null) {
            setTitle(mDocument.getDocumentType().getTranslation());
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mDocumentFormAdapter = new DocumentFormAdapter(this, Glide.with(this), mDocument, this, mAddImageListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFieldsView.setLayoutManager(layoutManager);
        mFieldsView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.divider).sizeResId(R.dimen.divider).build());
        // Order matters: the section header and description text come first, so the form
        // adapter's rows start at merge position 2 (its holders read their own sub adapter index).
        mMergeAdapter = new RecyclerViewMergeAdapter<>(this);

        mMergeAdapter.addView(inflateDescriptionSection());
        mMergeAdapter.addView(inflateDescriptionText());
        mMergeAdapter.addAdapter(mDocumentFormAdapter);
        mFieldsView.setAdapter(mMergeAdapter);

        //only editable if it was offline
        setEditable(mDocument.isOffline());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the activity resumes, for example after coming back from the
        // gallery or camera.
        mDocumentFormAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.document, menu);
        mSaveMenuItem = menu.findItem(R.id.action_save);
        mRemoveMenuItem = menu.findItem(R.id.action_remove);
        // Runs here because the earlier setEditable call came before the menu items existed.
        updateMenu();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (mEditable) {
                saveDocument();
            }
            else {
                setEditable(true);
            }
            return true;
        }
        else if (item.getItemId() == R.id.action_remove) {
            removeDocument();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setEditable(boolean editable) {
        mEditable = editable;
        mDocumentFormAdapter.setEditable(editable);
        updateMenu();
    }

    /**
     * The save item reads Save while editing and Edit otherwise; the remove item is visible only
     * for documents that are not offline.
     */
    private void updateMenu() {
        if (mSaveMenuItem != null) {
            mSaveMenuItem.setTitle(getString(mEditable ? R.string.save : R.string.edit));
        }
        if (mRemoveMenuItem != null) {
            mRemoveMenuItem.setVisible(!mDocument.isOffline());
        }
    }

    private void setLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Blocks saving while any required field is empty. Otherwise it shows the loading view and
     * adds an offline document or updates an existing one; onAddedDocument or onUpdatedDocument
     * hides the view again.
     */
    private void saveDocument() {
        if (!mDocument.allRequiredFieldsFilled()) {
            Toast.makeText(this, R.string.fill_in_fields, Toast.LENGTH_LONG).show();
            return;
        }
        setLoading(true);
        if (mDocument.isOffline()) {
            getService().addDocument(mDocument);
        }
        else {
            getService().updateDocument(mDocument);
        }
    }

    @Subscribe
    public void onAddedDocument(AddedDocumentEvent event) {
        setLoading(false);
        if (event.isSucces()) {
            mDocument.setId(event.getResult().getDocumentId());
            for (Image image : mDocumentFormAdapter.getImages()) {
                if (image.getLocalImage() != null) {
                    mImagesToUpload.add(image.getLocalImage());
                }
            }
            if (mImagesToUpload.size() > 0) {
                uploadNextImage();
            }
            else {
                setEditable(false);
                close();
            }
            getUserService().setRefreshDocuments(true);
        }
        else {
            // On failure the activity stays in edit mode, so the user can try saving again.
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onUpdatedDocument(UpdatedDocumentEvent event) {
        if (event.isSucces()) {
            setEditable(false);
            getUserService().setRefreshDocuments(true);
        }
        else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
        setLoading(false);
    }

    @Override
    public void onClickedItem(Field field) {
        // In edit mode, text and phone fields open a text dialog and date fields open the date
        // picker; other types ignore the click.
        if (mEditable) {
            switch (field.getDataType()) {
                case Field.TYPE_STRING:
                case Field.TYPE_PHONE:
                    showInputDialog(field);
                    break;
                case Field.TYPE_DATE:
                    showDateDialog(field);
                    break;
            }
        }
        else {
            // In view mode rows work as shortcuts: an empty value does nothing, text that passes
            // the e-mail check opens a mail composer, and a phone value opens the dialer with the
            // number filled in.
            if (field.getValue() == null) {
                return;
            }
            String value = field.getValue().toString();
            switch (field.getDataType()) {
                case Field.TYPE_STRING:
                    if (LoginActivity.isValidEmail(value)) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{ value });
                        startActivity(i);
                    }

                    break;
                case Field.TYPE_PHONE:
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
                    startActivity(call);
                    break;
            }
        }
    }

    /**
     * The dialog is prefilled with the field's label and the cursor at the end. Ok writes the
     * typed text into both label and value, so the shown text and the saved value match; Cancel
     * leaves the field unchanged.
     */
    private void showInputDialog(Field field) {
        int margin = (int) Ui.dpToPx(this, 20);
        final EditText input = new EditText(this);

        switch (field.getDataType()) {
            case Field.TYPE_STRING:
                // Adds the field's own input type flags to the plain text class.
                input.setInputType(InputType.TYPE_CLASS_TEXT | field.getInputType());
                input.setText(StringUtils.defaultString(field.getLabel()));
                input.setSelection(StringUtils.defaultString(field.getLabel()).length());
                break;
            case Field.TYPE_PHONE:
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                input.setText(StringUtils.defaultString(field.getLabel()));
                input.setSelection(StringUtils.defaultString(field.getLabel()).length());
                break;
        }

        // A 20 dp margin, converted to pixels, is placed left and right of the input.
        AlertDialog.Builder alert = new AlertDialog.Builder(DocumentActivity.this, R.style.MoboAlertDialogStyle);
        alert.setCancelable(false)
                .setTitle(field.getTitle())
                .setView(input, margin, 0, margin, 0)
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String value = input.getText().toString();
                        field.setLabel(value);
                        field.setValue(value);
                        dialog.dismiss();
                        mDocumentFormAdapter.notifyDataSetChanged();
                    }
                })
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = alert.create();
        // Asks for the soft keyboard to open with the dialog, so typing can start right away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Sends the current value to the picker fragment as a string argument and keeps the field for
     * onDatePicked.
     */
    public void showDateDialog(Field field) {
        mLastField = field;
        DatePickerFragment picker = new DatePickerFragment();
        picker.datePickerListener = this;

        Bundle newBundle = new Bundle();
        newBundle.putString("date", String.valueOf(field.getValue()));
        picker.setArguments(newBundle);
        picker.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePicked(int year, int month, int day) {
        // The picker month is treated as zero-based and Joda's as one-based, so month 0 becomes
        // January, at midnight. The value uses the DATE_PARSER format for saving, and the label
        // uses the long format for display.
        DateTime dateTime = new DateTime(year, month + 1, day, 0, 0);
        String value = dateTime.toString(Constants.DATE_PARSER);
        mLastField.setValue(value);
        mLastField.setLabel(dateTime.toString(Constants.DATE_FORMATTER_LONG));
        mDocumentFormAdapter.notifyDataSetChanged();
    }

    private void pickPhoto() {
        // Opens the gallery picker only after storage write permission is granted; a denial does
        // nothing. The chosen file reaches onImagesChosen.
        Dexter.withActivity(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                imagePicker = new ImagePicker(DocumentActivity.this);
                imagePicker.shouldGenerateMetadata(true);
                imagePicker.shouldGenerateThumbnails(false);
                imagePicker.setImagePickerCallback(DocumentActivity.this);
                imagePicker.pickImage();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
                // Shows the usage text first; OK continues the permission request.
                new AlertDialog.Builder(DocumentActivity.this)
                        .setTitle(R.string.NSPhotoLibraryUsageDescription)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                token.continuePermissionRequest();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Cancel or Back ends the request, so later permission checks
                                // can run; after OK this does nothing.
                                token.cancelPermissionRequest();
                            }
                        })
                        .create().show();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {}
        }).check();
    }

    public void takePicture() {
        // Opens the camera only if both the camera and storage permissions are granted. pickImage
        // returns the path the photo will be written to.
        Dexter.withActivity(this).withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    cameraPicker = new CameraImagePicker(DocumentActivity.this);
                    cameraPicker.shouldGenerateMetadata(true);
                    cameraPicker.shouldGenerateThumbnails(false);
                    cameraPicker.setImagePickerCallback(DocumentActivity.this);
                    pickerPath = cameraPicker.pickImage();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                new AlertDialog.Builder(DocumentActivity.this)
                        .setTitle(R.string.NSCameraUsageDescription)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                token.continuePermissionRequest();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Cancel or Back ends the request, so later permission checks
                                // can run; after OK this does nothing.
                                token.cancelPermissionRequest();
                            }
                        })
                        .create().show();
            }
        }).check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed pick is ignored.
        if(resultCode == RESULT_OK) {
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                if (!mDocument.isOffline()) {
                    setLoading(true);
                }
                if(imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(intent);
            }
            else if(requestCode == Picker.PICK_IMAGE_CAMERA) {
                if (!mDocument.isOffline()) {
                    setLoading(true);
                }
                if(cameraPicker == null) {
                    cameraPicker = new CameraImagePicker(this);
                    cameraPicker.setImagePickerCallback(this);
                    cameraPicker.reinitialize(pickerPath);
                }
                cameraPicker.submit(intent);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only pickerPath is kept; onCreate reloads the document by its id.
        outState.putString("picker_path", pickerPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("picker_path")) {
                pickerPath = savedInstanceState.getString("picker_path");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        // Only the first chosen image is used; an empty list does nothing.
        if (images.size() > 0) {
            String path = images.get(0).getOriginalPath();
            saveDocumentImage(new File(path));
        }
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void saveDocumentImage(File localImage) {
        // An offline document keeps the file in the adapter until it is saved; an online document
        // uploads it at once through the queue.
        if (mDocument.isOffline()) {
            mDocumentFormAdapter.getImages().add(new Image(localImage));
            mDocumentFormAdapter.notifyDataSetChanged();
        }
        else {
            mImagesToUpload.add(localImage);
            uploadNextImage();
        }
    }

    private void uploadNextImage() {
        // Sends the file at the front of the queue. onDocumentImageAdded calls this again while
        // files remain, and each call shows the loading view again after that handler hid it.
        setLoading(true);
        //already checked if array has items
        File localImage = mImagesToUpload.remove(0);
        getService().addImageToDocument(mDocument.getId(), localImage);
    }

    @Subscribe
    public void onDocumentImageAdded(DocumentImageAddedEvent event) {
        setLoading(false);
        if (event.isSucces()) {

            // still new images to upload
            if (mImagesToUpload.size() > 0) {
                uploadNextImage();
            }
            else if (mDocument.isOffline()) {
                close();
            }
            else {
                if (mDocument.getImages() == null) {
                    mDocument.setImages(new ArrayList<Image>());
                }
                mDocument.getImages().add(event.getResult());
                mDocumentFormAdapter.notifyDataSetChanged();
            }
        }
        else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    private void close() {
        // The empty intent tells the caller only that something changed.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Given to the adapter for its add-image row; it shows a list where item 0 opens the gallery
     * and any other item opens the camera.
     */
    private AdapterListener<Void> mAddImageListener = new AdapterListener<Void>() {
        @Override
        public void onClickedItem(Void item) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DocumentActivity.this);
            builder.setItems(R.array.add_photo_values, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        pickPhoto();
                    }
                    else {
                        takePicture();
                    }
                }
            });
            builder.create().show();
        }
    };

    private void removeDocument() {
        // Deletes by the current id; the outcome arrives in onRemovedDocument.
        setLoading(true);
        getService().deleteDocument(mDocument.getId());
    }

    @Subscribe
    public void onRemovedDocument(DocumentDeletedEvent event) {
        // On success the loading view stays visible while the activity closes; on failure it is
        // hidden and the error is shown.
        if (event.isSucces()) {
            getUserService().setRefreshDocuments(true);
            close();
        }
        else {
            setLoading(false);
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    private View inflateDescriptionSection() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the list to get its layout params but not attached, because the merge
        // adapter adds it as a row.
        return inflater.inflate(R.layout.view_description_section, mFieldsView, false);
    }

    private View inflateDescriptionText() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.view_text_item, mFieldsView, false);
        TextView textView = (TextView) itemView.findViewById(R.id.item_description);
        // The description text comes from IndicatorUtil, using the document's type id.
        textView.setText(IndicatorUtil.getIndicatorDescription(this, mDocument.getDocumentTypeId()));
        return itemView;
    }
}
