/*
 * Turns a Retrofit response wrapped in ApiResult into either a result or a Failure on the event it
 * was built with, then posts that same event on an Otto bus. Success, server-reported errors, HTTP
 * errors and transport errors all end in a single post, so subscribers always hear back.
 */
package eu.talrivo.mobo.api.model;

import com.squareup.otto.Bus;

import eu.talrivo.mobo.MoboApp;
import eu.talrivo.mobo.events.ApiResponseEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiEventCallback<T, E extends ApiResponseEvent> implements Callback<ApiResult<T>> {

    private Bus mBus;
    private ApiResponseEvent<T> mEvent;

    public ApiEventCallback(Bus bus, E event) {
        mBus = bus;
        mEvent = event;
    }

    /**
     * Uses the app-wide bus from the MoboApp singleton, so the application instance must already
     * exist.
     */
    public ApiEventCallback(E event) {
        this(MoboApp.getInstance().getBus(), event);
    }

    @Override
    public void onResponse(Call<ApiResult<T>> call, Response<ApiResult<T>> response) {
        if (response.isSuccessful() && response.body() != null) {
            ApiResult<T> result = response.body();
            // Status 1 is the only success value; for example, status 0 with error
            // CREDENTIALS_NOT_VALID becomes a Failure whose text is the login error.
            if (result.getStatus() == 1) {
                mEvent.setResult(response.body().getData());
            } else {
                mEvent.setFailure(new Failure(result.getError()));
            }
        } else {
            mEvent.setFailure(new Failure());
        }
        mBus.post(mEvent);
    }

    @Override
    public void onFailure(Call<ApiResult<T>> call, Throwable t) {
        if (t != null) t.printStackTrace();
        mEvent.setFailure(new Failure(t));
        mBus.post(mEvent);
    }
}
