/*
 * Drives the expense screens end to end against the server replacement. Records are seeded through
 * the app's own API, the preferences are set as a login leaves them, and screens are opened and
 * worked through their views. Each test then checks what the server stored and what the list rows
 * show. Screens are chained by opening the intent the previous screen started.
 */
package com.galritec;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.galritec.making.Act_ExpensesList;
import com.galritec.making.Act_Expense_Master;
import com.galritec.making.Act_UpdateExpenses;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ExpenseTest extends AppTest {
    /**
     * execute() blocks until the server answers, so the record exists before any list opens. The
     * date is daysAgo before today in yyyy-MM-dd, and form adds userId 7, the user that loggedIn
     * sets.
     */
    private void addExpense(int daysAgo, String place, String amount) throws IOException {
        api().add_expense_details(form("expenseDate", day(daysAgo, "yyyy-MM-dd"), "visitedPlace", place,
                "travelingAmount", amount, "travelingRemark", "Bus", "totalAmount", amount, "type", "Employee",
                "travelingMode", "Public Transport", "totalKilometer", "35")).execute();
    }

    /**
     * The seeded expense is from today and pending, so its edit and delete buttons show. rows
     * waits until the single row is bound.
     */
    private Act_ExpensesList clickOnTheOnlyRow(int button) throws Exception {
        addExpense(0, "Pune", "2000");
        loggedIn();
        Act_ExpensesList list = open(Act_ExpensesList.class);
        click(rows(list, 1).getChildAt(0).findViewById(button));
        return list;
    }

    /**
     * The toast is checked right after the click, without waiting, so this fits only the form's
     * own checks, which raise a toast before any request.
     */
    private static void submit(Act_Expense_Master master, String toast) {
        master.findViewById(R.id.bt_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedExpenseIsListed() throws Exception {
        // A 1000 income with no expenses gives a balance of "1000 Cr" in green.
        api().addIncomeDetails(form("strIncomeDate", day(0, "yyyy-MM-dd"), "strAmount", "1000")).execute();
        loggedIn();
        Act_Expense_Master master = open(Act_Expense_Master.class);
        assertBalance(master.findViewById(R.id.etAvailableAmount), "1000 Cr", R.color.green);
        type(master, R.id.etVisitedPlace, "Pune");
        type(master, R.id.etTravelingAmount, "100.4");
        type(master, R.id.etTravelingRemark, "Bus");
        type(master, R.id.etOfficeAmount, "50.3");
        type(master, R.id.etOfficeRemark, "Files");
        master.findViewById(R.id.bt_submit).performClick();
        waitForToast("Record Inserted Successfully.!");
        Map<String, Object> stored = server.expenses.get(0);
        // 100.4 + 50.3 is 150.7, which is stored as "151", so the total arrives rounded to a whole
        // number.
        assertEquals("151", stored.get("fld_daily_tot"));
        assertEquals("50.3", stored.get("fld_office"));
        assertEquals("Files", stored.get("fld_office_remark"));

        // next checks that the form started the list and returns that intent for opening.
        View row = rows(open(Act_ExpensesList.class, next(master, Act_ExpensesList.class)), 1).getChildAt(0);
        // The list shows dd/MM/yyyy, though the record was stored as yyyy-MM-dd.
        assertEquals(day(0, "dd/MM/yyyy"), text(row, R.id.tvDate));
        assertEquals("151", text(row, R.id.tvDailyAmount));
        assertEquals("Pune", text(row, R.id.tvPlaceVisited));
        assertRow(row, "Pending", R.drawable.circular_shape_yellow, View.VISIBLE);
        assertEquals(View.VISIBLE, row.findViewById(R.id.cartTotal).getVisibility());
        assertEquals("151", text(row, R.id.tvTotalExpenseAmount));
    }

    @Test
    public void editedExpenseIsStored() throws Exception {
        Act_ExpensesList list = clickOnTheOnlyRow(R.id.imgEdite);
        Act_UpdateExpenses edit = open(Act_UpdateExpenses.class, next(list, Act_UpdateExpenses.class));
        assertEquals("Pune", text(edit, R.id.etVisitedPlace));
        assertEquals("Bus", text(edit, R.id.etTravelingRemark));
        // The seeded 2000 expense with no income gives "2000 Dr" in red.
        assertBalance(edit.findViewById(R.id.etAvailableAmount), "2000 Dr", R.color.red);
        type(edit, R.id.etTravelingAmount, "2500");
        edit.findViewById(R.id.bt_submit).performClick();
        waitForToast("Record Updated Successfully.!");
        // The new amount replaces 2000, while the kilometres and date from the seed survive the
        // edit.
        assertEquals("2500", server.expenses.get(0).get("fld_daily_tot"));
        assertEquals("35", server.expenses.get(0).get("fld_total_kilometer"));
        assertEquals(day(0, "yyyy-MM-dd"), server.expenses.get(0).get("fld_expense_date"));
        next(edit, Act_ExpensesList.class);
    }

    @Test
    public void deletedExpenseIsGone() throws Exception {
        Act_ExpensesList list = clickOnTheOnlyRow(R.id.imgDelete);
        confirmDelete(list, server.expenses);
    }

    /**
     * Only the first row, pending and from today, keeps its buttons. The second is pending but
     * three days old. The approved and cancelled rows are from today but lose them by status. The
     * totals add all four claims, 100 + 200 + 300 + 400 = 1000, and only the approved 250.
     */
    @Test
    public void listMarksStatusAndLetsOnlyRecentPendingRowsChange() throws Exception {
        addExpense(0, "A", "100");
        addExpense(3, "B", "200");
        addExpense(0, "C", "300");
        addExpense(0, "D", "400");
        server.decide("3", 1, "250");
        server.decide("4", 2, "0");
        loggedIn();
        RecyclerView rows = rows(open(Act_ExpensesList.class), 4);
        assertRow(rows.getChildAt(0), "Pending", R.drawable.circular_shape_yellow, View.VISIBLE);
        assertRow(rows.getChildAt(1), "Pending", R.drawable.circular_shape_yellow, View.GONE);
        assertRow(rows.getChildAt(2), "Approved", R.drawable.circular_shape_blue, View.GONE);
        assertRow(rows.getChildAt(3), "Cancel", R.drawable.circular_shape_red, View.GONE);
        assertEquals("1000", text(rows.getChildAt(3), R.id.tvTotalExpenseAmount));
        assertEquals("250", text(rows.getChildAt(3), R.id.tvTotalApprovedExpenseAmt));
    }

    @Test
    public void longListAndEmptySearch() throws Exception {
        // Twenty rows are more than the screen holds, so scrolling back reuses row views.
        for (int i = 0; i < 20; i++) {
            addExpense(0, "Pune", "10");
        }
        loggedIn();
        assertLongListAndEmptySearch(open(Act_ExpensesList.class));
    }

    @Test
    public void formRulesPostOnlyAGoodExpense() throws Exception {
        loggedIn();
        Act_Expense_Master master = open(Act_Expense_Master.class);
        Spinner mode = master.findViewById(R.id.spinnerTravelingMode);
        EditText remark = master.findViewById(R.id.etTravelingRemark);
        // The travelling block stays hidden until an amount is typed.
        assertEquals(View.GONE, master.findViewById(R.id.tbTraveling).getVisibility());
        type(master, R.id.etTravelingAmount, "100");
        assertEquals(View.VISIBLE, master.findViewById(R.id.tbTraveling).getVisibility());
        master.findViewById(R.id.bt_submit).performClick();
        assertEquals("Please enter remark", remark.getError().toString());
        type(master, R.id.etTravelingRemark, "Fuel");

        mode.setSelection(1);
        idle();
        // Picking mode position 1 shows the kilometre fields, which must then be filled.
        assertEquals(View.VISIBLE, master.findViewById(R.id.tbOpeningKM).getVisibility());
        submit(master, "Please Enter Starting Kilometer..!");
        type(master, R.id.etStartingKilometer, "1200.4");
        submit(master, "Please Enter Closing Kilometer..!");
        type(master, R.id.etClosingKilometer, "1100");
        // The total is closing minus starting, shown rounded: 1100 - 1200.4 = -100.4 shows -100,
        // and 1250.9 - 1200.4 = 50.5 shows 51.
        assertEquals("-100", text(master, R.id.etTotalKilometer));
        submit(master, "Closing KM cannot be less than Starting KM");
        type(master, R.id.etClosingKilometer, "1250.9");
        assertEquals("51", text(master, R.id.etTotalKilometer));
        type(master, R.id.etTravelingAmount, "0");
        // With valid kilometres, a zero amount is still refused.
        submit(master, "Total Amount should be greater than 0  ....!");

        mode.setSelection(3);
        idle();
        assertEquals(View.GONE, master.findViewById(R.id.tbOpeningKM).getVisibility());
        // Leaving a kilometre mode hides the fields and resets the starting value to 0.
        assertEquals("0", text(master, R.id.etStartingKilometer));
        type(master, R.id.etTravelingAmount, "99.5");
        master.findViewById(R.id.bt_submit).performClick();
        waitForToast("Record Inserted Successfully.!");
        assertEquals(1, server.expenses.size());
        // 99.5 is stored as 100, again rounded, and position 3 is stored as Public Transport.
        assertEquals("100", server.expenses.get(0).get("fld_daily_tot"));
        assertEquals("Public Transport", server.expenses.get(0).get("fld_travelling_mode"));
    }
}
