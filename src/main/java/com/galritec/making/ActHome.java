/*
 * Builds the home screen: shows the stored user name and type, wires logout and the two buttons
 * that open the expense and income lists, then starts the update check. Home is never finished
 * here, so each list opens on top of it and back returns to it.
 */
package com.galritec.making;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galritec.R;
import com.galritec.utils.CheckUpdate;
import com.galritec.utils.Class_Global;

/**
 * The screen every logged-in start passes through: it opens the expense and income lists and runs
 * the update check.
 */
public class ActHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_home);
        Class_Global.setUserName(findViewById(R.id.tvUserName), findViewById(R.id.tvUserType), this);

        findViewById(R.id.iv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class_Global.logout(ActHome.this);
            }
        });
        findViewById(R.id.btnExpenses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActHome.this, Act_ExpensesList.class));
            }
        });
        findViewById(R.id.btnIncome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActHome.this, ActIncomeList.class));
            }
        });

        // The update check is created last, after the layout and every listener are in place, and
        // its object is not kept.
        new CheckUpdate(this, this);
    }
}
