package com.galritec.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitService {
    /**
     * Built on each call, so a change of Class_Global.BASE_URL takes effect at once. Call<String>
     * gets the plain body; the models are filled by Gson.
     */
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(Class_Global.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
