package com.zentaria.taicalendar.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * The server's address is a setting, the system property "taicalendar.server". By default it
     * is the stand-in server (stubs/server) on this machine.
     */
    public static final String SERVER_PROPERTY = "taicalendar.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    /**
     * Callbacks run on the main thread, where ApiTasks shows a Toast and starts an activity.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
