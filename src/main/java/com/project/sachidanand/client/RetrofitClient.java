/*
 * Builds a new Retrofit instance on every call. Its Gson converter parses dates with a zone offset
 * and is lenient only in debug builds. Its OkHttp client logs through LoggingInterceptor and has
 * fixed timeouts. When the school.server property is set, an extra interceptor sends each request
 * through serverUrl.
 */
package com.project.sachidanand.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.project.sachidanand.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static final String API_BASE_URL = "https://www.school.example/web/";

    public static Retrofit getRetrofit() {
        GsonBuilder gsonBuilder = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // Lenient parsing accepts malformed JSON, but only in debug builds; release builds keep
        // Gson's default parsing.
        if (BuildConfig.DEBUG)
            gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        // Connecting may take up to 20 seconds, and each read or write may take up to 30 seconds
        // before the call fails.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // The property is read when the client is built, so a later change applies only to later
        // getRetrofit calls, though serverUrl reads it again for each request.
        if (System.getProperty("school.server") != null)
            httpClient.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(serverUrl(chain.request().url().toString())).build()));

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson));

        return builder.build();
    }

    /**
     * Points a URL of the school's hosts at the server that the System property school.server
     * names (as http://host:port/), keeping its path. Unset, the URL stays as it is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("school.server");
        if (server == null) return url;
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
