/*
 * Screen for entering a new income record or editing an existing one, which also shows the user's
 * current balance. onCreate reads the user id and type from shared preferences and starts the
 * balance request when a connection is detected. If the launching intent carries an Income
 * parcelable, it switches to edit mode, and it then wires the views in init. On submit, the form
 * fields are copied into the str fields, checked in a fixed order and posted to the server as a
 * string map. A reply body of exactly "success" closes the screen and opens ActIncomeList.
 * strIncomeDate is shared between the default-date setter, the picker listener, the edit prefill
 * and both request builders.
 */
package com.galritec.making;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galritec.R;
import com.galritec.model.Income;
import com.galritec.network.RetrofitAPI;
import com.galritec.network.RetrofitClient;
import com.galritec.utils.Class_ConnectionDetector;
import com.galritec.utils.Class_Global;
import com.galritec.utils.Class_MyTextView;
import com.galritec.utils.RetrofitService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class ActIncomeMaster extends AppCompatActivity {

    private Class_MyTextView txtIncomeDate;
    private ImageView iv_logout;
    private Button btnSubmit;
    /**
     * Date sent to the server, always in yyyy-MM-dd form, while the on-screen label uses
     * dd-MM-yyyy followed by the weekday name, so every place that changes one also sets the
     * other.
     */
    private String strIncomeDate = "";
    private String strAmount = "";
    private String strPayerName = "";
    private String strDescription = "";
    private EditText etAmount,etPayerName,etDescription;
    /**
     * Both are read from shared preferences in onCreate and fall back to an empty string when
     * nothing is stored.
     */
    private String user_id,type = "";
    private TextView etAvalaibleAmount;
    private Class_ConnectionDetector cd;
    /**
     * Progress dialog shared by addIncome and update; each of those calls replaces it with a new
     * dialog before sending.
     */
    private ProgressDialog dialog;
    /**
     * Created fresh each time the picker opens and then set to the chosen day by the date
     * listener.
     */
    private Calendar myCalendar;
    private Income income;
    /**
     * True only when the intent supplied an Income to edit; it decides whether the submit button
     * calls updateIncome or submit.
     */
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_income_master);
        SharedPreferences preferences = getSharedPreferences(Class_Global.PREFERENCES,MODE_PRIVATE);
        user_id = preferences.getString("userId","");
        type = preferences.getString("type","");
        Class_Global.setUserName(findViewById(R.id.tvUserName), findViewById(R.id.tvUserType), this);

        cd = new Class_ConnectionDetector(this);
        // The balance is fetched only when a connection is detected; otherwise the balance view
        // keeps its layout text. The call is queued before init assigns etAvalaibleAmount, which
        // works because Retrofit delivers the callback on the main thread after onCreate has
        // returned.
        if(cd.isConnectingToInternet())
        {
            getAvailableAmount();
        }
        Intent intent = getIntent();
        // The presence of this extra is what switches the screen into edit mode.
        if(intent.hasExtra("incomeDetails"))
        {
            isUpdate = true;
            income = intent.getParcelableExtra("incomeDetails");
        }
        init();
    }

    private void init()
    {
        iv_logout = findViewById(R.id. iv_logout);
        btnSubmit = findViewById(R.id.btnSubmit);
        txtIncomeDate = findViewById(R.id.tvIncomeDate);
        etAmount = findViewById(R.id.etAmount);
        etPayerName = findViewById(R.id.etPayerName);
        etDescription = findViewById(R.id.etDescription);
        etAvalaibleAmount = findViewById(R.id.etAvalaibleAmount);
        // Today's date is set first; in edit mode setValues below then overwrites both the label
        // and strIncomeDate with the record's date, so this order matters.
        setCurrentDate();
        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Class_Global.logout(ActIncomeMaster.this);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isUpdate)
                {
                  updateIncome();
                }
                else
                {
                    submit();
                }
            }
        });
        txtIncomeDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 showDatePicker();
            }
        });
        // Keeps the date view from taking focus, so taps reach the click listener that opens the
        // picker.
        txtIncomeDate.setFocusable(false);
        if(isUpdate)
        {
            setValues();
        }
    }
    /**
     * Copies the record into the form and relabels the button. The stored date is placed into
     * strIncomeDate as given, so it is sent back in whatever format the record held. If the
     * parcelable was null, edit mode is dropped and the screen behaves as an insert form.
     */
    private void setValues() {
        if(income != null)
        {
            btnSubmit.setText("UPDATE");
            txtIncomeDate.setText(income.getFldIncomeDate());
            strIncomeDate = income.getFldIncomeDate();
            etAmount.setText(income.getFldIncomeAmount());
            etPayerName.setText(income.getFldPayerName());
            etDescription.setText(income.getFldDescription());
        }
        else
        {
            isUpdate = false;
        }
    }
    private void setCurrentDate() {
        Calendar now = Calendar.getInstance();
        // Display form for the label; strIncomeDate below gets the yyyy-MM-dd form from the same
        // instant.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy EEEE");
        String formattedDate = outputFormat.format(now.getTime());
        txtIncomeDate.setText(formattedDate);

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        strIncomeDate = format1.format(now.getTime());
    }
    private void showDatePicker() {
        myCalendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(ActIncomeMaster.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        // Named minDate but first used as the upper bound: the max is set to now, then the same
        // calendar is moved back two days for the min. Only today and the two previous days can be
        // picked.
        Calendar minDate = Calendar.getInstance();
        dialog.getDatePicker().setMaxDate(minDate.getTimeInMillis());
        minDate.add(Calendar.DATE, -2);
        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        dialog.show();
    }
    /**
     * Runs only after showDatePicker has created myCalendar. monthOfYear is zero-based like
     * Calendar.MONTH, so it is stored without adjustment.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy EEEE");
            txtIncomeDate.setText(outputFormat.format(myCalendar.getTime()));

            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            strIncomeDate = format1.format(myCalendar.getTime());
        }
    };
    /**
     * Reads the three text fields and checks date, amount, payer and description in that order.
     * The first empty one gets a toast or a field error, and nothing is sent. Only the exact empty
     * string is rejected, so whitespace-only input passes. The date check can trigger only when
     * strIncomeDate is empty, which setCurrentDate prevents in insert mode.
     */
    private void submit()
    {
        strAmount = etAmount.getText().toString();
        strPayerName = etPayerName.getText().toString();
        strDescription = etDescription.getText().toString();

        if (strIncomeDate.equals(""))
        {
            Toast.makeText(ActIncomeMaster.this,"Please select Income Date",Toast.LENGTH_SHORT).show();
        }
        else if (strAmount.equals(""))
        {
            etAmount.requestFocus();
            etAmount.setError("Please enter income amount");
        }
        else if (strPayerName.equals(""))
        {
            etPayerName.requestFocus();
            etPayerName.setError("Please enter payer name");
        }
        else if (strDescription.equals(""))
        {
            etDescription.requestFocus();
            etDescription.setError("Please enter description");
        }
        else
        {
          addIncome();
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the validated form through the
     * RetrofitService instance; the dialog is dismissed in every callback path.
     */
    private void addIncome() {
        dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            Map<String,String> params = new HashMap<>();
            params.put("userId",user_id);
            params.put("userType",type);
            params.put("strIncomeDate",strIncomeDate);
            params.put("strAmount",strAmount);
            params.put("strPayerName",strPayerName);
            params.put("strDescription",strDescription);
            Call<String> insertIncome = RetrofitService.getRetrofit().create(RetrofitAPI.class).addIncomeDetails(params);
            insertIncome.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                    dialog.dismiss();
                    // Success needs both HTTP 200 and a body equal to "success". Any other 200
                    // body shows a generic error, and other codes show the HTTP status message,
                    // leaving the form filled for another try.
                    if(response.code() == 200)
                    {
                        if (response.body().equals("success"))
                        {
                            // The list screen is opened and this screen is finished, so pressing
                            // back there does not return to the submitted form.
                            ActIncomeMaster.this.finish();
                            startActivity(new Intent(ActIncomeMaster.this, ActIncomeList.class));
                            Toast.makeText(ActIncomeMaster.this,"Record Inserted Successfully.!",Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ActIncomeMaster.this,"Internal Server Error Please try again..!",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(ActIncomeMaster.this,response.message(),Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ActIncomeMaster.this,"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception e)
        {
            // Only exceptions thrown while building or queuing the call land here; network errors
            // arrive through onFailure instead.
            e.printStackTrace();
            if(dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(ActIncomeMaster.this, ActIncomeList.class));
        ActIncomeMaster.this.finish();
    }

    /**
     * Same field reads, checks and order as submit, but it ends in update instead of addIncome.
     */
    private void updateIncome() {
        strAmount = etAmount.getText().toString();
        strPayerName = etPayerName.getText().toString();
        strDescription = etDescription.getText().toString();

        if (strIncomeDate.equals(""))
        {
            Toast.makeText(ActIncomeMaster.this,"Please select Income Date",Toast.LENGTH_SHORT).show();
        }
        else if (strAmount.equals(""))
        {
            etAmount.requestFocus();
            etAmount.setError("Please enter income amount");
        }
        else if (strPayerName.equals(""))
        {
            etPayerName.requestFocus();
            etPayerName.setError("Please enter payer name");
        }
        else if (strDescription.equals(""))
        {
            etDescription.requestFocus();
            etDescription.setError("Please enter description");
        }
        else
        {
            update();
        }
    }

    /**
     * Reached only in edit mode, where setValues has confirmed that income is non-null, so
     * getFldIncomeId can be read. It sends the same keys as addIncome plus incomeId, and it
     * handles responses the same way except for the success message.
     */
    private void update() {
        dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            Map<String,String> params = new HashMap<>();
            params.put("incomeId",income.getFldIncomeId());
            params.put("userId",user_id);
            params.put("userType",type);
            params.put("strIncomeDate",strIncomeDate);
            params.put("strAmount",strAmount);
            params.put("strPayerName",strPayerName);
            params.put("strDescription",strDescription);
            Call<String> updateIncome = RetrofitService.getRetrofit().create(RetrofitAPI.class).updateIncome(params);
            updateIncome.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                    dialog.dismiss();
                    if(response.code() == 200)
                    {
                        if (response.body().equals("success"))
                        {
                            ActIncomeMaster.this.finish();
                            startActivity(new Intent(ActIncomeMaster.this, ActIncomeList.class));
                            Toast.makeText(ActIncomeMaster.this,"Record Updated Successfully.!",Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ActIncomeMaster.this,"Internal Server Error Please try again..!",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(ActIncomeMaster.this,response.message(),Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ActIncomeMaster.this,"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    }

    //    Get Available Amount
    public void getAvailableAmount() {
        // A local dialog, separate from the field used by add and update, so this callback always
        // dismisses the dialog it created.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            HashMap<String,String> map = new HashMap<>();
            map.put("userId",user_id);
            map.put("type",type);
            // Built from RetrofitClient rather than RetrofitService, and the user type goes under
            // the key type here rather than userType.
            Call<String> availableAmount = RetrofitClient.getInstance().create(RetrofitAPI.class).getAvailableAmount(map);
            availableAmount.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                    dialog.dismiss();
                    if(response.code() == 200)
                    {
                        // A 200 reply with no body leaves the balance view unchanged.
                        if(response.body() != null)
                        {
                            String strAmount = response.body();
                            String balAmount = "";
                            // A leading minus marks a debit. For a body of -250 the text becomes
                            // 250 Dr in red, and for 250 it becomes 250 Cr in green.
                            if(strAmount.startsWith("-"))
                            {
                                balAmount = String.format(strAmount.substring(1)+" Dr");
                                etAvalaibleAmount.setTextColor(getResources().getColor(R.color.red));
                            }
                            else
                            {
                                balAmount = String.format(strAmount+" Cr");
                                etAvalaibleAmount.setTextColor(getResources().getColor(R.color.green));
                            }
                            etAvalaibleAmount.setText(balAmount);
                        }
                    }
                    else
                    {
                        Toast.makeText(ActIncomeMaster.this,response.message(),Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ActIncomeMaster.this,"Internal Server Error.! Please Try Later.!",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
           // The exception text is shown to the user because no dialog-dismiss is done here.
           Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
