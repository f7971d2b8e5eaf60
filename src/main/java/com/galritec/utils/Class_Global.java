/*
 * Holds app-wide settings and session helpers: the server URLs, the preferences file name and the
 * load-more limit. logout asks for confirmation, wipes the whole preferences file and opens the
 * login screen. setUserName fills two views from the stored user name and type.
 */
package com.galritec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.galritec.making.Act_Login;

public class Class_Global {
    /*========= URL ===========*/
    public static final String PREFERENCES = "Balaji";
    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static String BASE_URL = "https://app-server.example/mobileapp/";
    public static String UPDATE_URL = "https://updates.example/mobileapp/";


    public static int LOAD_MORE_LIMIT = 30;
    public static String IMAGE_NAME = "";

    public static TextView img_header_text;

    public static void logout(final Context context) {

        AlertDialog.Builder dialog=new AlertDialog.Builder(context);
        dialog.setMessage("Are you sure you want to logout?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
                        // clear() removes every key in this file, not only the login values.
                        editor.clear().commit();
                        Intent newintent = new Intent(context, Act_Login.class);
                        context.startActivity(newintent);
                        ((Activity)context).finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        }).show();
    }

    public static void setUserName(TextView txt_name,TextView txt_role,Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String userGroup = prefs.getString("type", "");
        String userName=prefs.getString("userName","");

        txt_name.setText(userName);
        // With no stored type this shows "()".
        txt_role.setText(String.format("(%s)", userGroup));
    }

}
