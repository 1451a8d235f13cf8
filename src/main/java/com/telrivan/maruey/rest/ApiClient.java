/*
 * Builds the Retrofit client that API calls go through, reading the base URL from shared
 * preferences on each call.
 */
package com.telrivan.maruey.rest;

import android.content.Context;

import com.telrivan.maruey.R;
import com.telrivan.maruey.epubtest.MyApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * A client for the API server at the api_url setting, or at R.string.api_url when unset.
     */
    public static Retrofit getClient(Context context) {
        String baseUrl = MyApplication.prefs(context).getString("api_url", context.getString(R.string.api_url));
        // A new Retrofit instance is built on every call, so a changed api_url takes effect on the
        // next request. RxJava adapters let ApiInterface return Observables, and Gson converts
        // bodies.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
