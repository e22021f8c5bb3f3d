package eu.talrivo.mobo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
            if (previous != null && !previous.get().isFinishing()) previous.pause();
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            if (previous != null) {
                if (previous.get().isFinishing()) stack.pop().pause().stop().destroy();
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
}
