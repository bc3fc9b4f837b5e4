package com.lordera.season.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's HTTP client for the JSON endpoints. Every reply reaches the HttpCallBack on the
 * main thread: onSuccess for a 2xx reply whose body is a JSON object, onError otherwise
 * (network failure, non-2xx status, or a body that is not a JSON object).
 */
public class OkHttpUtils {

    public static final OkHttpUtils instance = new OkHttpUtils();

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.get("application/octet-stream");

    private final OkHttpClient client = new OkHttpClient();

    private OkHttpUtils() {
    }

    public static OkHttpUtils getInstance() {
        return instance;
    }

    /** Receives one reply, on the main thread. */
    public interface HttpCallBack {
        void onSuccess(JSONObject data);

        void onError(String meg);
    }

    /** POSTs json as an application/json body. */
    public void postJson(String url, String json, HttpCallBack cb) {
        enqueue(new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build(), cb);
    }

    /** GETs url with params added as query parameters. */
    public void getJson(String url, Map<String, String> params, HttpCallBack cb) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        enqueue(new Request.Builder().url(builder.build()).build(), cb);
    }

    /**
     * POSTs a multipart form: params (may be null), a "token" field with the stored token when
     * there is one, and the part "file" carrying file under its own name.
     */
    public void uploadFile(String url, Map<String, String> params, File file, HttpCallBack cb) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        String token = SaveUtil.INSTANCE.getToken();
        if (token != null) {
            builder.addFormDataPart("token", token);
        }
        builder.addFormDataPart("file", file.getName(), RequestBody.create(file, OCTET));
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), cb);
    }

    private void enqueue(Request request, final HttpCallBack cb) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(cb, e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String body = r.body() != null ? r.body().string() : "";
                    if (!r.isSuccessful()) {
                        error(cb, "HTTP " + r.code());
                        return;
                    }
                    final JSONObject data = new JSONObject(body);
                    new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(data));
                } catch (IOException | JSONException e) {
                    error(cb, e.toString());
                }
            }
        });
    }

    private static void error(final HttpCallBack cb, final String message) {
        new Handler(Looper.getMainLooper()).post(() -> cb.onError(message));
    }
}
