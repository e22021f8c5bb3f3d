/*
 * Sends the app's policy and privacy requests to a REST service and turns each reply into a
 * listener call. init must run once before getInstance, which throws otherwise; after that, every
 * screen shares the one instance, its API token and its Gson. Each public call builds a path and
 * passes it to newGetCall or newPostCall, which add the base URL and headers. It then enqueues the
 * call with a MainThreadCallback: onSuccess parses the body and onFail forwards the exception. A
 * call given a null listener returns at once and sends nothing.
 */
package be.ixvofen.core.policy;

import android.app.Application;

import be.ixvofen.core.MainThreadCallback;
import be.ixvofen.core.Result;
import be.ixvofen.core.policy.model.Policy;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class PolicyService {

    /**
     * Base URL, read once from the system property mobo.policyUrl when the class loads, with the
     * placeholder as default. Each path is appended to it unchanged.
     */
    private static String POLICY_API_URL = System.getProperty("mobo.policyUrl", "https://policy.example/api");
    private static PolicyService INSTANCE;
    private static String TAG = "SampleCore:PolicyService";

    private Application app;
    private String apiToken;
    /**
     * Maps camelCase Java fields to dashed lower-case JSON keys, so a field named userId is read
     * from the key user-id.
     */
    private Gson gson;

    public PolicyService(Application app, String apiToken) {
        this.app = app;
        this.apiToken = apiToken;
        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create();
    }

    /**
     * A second call throws instead of replacing the instance, so the token given first stays in
     * use for the whole process.
     */
    public static void init(Application app, String token) {
        if (INSTANCE != null) {
            throw new RuntimeException("Can't run init more than once");
        }

        INSTANCE = new PolicyService(app, token);
    }

    public static PolicyService getInstance() {
        if (INSTANCE == null) {
            throw new RuntimeException("Please run init call once first");
        }
        return INSTANCE;
    }

    public void getPolicies(String userId, boolean countOutdated, final PolicyListener listener) {
        if (listener == null) {
            return;
        }

        // countOutdated becomes the all query flag: true sends all=1, false sends all=0. Example:
        // user u1, default locale en_US and true give /policy?user_id=u1&locale=en_US&all=1.
        final String all = countOutdated ? "1" : "0";
        newGetCall(String.format("/policy?user_id=%s&locale=%s&all=%s", userId, getLocale(), all)).enqueue(new MainThreadCallback() {

            @Override
            public void onFail(Exception error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // The anonymous TypeToken keeps the generic type, so Gson builds a Result
                    // holding a list of Policy rather than raw maps. A body that fails to parse is
                    // caught below and reported through onError.
                    Type responsePolicies = new TypeToken<Result<ArrayList<Policy>>>() {
                    }.getType();
                    Result<ArrayList<Policy>> result = gson.fromJson(response, responsePolicies);
                    listener.onPoliciesLoaded(result.getData());
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        });
    }

    public void getPolicy(String policyId, String userId, final PolicyListener listener) {
        if (listener == null) {
            return;
        }

        // With a null userId the user_id parameter is left out and only the locale is sent.
        String getUrl = String.format("/policy/%s?user_id=%s&locale=%s", policyId, userId, getLocale());
        if (userId == null) {
            getUrl = String.format("/policy/%s?locale=%s", policyId, getLocale());
        }

        newGetCall(getUrl).enqueue(new MainThreadCallback() {
            @Override
            public void onFail(Exception error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Type responsePolicies = new TypeToken<Result<Policy>>() {
                    }.getType();
                    Result<Policy> result = gson.fromJson(response, responsePolicies);
                    // The single policy is wrapped in a one-element list, so callers use the same
                    // onPoliciesLoaded callback as for getPolicies.
                    ArrayList<Policy> policies = new ArrayList<>();
                    policies.add(result.getData());
                    listener.onPoliciesLoaded(policies);
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        });
    }

    public void checkPolicy(String policyUuid, String userId, final boolean positive, final PolicyCheckListener listener) {
        if (listener == null) {
            return;
        }

        // The form body holds user_id plus positive as 1 or 0. The reply body is not read; success
        // reports back the positive value that was sent.
        RequestBody postBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userId)
                .addFormDataPart("positive", positive ? "1" : "0")
                .build();

        newPostCall(String.format("/policy/%s/consent", policyUuid), postBody).enqueue(new MainThreadCallback() {
            @Override
            public void onFail(Exception error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(String data) {
                listener.onPolicyChecked(positive);
            }
        });
    }

    public void requestDataExport(String userId, final PolicyActionListener listener) {
        requestAction("export", userId, listener);
    }

    public void requestAccounDeletion(String userId, final PolicyActionListener listener) {
        requestAction("forget", userId, listener);
    }

    private void requestAction(String action, String userId, final PolicyActionListener listener) {
        if (listener == null) {
            return;
        }
        // A null userId sends no request; the listener hears it as an error.
        if (userId == null) {
            listener.onError(new IllegalArgumentException("No user id"));
            return;
        }

        RequestBody postBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userId)
                .build();

        // The path is the action name, so an export posts to /export?locale=… and a deletion to
        // /forget?locale=….
        newPostCall(String.format("/%s?locale=%s", action, getLocale()), postBody).enqueue(new MainThreadCallback() {
            @Override
            public void onFail(Exception error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(String data) {
                // Expects a body like {"data":{"message":"..."}}. If any part is missing or the
                // body is not JSON, the listener still gets onPolicyAction with a null message,
                // not onError.
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject dataJson = json.getJSONObject("data");
                    String responseMessage = dataJson.getString("message");

                    listener.onPolicyAction(responseMessage);
                } catch (Exception e) {
                    listener.onPolicyAction(null);
                }
            }
        });
    }

    /**
     * The default locale in its toString form, e.g. en_US, sent as the locale parameter.
     */
    private String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * Every request asks for JSON and carries the API token unchanged as the Authorization header
     * value.
     */
    private Request.Builder newBuilder(String path) {
        final Request.Builder builder = new Request.Builder();
        builder.url(POLICY_API_URL + path)
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", apiToken);
        return builder;
    }

    private Call newGetCall(String path) {
        final Request request = newBuilder(path).get().build();
        return getHttpClient().newCall(request);
    }

    private Call newPostCall(String path, RequestBody body) {
        final Request request = newBuilder(path).post(body).build();
        return getHttpClient().newCall(request);
    }

    /**
     * Builds a new OkHttpClient with its own logging interceptor on every call, so no client is
     * shared between requests.
     */
    private OkHttpClient getHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Headers are not logged so the API token stays out of the log
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(logging);

        return builder.build();
    }
}
