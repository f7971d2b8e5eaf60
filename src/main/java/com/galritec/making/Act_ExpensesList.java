/*
 * Shows the signed-in user's expenses for a date range in a RecyclerView and lets them add, edit
 * or delete entries. On creation it reads userId and type from the shared preferences and fills
 * the two date fields with the range from seven days ago to today. If online, it then fetches
 * right away, and the Search button fetches again with whatever dates the pickers left in the
 * fields. Each fetch replaces the list and the adapter, and the adapter decides for each row
 * whether the edit and delete icons show, from the expense date and its status. Deleting posts the
 * id and user id and, on a "success" body, restarts this screen to reload the list.
 */
package com.galritec.making;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galritec.R;
import com.galritec.model.BaseRetroResponse;
import com.galritec.model.Expenses;
import com.galritec.network.RetrofitAPI;
import com.galritec.network.RetrofitClient;
import com.galritec.utils.Class_ConnectionDetector;
import com.galritec.utils.Class_Global;
import com.galritec.utils.RetrofitService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Act_ExpensesList extends AppCompatActivity {

    /**
     * Shared by both date pickers, so each picker opens on the last date chosen in either field,
     * not on the date already written in its own field.
     */
    Calendar myCalendar = Calendar.getInstance();
    RecyclerView recyclerView;
    ExpensesAdapter expensesAdapter;
    /**
     * Backing list for the adapter. A successful fetch replaces it with a new list, while a
     * response without a true status clears it in place.
     */
    ArrayList<Expenses> expensesArrayList;
    EditText etFromDate, etToDate;
    /**
     * status is written by the adapter for the row being bound and read later in the same bind, so
     * it holds the value of the last row bound.
     */
    String strFromDate, strToDate,status;
    /**
     * Empty until init reads them from preferences, and both are sent with every fetch.
     */
    String userId = "", type = "";
    private Class_ConnectionDetector cd;
    /**
     * Used only for listing. Deletion builds its own client through RetrofitService.
     */
    RetrofitAPI apiService = null;
    ImageView iv_logout;
    Button btnAddExpense, btnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_expenses_list);
        apiService = RetrofitClient.getInstance().create(RetrofitAPI.class);
        expensesArrayList = new ArrayList<>();

        Class_Global.setUserName(findViewById(R.id.tvUserName),
                findViewById(R.id.tvUserType), Act_ExpensesList.this);

        // init must run after setContentView, because it looks up views by id in that layout.
        init();
    }

    public void init() {
        cd = new Class_ConnectionDetector(Act_ExpensesList.this);
        recyclerView = findViewById(R.id.recyclerView);

        // These values are saved by the login screen. Missing keys fall back to empty strings,
        // which are then sent unchanged with each fetch.
        SharedPreferences appSharedPrefs = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
        userId = appSharedPrefs.getString("userId", "");
        type = appSharedPrefs.getString("type", "");
        etFromDate = findViewById(R.id.etFromDate);
        etToDate = findViewById(R.id.etToDate);
        btnSearch = findViewById(R.id.btnSearch);
        btnAddExpense = findViewById(R.id.btnAddExpense);
        iv_logout = findViewById(R.id.iv_logout);

        // Default search range: the last seven days up to today
        String strDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        // Subtracting seven from DAY_OF_YEAR rolls back across month and year ends, so from the
        // 3rd of a month the range starts on a day in the previous month.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -7);
        String strDate1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(cal.getTime());
        // TYPE_NULL keeps the keyboard from opening, so the fields change only through the date
        // picker opened on click.
        etFromDate.setInputType(InputType.TYPE_NULL);
        etToDate.setInputType(InputType.TYPE_NULL);
        etFromDate.setText(strDate1);
        etToDate.setText(strDate);

        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(etFromDate);
            }
        });

        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(etToDate);
            }
        });
        // Search re-reads both fields when clicked, so the range is whatever the pickers last set,
        // and the dates are sent as text in dd-MM-yyyy form.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    getExpenses();
                } else {
                    Toast.makeText(Act_ExpensesList.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        // finish() removes this screen from the back stack, so the list is rebuilt only when this
        // activity is started again.
        btnAddExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Act_ExpensesList.this, Act_Expense_Master.class);
                startActivity(i);
                finish();
            }
        });

        // An adapter over the still-empty list is attached first, so the RecyclerView has an
        // adapter before the first response arrives.
        expensesAdapter = new ExpensesAdapter(this, expensesArrayList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(expensesAdapter);

        // The first load runs immediately with the default seven-day range.
        if (cd.isConnectingToInternet()) {
            getExpenses();
        } else {
            Toast.makeText(this, "No Internet Connection..!", Toast.LENGTH_SHORT).show();
        }

        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class_Global.logout(Act_ExpensesList.this);
            }
        });
    }

    /**
     * Sends the two field dates plus userId and type as one map, and shows a progress dialog that
     * cannot be cancelled until a callback runs. On a true status the result becomes the new list,
     * and a fresh adapter and layout manager are attached. Otherwise the current list is emptied
     * in place so the old rows disappear. A network failure shows a toast and leaves the list as
     * it was.
     */
    public void getExpenses() {
        strFromDate = etFromDate.getText().toString().trim();
        strToDate = etToDate.getText().toString().trim();

        final ProgressDialog dialog = new ProgressDialog(Act_ExpensesList.this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("fromDate", strFromDate);
            mapData.put("toDate", strToDate);
            mapData.put("userId", userId);
            mapData.put("type", type);

            apiService.getExpenses(mapData).enqueue(new Callback<BaseRetroResponse<ArrayList<Expenses>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<Expenses>>> call, Response<BaseRetroResponse<ArrayList<Expenses>>> response) {
                    dialog.dismiss();
                    // For a non-2xx HTTP reply Retrofit gives a null body, which falls into the
                    // else branch just like a false status.
                    if (response.body() != null && response.body().getStatus()) {
                        // The result may be null, and getItemCount then reports zero rows.
                        expensesArrayList = response.body().getResult();
                        expensesAdapter = new ExpensesAdapter(Act_ExpensesList.this, expensesArrayList);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(Act_ExpensesList.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(expensesAdapter);
                        expensesAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(Act_ExpensesList.this, "No records found.!", Toast.LENGTH_SHORT).show();
                        // The field and the current adapter point to the same list object, so
                        // clearing it and notifying shows zero rows.
                        expensesArrayList.clear();
                        expensesAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<Expenses>>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(Act_ExpensesList.this, "Internal Server Error.! Please Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            // Errors thrown while building or enqueuing the call are printed and shown as a toast
            // with the exception text.
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens a picker at myCalendar's current date and writes the chosen day into the given field
     * as dd-MM-yyyy, the same format init uses. monthOfYear is zero-based like Calendar.MONTH, so
     * it is set directly: picking day 5 with month index 2 writes 05-03- followed by the year.
     */
    public void selectDate(final EditText edittext) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        edittext.setText(sdf.format(myCalendar.getTime()));
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show();
    }

    /**
     * Binds one Expenses per row over the list passed at construction. Because it keeps that
     * reference, getExpenses builds a new adapter whenever the list object itself changes.
     */
    public class ExpensesAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        ArrayList<Expenses> expensesArrayList;
        private Context context;

        public ExpensesAdapter(Context context, ArrayList<Expenses> expensesArrayList) {
            this.context = context;
            this.expensesArrayList = expensesArrayList;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_expenses, viewGroup, false);
            RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view);
            return recyclerViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder recyclerViewHolder, final int i) {

            // The row date is expected as dd/MM/yyyy, since it is parsed below with that pattern,
            // while the search fields use dd-MM-yyyy.
            recyclerViewHolder.tvDate.setText(expensesArrayList.get(i).getFld_expense_date());
            status = expensesArrayList.get(i).getFld_status();
            recyclerViewHolder.tvDailyAmount.setText(expensesArrayList.get(i).getFld_daily_tot());
            recyclerViewHolder.tvApprovedAmt.setText(expensesArrayList.get(i).getTotalApprovedAmount());
            recyclerViewHolder.tvPlaceVisited.setText(expensesArrayList.get(i).getFld_visited_place());
            recyclerViewHolder.tvRemark.setText(expensesArrayList.get(i).getFld_remark());

            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -2);
            // The cut-off is today minus two days, formatted and parsed back without a time part,
            // so it is midnight of that day. An expense dated that day compares equal and stays
            // editable. For example, on the 10th, rows dated the 8th or later show the icons and
            // rows dated the 7th or earlier hide them.
            String strDate1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(c.getTime());
            // Only expenses from the last two days may be edited or deleted
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date minDate = sdf.parse(strDate1);
                Date eventDate = sdf.parse(expensesArrayList.get(i).getFld_expense_date());
                int getDiff = eventDate.compareTo(minDate);
                if (getDiff >= 0) {
                    recyclerViewHolder.imgDelete.setVisibility(View.VISIBLE);
                    recyclerViewHolder.imgEdite.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewHolder.imgDelete.setVisibility(View.GONE);
                    recyclerViewHolder.imgEdite.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The status runs after the date check and overrides it. Approved (1) and cancelled
            // (2) rows hide edit and delete, while pending (0) keeps the date-based visibility.
            // Other values leave the label and dot as the recycled view had them.
            if (status.equals("0")) {
                recyclerViewHolder.tvStatus.setText("Pending");
                recyclerViewHolder.imgStatus.setBackgroundResource(R.drawable.circular_shape_yellow);

            } else if (status.equals("1")) {
                recyclerViewHolder.tvStatus.setText("Approved");
                recyclerViewHolder.imgStatus.setBackgroundResource(R.drawable.circular_shape_blue);

                recyclerViewHolder.imgDelete.setVisibility(View.GONE);
                recyclerViewHolder.imgEdite.setVisibility(View.GONE);

            } else if (status.equals("2")) {
                recyclerViewHolder.tvStatus.setText("Cancel");
                recyclerViewHolder.imgStatus.setBackgroundResource(R.drawable.circular_shape_red);
                recyclerViewHolder.imgDelete.setVisibility(View.GONE);
                recyclerViewHolder.imgEdite.setVisibility(View.GONE);

            }

            // The listeners are attached again on every bind and capture this bind's position i.
            // Edit passes the whole Expenses object as an extra, which putExtra accepts only for a
            // Parcelable or Serializable value, and then finishes this screen.
            recyclerViewHolder.imgEdite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Act_ExpensesList.this, Act_UpdateExpenses.class);
                    intent.putExtra("expenceDetails",expensesArrayList.get(i));
                    startActivity(intent);
                    finish();
                }
            });

            // Delete asks for confirmation. Only Yes calls deleteExpenses with this row's expense
            // id, and No just closes the dialog.
            recyclerViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Act_ExpensesList.this);
                    builder.setMessage("Are you sure you want to delete?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    deleteExpenses(expensesArrayList.get(i).getFld_expense_id());

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {

                                }
                            }).show();

                }
            });

            // The last row also shows the totals card
            if (i == expensesArrayList.size() - 1) {
                recyclerViewHolder.cardView.setVisibility(View.VISIBLE);
                // The grand totals are read from the last element of the list only.
                recyclerViewHolder.tvTotalExpenseAmount.setText(String.valueOf(expensesArrayList.get(i).getAllClaimedAmtTotal()));
                recyclerViewHolder.tvTotalApprovedExpenseAmt.setText(String.valueOf(expensesArrayList.get(i).getAllApprovedAmtTotal()));
            } else {
                // A recycled view may have shown the card for an earlier last row, so every other
                // row hides it explicitly.
                recyclerViewHolder.cardView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return (expensesArrayList != null) ? expensesArrayList.size() : 0;
        }
    }

    /**
     * Looks up each row's views once, when the holder is created. itemView is the same view passed
     * to super, so the last three lookups search the same row layout, which contains the totals
     * card that the adapter toggles.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvDate, tvRemark, tvDailyAmount, tvStatus, tvPlaceVisited, tvApprovedAmt, tvTotalExpenseAmount, tvTotalApprovedExpenseAmt;
        ImageView imgStatus, imgEdite, imgDelete;
        CardView cardView;

        public RecyclerViewHolder(View view) {
            super(view);
            this.view = view;
            tvDate = view.findViewById(R.id.tvDate);
            tvRemark = view.findViewById(R.id.tvRemark);
            tvDailyAmount = view.findViewById(R.id.tvDailyAmount);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvPlaceVisited = view.findViewById(R.id.tvPlaceVisited);
            imgStatus = view.findViewById(R.id.imgStatus);
            imgEdite = view.findViewById(R.id.imgEdite);
            imgDelete = view.findViewById(R.id.imgDelete);
            tvApprovedAmt = view.findViewById(R.id.tvApprovedAmt);
            tvTotalExpenseAmount = itemView.findViewById(R.id.tvTotalExpenseAmount);
            tvTotalApprovedExpenseAmt = itemView.findViewById(R.id.tvTotalApprovedExpenseAmt);
            cardView = itemView.findViewById(R.id.cartTotal);
        }
    }

    /**
     * Posts expenseId and userId through a separately built Retrofit client whose reply is a plain
     * string body. The progress dialog closes in each callback and in the catch.
     */
    public void deleteExpenses(final String expenceId) {
        final ProgressDialog dialog = new ProgressDialog(Act_ExpensesList.this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            Map<String, String> mapData = new HashMap<>();
            mapData.put("expenseId", expenceId);
            mapData.put("userId", userId);
            Call<String> callto = RetrofitService.getRetrofit().create(RetrofitAPI.class).deleteExpenses(mapData);
            callto.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dialog.dismiss();
                    ParseResponse(response);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(Act_ExpensesList.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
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
     * Only the exact body "success" counts. A null body throws inside equals, is caught, and gives
     * the same error toast as any other reply. On success this screen finishes and starts a fresh
     * copy, which runs onCreate again and fetches the default seven-day range, so dates the user
     * picked are not kept.
     */
    private void ParseResponse(Response<String> response) {
        try {
            String status = response.body();
            if (status.equals("success")) {
                finish();
                startActivity(new Intent(Act_ExpensesList.this, Act_ExpensesList.class));
                Toast.makeText(Act_ExpensesList.this, "Record Delete Successfully.!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Internal Server Error Please try again..!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Internal Server Error Please try again..!", Toast.LENGTH_SHORT).show();
        }

    }
}
