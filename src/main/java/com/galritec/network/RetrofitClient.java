/*
 * Returns RetrofitService's Retrofit, which is built anew on each call.
 */
package com.galritec.network;

import com.galritec.utils.RetrofitService;

import retrofit2.Retrofit;

public class RetrofitClient {
    public static Retrofit getInstance() {
        return RetrofitService.getRetrofit();
    }
}
