package com.project.sachidanand.client;

import android.util.Log;

import com.project.sachidanand.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * In debug builds, logs each request's method and URL and its response's code and time taken. The
 * request and response pass through unchanged, and bodies are neither logged nor read.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!BuildConfig.DEBUG) return chain.proceed(request);

        Log.d(TAG, request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        Log.d(TAG, response.code() + " " + response.request().url() + " (" + tookMs + " ms)");
        return response;
    }
}
