/*
 * Lists the logged-in user's incomes between two dates and lets recent pending ones be edited or
 * deleted. init reads userId and type from shared preferences, fills a default seven-day range and
 * fetches at once; Search fetches again with the fields' range. getIncome swaps the RecyclerView
 * adapter for an IncomeAdapter over the answer, or for null when there is no usable answer. Add
 * and edit open ActIncomeMaster and finish this screen; a successful delete restarts it, so the
 * list is fetched anew.
 */
package com.galritec.making;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galritec.R;
import com.galritec.model.BaseRetroResponse;
import com.galritec.model.Income;
import com.galritec.network.RetrofitAPI;
import com.galritec.network.RetrofitClient;
import com.galritec.utils.Class_ConnectionDetector;
import com.galritec.utils.Class_Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's incomes for a date range, with add, edit and delete: the twin of Act_ExpensesList.
 */
public class ActIncomeList extends AppCompatActivity {

    /**
     * Shared by both date pickers: it starts at now and then keeps the last picked date, so either
     * picker opens on the date last picked in any field, not on its own field's text.
     */
    Calendar myCalendar = Calendar.getInstance();
    RecyclerView recyclerView;
    EditText etFromDate, etToDate;
    /**
     * Filled in init from preferences, with an empty string when a key is missing. Both go with
     * every fetch; userId also goes with each delete.
     */
    String userId = "", type = "";
    private Class_ConnectionDetector cd;
    RetrofitAPI apiService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_income_list);
        // Must be set before init, because init may fetch at once.
        apiService = RetrofitClient.getInstance().create(RetrofitAPI.class);

        Class_Global.setUserName(findViewById(R.id.tvUserName),
                findViewById(R.id.tvUserType), ActIncomeList.this);

        init();
    }

    public void init() {
        cd = new Class_ConnectionDetector(ActIncomeList.this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Missing keys give empty strings, and those are sent to the server as they are.
        SharedPreferences appSharedPrefs = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
        userId = appSharedPrefs.getString("userId", "");
        type = appSharedPrefs.getString("type", "");
        etFromDate = findViewById(R.id.etFromDate);
        etToDate = findViewById(R.id.etToDate);

        // Default search range: the last seven days up to today
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // Calendar.add rolls months and years as needed. If today is the 10th, To shows the 10th
        // and From the 3rd, both as dd-MM-yyyy.
        Calendar cal = Calendar.getInstance();
        etToDate.setText(format.format(cal.getTime()));
        cal.add(Calendar.DAY_OF_YEAR, -7);
        etFromDate.setText(format.format(cal.getTime()));
        // With no input type, no keyboard appears, so the fields change only through the picker
        // that their clicks open.
        etFromDate.setInputType(InputType.TYPE_NULL);
        etToDate.setInputType(InputType.TYPE_NULL);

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
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked on each search; without one only a toast shows and the
                // current rows stay.
                if (cd.isConnectingToInternet()) {
                    getIncome();
                } else {
                    Toast.makeText(ActIncomeList.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.btnAddIncome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is finished, so it is not kept behind the form.
                startActivity(new Intent(ActIncomeList.this, ActIncomeMaster.class));
                finish();
            }
        });
        findViewById(R.id.iv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class_Global.logout(ActIncomeList.this);
            }
        });

        // The first fetch runs as the screen opens, using the default range.
        if (cd.isConnectingToInternet()) {
            getIncome();
        } else {
            Toast.makeText(this, "No Internet Connection..!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog cannot be cancelled, so each request's callbacks must dismiss it on every path,
     * success and failure alike, or the screen stays blocked.
     */
    private ProgressDialog showProgress() {
        ProgressDialog dialog = new ProgressDialog(ActIncomeList.this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * The dates go as the fields show them, trimmed, in dd-MM-yyyy form.
     */
    public void getIncome() {
        final ProgressDialog dialog = showProgress();

        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("fromDate", etFromDate.getText().toString().trim());
        mapData.put("toDate", etToDate.getText().toString().trim());
        mapData.put("userId", userId);
        mapData.put("type", type);

        apiService.getIncome(mapData).enqueue(new Callback<BaseRetroResponse<List<Income>>>() {
            @Override
            public void onResponse(Call<BaseRetroResponse<List<Income>>> call, Response<BaseRetroResponse<List<Income>>> response) {
                dialog.dismiss();
                // body() is null for an unsuccessful HTTP status. A null adapter clears the
                // earlier rows, so a search with no results shows an empty list.
                if (response.body() != null && response.body().getStatus()) {
                    recyclerView.setAdapter(new IncomeAdapter(response.body().getResult()));
                } else {
                    Toast.makeText(ActIncomeList.this, "No records found.!", Toast.LENGTH_SHORT).show();
                    recyclerView.setAdapter(null);
                }
            }

            @Override
            public void onFailure(Call<BaseRetroResponse<List<Income>>> call, Throwable t) {
                // Unlike the no-records path, a failed call keeps the current adapter and rows.
                dialog.dismiss();
                Toast.makeText(ActIncomeList.this, "Internal Server Error.! Please Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The picker opens on myCalendar's date. The month it reports is zero-based, as Calendar's is,
     * so it goes straight into set.
     */
    public void selectDate(final EditText edittext) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // set changes only the date and keeps the time of day; only the date is
                        // printed.
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        edittext.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(myCalendar.getTime()));
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show();
    }

    /**
     * Owns the list from one answer. A null list gives zero rows through getItemCount.
     */
    public class IncomeAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        List<Income> incomeList;

        public IncomeAdapter(List<Income> incomeList) {
            this.incomeList = incomeList;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RecyclerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_income, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int i) {
            final Income income = incomeList.get(i);
            holder.tvDate.setText(income.getFldIncomeDate());
            holder.tvAmount.setText(income.getFldIncomeAmount());
            holder.tvApprovedAmt.setText(income.getFldIncomeAmountApproved());
            holder.tvPayerName.setText(income.getFldPayerName());
            holder.tvDescription.setText(income.getFldDescription());

            // Only pending incomes from the last two days may be edited or deleted
            int actions = View.GONE;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -2);
                Date minDate = sdf.parse(sdf.format(c.getTime()));
                if (income.getFldIsApproved() == 0 && sdf.parse(income.getFldIncomeDate()).compareTo(minDate) >= 0) {
                    actions = View.VISIBLE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both are set on every bind because row views are recycled; otherwise a reused view
            // would keep the previous row's buttons.
            holder.imgEdite.setVisibility(actions);
            holder.imgDelete.setVisibility(actions);

            if (income.getFldIsApproved() == 0) {
                holder.tvStatus.setText("Pending");
                holder.imgStatus.setBackgroundResource(R.drawable.circular_shape_yellow);
            } else if (income.getFldIsApproved() == 1) {
                holder.tvStatus.setText("Approved");
                holder.imgStatus.setBackgroundResource(R.drawable.circular_shape_blue);
            } else if (income.getFldIsApproved() == 2) {
                holder.tvStatus.setText("Cancel");
                holder.imgStatus.setBackgroundResource(R.drawable.circular_shape_red);
            }

            holder.imgEdite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActIncomeList.this, ActIncomeMaster.class);
                    // The tapped row's Income goes under the key incomeDetails, and the list
                    // finishes as with Add.
                    intent.putExtra("incomeDetails", income);
                    startActivity(intent);
                    finish();
                }
            });
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(ActIncomeList.this)
                            .setMessage("Are you sure you want to delete?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only Yes deletes; No just closes the dialog.
                                    deleteIncome(income.getFldIncomeId());
                                }
                            })
                            .setNegativeButton("No", null).show();
                }
            });

            // The last row also shows the totals card
            if (i == incomeList.size() - 1) {
                holder.cardView.setVisibility(View.VISIBLE);
                holder.tvTotalIncomeAmount.setText(String.valueOf(income.getTotalClaimedIncome()));
                holder.tvTotalApprovedIncomeAmt.setText(String.valueOf(income.getTotalApprovedIncome()));
            } else {
                holder.cardView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return (incomeList != null) ? incomeList.size() : 0;
        }
    }

    /**
     * Looks up each row's views once per inflated view, so binding only sets values.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvAmount, tvApprovedAmt, tvPayerName, tvDescription, tvStatus, tvTotalIncomeAmount, tvTotalApprovedIncomeAmt;
        ImageView imgStatus, imgEdite, imgDelete;
        CardView cardView;

        public RecyclerViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tvDate);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvApprovedAmt = view.findViewById(R.id.tvApprovedAmt);
            tvPayerName = view.findViewById(R.id.tvPayerName);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvStatus = view.findViewById(R.id.tvStatus);
            imgStatus = view.findViewById(R.id.imgStatus);
            imgEdite = view.findViewById(R.id.imgEdite);
            imgDelete = view.findViewById(R.id.imgDelete);
            tvTotalIncomeAmount = view.findViewById(R.id.tvTotalIncomeAmount);
            tvTotalApprovedIncomeAmt = view.findViewById(R.id.tvTotalApprovedIncomeAmt);
            cardView = view.findViewById(R.id.cartTotal);
        }
    }

    /**
     * The answer is a plain string, read by the scalars converter. On success the screen finishes
     * and a new ActIncomeList starts, which fetches again with the default seven-day range, so a
     * range chosen by the user is lost.
     */
    public void deleteIncome(String incomeId) {
        final ProgressDialog dialog = showProgress();

        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("incomeId", incomeId);
        mapData.put("userId", userId);
        apiService.deleteIncome(mapData).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dialog.dismiss();
                // Putting the constant first also covers a null body, which counts as failure.
                if ("success".equals(response.body())) {
                    finish();
                    startActivity(new Intent(ActIncomeList.this, ActIncomeList.class));
                    Toast.makeText(ActIncomeList.this, "Record Delete Successfully.!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActIncomeList.this, "Internal Server Error Please try again..!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(ActIncomeList.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
