/*
 * Collects a username and password and posts them to the login endpoint. On a "success" status it
 * stores the user's id, name, login name, type and an isLogin flag in the shared preferences, then
 * opens the home screen. The splash screen checks that flag, and the expenses list reads userId
 * and type from the same store. Pressing back asks for confirmation before closing. At creation it
 * also checks a fixed set of runtime permissions and collects those not yet granted into a local
 * list.
 */
package com.galritec.making;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galritec.R;
import com.galritec.model.User;
import com.galritec.network.RetrofitAPI;
import com.galritec.utils.Class_ConnectionDetector;
import com.galritec.utils.Class_Global;
import com.galritec.utils.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Act_Login extends AppCompatActivity {
    String strUsername, strPassword;
    EditText et_username, et_password;
    Button btn_login;
    Class_ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_login);
        AllowPermissions();
        init();
    }

    public void init() {
        cd = new Class_ConnectionDetector(getApplicationContext());
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        // In the layout, the login button has the id btn_sign_up.
        btn_login = findViewById(R.id.btn_sign_up);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and login run only while a connection is reported. The input is
                // trimmed, so a field holding only spaces counts as empty.
                if (cd.isConnectingToInternet()) {
                    try {
                        strUsername = et_username.getText().toString().trim();
                        strPassword = et_password.getText().toString().trim();

                        // Username is checked first, so when both fields are empty only the
                        // username message shows.
                        if (strUsername.length() == 0) {
                            Toast.makeText(Act_Login.this, "Please Enter Username.!", Toast.LENGTH_SHORT).show();
                        } else if (strPassword.length() == 0) {
                            Toast.makeText(Act_Login.this, "Please Enter Password.!", Toast.LENGTH_SHORT).show();
                        } else {
                            login();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * One listener serves both buttons, and only BUTTON_POSITIVE finishes the activity. Because
     * setCancelable(false) is set, tapping outside the dialog or pressing back does not dismiss
     * it.
     */
    private void onBack() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();

                }
            }
        };

        AlertDialog.Builder adb = new AlertDialog.Builder(Act_Login.this);
        adb.setMessage("Are you sure to exit?").setPositiveButton("Yes", listener)
                .setNegativeButton("No", listener).setCancelable(false)
                .setTitle("Exit").show();
    }


    /**
     * Sends the strUsername and strPassword fields as userName and password. The click handler
     * sets them just before calling this, so they must be filled before any other caller uses it.
     */
    public void login() {
        final ProgressDialog dialog = new ProgressDialog(Act_Login.this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("userName", strUsername);
            mapData.put("password", strPassword);
            Call<User> callto = RetrofitService.getRetrofit().create(RetrofitAPI.class).userLogin(mapData);
            callto.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    dialog.dismiss();
                    // A null body or a null status throws inside this try, and the catch shows the
                    // server-error toast.
                    try {
                        User user = response.body();
                        if (user.getStatus().equals("success")) {
                            Toast.makeText(getApplicationContext(), "You have login successfully ", Toast.LENGTH_SHORT).show();
                            String userId = user.getFld_id();
                            String userName = user.getFld_username();
                            String userType = user.getType();
                            // commit writes synchronously, so these keys are stored before the
                            // home screen starts and reads them.
                            SharedPreferences appSharedPrefs = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                            prefsEditor.putString("userId", userId);
                            prefsEditor.putString("userName", userName);
                            prefsEditor.putString("loginName", strUsername);
                            prefsEditor.putString("type", userType);
                            prefsEditor.putBoolean("isLogin", true);
                            prefsEditor.commit();
                            Intent i = new Intent(Act_Login.this, ActHome.class);
                            startActivity(i);
                            finish();
                        } else {
                            // A message from the server is shown as it is when present, otherwise
                            // a generic text is shown.
                            if (user.getMessage() != null) {
                                Toast.makeText(Act_Login.this, user.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Act_Login.this, "Unable to Login...!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(Act_Login.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(Act_Login.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Checks eight permissions with ContextCompat and adds each one not granted to
     * listPermissionsNeeded, in this order: location, call, SMS, read storage, write storage,
     * camera, phone state, Wi-Fi state.
     */
    private void AllowPermissions() {

        int permissionSendMessage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS);
        int permissionCallPhone = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionReadExternalStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCamera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int permissionPhoneState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int permissionWifiSstate = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_WIFI_STATE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCallPhone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionWifiSstate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
    }


}
