package be.ixvofen.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An OkHttp callback that answers on the main thread. The body is read on OkHttp's thread; a
 * non-2xx answer is reported through onFail like a network error.
 */
public abstract class MainThreadCallback implements Callback {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onFail(Exception error);

    public abstract void onSuccess(String responseBody);

    @Override
    public void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFail(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
            }
            final String body = response.body() != null ? response.body().string() : "";
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(body);
                }
            });
        } catch (IOException e) {
            onFailure(call, e);
        } finally {
            response.close();
        }
    }
}
