/*
 * Shows the splash layout for two seconds, then opens the home screen if the isLogin flag saved at
 * login is set, or the login screen otherwise, and finishes itself in both cases.
 */
package com.galritec.making;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.galritec.R;
import com.galritec.utils.Class_Global;

public class Act_Splash extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_splash);

        SharedPreferences appSharedPrefs = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
        // Read once, before the delay starts. A missing key defaults to false, which sends
        // first-time users to the login screen.
        final boolean isLogin = appSharedPrefs.getBoolean("isLogin", false);

        // The Handler is created on the main thread, so the runnable runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Go to home when already logged in, otherwise to login
                if (isLogin) {
                    Intent i = new Intent(Act_Splash.this, ActHome.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(Act_Splash.this, Act_Login.class);
                    startActivity(i);
                    finish();
                }
            }
        }, 2000);
    }

}
