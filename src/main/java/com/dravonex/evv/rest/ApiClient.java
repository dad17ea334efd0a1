package com.dravonex.evv.rest;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.converter.JSONConverterFactory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiClient {
    private static Retrofit retrofit = null, retrofit2 = null;

    /**
     * This always replaces the cached instance, even when one exists, so later getClient calls
     * return this new client. The base URL is Dao.company_URL_Data (a "/" is added when it lacks
     * one), or the default address when that is no http(s) address.
     */
    public static void changeApiBaseUrl(){
        String url = Dao.company_URL_Data == null || HttpUrl.parse(Dao.company_URL_Data) == null ? "https://service-backend.example/"
                : Dao.company_URL_Data.endsWith("/") ? Dao.company_URL_Data : Dao.company_URL_Data + "/";
        OkHttpClient.Builder builder = new   OkHttpClient.Builder();
        retrofit = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(JSONConverterFactory.create())
                .client(builder.build())
                .build();

    }
    public static Retrofit getClient() {

        // The client is built lazily and is not synchronized, so concurrent first calls may each
        // build one, and the last assignment wins.
        if (retrofit == null) {

            OkHttpClient.Builder builder = new   OkHttpClient.Builder();

            retrofit = new Retrofit.Builder().baseUrl("https://service-backend.example/")
                    .addConverterFactory(JSONConverterFactory.create())
                   .client(builder.build())
                    .build();
        }
        return retrofit;
    }
}
