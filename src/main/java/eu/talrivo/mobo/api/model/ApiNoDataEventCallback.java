/*
 * Handles endpoints whose body is the payload itself. A success sets the body, possibly null, as
 * the event result. On an HTTP error it reads the error body as JSON and uses the first entry of
 * its "errors" array as the failure message. The event is posted in every branch.
 */
package eu.talrivo.mobo.api.model;

import com.squareup.otto.Bus;

import eu.talrivo.mobo.MoboApp;
import eu.talrivo.mobo.events.ApiResponseEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used along with endpoints that do not return ApiResult containers.
 */
public class ApiNoDataEventCallback<T, E extends ApiResponseEvent> implements Callback<T> {

    private Bus mBus;
    private ApiResponseEvent<T> mEvent;

    public ApiNoDataEventCallback(Bus bus, E event) {
        mBus = bus;
        mEvent = event;
    }

    public ApiNoDataEventCallback(E event) {
        this(MoboApp.getInstance().getBus(), event);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            mEvent.setResult(response.body());
        } else {
            try {
                // For example, {"errors":["VIN_ALREADY_EXISTS"]} gives
                // Failure("VIN_ALREADY_EXISTS"). A missing, empty or non-JSON error body reaches
                // the catch and yields a Failure with no message.
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                JSONArray array = jObjError.optJSONArray("errors");
                if (array != null && array.length() > 0) {
                    mEvent.setFailure(new Failure(array.getString(0)));
                } else {
                    mEvent.setFailure(new Failure());
                }
            } catch (Exception e) {
                mEvent.setFailure(new Failure());
            }
        }
        mBus.post(mEvent);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t != null) t.printStackTrace();
        mEvent.setFailure(new Failure(t));
        mBus.post(mEvent);
    }
}
