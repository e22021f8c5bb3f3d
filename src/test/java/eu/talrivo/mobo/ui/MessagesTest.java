/*
 * Robolectric tests for the conversation screen with the dealer, run against the test server that
 * AppTestCase exposes as server. Each test first calls setUp to sign in, add a chosen car and, if
 * asked, post a first message with an optional file. It then reaches MessagesActivity in one of
 * three ways: through the dialogs tab of MainActivity, through a launch intent carrying vehicleId
 * and dialogId extras, or by rebuilding the activity from saved state. Results are checked on
 * screen through item and text, which scroll the list and drain the main looper before reading a
 * row. They are also checked on the server through dialogOnServer, which looks up the car's dialog
 * id and fetches that dialog's messages.
 */
package eu.talrivo.mobo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.adapter.MessageAdapter;
import eu.talrivo.mobo.model.Message;
import eu.talrivo.mobo.ui.player.PlayerActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.talrivo.gman.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35-J37: the conversation with the dealer. */
public class MessagesTest extends AppTestCase {

    /**
     * The account signed in by setUp; tests use it to ask the server for this account's vehicles.
     */
    private String email;
    /**
     * Id of the car added in setUp; dialogId finds the conversation through it, so setUp must run
     * before any server read.
     */
    private int car;

    @Test // J35
    public void dialogsListOpensTheConversationInOrderAndMarksItRead() throws Exception {
        // setUp posts the first message, so the dialog exists and its id comes back; the dealer's
        // reply then becomes the second message.
        int dialog = setUp("Hello dealer", null);
        server.dealerReply(dialog, "Your car is ready");
        MessagesActivity messages = openConversation();
        RecyclerView view = messages.findViewById(id.messages_list);
        // Opening the conversation should clear the unread counter on the account's first vehicle;
        // waitUntil polls the server until it reads 0.
        waitUntil(() -> server.vehiclesOf(email).get(0).get("unreadMessages").getAsInt() == 0);
        // Own messages render in mine_message and the dealer's in theirs_message, so checking
        // positions 0 and 1 also checks order and sender.
        assertEquals("Hello dealer", text(view, 0, id.mine_message));
        assertEquals("Your car is ready", text(view, 1, id.theirs_message));
    }

    @Test // J36
    public void textPhotoAndVideoReachTheDealerAndShow() throws Exception {
        // No first message is posted, so the car has no dialog yet and its dialogs row offers
        // new_dialog instead of a conversation.
        setUp(null, null);
        MainActivity main = mainOnDialogsTab();
        RecyclerView list = main.findViewById(id.list);
        // The row's view holder may not exist until the list is laid out, so both the holder and
        // the button's visibility are polled before the click.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(id.new_dialog).isShown());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(id.new_dialog).performClick();
        MessagesActivity messages = next(MessagesActivity.class);
        // With an empty input the send button starts disabled; typing is what enables it.
        assertFalse(messages.findViewById(id.send).isEnabled());
        // Each send below is awaited until the adapter count grows, so the three messages reach
        // the server in a known order. Indexes 0, 1 and 2 of the dialog then match text, photo and
        // video.
        type(messages, id.message_input, "When is my service?");
        click(messages, id.send);
        RecyclerView view = messages.findViewById(id.messages_list);
        waitUntil(() -> view.getAdapter().getItemCount() == 1);
        File photo = new File(app().getCacheDir(), "photo.jpg");
        // A small real JPEG in the cache directory gives onImagesChosen an existing file path, as
        // the picker library would hand over.
        javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ChosenImage image = new ChosenImage();
        image.setOriginalPath(photo.getPath());
        // Calling the picker callback directly skips the gallery screen; the list must then grow
        // to two items.
        messages.onImagesChosen(Collections.singletonList(image));
        waitUntil(() -> view.getAdapter().getItemCount() == 2);
        File clip = new File(app().getCacheDir(), "clip.mp4");
        // A few bytes written to an .mp4 file are enough here; the server must record the upload
        // with mediaFileType movie.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        ChosenVideo video = new ChosenVideo();
        video.setOriginalPath(clip.getPath());
        messages.onVideosChosen(Collections.singletonList(video));
        waitUntil(() -> view.getAdapter().getItemCount() == 3);
        JsonObject sent = dialogOnServer();
        assertEquals("When is my service?", message(sent, 0).get("messageContent").getAsString());
        assertEquals("image", message(sent, 1).get("mediaFileType").getAsString());
        assertEquals("movie", message(sent, 2).get("mediaFileType").getAsString());
        // Both the photo row and the video row show their preview in the mine_image view.
        assertTrue(item(view, 1).findViewById(id.mine_image).isShown());
        assertTrue(item(view, 2).findViewById(id.mine_image).isShown());
    }

    @Test // J37
    public void dealerActionsAndMediaOpenTheirScreens() throws Exception {
        // The first message carries a photo, so row 0 is the customer's image; the three dealer
        // replies follow at rows 1 to 3.
        int dialog = setUp("Look", photoFile());
        // The extra arguments of dealerReply give a code and an optional link. This test expects
        // code 1 to open BookingActivity, code 2 to ask for the mileage, and code 3 with a link to
        // open that link.
        server.dealerReply(dialog, "Book your service", 1, null);
        server.dealerReply(dialog, "Your mileage?", 2, null);
        server.dealerReply(dialog, "Our offer", 3, "https://talrivo.eu/offer");
        MessagesActivity messages = openConversation();
        RecyclerView view = messages.findViewById(id.messages_list);
        // Tapping the own image should start ImageActivity; wasStarted checks only that the
        // activity was launched.
        item(view, 0).findViewById(id.mine_image).performClick();
        assertTrue(wasStarted(ImageActivity.class));
        item(view, 1).performClick();
        assertTrue(wasStarted(BookingActivity.class));
        item(view, 3).performClick();
        // The link row should start an intent whose data string equals the link passed to
        // dealerReply.
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://talrivo.eu/offer", browser.getDataString());
        // Row 2 is tapped last because it opens a mileage dialog; the 25000 entered there must be
        // posted, so the test waits for the vehicle's mileage on the server.
        item(view, 2).performClick();
        enterInDialog("25000");
        waitUntil(() -> server.vehiclesOf(email).get(0).get("mileage").getAsInt() == 25000);
    }

    @Test // J37
    public void ownVideoPlays() throws Exception {
        // The .mp4 name makes setUp upload the file as video/mp4, so the dialog's first message is
        // a video.
        File clip = new File(app().getCacheDir(), "own.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        setUp("Clip", clip);
        MessagesActivity messages = openConversation();
        // Tapping an own video must start PlayerActivity rather than ImageActivity.
        item(messages.findViewById(id.messages_list), 0).findViewById(id.mine_image).performClick();
        assertTrue(wasStarted(PlayerActivity.class));
    }

    @Test // J37: an empty mileage is refused, a lower one asks first
    public void mileageUpdateFromMessageChecksTheValue() throws Exception {
        int dialog = setUp("Hi", null);
        server.dealerReply(dialog, "Your mileage?", 2, null);
        MessagesActivity messages = openConversation();
        RecyclerView view = messages.findViewById(id.messages_list);
        // Row 1 is the dealer's mileage request sent with code 2; each tap on it opens a fresh
        // input dialog.
        item(view, 1).performClick();
        // An empty value is refused with the mileage_to_low toast.
        enterInDialog("");
        assertEquals(messages.getString(com.talrivo.gman.R.string.mileage_to_low), lastToast());
        item(view, 1).performClick();
        // 5 is below the mileage stored for the car, so a confirmation dialog shows instead of an
        // update being sent.
        enterInDialog("5");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Until that dialog is answered, the server keeps the earlier value of 12000.
        assertEquals(12000, server.vehiclesOf(email).get(0).get("mileage").getAsInt());
    }


    @Test // J35: a row that showed a photo, bound again to a sound message, shows no photo
    public void soundMessageShowsNoPhotoOfTheRowBefore() throws Exception {
        // The first message carries a photo, so row 0 first binds with mine_image visible.
        setUp("Look", photoFile());
        MessagesActivity messages = openConversation();
        View row = item(messages.findViewById(id.messages_list), 0);
        assertTrue(row.findViewById(id.mine_image).isShown());
        // A sound message is parsed from JSON with Gson so it carries the fields the adapter
        // binds: creation time, media type and media URL.
        Message sound = new Gson().fromJson("{\"createdOn\":\"2024-05-02 10:00:00\",\"mediaFileType\":\"sound\",\"mediaFile\":\"https://talrivo.eu/a.m4a\"}", Message.class);
        // A separate adapter over that single message binds it into the existing row's holder, as
        // RecyclerView does when it reuses a row for another item.
        MessageAdapter adapter = new MessageAdapter(messages, Glide.with(messages), Collections.singletonList(sound), null, null);
        adapter.onBindViewHolder((MessageAdapter.MessageHolder) ((RecyclerView) messages.findViewById(id.messages_list)).getChildViewHolder(row), 0);
        // Binding must hide mine_image; otherwise the reused row would still show the earlier
        // photo.
        assertFalse(row.findViewById(id.mine_image).isShown());
    }

    @Test // J37: a tap while the list is refreshed is ignored, the next one acts
    public void tapWhileTheListIsRefreshedIsIgnored() throws Exception {
        int dialog = setUp("Hi", null);
        server.dealerReply(dialog, "Book your service", 1, null);
        MessagesActivity messages = openConversation();
        RecyclerView view = messages.findViewById(id.messages_list);
        // The row is taken before notifyDataSetChanged and clicked before any new layout, while
        // the refresh is still pending; that click must start nothing.
        View row = item(view, 1);
        view.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertFalse(wasStarted(BookingActivity.class));
        // item scrolls and idles the main looper, which lays the list out again, so a tap on the
        // fresh row opens BookingActivity.
        item(view, 1).performClick();
        assertTrue(wasStarted(BookingActivity.class));
    }

    @Test // J36: a reply from the conversation a notification opened, before any vehicle was loaded
    public void replyFromANotificationReachesTheDealer() throws Exception {
        // setUp leaves the customer's first message, so the conversation opens with one item.
        int dialog = setUp("Hello dealer", null);
        // The package launch intent is the one a notification leads to; vehicleId and dialogId are
        // passed as strings, and no vehicle list was loaded before.
        Intent push = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        launch(push.putExtra("vehicleId", String.valueOf(car)).putExtra("dialogId", String.valueOf(dialog)));
        MessagesActivity messages = next(MessagesActivity.class);
        RecyclerView view = messages.findViewById(id.messages_list);
        waitUntil(() -> view.getAdapter().getItemCount() == 1);
        type(messages, id.message_input, "Thanks");
        click(messages, id.send);
        // Two items after sending: the opening message plus the reply, which the server must also
        // hold at index 1.
        waitUntil(() -> view.getAdapter().getItemCount() == 2);
        assertEquals("Thanks", message(dialogOnServer(), 1).get("messageContent").getAsString());
    }

    @Test // J36: a photo chosen in the gallery after the screen was rebuilt (no picker of its own) is sent
    public void galleryPhotoReachesARebuiltScreen() throws Exception {
        setUp("Hi", null);
        MessagesActivity messages = openConversation();
        RecyclerView view = messages.findViewById(id.messages_list);
        // Storage permissions are granted before the result is delivered, so the activity may read
        // the picked file.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result goes straight to onActivityResult with a file URI, as happens after the
        // activity was rebuilt and never opened a picker of its own.
        messages.onActivityResult(Picker.PICK_IMAGE_DEVICE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile())));
        waitUntil(() -> view.getAdapter().getItemCount() == 2);
        assertEquals("image", message(dialogOnServer(), 1).get("mediaFileType").getAsString());
        // Once the upload is shown, the loading view must be hidden again.
        assertFalse(messages.findViewById(id.loading).isShown());
    }

    @Test // J36: a video taken while the screen was rebuilt is sent
    public void videoTakenWhileTheScreenWasRebuiltIsSent() throws Exception {
        setUp("Hi", null);
        MessagesActivity messages = openConversation();
        // Camera and storage permissions let the upload menu start the camera without a permission
        // prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(messages, id.upload);
        ListView options = lastDialog().getListView();
        // The take-video option is the last entry of the upload menu's list.
        int takeVideo = options.getAdapter().getCount() - 1;
        // performItemClick on the ListView runs the menu's item listener as a real tap would.
        options.performItemClick(options.getAdapter().getView(takeVideo, null, options), takeVideo, takeVideo);
        settle();
        // The camera intent was started for a result; its EXTRA_OUTPUT URI is where the app
        // expects the video to be written.
        Intent camera = shadowOf(messages).getNextStartedActivityForResult().intent;
        // Writing bytes into that URI plays the camera's part, so a file exists when the result
        // arrives.
        try (java.io.OutputStream out = app().getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        Bundle state = new Bundle();
        // The rebuilt activity below gets only this bundle and the same intent, so whatever the
        // screen needs about the pending capture must survive in the saved state.
        messages.onSaveInstanceState(state);
        MessagesActivity rebuilt = Robolectric.buildActivity(MessagesActivity.class, messages.getIntent()).setup(state).get();
        // The result is delivered to the rebuilt activity, not the original one, with an empty
        // intent since the video was already written to EXTRA_OUTPUT.
        rebuilt.onActivityResult(Picker.PICK_VIDEO_CAMERA, Activity.RESULT_OK, new Intent());
        RecyclerView view = rebuilt.findViewById(id.messages_list);
        waitUntil(() -> view.getAdapter().getItemCount() == 2);
        // Index 1 follows the setUp message and must be stored as a movie.
        assertEquals("movie", message(dialogOnServer(), 1).get("mediaFileType").getAsString());
    }


    // ---------------------------------------------------------------- steps

    private MainActivity mainOnDialogsTab() {
        // start and next reach MainActivity; the pager is then moved to page 1, which this test
        // treats as the dialogs tab, and settle lets its list load.
        start();
        MainActivity main = next(MainActivity.class);
        ((ViewPager) main.findViewById(id.view_pager)).setCurrentItem(1);
        settle();
        return main;
    }

    private MessagesActivity openConversation() throws Exception {
        MainActivity main = mainOnDialogsTab();
        RecyclerView list = main.findViewById(id.list);
        // The dialogs list is expected to hold three rows for this account; the one at position 1
        // opens the conversation.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        item(list, 1).performClick();
        MessagesActivity messages = next(MessagesActivity.class);
        RecyclerView view = messages.findViewById(id.messages_list);
        // The message count is read from the server, so the helper returns only once every stored
        // message is shown.
        int count = dialogOnServer().getAsJsonArray("messages").size();
        waitUntil(() -> view.getAdapter().getItemCount() == count);
        return messages;
    }

    private File photoFile() throws Exception {
        // Each call rewrites sent.jpg in the cache directory with a 20 by 20 JPEG, enough to
        // upload as an image.
        File photo = new File(app().getCacheDir(), "sent.jpg");
        javax.imageio.ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }

    private View item(RecyclerView view, int position) {
        // Scrolling first and then idling the main looper lets RecyclerView lay out the row, so
        // the holder lookup finds a position that was off screen.
        view.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(RecyclerView view, int position, int textId) {
        return ((TextView) item(view, position).findViewById(textId)).getText().toString();
    }

    private JsonObject dialogOnServer() throws Exception {
        // Each call asks for the dialog id again through dialogId, then fetches that dialog as
        // JSON.
        return apiCall(new Request.Builder().url(server.getBaseUrl() + "/api/talrivo/v3/dialog/" + dialogId()));
    }

    private static JsonObject message(JsonObject dialog, int i) {
        // i is the message's place in the server's messages array, in posting order.
        return dialog.getAsJsonArray("messages").get(i).getAsJsonObject();
    }

    private int dialogId() throws Exception {
        // Throws when the server's answer has no dialogId, so call it only after a message was
        // posted for car.
        return apiCall(new Request.Builder().url(server.getBaseUrl() + "/api/talrivo/v3/vehicle/" + car + "/dialog")).get("dialogId").getAsInt();
    }

    /** A signed-in account with a car chosen as VehiclesActivity.openVehicle does; with a first message, its dialog id. */
    private int setUp(String firstMessage, File file) throws Exception {
        // signIn and addChosenCar come from AppTestCase; the car is added with a fixed licence
        // plate.
        email = signIn();
        JsonObject body = new JsonObject();
        body.addProperty("licensePlate", "1-MSG-001");
        car = addChosenCar(email, body);
        // Without a first message no dialog exists, so 0 is returned instead of an id.
        if (firstMessage == null) return 0;
        // dialogId is sent as the literal text null, so no existing dialog is named; dialogId
        // below then finds the one holding this message.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("dialogId", "null").addFormDataPart("moboDealerGroupId", "1")
                .addFormDataPart("messageContent", firstMessage).addFormDataPart("vehicleId", String.valueOf(car));
        // The MIME type follows the file name: an .mp4 name goes up as video/mp4 and any other as
        // image/jpeg, for example sent.jpg as image/jpeg.
        if (file != null) form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(
                file.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg"), file));
        apiCall(new Request.Builder().url(server.getBaseUrl() + "/api/talrivo/v3/message").post(form.build()));
        // The post's own response is not read; the id is looked up from the car afterwards.
        return dialogId();
    }
}
