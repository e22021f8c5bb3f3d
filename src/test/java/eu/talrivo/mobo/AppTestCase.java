package eu.talrivo.mobo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import be.ixvofen.core.policy.PolicyService;
import eu.talrivo.mobo.util.Prefs;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.MoboServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as MoboApp joins it, under Robolectric, against the stand-in servers of stubs/ (one per
 * sandbox, pointed at by the app's settings before MoboApp is created).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static MoboServer server;

    private final java.util.Deque<ActivityController<?>> stack = new java.util.ArrayDeque<>();
    private final java.util.Map<Activity, Intent> launchedWith = new java.util.HashMap<>();
    private final java.util.List<Intent> started = new java.util.ArrayList<>();

    /** The policy library keeps one instance a process; MoboApp makes a new one for each test. */
    /** Lets the calls this test started answer into its own main looper, not into the next test's app. */
    @After
    public void finishCalls() throws Exception {
        java.lang.reflect.Field client = eu.talrivo.mobo.service.MoboService.class.getDeclaredField("mHttpClient");
        client.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((OkHttpClient) client.get(app().getService())).dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @After
    public void resetPolicyLibrary() throws Exception {
        java.lang.reflect.Field instance = PolicyService.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @BeforeClass
    public static void startServers() throws Exception {
        if (server == null) {
            server = new MoboServer();
            server.start();
        }
        String url = server.getBaseUrl();
        System.setProperty("mobo.baseUrl", url);
        System.setProperty("mobo.eventsUrl", url);
        System.setProperty("mobo.policyUrl", url + "/policyapi");
    }

    protected MoboApp app() {
        return (MoboApp) RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the HTTP calls to the stand-in run until the condition holds (30 s at most). */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Lets pending work settle for a while (animations, delayed posts, HTTP calls). */
    protected void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens the activity as Android would: the one on top is paused, the new one resumed, the old one stopped. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<?> previous = stack.peek();
            if (previous != null) previous.pause();
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            if (previous != null) {
                if (previous.get().isFinishing()) stack.pop().stop().destroy();
                else previous.stop();
            }
            stack.push(controller);
            launchedWith.put(controller.get(), intent);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Leaves the top activity (Back, unless it finished itself) and returns to the one below, which gets the result
     * when it had asked for one.
     */
    protected Activity back() {
        ActivityController<?> done = stack.pop();
        Activity finished = done.get();
        if (!finished.isFinishing()) finished.onBackPressed();
        done.pause();
        ActivityController<?> below = stack.peek();
        if (below != null) {
            try {
                shadowOf(below.get()).receiveResult(launchedWith.get(finished), shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // started without asking for a result
            }
            below.restart().resume();
        }
        done.stop().destroy();
        settle();
        return below == null ? null : below.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(app(), type));
    }

    /** The app's start: SplashActivity from the launcher intent. */
    protected Activity start() {
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Waits until the app starts the expected activity and opens it, as Android would. */
    protected <T extends Activity> T next(Class<T> expected) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) started.add(i);
            for (Intent i : started) {
                if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        started.remove(found[0]);
        return launch(found[0]);
    }

    /** Whether the app asked to start the activity since the last call of next(). */
    protected boolean wasStarted(Class<? extends Activity> type) {
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) started.add(i);
        for (Intent i : started) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view not shown", view != null && view.isShown());
        view.performClick();
        settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // -------------------------------------------------------------- accounts on the stand-in

    protected static String newEmail() {
        return "user" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** Creates an active account on the stand-in and returns its token (what the register and login screens do). */
    protected String createAccount(String email, String password) throws Exception {
        JsonObject register = new JsonObject();
        register.addProperty("firstname", "Ann");
        register.addProperty("lastname", "Peeters");
        register.addProperty("email", email);
        register.addProperty("password", password);
        register.addProperty("lang", "en");
        register.addProperty("countryId", 1);
        post("/api/talrivo/v3/auth/register", register);
        server.activate(email);
        JsonObject login = new JsonObject();
        login.addProperty("username", email);
        login.addProperty("password", password);
        login.addProperty("lang", "en");
        return post("/api/talrivo/v3/auth/login", login).getAsJsonObject("data").get("apiKey").getAsString();
    }

    /** Signs a new account in: its token stored as the login screen stores it. Returns the e-mail. */
    protected String signIn() throws Exception {
        String email = newEmail();
        Prefs.saveString(app(), "token", createAccount(email, "Secret123!"));
        return email;
    }

    private static JsonObject post(String path, JsonObject body) throws Exception {
        Request request = new Request.Builder().url(server.getBaseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    // -------------------------------------------------------------- steps several tests share

    /** POSTs the JSON to the app's API path on the stand-in with the token; returns the whole answer. */
    protected static JsonObject apiPost(String path, String token, JsonObject body) throws Exception {
        Request request = new Request.Builder().url(server.getBaseUrl() + "/api/talrivo/v3" + path).header("X-Api-Key", token)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** POSTs the JSON to the app's API path on the stand-in with the stored token; returns the whole answer. */
    protected JsonObject apiPost(String path, JsonObject body) throws Exception {
        return apiPost(path, Prefs.getString(app(), "token"), body);
    }

    /** Sends the request to the stand-in with the stored token; returns the answer's "data". */
    protected JsonObject apiCall(Request.Builder request) throws Exception {
        request.header("X-Api-Key", Prefs.getString(app(), "token"));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Adds a car (a fresh VIN, 12000 km, and the given fields) on the stand-in and chooses it; returns its id. */
    protected int addChosenCar(String email, JsonObject fields) throws Exception {
        fields.addProperty("VIN", "WVWZZZ1KZ" + UUID.randomUUID().toString().substring(0, 8).toUpperCase());
        fields.addProperty("mileage", 12000);
        apiPost("/vehicle", fields);
        return chooseVehicle(server.vehiclesOf(email).get(0).get("id").getAsInt(), "car");
    }

    /** Chooses the vehicle (brand 1) as VehiclesActivity.openVehicle does; returns its id. */
    protected int chooseVehicle(int id, String type) {
        Prefs.saveInt(app(), "vehicleId", id);
        Prefs.saveString(app(), "vehicleType", type);
        Prefs.saveInt(app(), "brandId", 1);
        return id;
    }

    /** The dialog shown last, as a support AlertDialog. */
    protected static AlertDialog lastDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the input dialog shown last, presses its OK and lets the app settle. */
    protected void enterInDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = lastDialog();
        firstView(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The first view of the type under the root, depth first; null if there is none. */
    protected static <T extends View> T firstView(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = firstView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a TextView under the view contains the text and is shown. */
    protected static boolean textShown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (textShown(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The text of the activity's TextView. */
    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
