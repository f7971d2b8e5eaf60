/*
 * Lets the user edit one stored expense record. `init` takes the record from the launching intent,
 * fills the form and wires text watchers that keep a rounded total of the thirteen amount fields
 * and the kilometer difference up to date. Each amount field's watcher also shows its remark row
 * only while the field has text. The traveling-mode spinner hides the opening/closing kilometer
 * rows for "Select Mode" and "Public Transport". On submit, `onClick` copies every field into the
 * `str*` fields, validates them and, when online, `updateExpenses` posts them as one map; a body
 * of exactly "success" returns to `Act_ExpensesList`. At start-up the user's available balance is
 * fetched separately and shown with a sign-based suffix and colour.
 */
package com.galritec.making;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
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
import com.galritec.model.Expenses;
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

/**
 * Implements `View.OnClickListener` for the submit button only; every other view gets its own
 * anonymous listener in `init`.
 */
public class Act_UpdateExpenses extends AppCompatActivity implements View.OnClickListener {
    /**
     * Amount and remark inputs. Each amount field is paired by index with a remark row in `init`,
     * and all of them are filled from the incoming record before the user edits.
     */
    EditText etVisitedPlace,etClosingKilometer,etStartingKilometer,etTotalKilometer,etRemark,etPrintingStationaryRemark,etTravelingRemark,etFuelRemark,
            etTravelingAmount,etConveyanceAmount,etOfficeAmount,etFuelExpenses,etEntertentmentAmount,etPrintingStationaryamount,etVehicleAmount,
            etStaffWelfareamount,etTelephoneMobileAmount,etPostageCourierAmount,etCartageAmount,etFreightAmount,etAdvanceAmount,etVehicleRemark,etEntertentmentRemark,etOfficeRemark,etConveyanceRemark,
            etFreightRemark,etAdvanceRemark,etStaffWelfareRemark,etTelephoneMobileRemark,etPostageCourierRemark,etCartageRemark;
    TextView etAvailableAmount;
    TableRow tbTraveling,tbCartage,tbPostageCourier,tbTelephoneMobile,tbStaffWelfare,
            tbVehicle,tbPrintingStationary,tbEntertentment,tbFuel,tbOffice,tbConveyance,
            tbFreight,tbAdvance,tbClosingKM,tbExpenseDate,tbTotalKM,tbOpeningKM;
    /**
     * Divider views shown and hidden together with the opening, closing and total kilometer rows.
     */
    View viewClosingKM,viewTotalKM,viewOpeningKM;
    TextView tv_total_amount,tvExpensesDate;
    Button bt_submit;
    /**
     * Checked in `onCreate` before the balance request and again in `onClick` before the update
     * request.
     */
    private Class_ConnectionDetector cd;
    ArrayAdapter<String> arrayAdapterTravalingMode;
    /**
     * Snapshot of the form that `onClick` takes just before validation. `updateExpenses` reads
     * only these fields, never the views, so it must run after `onClick` has filled them.
     */
    String  strExpenseDate,strTravelingMode, strTotalAmount, strVisitedPlace,strStartingKilometer, strClosingKilomstrer,
            strTotalKilometer,strRemark,strTravelingAmount, strConveyanceAmount,strOfficeAmount,strFuelExpenses,strEntertentmentAmount,
            strPrintingStationaryamount,strVehicleAmount,strStaffWelfareamount,strTelephoneMobileAmount,strPostageCourierAmount,
            strCartageAmount,strFreightAmount,strAdvanceAmount,strTravelingRemark,strCartageRemark,strPostageCourierRemark,strTelephoneMobileRemark,strStaffWelfareRemark,
                   strVehicleRemark,strPrintingStationaryRemark,strEntertentmentRemark,strFuelRemark,strOfficeRemark,strConveyanceRemark,strFreightRemark,strAdvanceRemark;
     Spinner spinnerTravelingMode;
     Expenses expenses;
    /**
     * Spinner position last handled by the selection listener. It starts at 0, the index of
     * "Select Mode", so a first callback for position 0 matches it and does not zero the kilometer
     * fields.
     */
    private int shownModePosition;
    /**
     * Read from the login preferences in `onCreate`, before either network request uses them. An
     * absent key becomes an empty string.
     */
    private String user_id,type="";
    /**
     * Progress dialog for the update request; `updateExpenses` creates it anew on each submit, and
     * the callbacks and the catch block dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Created fresh in the date label's click handler, just before the picker opens. The `date`
     * listener writes into it, so it depends on that handler having run first.
     */
    private Calendar myCalendar;
    /**
     * Copies the picked day into `myCalendar` and keeps two forms of it: the label text with the
     * weekday name and the `yyyy-MM-dd` string in `strExpenseDate`.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat DD_MM_YYYY = new SimpleDateFormat("dd-MM-yyyy EEEE");
            tvExpensesDate.setText(DD_MM_YYYY.format(myCalendar.getTime()));
            strExpenseDate = new SimpleDateFormat("yyyy-MM-dd").format(myCalendar.getTime());
        }
    };
    ImageView iv_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xml_expense_master);

        SharedPreferences loginData = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
        user_id = loginData.getString("userId", "");
        type = loginData.getString("type", "");
        cd = new Class_ConnectionDetector(this);
        Class_Global.setUserName(findViewById(R.id.tvUserName), findViewById(R.id.tvUserType), this);
        if (cd.isConnectingToInternet()) {
            // Runs before `init`, so `etAvailableAmount` is still unassigned here. Retrofit
            // delivers callbacks on the main thread, which is busy until `onCreate` returns, so
            // `init` has set the view by the time the response is handled.
            getAvailableAmount();
        }

        init();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Builds the form in a fixed order: adapter, view lookups, watchers, default date, listeners,
     * then the record's values. The watchers are registered before the values are set, so filling
     * the form already computes the total, the kilometers and the visibility of each remark row.
     */
    public void init() {
        // The launching intent must carry an `Expenses` under "expenceDetails"; the record is
        // dereferenced later in this method and its id is sent by `updateExpenses`.
        expenses = getIntent().getParcelableExtra("expenceDetails");
        // Positions are fixed by the order of the `addAll` calls: 0 is "Select Mode", 1 "Bike", 2
        // "Car", 3 "Public Transport". The spinner listener and `onClick` compare these exact
        // labels.
        arrayAdapterTravalingMode = new ArrayAdapter<>(this, R.layout.spinner_dropdown);
        arrayAdapterTravalingMode.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterTravalingMode.addAll("Select Mode");
        arrayAdapterTravalingMode.addAll("Bike");
        arrayAdapterTravalingMode.addAll("Car");
        arrayAdapterTravalingMode.addAll("Public Transport");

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
        etCartageRemark = findViewById(R.id.etCartageRemark);
        etPostageCourierRemark = findViewById(R.id.etPostageCourierRemark);
        etTelephoneMobileRemark = findViewById(R.id.etTelephoneMobileRemark);
        etStaffWelfareRemark = findViewById(R.id.etStaffWelfareRemark);
        etVehicleRemark = findViewById(R.id.etVehicleRemark);
        etPrintingStationaryRemark = findViewById(R.id.etPrintingStationaryRemark);
        etEntertentmentRemark = findViewById(R.id.etEntertentmentRemark);
        etFuelRemark = findViewById(R.id.etFuelRemark);
        etOfficeRemark = findViewById(R.id.etOfficeRemark);
        etConveyanceRemark = findViewById(R.id.etConveyanceRemark);
        etFreightRemark = findViewById(R.id.etFreightRemark);
        etAdvanceRemark = findViewById(R.id.etAdvanceRemark);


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
        tbExpenseDate = findViewById(R.id.tbExpenseDate);
        // The expense date row is hidden on this screen, so the record's date is not edited here.
        tbExpenseDate.setVisibility(View.GONE);

        etAvailableAmount=findViewById(R.id.etAvailableAmount);

        spinnerTravelingMode = findViewById(R.id.spinnerTravelingMode);
        tbOpeningKM = findViewById(R.id.tbOpeningKM);
        tbClosingKM = findViewById(R.id.tbClosingKM);
        tbTotalKM = findViewById(R.id.tbTotalKM);
        viewOpeningKM = findViewById(R.id.viewOpeningKM);
        viewClosingKM = findViewById(R.id.viewClosingKM);
        viewTotalKM = findViewById(R.id.viewTotalKM);

        etRemark = findViewById(R.id.etRemark);

        // Both kilometer fields recompute the total on every change. The total field itself has no
        // watcher, so typing in it triggers nothing.
        totalKilometerTextChangeListener(etStartingKilometer);
        totalKilometerTextChangeListener(etClosingKilometer);

        // The two arrays are matched by index: amount field i controls remark row i. They must
        // keep the same order and length, or a field would toggle the wrong row.
        final EditText editText[] = {etTravelingAmount, etCartageAmount, etPostageCourierAmount, etTelephoneMobileAmount, etStaffWelfareamount, etVehicleAmount,
                etPrintingStationaryamount, etEntertentmentAmount, etFuelExpenses, etOfficeAmount, etConveyanceAmount, etFreightAmount, etAdvanceAmount};
        final TableRow[] tableRows = {tbTraveling, tbCartage, tbPostageCourier, tbTelephoneMobile, tbStaffWelfare, tbVehicle,
            tbPrintingStationary, tbEntertentment, tbFuel, tbOffice, tbConveyance, tbFreight, tbAdvance};

        //To Displays Total Amount of All Expenses Section
        addTexhChangeListeners(editText);
        remarkTexhChangeListeners(editText, tableRows);
        //get current date and day
        Calendar c = Calendar.getInstance();
        SimpleDateFormat DD_MM_YYYY = new SimpleDateFormat("dd-MM-yyyy EEEE");
        String formattedDate = DD_MM_YYYY.format(c.getTime());
        tvExpensesDate.setText(formattedDate);
        // Default date for a fresh form: the label shows the day with its weekday, and
        // `strExpenseDate` keeps the `yyyy-MM-dd` form.
        strExpenseDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

        bt_submit = findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        // The layout is shared with another screen, so the button label is set here to "Update".
        bt_submit.setText("Update");

        tvExpensesDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new calendar on each click makes the picker open on the current day rather
                // than on the last pick.
                myCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(Act_UpdateExpenses.this, date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // only the last two days can be picked
                Calendar minDate = Calendar.getInstance();
                // Today minus two days, set as the earliest selectable date; later dates are not
                // limited here.
                minDate.add(Calendar.DAY_OF_YEAR, -2);
                datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        tvExpensesDate.setFocusable(false);

        spinnerTravelingMode.setAdapter(arrayAdapterTravalingMode);

        spinnerTravelingMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Labels are matched by string, so renaming an adapter entry also changes which
                // modes hide the kilometer rows.
                if (spinnerTravelingMode.getSelectedItem().equals("Public Transport")
                        || spinnerTravelingMode.getSelectedItem().equals("Select Mode")) {
                    // Setting these to "0" fires the kilometer watchers, which reset the total
                    // kilometers to "0". A call for the mode already shown, such as the record's
                    // own mode after init has filled the form, keeps the stored kilometers.
                    if (position != shownModePosition) {
                        etStartingKilometer.setText("0");
                        etClosingKilometer.setText("0");
                    }
                    tbOpeningKM.setVisibility(View.GONE);
                    tbClosingKM.setVisibility(View.GONE);

                    viewOpeningKM.setVisibility(View.GONE);
                    viewClosingKM.setVisibility(View.GONE);
                    // With the opening and closing rows hidden, the total kilometers are typed in
                    // directly as a number.
                    etTotalKilometer.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    tbOpeningKM.setVisibility(View.VISIBLE);
                    tbClosingKM.setVisibility(View.VISIBLE);
                    viewOpeningKM.setVisibility(View.VISIBLE);
                    viewClosingKM.setVisibility(View.VISIBLE);
                    // `TYPE_NULL` stops keyboard entry for Bike or Car, so the total comes only
                    // from `calculate_total_kilometer` (closing minus opening).
                    etTotalKilometer.setInputType(InputType.TYPE_NULL);
                }
                // Stored after both branches, so the next callback can tell a real mode change
                // from a repeat of the mode already shown.
                shownModePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by touching outside it or pressing back; only
                // "Yes" logs out.
                new AlertDialog.Builder(Act_UpdateExpenses.this)
                        .setMessage("Are you sure you want to logout?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences loginData = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
                                SharedPreferences.Editor editor = loginData.edit();
                                // Clears every key in the shared preferences file, not only
                                // `userId` and `type`. `commit` writes synchronously before the
                                // login screen starts.
                                editor.clear();
                                editor.commit();
                                Intent intent = new Intent(Act_UpdateExpenses.this, Act_Login.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });

        // getPosition returns -1 when the stored mode is null or not one of the four labels, and
        // the spinner then stays on "Select Mode". Whenever the selection listener runs for
        // "Select Mode" or "Public Transport" after another mode, it overwrites both kilometer
        // fields with "0".
        int spinnerPosition = arrayAdapterTravalingMode.getPosition(expenses.getFld_travelling_mode());
        if (spinnerPosition >= 0) {
            // The position is stored before `setSelection`, so when the listener runs for this
            // position it matches `shownModePosition` and keeps the record's kilometers instead of
            // writing "0".
            shownModePosition = spinnerPosition;
            spinnerTravelingMode.setSelection(spinnerPosition);
        }

        etVisitedPlace.setText(expenses.getFld_visited_place());
        // The order matters. Each of these two `setText` calls fires the kilometer watcher, which
        // overwrites the total, so the stored total is set last and wins over the recomputed
        // value.
        etStartingKilometer.setText(expenses.getFld_starting_kilometer());
        etClosingKilometer.setText(expenses.getFld_closing_kilometer());
        etTotalKilometer.setText(expenses.getFld_total_kilometer());

        // "0.00" is shown as an empty field, so its watcher hides that remark row and adds nothing
        // to the total. Only that exact text is blanked; "0" or "0.0" would still show and reveal
        // the row. A null amount leaves the field untouched.
        if (expenses.getFld_traveling()!=null)
        etTravelingAmount.setText(expenses.getFld_traveling().equals("0.00")?"":expenses.getFld_traveling());

        if (expenses.getFld_conveyance()!=null)
        etConveyanceAmount.setText(expenses.getFld_conveyance().equals("0.00")?"":expenses.getFld_conveyance());

        if (expenses.getFld_office()!=null)
        etOfficeAmount.setText(expenses.getFld_office().equals("0.00")?"":expenses.getFld_office());

        if (expenses.getFld_petrol()!=null)
        etFuelExpenses.setText(expenses.getFld_petrol().equals("0.00")?"":expenses.getFld_petrol());

        if (expenses.getFld_entertentment()!=null)
        etEntertentmentAmount.setText(expenses.getFld_entertentment().equals("0.00")?"":expenses.getFld_entertentment());

        if (expenses.getFld_printing_stationary()!=null)
            etPrintingStationaryamount.setText(expenses.getFld_printing_stationary().equals("0.00")?"":expenses.getFld_printing_stationary());

        if (expenses.getFld_vehical() != null)
        etVehicleAmount.setText(expenses.getFld_vehical().equals("0.00")?"":expenses.getFld_vehical());

        if (expenses.getFld_staff()!=null)
        etStaffWelfareamount.setText(expenses.getFld_staff().equals("0.00")?"":expenses.getFld_staff());

        if (expenses.getFld_mobile()!=null)
        etTelephoneMobileAmount.setText(expenses.getFld_mobile().equals("0.00")?"":expenses.getFld_mobile());

        if (expenses.getFld_post_courier()!=null)
        etPostageCourierAmount.setText(expenses.getFld_post_courier().equals("0.00")?"":expenses.getFld_post_courier());

        if (expenses.getFld_cartage()!=null)
        etCartageAmount.setText(expenses.getFld_cartage().equals("0.00")?"":expenses.getFld_cartage());

        if (expenses.getFld_freight()!=null)
        etFreightAmount.setText(expenses.getFld_freight().equals("0.00")?"":expenses.getFld_freight());

        if (expenses.getFld_advance()!=null)
        etAdvanceAmount.setText(expenses.getFld_advance().equals("0.00")?"":expenses.getFld_advance());

        // Remarks are copied as they are; a null remark shows as empty text.
        etRemark.setText(expenses.getFld_remark());

         etTravelingRemark.setText(expenses.getFld_traveling_remark());

         etCartageRemark.setText(expenses.getFld_cartage_remark());

         etPostageCourierRemark.setText(expenses.getFld_post_courier_remark());

         etTelephoneMobileRemark.setText(expenses.getFld_mobile_remark());

         etStaffWelfareRemark .setText(expenses.getFld_staff_remark());

        etVehicleRemark.setText(expenses.getFld_vehical_remark());

         etPrintingStationaryRemark .setText(expenses.getFld_printing_stationary_remark());

         etEntertentmentRemark .setText(expenses.getFld_entertenment_remark());

         etFuelRemark.setText(expenses.getFld_petrol_remark());

         etOfficeRemark.setText(expenses.getFld_office_remark());

         etConveyanceRemark.setText(expenses.getFld_conveyance_remark());

        etFreightRemark .setText(expenses.getFld_freight_remark());

         etAdvanceRemark.setText(expenses.getFld_advance_remark());
    }

    /**
     * Sends the snapshot taken by `onClick` as a flat string map in one asynchronous call. The
     * progress dialog blocks input until a callback or the catch block dismisses it.
     */
    public void updateExpenses() {

        dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            Map<String, String> params = new HashMap<>();
            params.put("userId", user_id);
            // Identifies which record the server should update; it comes from the record passed
            // in, not from the form.
            params.put("expenseId",expenses.getFld_expense_id());
            params.put("visitedPlace", strVisitedPlace);
            params.put("startingKilometer", strStartingKilometer);
            params.put("closingKilomstrer", strClosingKilomstrer);
            params.put("totalKilometer", strTotalKilometer);
            params.put("travelingAmount", strTravelingAmount);
            params.put("conveyanceAmount",  strConveyanceAmount);
            params.put("officeAmount",  strOfficeAmount);
            params.put("fuelExpenses", strFuelExpenses);
            params.put("entertentmentAmount", strEntertentmentAmount);
            params.put("printingStationaryamount", strPrintingStationaryamount);
            params.put("vehicleAmount", strVehicleAmount);
            params.put("staffWelfareamount",  strStaffWelfareamount);
            params.put("telephoneMobileAmount", strTelephoneMobileAmount);
            params.put("postageCourierAmount", strPostageCourierAmount);
            params.put("cartageAmount", strCartageAmount);
            params.put("freightAmount",  strFreightAmount);
            params.put("remark",  strRemark);
            params.put("travelingMode",strTravelingMode==("Select Mode")?"":strTravelingMode);
            params.put("totalAmount", strTotalAmount);
            params.put("advanceAmount",  strAdvanceAmount);

            params.put("travelingRemark", strTravelingRemark);
            params.put("cartageRemark", strCartageRemark);
            params.put("postageCourierRemark", strPostageCourierRemark);
            params.put("telephoneMobileRemark",  strTelephoneMobileRemark);
            params.put("staffWelfareRemark", strStaffWelfareRemark);
            params.put("vehicleRemark", strVehicleRemark);
            params.put("printingStationaryRemark", strPrintingStationaryRemark);
            params.put("entertentmentRemark",  strEntertentmentRemark);
            params.put("fuelRemark", strFuelRemark);
            params.put("officeRemark", strOfficeRemark);
            params.put("conveyanceRemark", strConveyanceRemark);
            params.put("freightRemark",  strFreightRemark);
            params.put("advanceRemark",  strAdvanceRemark);


            // Uses `RetrofitService`, while the balance request uses `RetrofitClient`; both expose
            // `RetrofitAPI`.
            RetrofitService.getRetrofit().create(RetrofitAPI.class).updateExpenses(params).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dialog.dismiss();
                    // Any HTTP status reaches `onResponse`; only network or conversion failures go
                    // to `onFailure`.
                    ParseJSON(response);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(Act_UpdateExpenses.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // The dialog may already be showing here, so it is dismissed to leave the screen
            // usable.
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Treats only the exact body "success" as done. Retrofit gives a null body for non-2xx
     * responses; the `equals` call then throws, and the catch shows the same message as any other
     * reply.
     */
    private void ParseJSON(Response<String> response) {
        try {
        if(response.body().equals("success")) {
            // `finish` runs before `startActivity`, so this screen is not left in the back stack
            // under the refreshed list.
            finish();
            startActivity(new Intent(this, Act_ExpensesList.class));
            Toast.makeText(this, "Record Updated Successfully.!", Toast.LENGTH_SHORT).show();
        }else
            Toast.makeText(this, "Internal Server Error Please try again..!", Toast.LENGTH_SHORT).show();
        }catch (Exception ex){
        Toast.makeText(this, "Internal Server Error Please try again..!", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_submit) {
            try {
                strTotalKilometer = etTotalKilometer.getText().toString().trim();
                // The total is read back from the label that `calculateTotalExpenses` keeps, not
                // summed again here.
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

                strTravelingRemark=etTravelingRemark.getText().toString().trim();
                strCartageRemark=etCartageRemark.getText().toString().trim();
                strPostageCourierRemark=etPostageCourierRemark.getText().toString().trim();
                strTelephoneMobileRemark=etTelephoneMobileRemark.getText().toString().trim();
                strStaffWelfareRemark=etStaffWelfareRemark.getText().toString().trim();
                strVehicleRemark=etVehicleRemark.getText().toString().trim();
                strPrintingStationaryRemark=etPrintingStationaryRemark.getText().toString().trim();
                strEntertentmentRemark=etEntertentmentRemark.getText().toString().trim();
                strFuelRemark=etFuelRemark.getText().toString().trim();
                strOfficeRemark=etOfficeRemark.getText().toString().trim();
                strConveyanceRemark=etConveyanceRemark.getText().toString().trim();
                strFreightRemark=etFreightRemark.getText().toString().trim();
                strAdvanceRemark=etAdvanceRemark.getText().toString().trim();

                // Unparsable text leaves a value at 0. Closing is parsed first, so if it fails the
                // starting value is not parsed either and both stay 0, which passes the comparison
                // below.
                double startingKm = 0, closingKm = 0;
                double totalAmount = 0;
                try {
                    if (strTotalAmount.length() != 0)
                        totalAmount = Double.parseDouble(strTotalAmount);

                    try {
                        closingKm = Double.parseDouble(strClosingKilomstrer);
                        startingKm = Double.parseDouble(strStartingKilometer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Checks run in order and only the first failure is reported. Example: mode "Bike"
                // with starting "0" asks for the starting kilometer; mode "Public Transport" skips
                // both kilometer checks even when they are "0".
                if ((strStartingKilometer.length() == 0 || strStartingKilometer.equals("0")) && !(strTravelingMode.equals("Public Transport")) && !(strTravelingMode.equals("Select Mode"))) {
                    Toast.makeText(this, "Please Enter Starting Kilometer..!", Toast.LENGTH_SHORT).show();
                    etStartingKilometer.requestFocus();
                } else if ((etClosingKilometer.length() == 0 || strClosingKilomstrer.equals("0")) && !(strTravelingMode.equals("Public Transport")) && !(strTravelingMode.equals("Select Mode"))) {
                    Toast.makeText(this, "Please Enter Closing Kilometer..!", Toast.LENGTH_SHORT).show();
                    etClosingKilometer.requestFocus();
                } else if (closingKm < startingKm) {
                    Toast.makeText(this, "Closing KM cannot be less than Starting KM", Toast.LENGTH_SHORT).show();
                } else if (totalAmount <= 0) {
                    Toast.makeText(this, "Total Amount should be greater than 0  ....!", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    updateExpenses();
                } else {
                    Toast.makeText(this, "No Internet Connectivity..!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sums all fields on every keystroke. Empty or unparsable text counts as 0. Example: "150.5",
     * "", "abc" and "49.6" give 200.1, shown as "200".
     */
    public void calculateTotalExpenses(EditText[] editText) {
        try {
            double totalOfAllExpenses = 0;
            for (int i = 0; i < editText.length; i++) {
                String strAmount = editText[i].getText().toString().trim();
                double amount = 0;
                try {
                    if (strAmount.length() != 0)
                        amount = Double.parseDouble(strAmount);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                totalOfAllExpenses = totalOfAllExpenses + amount;
            }
            try {
                // `Math.round` then an `int` cast drops the fraction. Example: 200.5 shows "201"
                // and 200.4 shows "200".
                tv_total_amount.setText(String.valueOf((int) Math.round(totalOfAllExpenses)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each listener gets the whole array, so a change in any one field recomputes the total over
     * all thirteen.
     */
    public void addTexhChangeListeners(final EditText[] editText) {
        for (int i = 0; i < (editText.length); i++) {
            editText[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    calculateTotalExpenses(editText);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * `finalI` captures the loop index for each watcher, tying field i to row i for the life of
     * the screen.
     */
    public void remarkTexhChangeListeners(final EditText[] editText, final TableRow[] tableRows) {
        for (int i = 0; i < (editText.length); i++) {
            final int finalI = i;
            editText[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Any text, even "0", shows the row; only an empty field hides it.
                        if (editText[finalI].getText().toString().length() > 0)
                            tableRows[finalI].setVisibility(View.VISIBLE);
                        else
                            tableRows[finalI].setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Used for the opening and closing fields. Programmatic `setText` fires it too, which is how
     * the spinner's "0" values and the pre-fill reach the total.
     */
    public void totalKilometerTextChangeListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculate_total_kilometer();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Writes closing minus opening, rounded, into the total field. With either field empty, or
     * either value unparsable, it writes "0". Example: opening "120" and closing "185.6" give
     * 65.6, shown as "66".
     */
    public void calculate_total_kilometer() {
        String opening_kilometer = etStartingKilometer.getText().toString().trim();
        String closing_kilometer = etClosingKilometer.getText().toString().trim();
        double totalKilometer = 0;
        try {
            if (opening_kilometer.length() != 0 && closing_kilometer.length() != 0) {
                double openingKm = Double.parseDouble(opening_kilometer);
                double closingKm = Double.parseDouble(closing_kilometer);
               // No sign check here, so closing 100 and opening 120 show "-20"; `onClick` rejects
               // such readings later.
               totalKilometer = (closingKm - openingKm);
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        try {
            etTotalKilometer.setText(String.valueOf((int) Math.round(totalKilometer)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Act_UpdateExpenses.this,Act_ExpensesList.class));
        finish();
    }

    /**
     * Requests the current balance for `user_id` and `type` and shows it in `etAvailableAmount`.
     * It is called once from `onCreate` and only when a connection is reported.
     */
    public void getAvailableAmount(){
        // This dialog is local and separate from the `dialog` field, so it does not interfere with
        // the update request's dialog.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {

             HashMap<String, String> params = new HashMap<>();
             params.put("userId", user_id);
             params.put("type", type);

             RetrofitClient.getInstance().create(RetrofitAPI.class).getAvailableAmount(params).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dialog.dismiss();
                    // Only status 200 is shown. A 200 with a null body leaves the label unchanged;
                    // other codes show the HTTP reason phrase.
                    if (response.code() == 200) {
                        String amount = "";
                        if (response.body() != null) {
                            String strCurrentBalance = response.body();
                            // A leading "-" is stripped and " Dr" is added in red; anything else
                            // gets " Cr" in green. Example: "-250.00" becomes "250.00 Dr", and
                            // "90" becomes "90 Cr".
                            if (strCurrentBalance.startsWith("-")) {
                                amount=String.format(strCurrentBalance.substring(1)+" Dr");
                                etAvailableAmount.setTextColor(getResources().getColor(R.color.red));
                            } else {
                                amount=String.format(strCurrentBalance+" Cr");
                                etAvailableAmount.setTextColor(getResources().getColor(R.color.green));
                            }
                            etAvailableAmount.setText(amount);
                        }
                    } else {
                        Toast.makeText(Act_UpdateExpenses.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(Act_UpdateExpenses.this, "Internal Server Error.! Please Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the call end up here, and they
            // are shown to the user as raw text.
            e.printStackTrace();
            Toast.makeText(Act_UpdateExpenses.this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

}
