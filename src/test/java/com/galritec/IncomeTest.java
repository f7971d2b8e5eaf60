/*
 * Tests the income screens against the test server. Records are posted straight through the API
 * client, then the list or entry activity is opened, and both the views and the server's stored
 * incomes are checked. Dates are built with day(daysAgo, pattern), so the expected values follow
 * the current day. The API stores dates as yyyy-MM-dd, while the entry screen shows dd-MM-yyyy
 * with the weekday.
 */
package com.galritec;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galritec.making.ActIncomeList;
import com.galritec.making.ActIncomeMaster;
import com.galritec.model.Income;

import org.junit.Test;

import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class IncomeTest extends AppTest {
    /**
     * Uses the same form keys as the entry screen but skips the UI. execute() runs the request
     * here, so the record is stored before any screen opens.
     */
    private void addIncome(int daysAgo, String amount, String payer) throws IOException {
        api().addIncomeDetails(form("strIncomeDate", day(daysAgo, "yyyy-MM-dd"), "strAmount", amount,
                "strPayerName", payer, "strDescription", "Float")).execute();
    }

    private ActIncomeList list() {
        loggedIn();
        return open(ActIncomeList.class);
    }

    /** An income of yesterday, so that its date can be seen to stay when it is edited. */
    private ActIncomeList clickOnTheOnlyRow(int button) throws Exception {
        addIncome(1, "700", "Client");
        ActIncomeList list = list();
        // With a single record, child 0 is that record's row; button is the id of the icon to
        // click inside it.
        click(rows(list, 1).getChildAt(0).findViewById(button));
        return list;
    }

    @Test
    public void addedIncomeIsStored() throws Exception {
        loggedIn();
        ActIncomeMaster add = open(ActIncomeMaster.class);
        // A new income defaults to today. With no records yet, the balance shows as "0 Cr" in
        // green.
        assertEquals(day(0, "dd-MM-yyyy EEEE"), text(add, R.id.tvIncomeDate));
        assertBalance(add.findViewById(R.id.etAvalaibleAmount), "0 Cr", R.color.green);
        // Submitting with no amount must set an error on the field; the later count of exactly 1
        // stored income shows this first submit sent nothing.
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter income amount", ((EditText) add.findViewById(R.id.etAmount)).getError().toString());
        type(add, R.id.etAmount, "1500");
        type(add, R.id.etPayerName, "Head Office");
        type(add, R.id.etDescription, "Float");
        add.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Record Inserted Successfully.!");
        assertEquals(1, server.incomes.size());
        Map<String, Object> stored = server.incomes.get(0);
        // The date is shown as dd-MM-yyyy on screen but is sent as yyyy-MM-dd.
        assertEquals(day(0, "yyyy-MM-dd"), stored.get("fld_income_date"));
        assertEquals("1500", stored.get("fld_income_amount"));
        assertEquals("Head Office", stored.get("fld_payer_name"));
        next(add, ActIncomeList.class);
    }

    @Test
    public void editedIncomeKeepsItsDate() throws Exception {
        ActIncomeList list = clickOnTheOnlyRow(R.id.imgEdite);
        Intent intent = next(list, ActIncomeMaster.class);
        // The edit icon passes the record as the "incomeDetails" Parcelable extra. Reopening the
        // entry screen with that same intent puts it in edit mode, seen from the UPDATE label and
        // the prefilled payer.
        assertEquals("700", intent.<Income>getParcelableExtra("incomeDetails").getFldIncomeAmount());
        ActIncomeMaster edit = open(ActIncomeMaster.class, intent);
        assertEquals("UPDATE", text(edit, R.id.btnSubmit));
        assertEquals("Client", text(edit, R.id.etPayerName));
        type(edit, R.id.etAmount, "750");
        edit.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Record Updated Successfully.!");
        assertEquals("750", server.incomes.get(0).get("fld_income_amount"));
        // The record is still dated yesterday, so an edit keeps the record's own date instead of
        // resetting it to today.
        assertEquals(day(1, "yyyy-MM-dd"), server.incomes.get(0).get("fld_income_date"));
        next(edit, ActIncomeList.class);
    }

    @Test
    public void listShowsIncomesWithTheirStatusAndTotals() throws Exception {
        addIncome(0, "1500", "Head Office");
        addIncome(0, "700", "Client");
        addIncome(3, "100", "Shop");
        // Approves record id 2, the Client income added second, with status 1 and 650 approved.
        // The expected totals are therefore 1500 + 700 + 100 = 2300 claimed and 650 approved; the
        // three-day-old record still counts.
        server.decide("2", 1, "650");
        RecyclerView rows = rows(list(), 3);
        View first = rows.getChildAt(0), second = rows.getChildAt(1), last = rows.getChildAt(2);
        assertEquals("1500", text(first, R.id.tvAmount));
        assertEquals("Head Office", text(first, R.id.tvPayerName));
        assertRow(first, "Pending", R.drawable.circular_shape_yellow, View.VISIBLE);
        assertEquals("Client", text(second, R.id.tvPayerName));
        assertRow(second, "Approved", R.drawable.circular_shape_blue, View.GONE);
        assertRow(last, "Pending", R.drawable.circular_shape_yellow, View.GONE);
        // The totals footer is checked only on the last row and must stay hidden on the first.
        assertEquals(View.GONE, first.findViewById(R.id.cartTotal).getVisibility());
        assertEquals("2300", text(last, R.id.tvTotalIncomeAmount));
        assertEquals("650", text(last, R.id.tvTotalApprovedIncomeAmt));
    }

    @Test
    public void longListAndEmptySearch() throws Exception {
        // Twenty same-day records make a list long enough for the shared long-list and
        // empty-search checks.
        for (int i = 0; i < 20; i++) {
            addIncome(0, "10", "Client");
        }
        assertLongListAndEmptySearch(list());
    }

    @Test
    public void deletedIncomeIsGone() throws Exception {
        ActIncomeList list = clickOnTheOnlyRow(R.id.imgDelete);
        // The server's income list is passed in so the helper can check that the deleted record
        // has left it.
        confirmDelete(list, server.incomes);
    }
}
