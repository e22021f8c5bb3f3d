/*
 * Robolectric tests for paying the dealer from a conversation and for push notifications, run
 * against the AppTestCase test server. setUp signs in, adds a car and posts one customer message
 * so that a dialog exists, then returns its id. openConversation launches MessagesActivity for
 * that dialog with payments allowed, and openPayment follows the first option of the upload menu
 * into PaymentAmountActivity. The push test builds RemoteMessage objects with the same data keys a
 * launch intent carries and hands them straight to FirebaseMessagingService.
 */
package eu.talrivo.mobo.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.service.FirebaseMessagingService;
import okhttp3.MultipartBody;
import okhttp3.Request;

import static com.talrivo.gman.R.id;
import static com.talrivo.gman.R.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J38 paying the dealer, J39 push notifications. */
public class PaymentPushTest extends AppTestCase {

    /**
     * The signed-in account; the push test reads its registered push tokens from the server.
     */
    private String email;
    /**
     * The car added in setUp; push puts its id into every message.
     */
    private int car;

    @Test // J38
    public void paymentIsCreatedAndReadBackUnpaid() throws Exception {
        PaymentAmountActivity pay = openPayment();
        // A comma decimal is typed; the server must store it as 25.5.
        type(pay, id.input_amount, "25,50");
        click(pay, id.button_pay);
        TextView status = pay.findViewById(id.text_payment_status);
        // The status text is polled until it ends with not paid, then compared whole against the
        // newest payment's id.
        waitUntil(() -> status.getText().toString().endsWith("not paid"));
        // The last entry of getPayments is taken as the payment just created.
        JsonObject payment = server.getPayments().get(server.getPayments().size() - 1);
        assertEquals(25.5, payment.get("amount").getAsDouble(), 0.001);
        assertEquals(payment.get("id").getAsString() + ": open, not paid", status.getText().toString());
    }

    @Test // J38: an empty or zero amount is refused on the field
    public void amountMustBeAboveZero() throws Exception {
        PaymentAmountActivity pay = openPayment();
        // Counting payments first lets the end of the test show that neither refused attempt
        // reached the server.
        int before = server.getPayments().size();
        // Both the empty string and 0 must set error_general as the input field's error.
        for (String amount : new String[]{"", "0"}) {
            type(pay, id.input_amount, amount);
            click(pay, id.button_pay);
            assertEquals(pay.getString(string.error_general), ((EditText) pay.findViewById(id.input_amount)).getError().toString());
        }
        assertEquals(before, server.getPayments().size());
    }

    @Test // J39
    public void tokenIsRegisteredAndAPushShowsRefreshesAndOpensTheConversation() throws Exception {
        int dialog = setUp();
        start();
        next(MainActivity.class);
        // MainActivity registers a push token; the test waits until the server holds one for this
        // account.
        waitUntil(() -> !server.pushTokens(email).isEmpty());
        server.dealerReply(dialog, "Your car is ready");
        FirebaseMessagingService push = Robolectric.setupService(FirebaseMessagingService.class);
        // No conversation is open yet, so the service must post a notification whose id is the
        // dialog id, with the title and body from the data.
        push.onMessageReceived(push(dialog, "Your car is ready"));
        NotificationManager notifications = (NotificationManager) push.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(dialog);
        assertEquals("Talrivo Gent", shadowOf(shown).getContentTitle().toString());
        assertEquals("Your car is ready", shadowOf(shown).getContentText().toString());
        // The notification's content intent keeps the dialog id as an int extra.
        assertEquals(dialog, shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("dialogId", 0));
        Intent splash = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Launching the app as the notification would, with string extras, opens the conversation
        // showing setUp's message and the dealer reply.
        launch(splash.putExtra("vehicleId", String.valueOf(car)).putExtra("dialogId", String.valueOf(dialog)));
        MessagesActivity opened = next(MessagesActivity.class);
        RecyclerView list = opened.findViewById(id.messages_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        server.dealerReply(dialog, "See you tomorrow");
        // With that conversation open, a push for the same dialog must refresh the list to three
        // items and leave no notification for the dialog.
        push.onMessageReceived(push(dialog, "See you tomorrow"));
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertNull(shadowOf(notifications).getNotification(dialog));
    }

    private RemoteMessage push(int dialog, String body) {
        // Only the data map is filled, with vehicleId, dialogId, title and body, all as strings.
        Map<String, String> data = new HashMap<>();
        data.put("vehicleId", String.valueOf(car));
        data.put("dialogId", String.valueOf(dialog));
        data.put("title", "Talrivo Gent");
        data.put("body", body);
        return new RemoteMessage(data, null, null);
    }

    // ---------------------------------------------------------------- steps

    private PaymentAmountActivity openPayment() throws Exception {
        MessagesActivity messages = openConversation(setUp());
        // The upload button opens a choice dialog; with allowPayments set, its first item is
        // expected to lead to PaymentAmountActivity.
        click(messages, id.upload);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice.getListView()).performItemClick(0);
        return next(PaymentAmountActivity.class);
    }

    private MessagesActivity openConversation(int dialog) {
        // The extras name the dialog, dealer group 1, the recipient shown and allowPayments;
        // dialogId is an int here, unlike the string extras of a launch intent.
        MessagesActivity messages = launch(new Intent(app(), MessagesActivity.class).putExtra("dialogId", dialog)
                .putExtra("moboDealerGroupId", 1).putExtra("messageTo", "Talrivo Gent").putExtra("allowPayments", true));
        RecyclerView view = messages.findViewById(id.messages_list);
        // One item: the message setUp posted.
        waitUntil(() -> view.getAdapter().getItemCount() == 1);
        return messages;
    }

    /** A signed-in account with a car chosen as VehiclesActivity.openVehicle does, and a dialog with the dealer. */
    private int setUp() throws Exception {
        email = signIn();
        car = addChosenCar(email, new JsonObject());
        // Posts one message for the car without a dialogId part; the dialog id is then read back
        // from the car's dialog endpoint.
        apiCall(new Request.Builder().url(server.getBaseUrl() + "/api/talrivo/v3/message").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("moboDealerGroupId", "1")
                .addFormDataPart("messageContent", "Can I pay here?").addFormDataPart("vehicleId", String.valueOf(car)).build()));
        return apiCall(new Request.Builder().url(server.getBaseUrl() + "/api/talrivo/v3/vehicle/" + car + "/dialog")).get("dialogId").getAsInt();
    }
}
