/*
 * Shows one conversation with a dealer group and lets the user send text, pictures and videos into
 * it, or act on special messages. A load runs from refreshMessages to the service, and its result
 * comes back as a DialogLoadedEvent to an @Subscribe method. That method rebuilds the shared
 * mMessages list that the adapter draws. Sending follows the same pattern: sendMessage fires a
 * request, and onMessageSent stores the returned dialog id and reloads. Media goes through a
 * permission check, then a picker, then onActivityResult and back to the picker, which calls
 * onImagesChosen or onVideosChosen; these send the first file. dialogId stays null until a
 * conversation is known, and pickerPath survives recreation of the screen through the saved
 * instance state.
 */
package eu.talrivo.mobo.ui;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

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
import com.kbeanie.multipicker.api.CameraVideoPicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.VideoPicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.callbacks.VideoPickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.AdapterListener;
import eu.talrivo.mobo.adapter.MessageAdapter;
import eu.talrivo.mobo.api.model.dialogs.SendMessageRequest;
import eu.talrivo.mobo.api.model.vehicle.UpdateCarRequest;
import eu.talrivo.mobo.events.DialogLoadedEvent;
import eu.talrivo.mobo.events.DialogsLoadedEvent;
import eu.talrivo.mobo.events.MessageSentEvent;
import eu.talrivo.mobo.events.RefreshMessagesEvent;
import eu.talrivo.mobo.model.Confirmation;
import eu.talrivo.mobo.model.Dialog;
import eu.talrivo.mobo.model.Message;
import eu.talrivo.mobo.model.MinimumValidator;
import eu.talrivo.mobo.model.SmallerThanConfirmation;
import eu.talrivo.mobo.model.Transport;
import eu.talrivo.mobo.model.UploadDialogItem;
import eu.talrivo.mobo.model.Validater;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.ui.player.PlayerActivity;
import eu.talrivo.mobo.util.Prefs;
import eu.talrivo.mobo.util.Ui;
import eu.talrivo.mobo.util.comparators.MessageDatetimeComparator;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the picker callbacks so that every picker built here, including those rebuilt in
 * onActivityResult, reports chosen files and errors back to this screen.
 */
public class MessagesActivity extends ThemeActivity implements ImagePickerCallback, VideoPickerCallback {
    /**
     * Handed to the adapter once in onCreate and afterwards only cleared and refilled in place,
     * never reassigned, so the adapter and this screen work on the same list object.
     */
    private List<Message> mMessages = new ArrayList<>();
    private MessageAdapter mMessageAdapter;
    @BindView(R.id.messages_list)
    RecyclerView mMessagesView;
    private LinearLayoutManager mMessagesLayoutManager;
    @BindView(R.id.message_input)
    EditText mMessageView;
    /**
     * Null means no known conversation: refreshMessages then does nothing, and a send request
     * carries a null id. It is set from the launch extras, from the result of a sent message, and
     * from a booking result.
     */
    private Integer dialogId;
    /**
     * Starts from the launch extras and is overwritten by every successful load; each outgoing
     * message carries it.
     */
    private int moboDealerGroupId;
    @BindView(R.id.send)
    TextView mSendView;
    @BindView(R.id.upload)
    ImageView mUploadView;
    @BindView(R.id.loading)
    View mLoadingView;
    private boolean mShouldSendImage = false;
    private boolean mShouldSendVideo = false;
    private ImagePicker imagePicker;
    private VideoPicker videoPicker;
    private CameraImagePicker cameraPicker;
    private CameraVideoPicker cameraVideoPicker;
    /**
     * Path returned by the camera pickers when they start. It is written to the instance state so
     * a camera result can still be matched to its file after this screen has been recreated.
     */
    private String pickerPath;
    private File mAttachmentFile = null;
    private Dialog dialog;
    /**
     * Taken from the user service when present. It decides which vehicle id a message is sent for,
     * and the mileage action works only when it is a Vehicle.
     */
    private Transport vehicle;
    /**
     * Chooses whether the upload menu starts with a pay entry, which shifts every other menu index
     * by one; a loaded dialog overrides the launch value.
     */
    private boolean allowPayments;

    /**
     * onCreate reads these extras back. A dialogId of -1 there stands for "no conversation yet"
     * and becomes null, and messageTo becomes the title and the input hint.
     */
    public static void startActivity(Activity activity, Integer dialogId, int moboDealerGroupId, String messageTo, boolean allowPayments) {
        Intent intent = new Intent(activity, MessagesActivity.class);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("moboDealerGroupId", moboDealerGroupId);
        intent.putExtra("messageTo", messageTo);
        intent.putExtra("allowPayments", allowPayments);

        activity.startActivity(intent);
    }

    /**
     * Starts with no extras, so the bundle is null and dialogId stays null: nothing is loaded
     * until a sent message or a booking result supplies an id.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MessagesActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getUserService().getVehicle() != null) {
            vehicle = getUserService().getVehicle();
        }

        // A missing "dialogId" reads as 0 and a missing "moboDealerGroupId" reads as 0; only -1 is
        // turned into null, so 5 stays 5, 0 stays 0 and -1 becomes null.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            dialogId = bundle.getInt("dialogId") == -1 ? null : bundle.getInt("dialogId");
            moboDealerGroupId = bundle.getInt("moboDealerGroupId");
            setOutletName(bundle.getString("messageTo", ""));
            this.allowPayments = bundle.getBoolean("allowPayments", false);
        }

        // The adapter gets two click listeners, one for the message body that runs its action and
        // one for the attached media.
        mMessageAdapter = new MessageAdapter(this, Glide.with(this), mMessages, mOnClickMessageListener, mOnClickMediaListener);
        mMessagesLayoutManager = new LinearLayoutManager(this);
        mMessagesView.setLayoutManager(mMessagesLayoutManager);
        mMessagesView.setAdapter(mMessageAdapter);
    }

    /**
     * Sets both the screen title and the input hint. onDialogLoaded later checks for an empty
     * title to decide whether the outlet name still has to be fetched.
     */
    private void setOutletName(String name) {
        setTitle(name);
        mMessageView.setHint(getString(R.string.new_message_to, name));
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so returning from booking, payment, image or player screens
        // shows the current state of the conversation.
        super.onResume();
        refreshMessages();
    }

    private void setLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onRefreshMessages(RefreshMessagesEvent event) {
        // Only pushes for the conversation on screen are handled. The dialog id doubles as the
        // notification id, so the matching notification is cancelled.
        if (dialogId != null && dialogId == event.getDialogId()) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(event.getDialogId());
            // refreshMessages touches views, so it is posted to the UI thread whatever thread
            // delivered the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshMessages();
                }
            });
        }
    }

    /**
     * Shows the loading view and asks the service for the conversation. The view is hidden again
     * only in onDialogLoaded, whatever the outcome.
     */
    private void refreshMessages() {
        if (dialogId != null) {
            setLoading(true);
            getService().dialog(dialogId);
        }
    }

    @OnTextChanged(R.id.message_input)
    public void onTextChanged() {
        // The send button is usable only while the input holds text; onClickSend checks again
        // because the button state can lag behind programmatic changes.
        boolean hasText = StringUtils.isNotEmpty(mMessageView.getText().toString());
        mSendView.setEnabled(hasText);
    }

    @Subscribe
    public void onDialogLoaded(DialogLoadedEvent event) {
        // On success the list is replaced, not merged: clear, add all messages from the dialog,
        // sort, then set the date flags. Sorting must come first because the flags depend on which
        // message follows which.
        if (event.isSucces()) {
            dialog = event.getResult();
            moboDealerGroupId = dialog.getMoboDealerGroupId();
            this.allowPayments = dialog.isAllowPayments();
            mMessages.clear();
            mMessages.addAll(dialog.getMessages());
            Collections.sort(mMessages, new MessageDatetimeComparator());
            prepareMessagesForDisplay(mMessages);
            mMessageAdapter.notifyDataSetChanged();
            // Scrolls to the newest message, which sits last after the datetime sort.
            mMessagesLayoutManager.scrollToPosition(mMessages.size() - 1);
            getService().markDialogAsRead(dialogId);
            // An empty title means the screen was opened without a name. The dialog list for the
            // stored vehicle is fetched, and onDialogsLoaded then sets the outlet name.
            if (StringUtils.isEmpty(getTitle())) {
                getService().dialogs(Prefs.getInt(this, "vehicleId"));
            }
            getService().refreshCurrentVehicle();
            getService().setup();
        } else if (event.getFailure().getThrowable() instanceof UnknownHostException) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.generic_retry_text, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshMessages();
                }
            });
            snackbar.show();
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
        setLoading(false);
    }

    @Subscribe
    public void onDialogsLoaded(DialogsLoadedEvent event) {
        if (event.isSucces()) {
            // Only a result that carries a message updates the title and hint; failures and empty
            // results leave them as they are.
            if (event.getResult().getMessage() != null) {
                setOutletName(event.getResult().getMessage().getMoboOutletName());
            }
        }

    }

    /**
     * Flags the first message of every run of equal getCreatedOn values so that the adapter can
     * show a date header there. For values A, A, B, A the flags land on positions 0, 2 and 3. A
     * flag is only ever set, never cleared.
     */
    private void prepareMessagesForDisplay(List<Message> messages) {

        String prevDate = null;

        for (int i = 0; i < messages.size(); i++) {

            Message message = messages.get(i);

            if (prevDate == null || !prevDate.equals(message.getCreatedOn())) {
                message.setShowDate(true);
                prevDate = message.getCreatedOn();
            }

        }

    }

    @OnClick(R.id.send)
    public void onClickSend() {
        String content = mMessageView.getText().toString();
        // Only the empty string is blocked; text made only of spaces is sent as it is.
        if (StringUtils.isNotEmpty(content)) {
            sendMessage(content, null, null);
        }
    }

    /**
     * Text messages pass null media, and media messages pass an empty text. The input and send
     * button stay disabled until onMessageSent turns them back on, which blocks a second send
     * while one is in flight.
     */
    private void sendMessage(String message, String mediaPath, SendMessageRequest.MediaType mediaType) {
        setLoading(true);
        mMessageView.setEnabled(false);
        mSendView.setEnabled(false);
        // Without a vehicle in the user service, as when opened from a notification, the
        // notification's vehicle is sent, else the chosen one.
        int vehicleId = vehicle != null ? vehicle.getId()
                : getIntent().getIntExtra("vehicleId", Prefs.getInt(this, "vehicleId"));
        getService().sendMessage(new SendMessageRequest(dialogId, moboDealerGroupId, message, vehicleId, mediaPath, mediaType));
    }

    @Subscribe
    public void onMessageSent(MessageSentEvent event) {
        // These are re-enabled before the input is cleared. Clearing then fires onTextChanged,
        // which disables the send button again because the field is empty.
        mMessageView.setEnabled(true);
        mSendView.setEnabled(true);
        if (event.isSucces()) {
            // The returned id is kept, so the first message of a new conversation links this
            // screen to it and the following reload works. The loading view stays up until
            // onDialogLoaded.
            dialogId = event.getResult().getDialogId();
            // Tells the user service that the conversation list is out of date.
            getUserService().setRefreshDialogs(true);
            mMessageView.setText("");
            refreshMessages();
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
            setLoading(false);
        }
    }

    @OnClick(R.id.upload)
    public void onClickUpload() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setAdapter(createUploadDialogAdapter(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // These indexes must match the order built in createUploadDialogAdapter. With
                // payments the pay entry takes index 0, so "take photo" is 3 there and 2 without
                // payments.
                if (allowPayments) {
                    switch (i) {
                        case 0:
                            pay();
                            break;
                        case 1:
                            pickPhoto();
                            break;
                        case 2:
                            pickVideo();
                            break;
                        case 3:
                            takePicture();
                            break;
                        case 4:
                            takeVideo();
                            break;
                    }
                } else {
                    switch (i) {
                        case 0:
                            pickPhoto();
                            break;
                        case 1:
                            pickVideo();
                            break;
                        case 2:
                            takePicture();
                            break;
                        case 3:
                            takeVideo();
                            break;
                    }
                }
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Builds the menu entries in the same order that onClickUpload switches on; with payments
     * there are five entries, otherwise four.
     */
    private ListAdapter createUploadDialogAdapter() {

        UploadDialogItem[] items;

        if (allowPayments) {
            items = new UploadDialogItem[]{
                    new UploadDialogItem(getString(R.string.payment_pay_button), R.mipmap.dialog_pay),
                    new UploadDialogItem(getString(R.string.dialog_media_import_photo), R.mipmap.dialog_add_gallery),
                    new UploadDialogItem(getString(R.string.dialog_media_import_video), R.mipmap.dialog_add_gallery),
                    new UploadDialogItem(getString(R.string.dialog_take_photo), R.mipmap.dialog_add_pic),
                    new UploadDialogItem(getString(R.string.dialog_take_video), R.mipmap.dialog_add_video)
            };
        } else {
            items = new UploadDialogItem[]{
                    new UploadDialogItem(getString(R.string.dialog_media_import_photo), R.mipmap.dialog_add_gallery),
                    new UploadDialogItem(getString(R.string.dialog_media_import_video), R.mipmap.dialog_add_gallery),
                    new UploadDialogItem(getString(R.string.dialog_take_photo), R.mipmap.dialog_add_pic),
                    new UploadDialogItem(getString(R.string.dialog_take_video), R.mipmap.dialog_add_video)
            };
        }

        final UploadDialogItem[] finalItems = items;

        // Uses the platform dialog row layout but replaces its text and adds a left icon tinted
        // with the theme's accent colour, with 8 dp between icon and text.
        return new ArrayAdapter<UploadDialogItem>(this, android.R.layout.select_dialog_item, android.R.id.text1, items) {

            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                View view = super.getView(position, convertView, parent);

                TextView text = (TextView) view.findViewById(android.R.id.text1);
                Drawable icon = ContextCompat.getDrawable(getContext(), finalItems[position].getIcon());
                DrawableCompat.setTint(icon, Ui.getColorForAttribute(getContext(), R.attr.colorAccent));
                text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                text.setCompoundDrawablePadding((int) Ui.dpToPx(getContext(), 8));
                text.setText(finalItems[position].getText());

                return view;
            }
        };
    }

    /**
     * Only opens the payment screen; no result from it is handled here.
     */
    private void pay() {
        PaymentAmountActivity.startActivity(this);
    }

    private void pickPhoto() {

        // Gallery picking first asks for storage write permission. The picker is created only on
        // grant, with metadata on and thumbnails off, and its result returns through
        // onActivityResult.
        Dexter.withActivity(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                imagePicker = new ImagePicker(MessagesActivity.this);
                imagePicker.shouldGenerateMetadata(true);
                imagePicker.shouldGenerateThumbnails(false);
                imagePicker.setImagePickerCallback(MessagesActivity.this);
                imagePicker.pickImage();
            }

            // A denial does nothing; the user simply sees no picker.
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
                // OK on the explanation dialog resumes the pending permission request, and cancel
                // just closes it.
                AlertDialog alert = new AlertDialog.Builder(MessagesActivity.this).setTitle(R.string.NSPhotoLibraryUsageDescription).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        token.continuePermissionRequest();
                    }
                }).setNegativeButton(android.R.string.cancel, null).create();
                alert.show();
            }
        }).check();

    }

    private void pickVideo() {

        // Same permission flow as pickPhoto, but it opens the gallery for a video.
        Dexter.withActivity(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                videoPicker = new VideoPicker(MessagesActivity.this);
                videoPicker.setVideoPickerCallback(MessagesActivity.this);
                videoPicker.shouldGenerateMetadata(true);
                videoPicker.pickVideo();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
                AlertDialog alert = new AlertDialog.Builder(MessagesActivity.this).setTitle(R.string.NSPhotoLibraryUsageDescription).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        token.continuePermissionRequest();
                    }
                }).setNegativeButton(android.R.string.cancel, null).create();
                alert.show();
            }
        }).check();

    }

    public void takePicture() {

        // Camera capture needs both camera and storage permission, and the picker starts only when
        // all of them are granted.
        Dexter.withActivity(this)
                .withPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            cameraPicker = new CameraImagePicker(MessagesActivity.this);
                            cameraPicker.shouldGenerateMetadata(true);
                            cameraPicker.shouldGenerateThumbnails(false);
                            cameraPicker.setImagePickerCallback(MessagesActivity.this);
                            // The returned file path is kept so that onActivityResult can rebuild
                            // the picker around it if this screen was recreated meanwhile.
                            pickerPath = cameraPicker.pickImage();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                        AlertDialog alert = new AlertDialog.Builder(MessagesActivity.this).setTitle(R.string.NSCameraUsageDescription).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                token.continuePermissionRequest();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).create();
                        alert.show();
                    }
                }).check();

    }

    private void takeVideo() {

        Dexter.withActivity(this)
                .withPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Bundle extras = new Bundle();
                            // A video quality of 0 asks the camera app for low quality, which
                            // keeps the uploaded files smaller.
                            extras.putInt(MediaStore.EXTRA_VIDEO_QUALITY, 0);

                            cameraVideoPicker = new CameraVideoPicker(MessagesActivity.this);
                            cameraVideoPicker.shouldGenerateMetadata(true);
                            cameraVideoPicker.setExtras(extras);
                            cameraVideoPicker.setVideoPickerCallback(MessagesActivity.this);
                            // Same reason as in takePicture: the path is needed to rebuild the
                            // picker after recreation.
                            pickerPath = cameraVideoPicker.pickVideo();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                        AlertDialog alert = new AlertDialog.Builder(MessagesActivity.this).setTitle(R.string.NSPhotoLibraryUsageDescription).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                token.continuePermissionRequest();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).create();
                        alert.show();
                    }
                }).check();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the loading view is shown only when there is
        // data to process.
        if (resultCode == RESULT_OK) {
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                setLoading(true);
                // The picker field is null when the screen was recreated while the gallery or
                // camera was open. A new one is then built with this screen as its callback so
                // that submit can still deliver the file.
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
                    // A rebuilt camera picker has to be pointed at the path saved before the
                    // camera started, which onRestoreInstanceState brought back into pickerPath.
                    cameraPicker.reinitialize(pickerPath);
                }
                cameraPicker.submit(data);
            } else if (requestCode == Picker.PICK_VIDEO_DEVICE) {
                setLoading(true);
                if (videoPicker == null) {
                    videoPicker = new VideoPicker(this);
                    videoPicker.setVideoPickerCallback(this);
                }
                videoPicker.submit(data);
            } else if (requestCode == Picker.PICK_VIDEO_CAMERA) {
                setLoading(true);
                if (cameraVideoPicker == null) {
                    cameraVideoPicker = new CameraVideoPicker(this, pickerPath);
                    cameraVideoPicker.setVideoPickerCallback(this);
                }
                cameraVideoPicker.submit(data);
            } else if (requestCode == 666) {
                // result of a booking started from this screen
                dialogId = data.getIntExtra("dialogId", -1);
                // Loads the conversation named by the booking result.
                refreshMessages();
            }

        }
    }

    private AdapterListener<Message> mOnClickMessageListener = new AdapterListener<Message>() {
        @Override
        public void onClickedItem(Message message) {

            Activity activity = MessagesActivity.this;

            // The message's action type picks the reaction: 1 opens a booking with a prefilled
            // comment, 2 asks for the mileage, and 3 opens the action content as a link when it is
            // not empty. 4 opens the link without that check and also shows a toast. Any other
            // type does nothing.
            switch (message.getActionType()) {

                case 1:
                    // The two strings tell the booking screen where it was started from and what
                    // comment to prefill.
                    BookingActivity.startActivity(MessagesActivity.this, "dialogChatScreen", getString(R.string.booking_commentFromDialog));
                    break;
                case 2:
                    showMileageDialog();
                    break;
                case 3:
                    if (StringUtils.isNotEmpty(message.getActionContent())) {
                        Ui.openUrl(activity, message.getActionContent());
                    }
                    break;
                case 4:
                    Ui.openUrl(activity, message.getActionContent());
                    Toast.makeText(activity, "Not supported", Toast.LENGTH_LONG).show();
                    break;
            }

        }
    };

    private AdapterListener<Message> mOnClickMediaListener = new AdapterListener<Message>() {
        @Override
        public void onClickedItem(Message message) {
            Activity activity = MessagesActivity.this;
            // Only "image" and "movie" files open a viewer; other media types are ignored.
            switch (message.getMediaFileType()) {
                case "image":
                    ImageActivity.startActivity(activity, message.getMediaFile());
                    break;
                case "movie":
                    Intent intent = new Intent(MessagesActivity.this, PlayerActivity.class);
                    // The player is addressed by an explicit class, and the media location travels
                    // as the intent data together with the player's view action.
                    intent.setData(Uri.parse(message.getMediaFile())).setAction("com.google.android.exoplayer.demo.action.VIEW");
                    activity.startActivity(intent);
                    break;
            }
        }
    };

    private void showMileageDialog() {

        // Only a Vehicle has a mileage; a null vehicle or any other transport type closes no
        // dialog and simply returns.
        if (!(vehicle instanceof Vehicle)) {
            return;
        }

        final Vehicle car = (Vehicle) vehicle;

        int padding = (int) Ui.dpToPx(this, 20);

        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Numeric input limited to six characters, so the largest value that can be typed is
        // 999999. It is prefilled with the stored mileage.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        editText.setText(String.valueOf(car.getMileage()));

        new AlertDialog.Builder(this, R.style.MoboAlertDialogStyle)
                .setView(editText, padding, 0, padding, 0)
                .setTitle(R.string.mileage)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = editText.getText().toString();

                        Validater validater = new MinimumValidator(1, getString(R.string.mileage_to_low));
                        Confirmation confirmation = new SmallerThanConfirmation(getString(R.string.mileage_validation));

                        // The value must pass the minimum validator, with a minimum of 1, before
                        // it is parsed; otherwise the validator's message is shown and the dialog
                        // closes without saving.
                        if (!validater.isValid(value)) {
                            Toast.makeText(MessagesActivity.this, validater.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        int mileage = Integer.parseInt(value);
                        // The confirmation compares the stored mileage with the new text. When it
                        // asks for confirmation, saving waits for a second dialog; otherwise the
                        // value is saved at once.
                        if (confirmation.needConfirmation(car.getMileage(), value)) {
                            showConfirmationDialog(confirmation, mileage);
                        } else {
                            saveMileage(mileage);
                        }

                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();

    }

    /**
     * Shows the confirmation's own message. Only OK saves the mileage that was already parsed;
     * cancel drops it.
     */
    private void showConfirmationDialog(Confirmation confirmation, final int mileage) {

        new AlertDialog.Builder(this, R.style.MoboAlertDialogStyle)
                .setMessage(confirmation.getMessage())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveMileage(mileage);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();

    }

    /**
     * Closes the keyboard left open by the input dialog. It then takes the vehicle's update
     * request, changes only the mileage and sends it as a "car" update; the response is not
     * handled on this screen.
     */
    private void saveMileage(int mileage) {
        Ui.hideKeyboard(this);
        if (vehicle != null && vehicle instanceof Vehicle) {

            UpdateCarRequest request = ((Vehicle) vehicle).getUpdateVehicleRequest();
            request.setMileage(mileage);

            getService().updateVehicle(request, "car");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // pickerPath is stored before the superclass call, and onRestoreInstanceState reads it
        // back. Without it a camera result arriving after the screen was destroyed could not be
        // tied to its file.
        savedInstanceState.putString("picker_path", pickerPath);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The key check leaves pickerPath untouched when the state has no path.
            if (savedInstanceState.containsKey("picker_path")) {
                pickerPath = savedInstanceState.getString("picker_path");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        // Only the first chosen image is sent, as a media message with empty text; an empty list
        // sends nothing.
        if (images.size() > 0) {
            sendMessage("", images.get(0).getOriginalPath(), SendMessageRequest.MediaType.IMAGE);
        }
    }

    @Override
    public void onVideosChosen(List<ChosenVideo> videos) {
        // Only the first chosen video is sent, as a media message with empty text; an empty list
        // sends nothing.
        if (videos.size() > 0) {
            sendMessage("", videos.get(0).getOriginalPath(), SendMessageRequest.MediaType.VIDEO);
        }
    }

    @Override
    public void onError(String message) {
        // Picker errors are shown as a short toast with the picker's own text.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When this is the only screen in its task, for example when it was opened from a
        // notification, back opens the main screen with argument 0 and closes this one instead of
        // leaving the app.
        if (isTaskRoot()) {
            MainActivity.startActivity(this, 0);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every view bound by the @BindView fields and the click and
        // text-change handlers.
        return R.layout.activity_messages;
    }
}
