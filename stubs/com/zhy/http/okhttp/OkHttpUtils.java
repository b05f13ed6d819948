// Stand-in for com.zhy:okhttputils, which is not served: GET with query parameters and form POST,
// handed on to okhttp3, with the answer passed to the callback on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static OkHttpClient client = new OkHttpClient();

    /**
     * This stub replaces the client on every call, whereas okhttputils keeps the client of the
     * first initClient call in its singleton and ignores later ones.
     */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static RequestCall get() {
        return new RequestCall(false);
    }

    public static RequestCall post() {
        return new RequestCall(true);
    }

    /** Builder and call in one: url, params, build, execute. */
    public static class RequestCall {
        private final boolean post;
        private final Map<String, String> params = new LinkedHashMap<>();
        private String url;

        RequestCall(boolean post) {
            this.post = post;
        }

        public RequestCall url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public RequestCall build() {
            return this;
        }

        public void execute(StringCallback callback) {
            Request.Builder request = new Request.Builder();
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                params.forEach(form::add);
                request.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                params.forEach(query::addQueryParameter);
                request.url(query.build());
            }
            Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        main.post(() -> callback.onResponse(body, 0));
                    } else {
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }
            });
        }
    }
}
