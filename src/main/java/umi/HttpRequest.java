/*
 * Collects form fields with addParam and an optional callback; post then builds the form body and
 * enqueues it on one OkHttpClient shared by every instance. The response or IOException goes to
 * the callback only if one is set.
 */
package umi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An asynchronous form POST of the added parameters to one URL; the callback runs on OkHttp's thread.
 */
public class HttpRequest {

    public interface Callback {
        void onSuccess(Response response);

        void onError(IOException e);
    }

    /**
     * Static, so every request shares one client with its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final FormBody.Builder params = new FormBody.Builder();
    /**
     * May stay null; the request is still sent, but its result is ignored.
     */
    private Callback callback;

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public HttpRequest addParam(String key, String value) {
        params.add(key, value);
        return this;
    }

    public void post() {
        Request request = new Request.Builder().url(url).post(params.build()).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null)
                    callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback != null)
                    callback.onSuccess(response);
                // The response is closed as soon as onSuccess returns, so its body has to be read
                // inside onSuccess.
                response.close();
            }
        });
    }
}
