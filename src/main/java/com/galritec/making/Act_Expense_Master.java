/*
 * Lets a user record one day's expenses across thirteen categories, submit them to a server, and
 * see their current balance. On creation it reads the user id and type from shared preferences and
 * requests the balance if online. It then wires the form in init: watchers recompute the rounded
 * total of all amount fields, reveal each category's remark row once its amount has text, and
 * derive total kilometres from the opening and closing readings, while the travel-mode spinner
 * decides whether those readings are shown and required. On submit, onClick copies every field
 * into the str* fields and validates them in a fixed order, stopping at the first failure. Only
 * then does add_details_expenses_master send those fields as a map, and ParseJSON returns to the
 * expenses list on a "success" reply.
 */
package com.galritec.making;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.galritec.R;
import com.galritec.network.RetrofitAPI;
import com.galritec.network.RetrofitClient;
import com.galritec.utils.Class_ConnectionDetector;
import com.galritec.utils.Class_Global;
import com.galritec.utils.RetrofitService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements OnClickListener itself so the submit button can use the activity as its listener;
 * every other view gets an anonymous listener inside init.
 */
public class Act_Expense_Master extends AppCompatActivity implements View.OnClickListener {

    EditText etRemark;
    /**
     * etAvailableAmount is a TextView holding the formatted balance from getAvailableAmount.
     * tv_total_amount holds the rounded sum written by calculateTotalExpenses, and onClick later
     * reads that text back as the total to submit.
     */
    TextView tvExpensesDate, etAvailableAmount, tv_total_amount;
    /**
     * The thirteen category amount fields sit alongside the place and kilometre inputs. The amount
     * fields are grouped into an array in init whose order must match the remark rows array.
     */
    EditText etVisitedPlace,
            etStartingKilometer,
            etClosingKilometer,
            etTotalKilometer,
            etTravelingAmount,
            etConveyanceAmount,
            etOfficeAmount,
            etFuelExpenses,
            etEntertentmentAmount,
            etPrintingStationaryamount,
            etVehicleAmount,
            etStaffWelfareamount,
            etTelephoneMobileAmount,
            etPostageCourierAmount,
            etCartageAmount,
            etFreightAmount,
            etAdvanceAmount;
    /**
     * One remark field per amount category; each lives inside the matching tb* row, which stays
     * hidden until its amount has text.
     */
    EditText etTravelingRemark,
            etCartageRemark,
            etPostageCourierRemark,
            etTelephoneMobileRemark,
            etStaffWelfareRemark,
            etVehicleRemark,
            etPrintingStationaryRemark,
            etEntertentmentRemark,
            etFuelRemark,
            etOfficeRemark,
            etConveyanceRemark,
            etFreightRemark,
            etAdvanceRemark;
    ImageView iv_logout;
    /**
     * Divider views that are shown and hidden together with the kilometre rows.
     */
    View viewOpeningKM, viewClosingKM, viewTotalKM;
    /**
     * Remark rows, placed into an array in init in the same order as the amount fields, so
     * remarkTexhChangeListeners can toggle row i from field i.
     */
    TableRow tbTraveling,
            tbCartage,
            tbPostageCourier,
            tbTelephoneMobile,
            tbStaffWelfare,
            tbVehicle,
            tbPrintingStationary,
            tbEntertentment,
            tbFuel,
            tbOffice,
            tbConveyance,
            tbFreight,
            tbAdvance;
    Spinner spinnerTravelingMode;
    /**
     * Holds the four mode labels. The spinner listener and onClick compare against these exact
     * strings, so renaming a label here also means changing each equals check that uses it.
     */
    ArrayAdapter<String> arrayAdapterTravalingMode;
    TableRow tbOpeningKM, tbClosingKM, tbTotalKM;
    /**
     * Snapshots of the form taken in onClick just before validation. add_details_expenses_master
     * reads these rather than the views, so it must only run after onClick has filled them.
     */
    String strTravelingAmount,
            strConveyanceAmount,
            strOfficeAmount,
            strFuelExpenses,
            strEntertentmentAmount,
            strPrintingStationaryamount,
            strVehicleAmount,
            strStaffWelfareamount,
            strTelephoneMobileAmount,
            strPostageCourierAmount,
            strCartageAmount,
            strFreightAmount,
            strAdvanceAmount,
            strRemark,
            strTotalAmount,
            strVisitedPlace,
            strClosingKilomstrer,
            strStartingKilometer,
            strTotalKilometer,
            strTravelingMode;
    /**
     * Expense date in yyyy-MM-dd form as sent to the server. It is set to today in init and
     * replaced whenever the date picker reports a choice.
     */
    private String strExpenseDate;

    String strTravelingRemark,
            strCartageRemark,
            strPostageCourierRemark,
            strTelephoneMobileRemark,
            strStaffWelfareRemark,
            strVehicleRemark,
            strPrintingStationaryRemark,
            strEntertentmentRemark,
            strFuelRemark,
            strOfficeRemark,
            strConveyanceRemark,
            strFreightRemark,
            strAdvanceRemark;
    Button bt_submit;
    /**
     * Created fresh on each tap of the date label and then updated by the date listener, which
     * relies on it having been set by that tap first.
     */
    private Calendar myCalendar;
    /**
     * Progress dialog for the submit request, kept in a field so either callback, or the catch
     * block, can dismiss it.
     */
    private ProgressDialog dialog;
    private String user_id;
    /**
     * User type from preferences, sent with both the balance request and the submit request; it
     * stays an empty string when nothing is stored.
     */
    private String type = "";
    private Class_ConnectionDetector cd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_expense_master);

        // Both values default to an empty string when absent. They are read before any request is
        // built because both requests include them.
        final SharedPreferences pref = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
        user_id = pref.getString("userId", "");
        type = pref.getString("type", "");


        Class_Global.setUserName((findViewById(R.id.tvUserName)), (findViewById(R.id.tvUserType)), this);
        cd = new Class_ConnectionDetector(this);

        // The balance is fetched only when a connection is detected; otherwise no request is made
        // and the balance text is left unchanged.
        if (cd.isConnectingToInternet()) {
            getAvailableAmount();
        }
        init();

        // Relaxes the thread policy to permit every operation, such as disk or network access, on
        // the calling thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    public void init() {

        // The first entry, Select Mode, is a placeholder. Both the spinner listener and onClick
        // treat it like Public Transport, so no kilometre readings are required until Bike or Car
        // is picked.
        arrayAdapterTravalingMode = new ArrayAdapter<String>(Act_Expense_Master.this, R.layout.spinner_dropdown);
        arrayAdapterTravalingMode.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterTravalingMode.addAll("Select Mode");
        arrayAdapterTravalingMode.addAll("Bike");
        arrayAdapterTravalingMode.addAll("Car");
        arrayAdapterTravalingMode.addAll("Public Transport");

        // All views are looked up before any listener is attached, since the watchers and the
        // spinner listener touch several of them.
        tv_total_amount = findViewById(R.id.tvTotal);
        iv_logout = findViewById(R.id.iv_logout);
        tvExpensesDate = findViewById(R.id.tvExpensesDate);
        etVisitedPlace = findViewById(R.id.etVisitedPlace);
        etStartingKilometer = findViewById(R.id.etStartingKilometer);
        tbOpeningKM = findViewById(R.id.tbOpeningKM);
        etClosingKilometer = findViewById(R.id.etClosingKilometer);
        etTotalKilometer = findViewById(R.id.etTotalKilometer);
        etTravelingAmount = findViewById(R.id.etTravelingAmount);
        etConveyanceAmount = findViewById(R.id.etConveyanceAmount);
        etOfficeAmount = findViewById(R.id.etOfficeAmount);
        etFuelExpenses = findViewById(R.id.etFuelExpenses);
        etEntertentmentAmount = findViewById(R.id.etEntertentmentAmount);
        etPrintingStationaryamount = findViewById(R.id.etPrintingStationaryamount);
        etVehicleAmount = findViewById(R.id.etVehicleAmount);
        etStaffWelfareamount = findViewById(R.id.etStaffWelfareamount);
        etTelephoneMobileAmount = findViewById(R.id.etTelephoneMobileAmount);
        etPostageCourierAmount = findViewById(R.id.etPostageCourierAmount);
        etCartageAmount = findViewById(R.id.etCartageAmount);
        etFreightAmount = findViewById(R.id.etFreightAmount);
        etAdvanceAmount = findViewById(R.id.etAdvanceAmount);

        etTravelingRemark = findViewById(R.id.etTravelingRemark);
        // Each remark field gets its own filter instance that refuses whitespace inserted at
        // position zero.
        etTravelingRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etCartageRemark = findViewById(R.id.etCartageRemark);
        etCartageRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etPostageCourierRemark = findViewById(R.id.etPostageCourierRemark);
        etPostageCourierRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etTelephoneMobileRemark = findViewById(R.id.etTelephoneMobileRemark);
        etTelephoneMobileRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etStaffWelfareRemark = findViewById(R.id.etStaffWelfareRemark);
        etStaffWelfareRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etVehicleRemark = findViewById(R.id.etVehicleRemark);
        etVehicleRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etPrintingStationaryRemark = findViewById(R.id.etPrintingStationaryRemark);
        etPrintingStationaryRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etEntertentmentRemark = findViewById(R.id.etEntertentmentRemark);
        etEntertentmentRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etFuelRemark = findViewById(R.id.etFuelRemark);
        etFuelRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etOfficeRemark = findViewById(R.id.etOfficeRemark);
        etOfficeRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etConveyanceRemark = findViewById(R.id.etConveyanceRemark);
        etConveyanceRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etFreightRemark = findViewById(R.id.etFreightRemark);
        etFreightRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});
        etAdvanceRemark = findViewById(R.id.etAdvanceRemark);
        etAdvanceRemark.setFilters(new InputFilter[]{ignoreFirstWhiteSpace()});

        etAvailableAmount = findViewById(R.id.etAvailableAmount);


        tbTraveling = findViewById(R.id.tbTraveling);
        tbCartage = findViewById(R.id.tbCartage);
        tbPostageCourier = findViewById(R.id.tbPostageCourier);
        tbTelephoneMobile = findViewById(R.id.tbTelephoneMobile);
        tbStaffWelfare = findViewById(R.id.tbStaffWelfare);
        tbVehicle = findViewById(R.id.tbVehicle);
        tbPrintingStationary = findViewById(R.id.tbPrintingStationary);
        tbEntertentment = findViewById(R.id.tbEntertentment);
        tbFuel = findViewById(R.id.tbFuel);
        tbOffice = findViewById(R.id.tbOffice);
        tbConveyance = findViewById(R.id.tbConveyance);
        tbFreight = findViewById(R.id.tbFreight);
        tbAdvance = findViewById(R.id.tbAdvance);

        spinnerTravelingMode = findViewById(R.id.spinnerTravelingMode);
        tbOpeningKM = findViewById(R.id.tbOpeningKM);
        tbClosingKM = findViewById(R.id.tbClosingKM);
        tbTotalKM = findViewById(R.id.tbTotalKM);

        viewOpeningKM = findViewById(R.id.viewOpeningKM);
        viewClosingKM = findViewById(R.id.viewClosingKM);
        viewTotalKM = findViewById(R.id.viewTotalKM);

        etRemark = findViewById(R.id.etRemark);

        // Both readings feed calculate_total_kilometer, so editing either one rewrites the total
        // kilometre field.
        totalKilometerTextChangeListener(etStartingKilometer);
        totalKilometerTextChangeListener(etClosingKilometer);

        // This order is paired index by index with remarkRows below, so a new category needs its
        // field and its row at the same position in both arrays. The advance amount is part of
        // this array, so it counts toward the displayed total.
        EditText[] amountetEditext = {
                etTravelingAmount,
                etCartageAmount,
                etPostageCourierAmount,
                etTelephoneMobileAmount,
                etStaffWelfareamount,
                etVehicleAmount,
                etPrintingStationaryamount,
                etEntertentmentAmount,
                etFuelExpenses,
                etOfficeAmount,
                etConveyanceAmount,
                etFreightAmount,
                etAdvanceAmount
        };

        TableRow[] remarkRows = {
                tbTraveling,
                tbCartage,
                tbPostageCourier,
                tbTelephoneMobile,
                tbStaffWelfare,
                tbVehicle,
                tbPrintingStationary,
                tbEntertentment,
                tbFuel,
                tbOffice,
                tbConveyance,
                tbFreight,
                tbAdvance
        };

        // Each amount field ends up with two watchers: one recomputes the overall total and one
        // toggles its own remark row.
        addTexhChangeListeners(amountetEditext);
        remarkTexhChangeListeners(amountetEditext, remarkRows);

        // The same instant is formatted twice: once as day-month-year plus weekday name for
        // display, and once as yyyy-MM-dd for the request.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy EEEE");
        String formattedDate = sdf.format(c.getTime());
        tvExpensesDate.setText(formattedDate);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        strExpenseDate = sdf.format(c.getTime());
        bt_submit = findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        tvExpensesDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myCalendar = Calendar.getInstance();

                // The picker always opens on today, whatever date was chosen before, because
                // myCalendar is recreated on each tap.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Act_Expense_Master.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                Calendar calendarMinDate = Calendar.getInstance();
                // The earliest selectable date is two days before now, so an expense can be
                // back-dated by at most two days.
                calendarMinDate.add(Calendar.DAY_OF_YEAR, -2);

                datePickerDialog.getDatePicker().setMinDate(calendarMinDate.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        tvExpensesDate.setFocusable(false);

        spinnerTravelingMode.setAdapter(arrayAdapterTravalingMode);
        spinnerTravelingMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // getSelectedItem returns the adapter's String, so equals compares label text. For
                // these two modes both readings are forced to "0", which through the kilometre
                // watchers brings the total to 0. The total field then accepts typed numbers so a
                // distance can be entered by hand.
                if (spinnerTravelingMode.getSelectedItem().equals("Public Transport") || spinnerTravelingMode.getSelectedItem().equals("Select Mode")) {
                    etStartingKilometer.setText("0");
                    etClosingKilometer.setText("0");
                    tbOpeningKM.setVisibility(View.GONE);
                    tbClosingKM.setVisibility(View.GONE);
                    viewOpeningKM.setVisibility(View.GONE);
                    viewClosingKM.setVisibility(View.GONE);
                    etTotalKilometer.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    tbOpeningKM.setVisibility(View.VISIBLE);
                    tbClosingKM.setVisibility(View.VISIBLE);
                    viewOpeningKM.setVisibility(View.VISIBLE);
                    viewClosingKM.setVisibility(View.VISIBLE);
                    etTotalKilometer.setInputType(InputType.TYPE_NULL);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands logout to Class_Global with this activity as context; entries on the form
                // are not submitted first.
                Class_Global.logout(Act_Expense_Master.this);
            }
        });
    }

    /**
     * Receives the picked date. monthOfYear is zero-based like Calendar.MONTH, so it can be set
     * directly. Updating both the label and strExpenseDate here keeps the shown date and the
     * submitted date in step.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy EEEE");
            tvExpensesDate.setText(sdf.format(myCalendar.getTime()));

            sdf = new SimpleDateFormat("yyyy-MM-dd");
            strExpenseDate = sdf.format(myCalendar.getTime());
        }
    };

    /**
     * Sends the snapshot taken by onClick as one flat string map. Empty fields travel as empty
     * strings, and amounts are sent as typed rather than parsed. The progress dialog cannot be
     * cancelled, so the user waits for one of the two callbacks.
     */
    public void add_details_expenses_master() {

        dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("userId", user_id);
            params.put("expenseDate", strExpenseDate);
            params.put("visitedPlace", strVisitedPlace);
            params.put("startingKilometer", strStartingKilometer);
            // Keys are sent exactly as written here, including this spelling.
            params.put("closingKilomstrer", strClosingKilomstrer);
            params.put("totalKilometer", strTotalKilometer);
            params.put("travelingAmount", strTravelingAmount);
            params.put("conveyanceAmount", strConveyanceAmount);
            params.put("officeAmount", strOfficeAmount);
            params.put("fuelExpenses", strFuelExpenses);
            params.put("entertentmentAmount", strEntertentmentAmount);
            params.put("printingStationaryamount", strPrintingStationaryamount);
            params.put("vehicleAmount", strVehicleAmount);
            params.put("staffWelfareamount", strStaffWelfareamount);
            params.put("telephoneMobileAmount", strTelephoneMobileAmount);
            params.put("postageCourierAmount", strPostageCourierAmount);
            params.put("cartageAmount", strCartageAmount);
            params.put("freightAmount", strFreightAmount);
            params.put("remark", strRemark);
            params.put("travelingMode", strTravelingMode == "Select Mode" ? "" : strTravelingMode);
            // totalAmount is the rounded integer text from tv_total_amount, not a fresh sum of the
            // fields.
            params.put("totalAmount", strTotalAmount);
            params.put("advanceAmount", strAdvanceAmount);
            params.put("type", type);


            params.put("travelingRemark", strTravelingRemark);
            params.put("cartageRemark", strCartageRemark);
            params.put("postageCourierRemark", strPostageCourierRemark);
            params.put("telephoneMobileRemark", strTelephoneMobileRemark);
            params.put("staffWelfareRemark", strStaffWelfareRemark);
            params.put("vehicleRemark", strVehicleRemark);
            params.put("printingStationaryRemark", strPrintingStationaryRemark);
            params.put("entertentmentRemark", strEntertentmentRemark);
            params.put("fuelRemark", strFuelRemark);
            params.put("officeRemark", strOfficeRemark);
            params.put("conveyanceRemark", strConveyanceRemark);
            params.put("freightRemark", strFreightRemark);
            params.put("advanceRemark", strAdvanceRemark);

            // Submit goes through RetrofitService's instance, whereas the balance lookup uses
            // RetrofitClient.
            Retrofit retrofit = RetrofitService.getRetrofit();
            RetrofitAPI retrofitAPI = retrofit.create(RetrofitAPI.class);
            Call<String> call = retrofitAPI.add_expense_details(params);
            // enqueue returns at once; the dialog stays up until one of the two callbacks
            // dismisses it.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dialog.dismiss();
                    ParseJSON(response);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(Act_Expense_Master.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });


        } catch (Exception e) {
            // Covers failures raised before the call is queued, when neither callback will run, so
            // the dialog must be dismissed here.
            e.printStackTrace();

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Treats the reply as plain text: exactly "success" closes this screen and opens the expenses
     * list, and anything else shows an error. A null body, which Retrofit gives for non-2xx
     * replies, throws on equals and falls into the catch, producing the same error toast.
     */
    private void ParseJSON(Response<String> response) {
        try {
            String res = response.body();
            if (res.equals("success")) {
                // Finishing removes the submitted form from the back stack, so Back from the list
                // does not return to it.
                Act_Expense_Master.this.finish();
                startActivity(new Intent(Act_Expense_Master.this, Act_ExpensesList.class));
                Toast.makeText(Act_Expense_Master.this, "Record Inserted Successfully.!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Act_Expense_Master.this, "Internal Server Error Please try again..!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(Act_Expense_Master.this, "Internal Server Error Please try again..!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles only the submit button: it captures the form, validates it, and submits only when
     * every check passes and a connection is present.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_submit) {
            try {
                // Every field is captured before any check, so the later request sends exactly the
                // values that were validated.
                strTotalKilometer = etTotalKilometer.getText().toString().trim();
                strTotalAmount = tv_total_amount.getText().toString().trim();
                strStartingKilometer = etStartingKilometer.getText().toString().trim();
                strClosingKilomstrer = etClosingKilometer.getText().toString().trim();
                strTravelingMode = spinnerTravelingMode.getSelectedItem().toString();
                strTravelingAmount = etTravelingAmount.getText().toString().trim();
                strFuelExpenses = etFuelExpenses.getText().toString().trim();
                strTelephoneMobileAmount = etTelephoneMobileAmount.getText().toString().trim();
                strRemark = etRemark.getText().toString().trim();
                strVisitedPlace = etVisitedPlace.getText().toString().trim();
                strConveyanceAmount = etConveyanceAmount.getText().toString().trim();
                strOfficeAmount = etOfficeAmount.getText().toString().trim();
                strEntertentmentAmount = etEntertentmentAmount.getText().toString().trim();
                strPrintingStationaryamount = etPrintingStationaryamount.getText().toString().trim();
                strVehicleAmount = etVehicleAmount.getText().toString().trim();
                strStaffWelfareamount = etStaffWelfareamount.getText().toString().trim();
                strPostageCourierAmount = etPostageCourierAmount.getText().toString().trim();
                strCartageAmount = etCartageAmount.getText().toString().trim();
                strFreightAmount = etFreightAmount.getText().toString().trim();
                strAdvanceAmount = etAdvanceAmount.getText().toString().trim();

                strTravelingRemark = etTravelingRemark.getText().toString().trim();
                strCartageRemark = etCartageRemark.getText().toString().trim();
                strPostageCourierRemark = etPostageCourierRemark.getText().toString().trim();
                strTelephoneMobileRemark = etTelephoneMobileRemark.getText().toString().trim();
                strStaffWelfareRemark = etStaffWelfareRemark.getText().toString().trim();
                strVehicleRemark = etVehicleRemark.getText().toString().trim();
                strPrintingStationaryRemark = etPrintingStationaryRemark.getText().toString().trim();
                strEntertentmentRemark = etEntertentmentRemark.getText().toString().trim();
                strFuelRemark = etFuelRemark.getText().toString().trim();
                strOfficeRemark = etOfficeRemark.getText().toString().trim();
                strConveyanceRemark = etConveyanceRemark.getText().toString().trim();
                strFreightRemark = etFreightRemark.getText().toString().trim();
                strAdvanceRemark = etAdvanceRemark.getText().toString().trim();


                // These defaults of 0 remain for any value that fails to parse.
                double closingKM = 0, startingKM = 0, totalAmount = 0;

                // Parsing stops at the first bad value. If the closing reading is empty,
                // parseDouble throws and startingKM is never parsed, leaving both at 0, so the
                // closing-versus-starting check passes. The empty reading is instead caught by the
                // required-reading checks when a vehicle mode is chosen.
                try {
                    totalAmount = strTotalAmount.length() != 0 ? Double.parseDouble(strTotalAmount) : 0;
                    closingKM = Double.parseDouble(strClosingKilomstrer);
                    startingKM = Double.parseDouble(strStartingKilometer);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The starting reading must be present and not exactly "0" only for Bike or Car;
                // the other two modes set both readings to "0" themselves.
                if (strStartingKilometer.length() == 0 || strStartingKilometer.equals("0")) {
                    if (!strTravelingMode.equals("Public Transport") && !strTravelingMode.equals("Select Mode")) {
                        Toast.makeText(Act_Expense_Master.this, "Please Enter Starting Kilometer..!", Toast.LENGTH_SHORT).show();
                        etStartingKilometer.requestFocus();
                        return;
                    }
                }
                // The same rule applies to the closing reading.
                if (etClosingKilometer.length() == 0 || strClosingKilomstrer.equals("0")) {
                    if (!strTravelingMode.equals("Public Transport") && !strTravelingMode.equals("Select Mode")) {
                        Toast.makeText(Act_Expense_Master.this, "Please Enter Closing Kilometer..!", Toast.LENGTH_SHORT).show();
                        etClosingKilometer.requestFocus();
                        return;
                    }
                }
                // The checks run as one else-if chain, so only the first failure is reported. The
                // order is: kilometre order, then each category whose amount has text but whose
                // remark is empty (in the order listed), then the total, then connectivity.
                // Example: a starting reading of 1200 and a closing reading of 1150 stop here even
                // if remarks are missing.
                if ((closingKM < startingKM)) {
                    Toast.makeText(Act_Expense_Master.this, "Closing KM cannot be less than Starting KM", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(etTravelingAmount.getText()) && TextUtils.isEmpty(etTravelingRemark.getText().toString().trim())) {
                    etTravelingRemark.requestFocus();
                    etTravelingRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etConveyanceAmount.getText()) && TextUtils.isEmpty(etConveyanceRemark.getText())) {
                    etConveyanceRemark.requestFocus();
                    etConveyanceRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etOfficeAmount.getText()) && TextUtils.isEmpty(etOfficeRemark.getText())) {
                    etOfficeRemark.requestFocus();
                    etOfficeRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etFuelExpenses.getText()) && TextUtils.isEmpty(etFuelRemark.getText())) {
                    etFuelRemark.requestFocus();
                    etFuelRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etEntertentmentAmount.getText()) && TextUtils.isEmpty(etEntertentmentRemark.getText())) {
                    etEntertentmentRemark.requestFocus();
                    etEntertentmentRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etPrintingStationaryamount.getText()) && TextUtils.isEmpty(etPrintingStationaryRemark.getText())) {
                    etPrintingStationaryRemark.requestFocus();
                    etPrintingStationaryRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etVehicleAmount.getText()) && TextUtils.isEmpty(etVehicleRemark.getText())) {
                    etVehicleRemark.requestFocus();
                    etVehicleRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etStaffWelfareamount.getText()) && TextUtils.isEmpty(etStaffWelfareRemark.getText())) {
                    etStaffWelfareRemark.requestFocus();
                    etStaffWelfareRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etTelephoneMobileAmount.getText()) && TextUtils.isEmpty(etTelephoneMobileRemark.getText())) {
                    etTelephoneMobileRemark.requestFocus();
                    etTelephoneMobileRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etPostageCourierAmount.getText()) && TextUtils.isEmpty(etPostageCourierRemark.getText())) {
                    etPostageCourierRemark.requestFocus();
                    etPostageCourierRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etCartageAmount.getText()) && TextUtils.isEmpty(etCartageRemark.getText())) {
                    etCartageRemark.requestFocus();
                    etCartageRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etFreightAmount.getText()) && TextUtils.isEmpty(etFreightRemark.getText())) {
                    etFreightRemark.requestFocus();
                    etFreightRemark.setError("Please enter remark");
                } else if (!TextUtils.isEmpty(etAdvanceAmount.getText()) && TextUtils.isEmpty(etAdvanceRemark.getText())) {
                    etAdvanceRemark.requestFocus();
                    etAdvanceRemark.setError("Please enter remark");
                } else if (totalAmount <= 0) {
                    Toast.makeText(this, "Total Amount should be greater than 0  ....!", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked only after validation passes, so form errors are
                    // reported even when offline.
                    if (cd.isConnectingToInternet()) {
                        add_details_expenses_master();
                    } else {

                        Toast.makeText(this, "No Internet Connectivity..!", Toast.LENGTH_SHORT).show();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sums every field in the given array, counting empty or unparseable text as 0, and writes the
     * result rounded to a whole number. Example: 120.5, an empty field and 30.25 give 150.75,
     * shown as 151. It is called from each amount watcher with the full array, so the sum is
     * rebuilt from all fields rather than adjusted by the one that changed.
     */
    public void calculateTotalExpenses(EditText[] editText) {
        double totalExpense = 0;
        double amount;
        String strAmount;
        for (int i = 0; i < editText.length; i++) {
            strAmount = editText[i].getText().toString().trim();
            try {
                // Text that does not parse, such as a lone ".", counts as 0 until it becomes a
                // number.
                amount = strAmount.length() != 0 ? Double.parseDouble(strAmount) : 0;
            } catch (Exception e) {
                e.printStackTrace();
                amount = 0;
            }

            totalExpense += amount;
        }
        try {
            // Math.round rounds halves up, so 150.5 becomes 151; the result is cast from long to
            // int for display.
            int totalExpenses = (int) Math.round(totalExpense);
            tv_total_amount.setText(String.valueOf(totalExpenses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches one watcher per field, and each watcher captures the whole array, so a change in
     * any field recalculates the total over all of them. The work runs in onTextChanged, by which
     * point the field already holds the new text.
     */
    public void addTexhChangeListeners(EditText[] editText) {
        for (int i = 0; i < editText.length; i++) {
            editText[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    calculateTotalExpenses(editText);

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    /**
     * Pairs editText[i] with tableRows[i], so the arrays must be the same length and in the same
     * order. Otherwise the wrong category's row is toggled, or the index runs past the rows array.
     * A row shows while its amount has any text, even "0", and hides when the amount is cleared.
     */
    public void remarkTexhChangeListeners(EditText[] editText, TableRow[] tableRows) {
        for (int i = 0; i < editText.length; i++) {
            // Copied into a final local so each watcher keeps its own index, since the loop
            // variable is not effectively final.
            final int finalI = i;
            editText[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (editText[finalI].getText().toString().length() > 0)
                        tableRows[finalI].setVisibility(View.VISIBLE);
                    else
                        tableRows[finalI].setVisibility(View.GONE);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    /**
     * Wires one kilometre reading so that every change recomputes the total.
     */
    public void totalKilometerTextChangeListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calculate_total_kilometer();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * The total is closing minus starting, rounded to a whole number, and is 0 when either reading
     * is empty or unparseable. Example: 1200 and 1250.6 give 50.6, shown as 51; a closing reading
     * below the starting one gives a negative total, which onClick rejects on submit. Writing the
     * result causes no loop because the total field has no watcher.
     */
    public void calculate_total_kilometer() {
        double totalKm = 0;
        String start, closing;
        start = etStartingKilometer.getText().toString().trim();
        closing = etClosingKilometer.getText().toString().trim();
        try {
            // Both readings must have text before subtracting; with only one filled, the total
            // falls back to 0 rather than showing the lone value.
            if (start.length() != 0 && closing.length() != 0) {
                double startingKilometer = Double.parseDouble(start);
                double closingKilometer = Double.parseDouble(closing);
                totalKm = closingKilometer - startingKilometer;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            int total_km = (int) Math.round(totalKm);
            etTotalKilometer.setText(String.valueOf(total_km));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the user's balance and shows it with a debit or credit suffix and
     * colour. The progress dialog here is a local variable, separate from the submit dialog field.
     */
    public void getAvailableAmount() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", user_id);
            map.put("type", type);
            // Unlike submit, this uses RetrofitClient's instance and a map built just for this
            // call.
            RetrofitClient.getInstance().create(RetrofitAPI.class).getAvailableAmount(map).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dialog.dismiss();
                    // Only a 200 status with a body updates the label; a 200 with no body leaves
                    // it unchanged, and any other status shows the HTTP reason phrase.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            String amount = response.body();
                            // A leading minus marks a debit: "-250" is shown as "250 Dr" in red,
                            // while "400" becomes "400 Cr" in green. The body is treated as text,
                            // so no parsing or rounding happens.
                            if (amount.startsWith("-")) {
                                amount = String.format(amount.substring(1) + " Dr");
                                etAvailableAmount.setTextColor(getResources().getColor(R.color.red));
                            } else {
                                amount = String.format(amount + " Cr");
                                etAvailableAmount.setTextColor(getResources().getColor(R.color.green));
                            }
                            etAvailableAmount.setText(amount);
                        }
                    } else {
                        Toast.makeText(Act_Expense_Master.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(Act_Expense_Master.this, "Internal Server Error.! Please Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Failures before the call is queued are reported with the exception's own text.
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Going back always opens the expenses list and closes this form, rather than only returning
     * to whatever screen was below.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Act_Expense_Master.this, Act_ExpensesList.class));
        Act_Expense_Master.this.finish();
    }


    // Rejects whitespace typed at the start of the field
    public InputFilter ignoreFirstWhiteSpace() {

        // A filter sees each edit as the inserted range source[start, end) replacing dest[dstart,
        // dend). Returning "" drops the whole insertion, and returning null accepts it unchanged.
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                for (int i = start; i < end; i++) {

                    // Only insertions at position zero are inspected, and if any inserted
                    // character is whitespace, the entire insertion is refused. For example,
                    // pasting "a b" into an empty field is rejected, while typing a space after
                    // existing text is accepted.
                    if (Character.isWhitespace(source.charAt(i)) && dstart == 0) {

                        return "";
                    }
                }

                return null;
            }
        };

    }
}
