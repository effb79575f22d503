package com.braritec.leadretrieval.services;

import android.os.Handler;
import android.os.Looper;

import com.braritec.leadretrieval.globals.Globals;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the event API on Globals.WebServices.BASE_URL. Callbacks run on
 * the main thread, where the screens' event bus subscribers expect them.
 */
public class RestClient {

    public static ApiServiceShareComponent getShareComponentClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Globals.WebServices.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        return retrofit.create(ApiServiceShareComponent.class);
    }
}
